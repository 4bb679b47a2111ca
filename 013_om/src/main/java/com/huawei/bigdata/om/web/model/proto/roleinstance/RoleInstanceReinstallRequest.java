/*
 * Extends the delete request with one cleanupData flag. The flag defaults to false when not set.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

public class RoleInstanceReinstallRequest extends RoleInstanceDeleteRequest
{
	private boolean cleanupData;

	public boolean isCleanupData() {
		return cleanupData;
	}

	public void setCleanupData(boolean cleanupData) {
		this.cleanupData = cleanupData;
	}
	
}
