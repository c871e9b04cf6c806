/*
 * One organization row of the directory. Rows form a tree through parent_id pointing at another
 * row's org_id, and sort orders siblings. The field names match the keys of the org entries in the
 * directory JSON the tests insert, such as org_id, parent_id, cName and sort.
 */
package com.dordario.callshow.bean;

/**
 * 组织机构表 cm_org
 */
public class OrgDao {
	private long org_id; // 组织ID
	/**
	 * A child names its parent's org_id here; in the tests org 10 is the parent of 100, which is
	 * the parent of 1000.
	 */
	private long parent_id; // 上级组织ID
	private String eName; // 英文名（编码）
	private String cName; // 中文名
	/**
	 * Siblings are listed in this order; in the tests 财务部 comes before 研发中心 under org 1.
	 */
	private int sort; // 排序
	private int status; // 状态
	private String external_phone; // 对外电话
	private String post_code; // 邮编
	private String address; // 地址
	private String fax; // 传真
	private String is_share;
	private String is_fictitious;
	/**
	 * A string, not a boolean; ResultOrgDao carries the same fact as a boolean leaf.
	 */
	private String is_leaf; // "1" 为叶子节点
	private String is_push_fuhui;
	private String type; // 类型
	private String comments; // 备注

	public long getOrg_id() {
		return org_id;
	}

	public void setOrg_id(long org_id) {
		this.org_id = org_id;
	}

	public long getParent_id() {
		return parent_id;
	}

	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}

	public String geteName() {
		return eName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getStatus() {
		return status;
	}

	public String getExternal_phone() {
		return external_phone;
	}

	public String getPost_code() {
		return post_code;
	}

	public String getAddress() {
		return address;
	}

	public String getFax() {
		return fax;
	}

	public String getIs_share() {
		return is_share;
	}

	public String getIs_fictitious() {
		return is_fictitious;
	}

	public String getIs_leaf() {
		return is_leaf;
	}

	public void setIs_leaf(String is_leaf) {
		this.is_leaf = is_leaf;
	}

	public String getIs_push_fuhui() {
		return is_push_fuhui;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComments() {
		return comments;
	}
}
