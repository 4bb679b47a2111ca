/*
 * Holds the type, status and progress of an asynchronous command as three strings, each of which
 * can be set after construction. The class is Serializable and Cloneable.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.base;

import java.io.Serializable;

public class FiAsynCmdResultInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String asynCmdType = null;
	
	private String asynCmdStatus = null;
	
	private String asynCmdProgress = null;
	
	public FiAsynCmdResultInfo(String asynCmdType, String asynCmdStatus, String asynCmdProgress){
		this.asynCmdType = asynCmdType;
		this.asynCmdStatus = asynCmdStatus;
		this.asynCmdProgress = asynCmdProgress;
	}

	public String getAsynCmdType() {
		return asynCmdType;
	}

	public void setAsynCmdType(String asynCmdType) {
		this.asynCmdType = asynCmdType;
	}

	public String getAsynCmdStatus() {
		return asynCmdStatus;
	}

	public void setAsynCmdStatus(String asynCmdStatus) {
		this.asynCmdStatus = asynCmdStatus;
	}

	public String getAsynCmdProgress() {
		return asynCmdProgress;
	}

	public void setAsynCmdProgress(String asynCmdProgress) {
		this.asynCmdProgress = asynCmdProgress;
	}

	/**
	 * Makes a shallow copy through Object.clone. The copy shares the three String objects, which
	 * cannot change, so a later setter call on either object does not affect the other.
	 */
	@Override
    public FiAsynCmdResultInfo clone() throws CloneNotSupportedException {
        return (FiAsynCmdResultInfo) super.clone();
    }
	
}
