package com.huawei.bigdata.om.rolling.strategy.plugin;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;

import java.util.List;

/**
 * Rolling strategy context
 */
public class RollingContext
{
    private RollingStrategy strategy;

    /**
     * RollingContext constructor
     * 
     * @param strategy strategy of rolling
     */
    public RollingContext(RollingStrategy strategy)
    {
        this.strategy = strategy;
    }

    /**
     * Get the batched list of role instances to be rolled, each batch of list can be rolled in parallel
     * 
     * @param strategyConfigInfo strategy info
     * @param instances List of role instances to be rolled
     * @return list of role instances to be rolled
     */
    public List<List<RoleInstance>> getBatchedInstances(String strategyConfigInfo,
            List<RoleInstance> instances)
    {
        ValidateUtil.checkNull(instances);
        return strategy.getBatchedInstances(strategyConfigInfo, instances);
    }
}
