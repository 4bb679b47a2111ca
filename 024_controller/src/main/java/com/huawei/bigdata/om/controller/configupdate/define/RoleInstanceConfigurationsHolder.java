/*
 * Holds one role instance's configuration under its instance id, which the group holder sets to
 * the host IP. Every item and every special config awaiting resolution is copied from a reference
 * holder at construction. It is a leaf: injection only records the managed entity, and persisted
 * values update its own items. Config group definitions come from the role holder two levels up.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RoleInstanceConfigurationsHolder extends AbstractConfigurationsHolder {

    public RoleInstanceConfigurationsHolder(String roleInstanceId, AbstractConfigurationsHolder ref) {
        super(roleInstanceId);
        buildConfigDefintionsFromTemplate(ref);
    }

    private void buildConfigDefintionsFromTemplate(AbstractConfigurationsHolder ref) {
        Map<String, Map<String, ConfigItem>> configurations = ref.getConfigurations();
        for (Map.Entry<String, Map<String, ConfigItem>> configGroupEntry : configurations.entrySet()) {
            for (Map.Entry<String, ConfigItem> configItemEntry : configGroupEntry.getValue().entrySet()) {
                ConfigItem refConfigItem = configItemEntry.getValue();
                super.putConfigurationWithGroup(refConfigItem);
            }
        }

        List<HandleForSpecialConfig> configsForResolving = ref.getConfigsForResolving();
        // Special configs are appended to this holder's list, so they are handed on at injection
        // along with the items.
        for (HandleForSpecialConfig handleForSpecialConfig : configsForResolving) {
            this.configsForResolving.add(handleForSpecialConfig);
        }
    }

    @Override
    public TYPE declareChildType() {
        // TYPE.INSIGNIFICANT marks the instance holder as having no meaningful child level.
        return TYPE.INSIGNIFICANT;
    }

    @Override
    public TYPE declareType() {
        return TYPE.ROLE_INSTANCE;
    }

    @Override
    public void injectConfigurations(ManagedEntity managedEntityAtSameLevel) {
        setAssociatedManagedEntity(managedEntityAtSameLevel);
    }

    @Override
    public void applyPersistentState(Configuration configuration) {
        String configGroupName = configuration.getConfigGroupName();
        // A null or empty group name falls back to "ENV_VARS", as at the role and group levels.
        if (StringUtils.isEmpty(configGroupName)) {
            configGroupName = "ENV_VARS";
        }
        updateConfiguration(configuration.getConfigName(), configuration.getConfigvalue(), configGroupName, configuration.isOverwrite());
    }

    @Override
    public ConfigGroup getConfigGroup(String configGroupName) {
        // parent.parent skips the group holder and asks the role holder, which checks the role
        // definition before the component.
        return parent.parent.getConfigGroup(configGroupName);
    }

}
