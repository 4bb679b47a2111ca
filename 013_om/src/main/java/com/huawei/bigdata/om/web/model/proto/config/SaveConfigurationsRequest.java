/*
 * Wraps one ConfigurationsSummary as the payload of a save request; the field is null until set,
 * and the setter stores the caller's reference without copying it.
 */
package com.huawei.bigdata.om.web.model.proto.config;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * 保存配置
 */
public class SaveConfigurationsRequest extends Request {
    private ConfigurationsSummary configurationsSummary;

    public ConfigurationsSummary getConfigurationsSummary() {
        return configurationsSummary;
    }

    public void setConfigurationsSummary(ConfigurationsSummary configurationsSummary) {
        this.configurationsSummary = configurationsSummary;
    }
}
