/*
 * One phone of a user for the page: number and type code.
 */
package com.dordario.callshow.bean;

/**
 * 用户电话
 */
public class ResultUserPhone {
	private String number;
	private String type; // "M" 为手机

	public void setNumber(String number) {
		this.number = number;
	}

	public void setType(String type) {
		this.type = type;
	}
}
