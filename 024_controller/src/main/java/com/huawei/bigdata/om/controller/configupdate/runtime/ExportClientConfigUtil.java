/*
 * Builds, for one role of a managed service, the list of configuration items that a client may
 * download, and appends it as one component entry to the given ConfigurationsSummary. The public
 * getConfigurations picks the role by name and hands its instance's resolved items to
 * getConfigurationsSummary. That method first resolves the ENV_VARS items against each other, then
 * resolves every item against those variables and drops empty values that the meta configuration
 * marks ignoreEmpty. The surviving items are filtered down to config groups named by the
 * categories of the given Config list. The summary passed in is modified in place and also
 * returned.
 */
package com.huawei.bigdata.om.controller.configupdate.runtime;

import com.huawei.bigdata.om.common.utils.CloneUtil;
import com.huawei.bigdata.om.controller.api.common.conf.EnvGroup;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.ExtensionConfigResolverUtil;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.export.Config;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 返回当前role导出的客户端配置文件下载列表
 */
@Component
public class ExportClientConfigUtil {

    /**
     * Consulted only when an item's resolved value is empty, to read that item's ignoreEmpty flag
     * from the meta configuration.
     */
    @Inject
    private MetaConfigurationsFinder metaConfigurationsFinder;

    private static final Logger LOG = LoggerFactory.getLogger(ExportClientConfigUtil.class);

    /**
     * 抽取export为client的configItem列表
     */
    public ConfigurationsSummary getConfigurations(ConfigurationsSummary configurationsSummary,
        ManagedService managedService, String roleName, List<Config> configList) {
        List<ManagedRole> managedRoleList = managedService.getRoles();
        List<ManagedRoleInstance> managedRoleInstances;
        // Only the first instance of the first role whose name matches is processed, because the
        // inner loop returns on its first pass; if no role matches or the role has no instances,
        // the summary comes back unchanged.
        for (ManagedRole managedRole : managedRoleList) {
            if (managedRole.getName().equals(roleName)) {
                managedRoleInstances = managedRole.getRoleInstances();
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    List<ConfigItem> resolvedConfigurations = managedRoleInstance.getResolvedConfigItems();
                    return getConfigurationsSummary(configurationsSummary, resolvedConfigurations,
                        managedService.getName(), configList, managedRoleInstance);
                }
            }
        }
        return configurationsSummary;
    }

    /**
     * Only items with no group name or the group "ENV_VARS" become environment variables; items in
     * any other group are skipped here.
     */
    private void addToEnvGroup(ConfigItem configItem, EnvGroup envGroup) {
        String configName = configItem.getName();
        Map<String, String> configValue = configItem.getValue();
        String configGroupName = configItem.getConfigGroupName();
        // This is null when the item's value map has no "value" key.
        String value = configValue.get("value");
        if (configGroupName == null || "ENV_VARS".equals(configGroupName)) {
            envGroup.putToEnvVars(configName, value);
        }
    }

    private ConfigurationsSummary getConfigurationsSummary(ConfigurationsSummary configurationsSummary,
        List<ConfigItem> resolvedConfigurations, String serviceName,
        List<Config> configList, ManagedRoleInstance managedRoleInstance) {
        List<ConfigItem> configItemList = new ArrayList<>();
        EnvGroup envGroup = new EnvGroup();

        for (ConfigItem configItem : resolvedConfigurations) {
            addToEnvGroup(configItem, envGroup);
        }

        // Each variable is resolved with the whole variable map as context, so one variable can
        // refer to another, and the result is written back through the map entry.
        Iterator<Map.Entry<String, String>> envIterator = envGroup.getEnvVars().entrySet().iterator();
        while (envIterator.hasNext()) {
            Map.Entry<String, String> env = envIterator.next();
            String resolvedValue = ExtensionConfigResolverUtil.resolveEnvConfig(managedRoleInstance, env.getKey(), env.getValue(), envGroup.getEnvVars());
            env.setValue(resolvedValue);
        }

        for (ConfigItem configItem : resolvedConfigurations) {
            // Every item, including the ENV_VARS items themselves, is resolved against the
            // environment map produced by the loop above.
            String resolvedValue = ExtensionConfigResolverUtil.resolveEnvConfig(managedRoleInstance, configItem.getName(), configItem.getValue().get("value"), envGroup.getEnvVars());
            boolean shouldIgnore = false;
            if (StringUtils.isEmpty(resolvedValue)) {
                Property metaConfig = metaConfigurationsFinder.getMetaConfiguration(configItem.getStack(),
                    managedRoleInstance.getAssociatedService().getComponentPackName(),
                    managedRoleInstance.getAssociatedService().getComponentName(),
                    managedRoleInstance.getAssociatedRole().getName(),
                    configItem.getConfigGroupName(),
                    configItem.getName());
                // The item is dropped only if meta data exists and its ignoreEmpty text parses as
                // true; Boolean.valueOf ignores case and gives false for null, so a missing flag
                // keeps the empty item.
                if (metaConfig != null && Boolean.valueOf(metaConfig.getIgnoreEmpty())) {
                    LOG.info("Ignore the config {} because the value is empty and ignoreEmpty is true.", configItem.getName());
                    shouldIgnore = true;
                }
            }
            if (!shouldIgnore) {
                // The resolved value is put on the object returned by CloneUtil.cloneObject, not
                // on configItem itself.
                ConfigItem cloneItem = (ConfigItem) CloneUtil.cloneObject(configItem);
                cloneItem.getValue().put("value", resolvedValue);
                configItemList.add(cloneItem);
            }
        }
        //获取组件配置列表，不存在时新建
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        // The summary may arrive without a component list, so one is created and attached before
        // appending.
        if (null == componentConfigurationsList) {
            componentConfigurationsList = new ArrayList<>();
            configurationsSummary.setComponents(componentConfigurationsList);
        }
        //创建ComponentConfigurations实例
        ComponentConfigurations componentConfigurations = new ComponentConfigurations();
        componentConfigurations.setComponentName(serviceName);
        // The pack name is read through the associated role's service, while the meta lookup above
        // reads it from the instance's associated service.
        componentConfigurations.setPackName(managedRoleInstance.getAssociatedRole().getAssociatedService().getComponentPackName());
        componentConfigurations.setConfigurations(getConfigurations(configItemList, configList));
        componentConfigurationsList.add(componentConfigurations);
        return configurationsSummary;
    }

    /**
     * Keeps items in their original order, but only those whose group name equals one of the
     * Config categories; items with a null group are skipped, and an empty configList yields an
     * empty result.
     */
    private ArrayList<ConfigurationDefinition> getConfigurations(List<ConfigItem> resolvedConfigurations, List<Config> configList) {
        ArrayList<ConfigurationDefinition> configDefinitionList = new ArrayList<>();
        Iterator<ConfigItem> iterator = resolvedConfigurations.iterator();
        List<String> configGroupNames = getConfigGroupNames(configList);
        while (iterator.hasNext()) {
            ConfigItem configItem = iterator.next();
            String configGroupName = configItem.getConfigGroupName();
            //对于非client文件配置不需要去下载
            if (null != configGroupName && configGroupNames.contains(configGroupName)) {
                ConfigurationDefinition configurationDefinition = getConfigDefinition(configItem);
                configDefinitionList.add(configurationDefinition);
            }
        }
        return configDefinitionList;
    }

    /**
     * Collects the category of each Config in order, keeping duplicates, for the contains test in
     * the filter.
     */
    private List<String> getConfigGroupNames(List<Config> configList) {
        List<String> list = new ArrayList<>();
        for (Config config : configList) {
            list.add(config.getCategory());
        }
        return list;
    }

    /**
     * Copies the item's name and group fields, and the value map's "value", "extend", "vType",
     * "weakReference" and "usage" entries; any missing key leaves that field null.
     */
    private ConfigurationDefinition getConfigDefinition(ConfigItem configItem) {
        ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
        configurationDefinition.setConfigGroup(configItem.getConfigGroupName());
        configurationDefinition.setConfigGroupFormat(configItem.getConfigGroupFormat());
        configurationDefinition.setValue(configItem.getValue().get("value"));
        configurationDefinition.setValueExtend(configItem.getValue().get("extend"));
        configurationDefinition.setName(configItem.getName());
        configurationDefinition.setvType(configItem.getValue().get("vType"));
        configurationDefinition.setWeakReference(configItem.getValue().get("weakReference"));
        configurationDefinition.setUsage(configItem.getValue().get("usage"));
        return configurationDefinition;
    }

}
