/*
 * Holds the reply to a first-call request: a status code and description, the page position, the
 * truncated and real row counts, the result set as text, and the query code that later requests
 * use to fetch pages or progress. The fields are public and are also filled through setters. The
 * two-argument constructor sets only the status and description.
 */
package com.huawei.bigdata.UB;

public class FirstCallDataOut {
	
    public FirstCallDataOut() {
    	
    }

	
	public FirstCallDataOut(int status_, String desc_) {
	    this.status = status_;	
	    this.desc = desc_;
	}
	
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageRows(int pageRows) {
		this.pageRows = pageRows;
	}

	public void setCutedCount(long cutedCount) {
		this.cutedCount = cutedCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setQueryCode(int queryCode) {
		this.queryCode = queryCode;
	}

	public void setRealTotalCount(long realTotalCount) {
		this.realTotalCount = realTotalCount;
	}

	public void setDataSet(String dataSet) {
		this.dataSet = dataSet;
	}

	public int status;    //返回码，0表示成功
	public String desc;     //结果描述
	public int pageNo;     //返回页号
	public int pageRows;//返回多少行
	public long cutedCount; //截断后的记录行数
	public long realTotalCount; //返回总记录行数
	public String  dataSet;      //返回结果记录集,以逗号分割的CSV数据集
	public int queryCode; 
}
