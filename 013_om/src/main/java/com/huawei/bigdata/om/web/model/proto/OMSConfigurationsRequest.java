package com.huawei.bigdata.om.web.model.proto;

import java.util.Properties;

/**
 * OMS settings to change, confirmed with the operator's own password.
 */
public class OMSConfigurationsRequest extends Request
{
    private Properties configs;

    public Properties getConfigs()
    {
        return configs;
    }

    public void setConfigs(Properties configs)
    {
        this.configs = configs;
    }

}
