/*
 * Holds two on/off switches, tenant management and static service pool, both off by default.
 */
package com.huawei.bigdata.om.web.model.proto;

public class FunctionSwitch {
	private boolean tenantManagement = false;
	private boolean staticServicePool = false;

	public boolean isTenantManagement() {
		return tenantManagement;
	}

	public void setTenantManagement(boolean tenantManagement) {
		this.tenantManagement = tenantManagement;
	}

	public boolean isStaticServicePool() {
		return staticServicePool;
	}

	public void setStaticServicePool(boolean staticServicePool) {
		this.staticServicePool = staticServicePool;
	}

	/**
	 * Builds text such as FunctionSwitch [tenantManagement=false, staticServicePool=true] from the
	 * two flags.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append("FunctionSwitch [tenantManagement=")
				.append(tenantManagement).append(", staticServicePool=")
				.append(staticServicePool).append("]").toString();
	}
}
