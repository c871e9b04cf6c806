/*
 * Company id, code and name for the page; with setters only, its fields are read through
 * reflection, such as by a JSON serializer.
 */
package com.dordario.callshow.bean;

/**
 * 公司信息
 */
public class ResultCorporationInfo {
	private long id;
	private String code;
	private String name;

	public void setId(long id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}
}
