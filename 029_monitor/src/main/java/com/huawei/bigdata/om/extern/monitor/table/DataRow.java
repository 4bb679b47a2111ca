/*
 * Holds one table row as an Object array whose cells are read and written by column position.
 */
package com.huawei.bigdata.om.extern.monitor.table;

import java.util.Arrays;

public class DataRow {

	private Object[] data;

	/**
	 * Leaves data null, so getValue and setValue fail until setData is called.
	 */
	public DataRow() {
	}

	public DataRow(Object... data) {
		this.data = data;
	}

	public DataRow(int rowCount) {
		this.data = new Object[rowCount];
	}

	public void setData(Object[] data) {
		this.data = data;
	}

	public Object[] getData() {
		return data;
	}

	public Object getValue(int index) {
		return this.data[index];
	}

	public void setValue(int index, Object value) {
		this.data[index] = value;
	}

	public String toString() {
		return "DataRow{data=" + Arrays.toString(this.data) + '}';
	}
}
