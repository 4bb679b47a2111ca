/*
 * Carries one boolean, hasoperations, that stays false until setHasoperations is called.
 */
package com.huawei.bigdata.om.web.model.proto;

public class CloudClusterStatus {
	// 默认没有业务
	private boolean hasoperations = false;

	public boolean isHasoperations() {
		return hasoperations;
	}

	public void setHasoperations(boolean hasoperations) {
		this.hasoperations = hasoperations;
	}
}
