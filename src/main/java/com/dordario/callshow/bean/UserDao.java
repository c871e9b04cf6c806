/*
 * One user row of the directory. It holds identity, pinyin forms of the name for search, profile
 * details and main_role, which points at one of the user's org-post relations. Fields such as
 * birthday or email have getters only.
 */
package com.dordario.callshow.bean;

/**
 * 用户表 user
 */
public class UserDao {
	private long user_id; // 用户ID
	/**
	 * In the tests this is also the number shown as the user's mobile when no phone row exists, as
	 * for 李四 and 赵六.
	 */
	private String user_name; // 用户名（手机号）
	/**
	 * The search matches typed text as a prefix of this name: "王" finds 王五 but "三" finds nobody.
	 */
	private String name; // 姓名
	private String full_ping; // 全拼
	/**
	 * Searching with "zs" finds 张三 in the tests, where the search matches pinyin anywhere in the
	 * text.
	 */
	private String simple_ping; // 简拼
	private String sex; // "1" 为男
	private String birthday;
	private String hobby;
	private String post_code;
	private String email;
	private String msn;
	private String status;
	private String address;
	private int level; // 级别
	private String comment;
	private int sort; // 排序
	private String photo_url; // 头像
	private long party_committee_id;
	private String party_post;
	private String political_outlook;
	/**
	 * 张三's card gets 软件一部 and 经理 from this; with 0, as for 李四, the card's main_role is null.
	 */
	private long main_role; // 主岗：cm_rel_user_org_post 的 ORG_USER_POST_ID，0 为无

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFull_ping() {
		return full_ping;
	}

	public void setFull_ping(String full_ping) {
		this.full_ping = full_ping;
	}

	public String getSimple_ping() {
		return simple_ping;
	}

	public void setSimple_ping(String simple_ping) {
		this.simple_ping = simple_ping;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHobby() {
		return hobby;
	}

	public String getPost_code() {
		return post_code;
	}

	public String getEmail() {
		return email;
	}

	public String getMsn() {
		return msn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getComment() {
		return comment;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public long getParty_committee_id() {
		return party_committee_id;
	}

	public String getParty_post() {
		return party_post;
	}

	public String getPolitical_outlook() {
		return political_outlook;
	}

	public long getMain_role() {
		return main_role;
	}
}
