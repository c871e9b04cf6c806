/*
 * Models one row of the user-org-post relation table, linking a user to a company, org and post by
 * their ids. The string constants name the table and its columns, and DatabaseHelper uses them to
 * build that table. The long fields hold one row's values and default to 0 until set.
 */
package com.dordario.callshow.bean;

/**
 * 用户组织岗位关系表
 *
 */
public class UserOrgPostDao {
	/**
	 * Changing a constant changes the schema only for newly created databases, because the create
	 * statement runs once and uses IF NOT EXISTS.
	 */
	public static final String TABLE_NAME = "cm_rel_user_org_post";
	public static final String COLUMN_ORG_USER_POST_ID = "ORG_USER_POST_ID";
	public static final String COLUMN_CM_COPORATION_ID = "CM_COPORATION_ID";
	public static final String COLUMN_CM_ORG_ID = "CM_ORG_ID";
	public static final String COLUMN_CM_POST_ID = "CM_POST_ID";
	public static final String COLUMN_CM_USER_ID = "CM_USER_ID";
	
	private long org_user_post_id; // 关系ID
	private long cm_coporation_id; // 公司ID（外键）
	private long cm_org_id; // 组织ID（外键）
	private long cm_post_id; // 岗位ID（外键）
	private long cm_user_id; // 用户ID（外键）

	public long getOrg_user_post_id() {
		return org_user_post_id;
	}

	public void setOrg_user_post_id(long org_user_post_id) {
		this.org_user_post_id = org_user_post_id;
	}

	public long getCm_coporation_id() {
		return cm_coporation_id;
	}

	public void setCm_coporation_id(long cm_coporation_id) {
		this.cm_coporation_id = cm_coporation_id;
	}

	public long getCm_org_id() {
		return cm_org_id;
	}

	public void setCm_org_id(long cm_org_id) {
		this.cm_org_id = cm_org_id;
	}

	public long getCm_post_id() {
		return cm_post_id;
	}

	public void setCm_post_id(long cm_post_id) {
		this.cm_post_id = cm_post_id;
	}

	public long getCm_user_id() {
		return cm_user_id;
	}

	public void setCm_user_id(long cm_user_id) {
		this.cm_user_id = cm_user_id;
	}
}
