/*
 * Wraps a ConfigurationsSummary from the controller API model; the field stays null until
 * setConfigurationsSummary is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

public class GetServiceConfigurationsResponse {

    private ConfigurationsSummary configurationsSummary;

    public ConfigurationsSummary getConfigurationsSummary() {
        return configurationsSummary;
    }

    public void setConfigurationsSummary(ConfigurationsSummary configurationsSummary) {
        this.configurationsSummary = configurationsSummary;
    }
}
