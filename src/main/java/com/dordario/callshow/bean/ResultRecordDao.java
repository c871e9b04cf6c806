/*
 * Wraps a list so the page reads it under the key record.
 */
package com.dordario.callshow.bean;

import java.util.ArrayList;

/**
 * 返回给 H5 的列表结果
 */
public class ResultRecordDao<T> {
	private ArrayList<T> record;

	public void setRecord(ArrayList<T> record) {
		this.record = record;
	}
}
