package com.huawei.bigdata.om.controller.disk.isolation;

import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationResponse;

/**
 * The result of one isolation command (a category) run for one role instance of a component,
 * with the response of the agent.
 */
public class IsolationCallBackResult {

    private final String categoryName;

    private final String roleInstanceName;

    private final String componentName;

    private DiskMaintenanceIsolationResponse result;

    public IsolationCallBackResult(String categoryName, String roleInstanceName, String componentName) {
        this.categoryName = categoryName;
        this.roleInstanceName = roleInstanceName;
        this.componentName = componentName;
    }

    public DiskMaintenanceIsolationResponse getResult() {
        return result;
    }

    public void setResult(DiskMaintenanceIsolationResponse result) {
        this.result = result;
    }
}
