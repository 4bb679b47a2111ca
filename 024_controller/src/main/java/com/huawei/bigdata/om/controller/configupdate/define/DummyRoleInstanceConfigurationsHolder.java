/*
 * Default role-instance-level configuration holder, always named "dummy node-id". The group holder
 * uses it when an instance has no holder of its own. It can be built empty or filled from another
 * dummy's items. It has no children, injection does nothing, and both persistent state and group
 * lookups throw.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.Map;

/**
 * 角色实例级的默认配置定义
 */
public class DummyRoleInstanceConfigurationsHolder extends AbstractConfigurationsHolder {

    public DummyRoleInstanceConfigurationsHolder() {
        super("dummy node-id");
    }

    /**
     * Each item of the template is put into this holder one by one. The template's outer group
     * keys are not passed, so where an item lands depends on the item itself.
     */
    public DummyRoleInstanceConfigurationsHolder(DummyRoleInstanceConfigurationsHolder template) {
        super("dummy node-id");
        Map<String, Map<String, ConfigItem>> configurations = template.getConfigurations();
        for(Map.Entry<String, Map<String, ConfigItem>> configGroupEntry: configurations.entrySet()) {
            for (Map.Entry<String, ConfigItem> configItemEntry : configGroupEntry.getValue().entrySet()) {
                super.putConfigurationWithGroup(configItemEntry.getValue());
            }
        }
    }

    @Override
    public TYPE declareChildType() {
        // INSIGNIFICANT marks this as a leaf with no child holders.
        return TYPE.INSIGNIFICANT;
    }

    @Override
    public TYPE declareType() {
        return TYPE.ROLE_INSTANCE;
    }

    /**
     * Does nothing, because the group holder has already copied this holder's items and pending
     * configs onto the instance.
     */
    @Override
    public void injectConfigurations(ManagedEntity managedEntityAtSameLevel) {
    }


    @Override
    public HandleForSpecialConfig addToConfigsForResolving(HandleForSpecialConfig handleForConfig) {
        // Found by equals, an equal handle already listed is returned instead of the argument, so
        // callers share one instance; a new handle is appended and returned.
        int index = configsForResolving.indexOf(handleForConfig);
        if (index != -1) {
            handleForConfig = configsForResolving.get(index);
        } else {
            configsForResolving.add(handleForConfig);
        }
        return handleForConfig;
    }

    @Override
    public void applyPersistentState(Configuration configuration) {
        throw new IllegalStateException("This operation should not be performed here");
    }

    @Override public ConfigGroup getConfigGroup(String configGroupName) {
        throw new UnsupportedOperationException("Unsupported operations.");
    }

}
