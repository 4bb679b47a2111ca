/*
 * Request carrying one OMSConfigs object, which is null until setConfigs is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.conf.OMSConfigs;

public class OMSConfigRequest extends Request
{
    private OMSConfigs configs;

    public OMSConfigs getConfigs()
    {
        return configs;
    }

    public void setConfigs(OMSConfigs configs)
    {
        this.configs = configs;
    }
}
