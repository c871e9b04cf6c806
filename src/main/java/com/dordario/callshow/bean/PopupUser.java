/*
 * Carries what the incoming-call popup shows about a caller: name, company, organization, post and
 * sex, all plain strings with getters and setters.
 */
package com.dordario.callshow.bean;

/**
 * 来电弹窗显示的用户
 */
public class PopupUser {
	private String userName; // 姓名
	private String poName; // 公司名
	private String orgName; // 组织名
	private String postName; // 岗位名
	/**
	 * Compared as a string code, the same "1" convention that UserDao.sex uses.
	 */
	private String sex; // "1" 为男

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPoName() {
		return poName;
	}

	public void setPoName(String poName) {
		this.poName = poName;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
