/*
 * Contract for rolling-strategy filters: each subclass reports its key and returns the subset of
 * managed entities matching its strategy, given rolling configs keyed by rolling key.
 */
package com.huawei.bigdata.om.controller.command.strategyfilter;

import com.huawei.bigdata.om.controller.api.model.RollingConfig;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.List;
import java.util.Map;

public abstract class StrategyFilter {
    
    public abstract String getStrategyKey();
    
    public abstract List<ManagedEntity> filterManagedEntity(List<ManagedEntity> managedEntities,Map<String,RollingConfig> rollingConfigs);
}
