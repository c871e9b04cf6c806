/*
 * Bundles a corporation, an org and a post result into one object; each is set and read on its own
 * and stays null until its setter is called.
 */
package com.dordario.callshow.bean;

public class ResultInfoDao {
	private ResultCorporationInfo corporationInfo;
	private ResultOrgInfo orgInfo;
	private ResultPostInfo postInfo;

	public ResultCorporationInfo getCorporationInfo() {
		return corporationInfo;
	}

	public void setCorporationInfo(ResultCorporationInfo corporationInfo) {
		this.corporationInfo = corporationInfo;
	}

	public ResultOrgInfo getOrgInfo() {
		return orgInfo;
	}

	public void setOrgInfo(ResultOrgInfo orgInfo) {
		this.orgInfo = orgInfo;
	}

	public ResultPostInfo getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(ResultPostInfo postInfo) {
		this.postInfo = postInfo;
	}

}
