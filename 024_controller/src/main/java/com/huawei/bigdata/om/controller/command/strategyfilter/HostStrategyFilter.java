/*
 * Selects, from a list of managed entities, the roles and role instances whose rolling
 * configuration names a strategy that the stack definitions resolve to a HostStrategy. Each entity
 * is reduced to a service name and a role name, which are turned into a rolling key. That key is
 * looked up in the supplied config map, and the strategy name found there is resolved through the
 * stack definitions given at construction. Matching entities are returned in input order in a new
 * list.
 */
package com.huawei.bigdata.om.controller.command.strategyfilter;

import com.huawei.bigdata.om.controller.api.model.RollingConfig;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.util.UpdateUtil;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.HostStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HostStrategyFilter extends StrategyFilter{
    
    /**
     * Key returned by getStrategyKey, which identifies this filter among other StrategyFilter
     * subclasses.
     */
    private String strategyKey = "hoststrategy";
    
    private StackDefinitions stackDef;

    public HostStrategyFilter(StackDefinitions stackDefinitions) {
        this.stackDef = stackDefinitions;
    }

    @Override
    public String getStrategyKey() {
        return strategyKey;
    }

    @Override
    public List<ManagedEntity> filterManagedEntity(List<ManagedEntity> managedEntities, Map<String,RollingConfig> rollingConfigs) {
        List<ManagedEntity> hostStrategyEntityList = new ArrayList<ManagedEntity>();
        String serviceName;
        String roleName;
        // For a role instance, both names come from its associated role, so every instance of a
        // role gets the same rolling key as the role itself.
        for (ManagedEntity managedEntity : managedEntities) 
        {
            if (managedEntity instanceof ManagedRole) {
                serviceName = ((ManagedRole) managedEntity).getAssociatedService().getName();
                roleName = managedEntity.getName();
            } else if (managedEntity instanceof ManagedRoleInstance) {
                roleName = ((ManagedRoleInstance) managedEntity).getAssociatedRole().getName();
                serviceName = ((ManagedRoleInstance) managedEntity).getAssociatedRole().getAssociatedService().getName();
            } else {
                // Entities that are neither a ManagedRole nor a ManagedRoleInstance are left out
                // of the result.
                continue;
            }
            
            String rollingKey = UpdateUtil.getRollingKey(serviceName,roleName);
            // An entity is dropped if it has no rolling config, if its strategy name resolves to
            // null, or if it resolves to a strategy other than HostStrategy.
            if (rollingConfigs.containsKey(rollingKey)) {
                String strategy = rollingConfigs.get(rollingKey).getStrategy();
                RollingStrategy rollingStrategy = stackDef.getRollingStrategy(strategy);
                if (rollingStrategy == null) {
                   continue;
                }
                if (rollingStrategy instanceof HostStrategy)
                {
                    hostStrategyEntityList.add(managedEntity);
                }
            }
        }
        return hostStrategyEntityList;
    }

}
