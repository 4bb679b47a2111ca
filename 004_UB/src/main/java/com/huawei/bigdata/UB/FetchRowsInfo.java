/*
 * A plain holder for a file name, a start position and a row count, each set through its own
 * setter.
 */
package com.huawei.bigdata.UB;

public class FetchRowsInfo {
	public String fileName;
	public int startPos;
	public int fetchRow;
	
	public void setFileName(String f) {
		this.fileName = f;
	}
	
	public void setStartPos(int pos) {
		this.startPos = pos;
	}
	
	public void setFetchRow(int row) {
		this.fetchRow = row;
	}

}
