/*
 * Holds four independent values behind plain accessors with no checks or defaults: two long
 * counters, a ConfigurationsSummary and a list of InvalidConfigDef.
 */
package com.huawei.bigdata.om.web.data;

import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDef;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import java.util.List;

public class ImportConfigs
{
    private long totalItem;

    /**
     * Nothing ties this count to totalItem or to the list sizes; the caller sets each value
     * separately.
     */
    private long successItem;

    private ConfigurationsSummary validConfigs;

    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<InvalidConfigDef> invalidConfigs;

    public long getTotalItem()
    {
        return totalItem;
    }

    public void setTotalItem(long totalItem)
    {
        this.totalItem = totalItem;
    }

    public long getSuccessItem()
    {
        return successItem;
    }

    public void setSuccessItem(long successItem)
    {
        this.successItem = successItem;
    }

    public ConfigurationsSummary getValidConfigs()
    {
        return validConfigs;
    }

    public void setValidConfigs(ConfigurationsSummary validConfigs)
    {
        this.validConfigs = validConfigs;
    }

    public List<InvalidConfigDef> getInvalidConfigs()
    {
        return invalidConfigs;
    }

    public void setInvalidConfigs(List<InvalidConfigDef> invalidConfigs)
    {
        this.invalidConfigs = invalidConfigs;
    }

}
