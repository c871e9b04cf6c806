/*
 * One child organization as listed for the page, built from an organization plus a user count;
 * only id can be read back in code.
 */
package com.dordario.callshow.bean;

/**
 * 组织列表的一项
 */
public class ResultOrgDao {
	private long id; // ORG_ID
	private String code; // ENAME
	private String text; // CNAME
	private int sort;
	private boolean leaf; // 是否叶子节点
	private String type;
	/**
	 * Counts relations, not distinct people: in the tests 研发中心 gets 3, one each from itself, 软件一部
	 * and 测试组.
	 */
	private int totalUserCount; // 子树内的人员关系数

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTotalUserCount(int totalUserCount) {
		this.totalUserCount = totalUserCount;
	}
}
