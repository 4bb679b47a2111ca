/*
 * Request wrapping one SspSysConfiguration. fetchItemNames passes straight through to that
 * object's item names, so it depends on a configuration having been set first.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSysConfiguration;

import java.util.List;

public class SspSysConfigRequest extends Request
{
    private SspSysConfiguration sspSysConfiguration = null;

    // getter
    public SspSysConfiguration getSspSysConfiguration()
    {
        return sspSysConfiguration;
    }

    // setter
    public void setSspSysConfiguration(SspSysConfiguration sspSysConfiguration)
    {
        this.sspSysConfiguration = sspSysConfiguration;
    }

    /**
     * 取出配置参数名称列表
     * 
     * @return configNames
     */
    public List<String> fetchItemNames()
    {
        // Returns null rather than an empty list when no configuration is set, so callers must
        // check the result before they iterate it.
        if (sspSysConfiguration != null)
            return sspSysConfiguration.fetchItemNames();
        return null;
    }
}
