/*
 * Holds the configuration of one role instance group, seeded from a template holder, with instance
 * holders keyed by host IP as children. A "dummy node-id" child is the template for instances
 * without their own holder. injectConfigurations fills each managed instance from its holder or
 * the dummy and recurses. applyPersistentState writes group-level values here and creates an
 * instance holder only once a value is stored for that instance.
 * getRoleInstanceGroupNonuniformConfig reports which instances hold a value that differs from the
 * group.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceNonuniformConfig;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 角色实例组层
 * 1、默认配置继承自模板提供的默认配置
 * 2、按照ManagedRoleInstanceGroup为指定的角色实例组设置默认配置
 * 3、进一步按照ManagedRoleInstance中的具体配置为其设定配置
 */
public class RoleInstanceGroupConfigurationsHolder extends AbstractConfigurationsHolder {
    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceGroupConfigurationsHolder.class);

    public RoleInstanceGroupConfigurationsHolder(String name, AbstractConfigurationsHolder template) {
        super(name);
        buildConfigDefintionsFromTemplate(template);
    }

    private void buildConfigDefintionsFromTemplate(AbstractConfigurationsHolder template) {
        Map<String, Map<String, ConfigItem>> configurations = template.getConfigurations();
        for (Map.Entry<String, Map<String, ConfigItem>> configGroupEntry : configurations.entrySet()) {
            for (Map.Entry<String, ConfigItem> configItemEntry : configGroupEntry.getValue().entrySet()) {
                super.putConfigurationWithGroup(configItemEntry.getValue());
            }
        }

        List<HandleForSpecialConfig> configsForResolving = template.getConfigsForResolving();
        for (HandleForSpecialConfig handleForSpecialConfig : configsForResolving) {
            this.configsForResolving.add(handleForSpecialConfig);
        }

    }

    public void setName(String name) {
        this.name = name;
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
    public ConfigGroup getConfigGroup(String configGroupName) {
        // Group definitions are not kept at this level; the role holder resolves them.
        return parent.getConfigGroup(configGroupName);
    }

    @Override
    public void injectConfigurations(ManagedEntity managedEntityAtSameLevel) {
        // The caller must pass a ManagedRoleInstanceGroup; other entities fail with
        // ClassCastException.
        ManagedRoleInstanceGroup managedRoleInstanceGroup = (ManagedRoleInstanceGroup) managedEntityAtSameLevel;
        setAssociatedManagedEntity(managedRoleInstanceGroup);
        List<ManagedRoleInstance> managedRoleInstances = managedRoleInstanceGroup.getRoleInstances();

        for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
            // Instance holders are named by host IP, the same key used by
            // createRoleInstanceConfigHolder and applyPersistentState, so lookups match.
            String id = managedRoleInstance.getAssociatedNode().getHostIP();

            AbstractConfigurationsHolder roleInstanceConfigDefinition = getChild(declareChildType(), id);
            //角色实例组下未定义该角色实例的配置，使用Dummy的角色实例配置来填充
            if (null == roleInstanceConfigDefinition) {
                // This fallback relies on the group having a "dummy node-id" child.
                roleInstanceConfigDefinition = getChild(declareChildType(), "dummy node-id");
            }

            // Stale items from an earlier injection are dropped before the instance is refilled.
            managedRoleInstance.getConfigurations().clear();
            addConfigItemsToManagedEntity(managedRoleInstance, roleInstanceConfigDefinition.getConfigurations());

            /*
             * 将本Holder中需要解析的特殊配置交给ManagedRoleInstance处理.
             */
            managedRoleInstance.addResolutionResponsibility(roleInstanceConfigDefinition.getConfigsForResolving());

            // Recursion runs after items are set; at the leaf it only records the managed entity.
            roleInstanceConfigDefinition.injectConfigurations(managedRoleInstance);

        }
    }

    /**
     * 添加需要下发的配置，跳过不下发的配置组
     */
    @Override
    protected void addConfigItemsToManagedEntity(ManagedEntity<?, ?, ?> managedEntity,
                                                 Map<String, Map<String, ConfigItem>> configItems) {

        // Groups for which isNotTransmit holds are never placed on the entity, so they are not
        // delivered.
        for (Map.Entry<String, Map<String, ConfigItem>> configEntry : configItems.entrySet()) {
            // 剔除不需要下发的配置
            if (isNotTransmit(configEntry.getKey())) {
                continue;
            }
            // A new map per group keeps the entity's group map separate from the holder's, so
            // later puts or removes on one do not touch the other; the ConfigItem objects
            // themselves are shared.
            Map<String, ConfigItem> newConfigMap = new HashMap();
            newConfigMap.putAll(configEntry.getValue());

            // An existing group entry on the entity is replaced as a whole.
            managedEntity.getConfigurations().put(configEntry.getKey(), newConfigMap);

        }
    }

    /**
     * Returns this group's dummy instance holder if present; otherwise it builds a new one from
     * the role's template without adding it as a child, leaving that to the caller, as
     * RoleConfigurationsHolder does.
     */
    public DummyRoleInstanceConfigurationsHolder getDummyRoleInstanceConfigurationsHolder() {
        DummyRoleInstanceConfigurationsHolder dummyRoleInstanceConfigurationsHolder =
                (DummyRoleInstanceConfigurationsHolder) getChild(TYPE.ROLE_INSTANCE,
                        "dummy node-id");
        if (dummyRoleInstanceConfigurationsHolder == null) {
            RoleConfigurationsHolder roleConfigHolder = (RoleConfigurationsHolder) parent;
            DummyRoleInstanceConfigurationsHolder templateInstanceConfigHolder =
                    roleConfigHolder.getDummyRoleInstanceConfigurationsHolder();
            dummyRoleInstanceConfigurationsHolder =
                    new DummyRoleInstanceConfigurationsHolder(templateInstanceConfigHolder);
        }
        return dummyRoleInstanceConfigurationsHolder;
    }

    public RoleInstanceConfigurationsHolder createRoleInstanceConfigHolder(ManagedRoleInstance managedRoleInstance) {
        AbstractConfigurationsHolder dummyInstanceConfigHolder = getChild(TYPE.ROLE_INSTANCE, "dummy node-id");
        // Fails fast with NullPointerException and the group name when the template is missing.
        Preconditions.checkNotNull(dummyInstanceConfigHolder, "InstanceGroupConfigHolder:%s does not have dummy " +
                "RoleInstanceConfigHolder.", getName());

        // The new holder starts as a full copy of the dummy's items and is registered under the
        // instance's host IP.
        RoleInstanceConfigurationsHolder instanceConfigHolder =
                new RoleInstanceConfigurationsHolder(managedRoleInstance.getAssociatedNode().getHostIP(),
                        dummyInstanceConfigHolder);
        instanceConfigHolder.setAssociatedManagedEntity(managedRoleInstance);
        addChild(instanceConfigHolder, TYPE.ROLE_INSTANCE);
        return instanceConfigHolder;
    }

    @Override
    public void applyPersistentState(Configuration configuration) {
        ManagedEntity<?, ?, ?> managedEntity = configuration.getManagedEntity();
        Preconditions.checkNotNull(managedEntity, "Configuration:%s does not have managed entity.",
                configuration.getConfigName());
        // Group-level values update this holder; a null or empty group name becomes "ENV_VARS".
        if (managedEntity instanceof ManagedRoleInstanceGroup) {
            String configGroupName = configuration.getConfigGroupName();
            if (StringUtils.isEmpty(configGroupName)) {
                configGroupName = "ENV_VARS";
            }
            updateConfiguration(configuration.getConfigName(), configuration.getConfigvalue(), configGroupName,
                    configuration.isOverwrite());
        } else if (managedEntity instanceof ManagedRoleInstance) {
            String ip = ((ManagedRoleInstance) managedEntity).getAssociatedNode().getHostIP();
            AbstractConfigurationsHolder instanceConfigurationsHolder = getChild(TYPE.ROLE_INSTANCE, ip);
            //实例层默认使用继承来的配置，当配置有变更时，创建实例层对象，设置个性化变更的配置
            if (instanceConfigurationsHolder == null) {
                //当前实例未定义时，使用dummy来填充
                AbstractConfigurationsHolder roleInstanceConfigTemplate = getChild(TYPE.ROLE_INSTANCE, "dummy node-id");
                instanceConfigurationsHolder = new RoleInstanceConfigurationsHolder(ip, roleInstanceConfigTemplate);
                instanceConfigurationsHolder.setAssociatedManagedEntity(managedEntity);
                addChild(instanceConfigurationsHolder, TYPE.ROLE_INSTANCE);
            }
            instanceConfigurationsHolder.applyPersistentState(configuration);
        }
    }

    /**
     * 获取指定角色实例组以及包含的角色实例的非统一配置
     */
    public RoleInstanceGroupNonuniformConfig getRoleInstanceGroupNonuniformConfig(String configGroupName,
                                                                                  String configName,
                                                                                  boolean includeInstance) {
        // If the item is missing, the result carries only the group name.
        RoleInstanceGroupNonuniformConfig group = new RoleInstanceGroupNonuniformConfig();
        group.setInstanceGroupName(name);

        ConfigItem oriConfigItem = getConfiguration(configGroupName, configName);
        if (oriConfigItem == null) {
            LOG.error("Can not find Config configFile={}, configName={}", configGroupName, configName);
            return group;
        }

        group.setValue(oriConfigItem.getValue().get("value"));
        group.setNouniform(checkNonUniformConfig(oriConfigItem.getConfigGroupName(), configName));

        // When isHadoopDataPath holds, every instance holder is checked instead of only those
        // recorded in nonUniformConfig.
        boolean isAutoDetectConfig = isHadoopDataPath(oriConfigItem);

        List<RoleInstanceNonuniformConfig> instanceConfigs = new ArrayList<RoleInstanceNonuniformConfig>();
        int nonuniformNum = 0;
        // nonUniformConfig is keyed by group name and item name joined without a separator; for
        // example, group "core" and item "a" give "corea".
        Set<String> instances = nonUniformConfig.get((oriConfigItem.getConfigGroupName() + configName));
        // With nothing recorded and no auto-detect, the result returns without a total count.
        if (null == instances && !isAutoDetectConfig) {
            return group;
        }
        Collection<AbstractConfigurationsHolder> instanceHolders = children.values();
        for (AbstractConfigurationsHolder instanceHolder : instanceHolders) {
            // instances is null only when isAutoDetectConfig is true, and the short-circuit skips
            // contains in that case; the template instance is never reported.
            if ((isAutoDetectConfig || instances.contains(instanceHolder.getName()))
                    && !StringUtils.equals(instanceHolder.getName(), "dummy node-id")) {
                if (instanceHolder.checkNonUniformConfig(oriConfigItem.getConfigGroupName(), configName)) {
                    RoleInstanceNonuniformConfig instanceConfig = new RoleInstanceNonuniformConfig();
                    instanceConfig.setIp(instanceHolder.getName());
                    // The reported value is the instance's own "value" entry, not the group's.
                    instanceConfig.setValue(instanceHolder.getConfiguration(oriConfigItem.getConfigGroupName(),
                            configName).getValue().get("value"));
                    instanceConfig.setNouniform(true);
                    instanceConfigs.add(instanceConfig);
                    nonuniformNum++;
                }
            }
        }

        // The total is set even when the list is withheld, which is what the role-level check in
        // RoleConfigurationsHolder reads.
        group.setTotalCount(nonuniformNum);
        // The per-instance list is attached only on request and only when at least one instance
        // deviates.
        if (includeInstance && (nonuniformNum > 0)) {
            group.setInstanceNonuniformConfigs(instanceConfigs);
        }

        return group;
    }

}
