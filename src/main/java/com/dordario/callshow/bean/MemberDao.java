/*
 * Holds one company member row for the call display: phone number, name, company id and name, and
 * a description, all as strings with plain getters and setters.
 */
package com.dordario.callshow.bean;

/**
 * 公司成员表 MemberTable
 */
public class MemberDao {
	/**
	 * The lookup key: in the tests a stored member is found again by this number through
	 * DbUtil.selectMember.
	 */
	private String telNum; // 电话
	private String name; // 姓名
	private String companyId; // 公司ID
	private String companyName; // 公司名
	private String description; // 描述

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
