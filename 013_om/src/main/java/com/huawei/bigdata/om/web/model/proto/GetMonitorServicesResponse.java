/*
 * Response holding monitor threshold configurations.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;

public class GetMonitorServicesResponse extends Response {

    /**
     * Explicitly null until setMonitorConfigurations is called, so callers must handle a null
     * result.
     */
    private MonitorThresholdConfigurations monitorConfigurations = null;

    public MonitorThresholdConfigurations getMonitorConfigurations() {
        return monitorConfigurations;
    }

    public void setMonitorConfigurations(MonitorThresholdConfigurations monitorConfigurations) {
        this.monitorConfigurations = monitorConfigurations;
    }
}
