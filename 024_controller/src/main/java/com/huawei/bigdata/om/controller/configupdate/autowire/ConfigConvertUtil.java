/*
 * Builds config groups keyed by group name from a flat list of configuration definitions, skipping
 * null and server-usage entries. addConfigToMap handles each definition. It creates the group the
 * first time that name is seen and stores a plain item's attributes. For an expandor-type item it
 * instead parses the value into name-value pairs, which are collected per group in a shared map.
 * After every definition has been processed, those collected pairs are written into their groups,
 * so they go in after all plain items whatever their position in the input.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroupSupport;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigConvertUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigConvertUtil.class);

    /**
     * Groups the configuration definitions by config group, skipping server-only items.
     *
     * @param configurations the configuration definitions
     * @param stack the stack set on newly created config groups
     * @return config groups keyed by group name
     */
    public static Map<String, ConfigGroup> getConfigGroupsMap(List<ConfigurationDefinition> configurations,
            String stack) {
        // Null or empty input gives an empty map, never null.
        Map<String, ConfigGroup> configGroupMap = new HashMap<>();

        if (configurations == null || configurations.isEmpty()) {
            return configGroupMap;
        }

        // process customized config item
        // generate or parse customized config items
        Map<String, List<ValueData>> customizedConfigItems = new HashMap<>();

        String configGroupName;
        String configGroupFormat;
        String configGroupType;
        boolean configGroupAllowExpansion;
        for (ConfigurationDefinition configurationDefinition : configurations) {
            if (configurationDefinition == null) {
                LOG.warn("Input param configurations has null item.");
                continue;
            }

            // Items whose usage equals the SERVER usage name are left out of every group and never
            // add expandor entries.
            if ((configurationDefinition.getUsage() != null)
                    && ConfigEnums.ConfigUsage.SERVER.toString().equals(configurationDefinition.getUsage())) {
                LOG.info("Ignore the server config {}, usage={} ", configurationDefinition.getName(),
                        configurationDefinition.getUsage());
                continue;
            }

            configGroupName = configurationDefinition.getConfigGroup();
            configGroupType = configurationDefinition.getConfigGroupType();
            configGroupFormat = configurationDefinition.getConfigGroupFormat();
            configGroupAllowExpansion = Boolean.valueOf(configurationDefinition.getConfigGroupAllowExpansion());

            addConfigToMap(configGroupName, configGroupFormat, configGroupType, configGroupAllowExpansion,
                    configurationDefinition, configGroupMap, stack, customizedConfigItems);
        }

        // fill customized config item to the config group
        for (Map.Entry<String, List<ValueData>> customizedEntry : customizedConfigItems.entrySet()) {
            String groupName = customizedEntry.getKey();

            // check if a customized item was filtered when add configuration
            if (configGroupMap.containsKey(groupName)) {
                for (ValueData data : customizedEntry.getValue()) {
                    // A fresh map is built per derived entry and holds only the "value" attribute;
                    // vType, usage and the other attributes are not set.
                    Map<String, String> valueMap = new HashMap<>();
                    valueMap.put("value", data.valueOf());

                    configGroupMap.get(groupName).putToConfig(data.nameOf(), valueMap);
                }
            }
        }

        return configGroupMap;
    }

    private static void addConfigToMap(String configGroupName, String configGroupFormat, String configGroupType,
            boolean configGroupAllowExpansion, ConfigurationDefinition configurationDefinition,
            Map<String, ConfigGroup> configGroupMap, String stack,
            Map<String, List<ValueData>> customizedConfigItems) {

        // The stack, format, type and expansion flag come from the first definition seen for a
        // group; the same fields on later definitions of that group are ignored. The version
        // starts at 0.
        ConfigGroup configGroup = configGroupMap.get(configGroupName);
        if (null == configGroup) {
            configGroup = new ConfigGroup().setStack(stack).setName(configGroupName).setFormat(configGroupFormat)
                    .setType(configGroupType).setAllowExpansion(configGroupAllowExpansion).setVersion(0L);
            configGroupMap.put(configGroupName, configGroup);
        }

        // A new attribute map is built per item. mod and osgroup are read from the group, not from
        // the definition.
        Map<String, String> tmp = new HashMap<String, String>();
        tmp.put("value", ConfigGroupSupport.convertNotNullValue(configurationDefinition.getValue()));
        tmp.put("extend", ConfigGroupSupport.convertNotNullValue(configurationDefinition.getValueExtend()));
        tmp.put("vType", ConfigGroupSupport.convertNotNullValue(configurationDefinition.getvType()));
        tmp.put("weakReference", ConfigGroupSupport.convertNotNullValue(configurationDefinition.getWeakReference()));
        tmp.put("usage", ConfigGroupSupport.convertNotNullValue(configurationDefinition.getUsage()));
        tmp.put("mod", ConfigGroupSupport.convertNotNullValue(configGroup.getMod()));
        tmp.put("osgroup", ConfigGroupSupport.convertNotNullValue(configGroup.getOsgroup()));

        // if it is not a customized item, put it to config group
        if (!ExtensionConfigResolverUtil.isCustomizedConfigItem(configurationDefinition.getvType())) {
            configGroup.putToConfig(configurationDefinition.getName(), tmp);
        } else {
            // get values for customized item
            List<ValueData> valueDatas = ExtensionConfigResolverUtil.deriveConfigItem(configurationDefinition.getValue());

            // An empty or unparsable value yields no entries, but the group created above still
            // stays in the map.
            if (!valueDatas.isEmpty()) {
                // if a config group has more than one customized config item, merge them to one List
                if (customizedConfigItems.containsKey(configGroupName)) {
                    customizedConfigItems.get(configGroupName).addAll(valueDatas);
                } else {
                    // A new list is stored, so later merges never add to the list that
                    // deriveConfigItem returned.
                    List<ValueData> valuDataList = new ArrayList<>();
                    valuDataList.addAll(valueDatas);
                    customizedConfigItems.put(configGroupName, valuDataList);
                }
            }
        }
    }
}
