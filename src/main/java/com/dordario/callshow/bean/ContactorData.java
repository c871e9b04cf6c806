/*
 * Carries five lists together: orgs, posts, users, user-org-post relations and user phones. Each
 * setter keeps the caller's list reference and each getter hands back that same reference, so a
 * change made through either side is seen by the other.
 */
package com.dordario.callshow.bean;

import java.util.ArrayList;

/**
 * 用户、组织机构、岗位数据
 *
 */
public class ContactorData {
	/**
	 * All five lists stay null until their setters run, so readers must check before iterating.
	 */
	private ArrayList<OrgDao> mOrgDaos;
	private ArrayList<PostDao> mPostDaos;
	private ArrayList<UserDao> mUserDaos;
	private ArrayList<UserOrgPostDao> mUserOrgPostDaos;
	private ArrayList<UserPhoneDao> mUserPhoneDaos;

	public ArrayList<OrgDao> getOrgDaos() {
		return mOrgDaos;
	}

	public void setOrgDaos(ArrayList<OrgDao> orgDaos) {
		this.mOrgDaos = orgDaos;
	}

	public ArrayList<PostDao> getPostDaos() {
		return mPostDaos;
	}

	public void setPostDaos(ArrayList<PostDao> postDaos) {
		this.mPostDaos = postDaos;
	}

	public ArrayList<UserDao> getUserDaos() {
		return mUserDaos;
	}

	public void setUserDaos(ArrayList<UserDao> userDaos) {
		this.mUserDaos = userDaos;
	}

	public ArrayList<UserOrgPostDao> getUserOrgPostDaos() {
		return mUserOrgPostDaos;
	}

	public void setUserOrgPostDaos(ArrayList<UserOrgPostDao> userOrgPostDaos) {
		this.mUserOrgPostDaos = userOrgPostDaos;
	}

	public ArrayList<UserPhoneDao> getUserPhoneDaos() {
		return mUserPhoneDaos;
	}

	public void setUserPhoneDaos(ArrayList<UserPhoneDao> userPhoneDaos) {
		this.mUserPhoneDaos = userPhoneDaos;
	}
}
