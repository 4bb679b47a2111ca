package com.huawei.bigdata.om.rolling.strategy.plugin;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.ConcurrencyStrategyInfo;

import java.util.List;

public abstract class RollingStrategy
{

    /**
     * Get the batched list of role instances to be rolled. Each batch is the group of instances that can be rolled in parallel
     * 
     * @param strategyConfigInfo strategy info should be passed in json format
     * @param instances list of role instances
     * @return List of role instances, differentiated by batches
     */
    public abstract List<List<RoleInstance>> getBatchedInstances(String strategyConfigInfo,
            List<RoleInstance> instances);

    /**
     * Get ConcurrencyStrategyInfo based on json string
     * 
     * @param strategyConfigInfo json string
     * @return strategy configuration info
     */
    public ConcurrencyStrategyInfo getConfig(String strategyConfigInfo)
    {
        ConcurrencyStrategyInfo strategyInfo = null;
        try
        {
            strategyInfo = JsonUtil.json2Object(strategyConfigInfo, ConcurrencyStrategyInfo.class);
        }
        catch (Exception e)
        {
            // if can't parse info, use concurrency strategy as default
            strategyInfo = new ConcurrencyStrategyInfo();
        }
        return strategyInfo;
    }
}
