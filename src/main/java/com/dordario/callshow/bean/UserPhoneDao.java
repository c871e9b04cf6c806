/*
 * One phone row of a user, joined to UserDao by cm_user_id, with a type code, a sort and opening
 * details that have getters only.
 */
package com.dordario.callshow.bean;

/**
 * 用户电话表 cm_rel_user_phone
 */
public class UserPhoneDao {
	private long cm_user_id; // 用户ID（外键）
	private String tel; // 电话
	/**
	 * Compared as a string: "M" marks a mobile, the same code ResultUserPhone.type sends to the
	 * page.
	 */
	private String type; // "M" 为手机
	private int level;
	private String open_start;
	private String open_end;
	private String is_open;
	private int sort; // 排序

	public long getCm_user_id() {
		return cm_user_id;
	}

	public void setCm_user_id(long cm_user_id) {
		this.cm_user_id = cm_user_id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public String getOpen_start() {
		return open_start;
	}

	public String getOpen_end() {
		return open_end;
	}

	public String getIs_open() {
		return is_open;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
