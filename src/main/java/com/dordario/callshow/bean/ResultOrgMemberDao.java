/*
 * One direct member of an organization as the page lists it, with id, login name, name, photo, sex
 * and post, all set-only.
 */
package com.dordario.callshow.bean;

/**
 * 组织成员列表的一项
 */
public class ResultOrgMemberDao {
	private long id; // USER_ID
	private String userName;
	private String name;
	private String photoUrl;
	private String grade; // 性别
	/**
	 * The post held in that organization: in the tests 张三 shows 会计 under 财务部, not his main post.
	 */
	private String post; // 岗位名

	public void setId(long id) {
		this.id = id;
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
}
