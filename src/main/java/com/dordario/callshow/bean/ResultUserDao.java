/*
 * One user as found by search or shown on a card: identity, photo, sex, posts, the main role, one
 * info entry per relation and the phones.
 */
package com.dordario.callshow.bean;

import java.util.ArrayList;

/**
 * 用户查询及名片结果
 */
public class ResultUserDao {
	private long id; // USER_ID
	private String userName;
	private String name;
	private String photoUrl;
	private String grade; // 性别
	private String post; // 岗位名，逗号分隔
	/**
	 * Stays null for a user without a main role; the tests read it as null for 李四.
	 */
	private ResultInfoDao main_role; // 主岗
	private ArrayList<ResultInfoDao> info; // 公司、组织、岗位
	/**
	 * In the tests a user with no phone row still gets one entry: the user name with type "M".
	 */
	private ArrayList<ResultUserPhone> phones; // 电话

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setMain_role(ResultInfoDao main_role) {
		this.main_role = main_role;
	}

	public void setInfo(ArrayList<ResultInfoDao> info) {
		this.info = info;
	}

	public void setPhones(ArrayList<ResultUserPhone> phones) {
		this.phones = phones;
	}
}
