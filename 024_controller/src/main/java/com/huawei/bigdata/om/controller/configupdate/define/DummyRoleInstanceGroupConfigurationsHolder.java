/*
 * Default role-instance-group-level holder, named "dummy roleInstanceGroup-id", whose children are
 * role-instance holders keyed by host IP. Injection gives each instance of the group the
 * configurations of its host's holder. When no host holder exists, the "dummy node-id" child is
 * used instead. Items are copied group by group into fresh maps, skipping groups that are not
 * transmitted. Persistent state and group lookups throw.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角色实例组级的默认配置定义，以角色实例级配置定义作为子节点
 */
public class DummyRoleInstanceGroupConfigurationsHolder extends AbstractConfigurationsHolder {
    public DummyRoleInstanceGroupConfigurationsHolder() {
        super("dummy roleInstanceGroup-id");
    }

    @Override
    public TYPE declareChildType() {
        return TYPE.ROLE_INSTANCE;
    }

    @Override
    public TYPE declareType() {
        return TYPE.ROLE_INSTANCE_GROUP;
    }

    @Override
    public void injectConfigurations(ManagedEntity managedEntity) {
        ManagedRoleInstanceGroup managedRoleInstanceGroup = ((ManagedRoleInstanceGroup) managedEntity);
        this.setAssociatedManagedEntity(managedRoleInstanceGroup);
        List<ManagedRoleInstance> managedRoleInstances = managedRoleInstanceGroup.getRoleInstances();
        for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
            // Instance holders are keyed by the host IP of the node the instance runs on.
            String id = managedRoleInstance.getAssociatedNode().getHostIP();
            AbstractConfigurationsHolder roleInstanceConfigHolder =
                getChild(declareChildType(), id);
            if (null == roleInstanceConfigHolder) {
                //没有该实例专属的配置定义时，采用dummy的配置定义
                roleInstanceConfigHolder = getChild(declareChildType(), "dummy node-id");
            }
            // The instance's map is cleared first, so it ends up holding only the chosen holder's
            // groups.
            managedRoleInstance.getConfigurations().clear();
            addConfigItemsToManagedEntity(managedRoleInstance, roleInstanceConfigHolder.getConfigurations());
            // The instance takes on the chosen holder's pending special configs.
            managedRoleInstance.addResolutionResponsibility(roleInstanceConfigHolder.getConfigsForResolving());
            // For the dummy instance holder this call does nothing.
            roleInstanceConfigHolder.injectConfigurations(managedRoleInstance);
        }
    }

    @Override
    public HandleForSpecialConfig addToConfigsForResolving(HandleForSpecialConfig handleForConfig) {
        // Same lookup as in the instance holder: an equal handle already listed is returned,
        // otherwise the argument is appended and returned.
        int index = configsForResolving.indexOf(handleForConfig);
        if (index != -1) {
            handleForConfig = configsForResolving.get(index);
        } else {
            configsForResolving.add(handleForConfig);
        }
        return handleForConfig;
    }

    @Override
    protected void addConfigItemsToManagedEntity(ManagedEntity<?, ?, ?> managedEntity,
        Map<String, Map<String, ConfigItem>> configItems) {
        for (Map.Entry<String, Map<String, ConfigItem>> configEntry : configItems.entrySet()) {
            // Groups for which isNotTransmit is true are never copied onto the entity.
            if (isNotTransmit(configEntry.getKey())) {
                continue;
            }
            // Each group gets its own HashMap, so adding or removing entries on an instance does
            // not change this holder's map. The ConfigItem objects themselves are shared, because
            // putAll copies references.
            Map<String, ConfigItem> newConfigMap = new HashMap<String, ConfigItem>();
            newConfigMap.putAll(configEntry.getValue());
            // A group key already on the entity is replaced as a whole, not merged.
            managedEntity.getConfigurations().put(configEntry.getKey(), newConfigMap);
        }
    }

    @Override
    public void applyPersistentState(Configuration configuration) {
        // Persistent state is never applied at this level.
        throw new UnsupportedOperationException("This operation should not be performed here");
    }

    @Override public ConfigGroup getConfigGroup(String configGroupName) {
        throw new UnsupportedOperationException("Unsupported operations.");
    }
}
