/*
 * Holds a cluster's state and operation mode as plain strings; the fields are package-private, so
 * same-package code can reach them directly.
 */
package com.huawei.bigdata.executor.fibean;

public class ClusterHealthStatus {
	String state;
	String clusterOperationMode;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getClusterOperationMode() {
		return clusterOperationMode;
	}

	public void setClusterOperationMode(String clusterOperationMode) {
		this.clusterOperationMode = clusterOperationMode;
	}

}
