package com.dordario.callshow.bean;

/**
 * 返回给 H5 的单条结果，查无记录时 record 为 null
 */
public class ResultSingleRecordDao<T> {
	private T record;

	public void setRecord(T record) {
		this.record = record;
	}
}
