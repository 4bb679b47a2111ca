/*
 * Wraps a ConfigurationsTopo from the controller API model, in a response class that does not
 * extend Response.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;

public class GetConfigurationsTopoResponse {
    private ConfigurationsTopo configurationsTopo;

    public ConfigurationsTopo getConfigurationsTopo() {
        return configurationsTopo;
    }

    public void setConfigurationsTopo(ConfigurationsTopo configurationsTopo) {
        this.configurationsTopo = configurationsTopo;
    }
}
