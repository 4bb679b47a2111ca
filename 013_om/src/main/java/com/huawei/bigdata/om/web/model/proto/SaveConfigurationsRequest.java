/*
 * Request carrying one ConfigurationsSummary to be saved; the field is null until
 * setConfigurationsSummary is called, and nothing here checks it.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

public class SaveConfigurationsRequest extends Request
{
    private ConfigurationsSummary configurationsSummary;

    public ConfigurationsSummary getConfigurationsSummary()
    {
        return configurationsSummary;
    }

    public void setConfigurationsSummary(ConfigurationsSummary configurationsSummary)
    {
        this.configurationsSummary = configurationsSummary;
    }

}
