/*
 * One post row of the directory, with id, code, name, comment, sort, type and the id of the
 * company it belongs to; only comment lacks a setter.
 */
package com.dordario.callshow.bean;

/**
 * 岗位表 cm_post
 */
public class PostDao {
	private long post_id; // 岗位ID
	private String code; // 编码
	private String name; // 名称
	private String comment; // 备注
	private int sort; // 排序
	private String type; // 类型
	/**
	 * Links the post to its company by id, kept as a long like post_id.
	 */
	private long cm_coporation_id; // 公司ID

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getCm_coporation_id() {
		return cm_coporation_id;
	}

	public void setCm_coporation_id(long cm_coporation_id) {
		this.cm_coporation_id = cm_coporation_id;
	}
}
