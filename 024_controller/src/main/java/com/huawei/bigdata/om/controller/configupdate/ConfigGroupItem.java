/*
 * Builds a config-group view from a stack Config: group attributes are copied first, then each
 * named property becomes a ConfigItem stored in configItems under the property name. For each
 * property, the value defined for the given stack model is used, or else one with no model;
 * properties with neither are skipped. Each item carries a string map whose entries come from the
 * chosen value, the property and the group's mod and osgroup, each passed through
 * ConfigGroupSupport.convertNotNullValue.
 */
package com.huawei.bigdata.om.controller.configupdate;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroupSupport;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.config.Value;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ConfigGroupItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Defaults to false until fromConfig or setSupportShow sets it.
     */
    private boolean supportShow = false;

    private String type;

    private String format;

    private String mod;

    private String osgroup;

    private boolean allowExpansion;

    public ConfigGroupItem() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ConfigGroupItem fromConfig(String stackName, String stackModel, Config config) {
        ConfigGroupItem configGroupItem = new ConfigGroupItem();
        configGroupItem.setAllowExpansion(Boolean.valueOf(config.getAllowExpansion()));
        configGroupItem.setFormat(config.getFormat());
        configGroupItem.setName(config.getCategory());
        configGroupItem.setSupportShow(config.isSupportShow());
        configGroupItem.setMod(config.getMod());
        configGroupItem.setOsgroup(config.getOsgroup());
        configGroupItem.setType(config.getType());
        if (config.getProperty() != null) {
            for (Property property : config.getProperty()) {
                // 名字不空才处理
                if (StringUtils.isEmpty(property.getName())) {
                    // Properties with an empty name are skipped, since the name is the key in
                    // configItems.
                    continue;
                }
                Value value = getCertainModelPropertyValue(property, stackModel);
                if (value == null) {
                    continue;
                }
                Map<String, String> valueMap = new HashMap<String, String>();
                valueMap.put("value", ConfigGroupSupport.convertNotNullValue(value.getValue()));
                valueMap.put("extend", ConfigGroupSupport.convertNotNullValue(value.getExtend()));
                valueMap.put("live", ConfigGroupSupport.convertNotNullValue(property.getLive()));
                valueMap.put("livePolicy", ConfigGroupSupport.convertNotNullValue(property.getLivePolicy()));
                valueMap.put("weakReference", ConfigGroupSupport.convertNotNullValue(property.getWeakReference()));
                valueMap.put("vType", ConfigGroupSupport.convertNotNullValue(value.getvType()));
                valueMap.put("usage", ConfigGroupSupport.convertNotNullValue(property.getUsage()));
                // mod and osgroup come from the group, not the property, so all items of one group
                // share them.
                valueMap.put("mod", ConfigGroupSupport.convertNotNullValue(configGroupItem.getMod()));
                valueMap.put("osgroup", ConfigGroupSupport.convertNotNullValue(configGroupItem.getOsgroup()));
                valueMap.put("vConf", ConfigGroupSupport.convertNotNullValue(value.getvConf()));
                // Every item built here gets configGroupVersion 0.
                ConfigItem configItem = new ConfigItem(stackName, configGroupItem.getName(),
                    configGroupItem.getFormat(), configGroupItem.getType(), 0, property.getName(), valueMap);
                // Keyed by property name, so a later property with the same name replaces an
                // earlier one.
                configGroupItem.getConfigItems().put(property.getName(), configItem);
            }
        }
        return configGroupItem;
    }

    @SuppressWarnings("rawtypes")
    private static Value getCertainModelPropertyValue(Property property, String stackModel) {
        List<Value> valueList = property.getValues();
        if (StringUtils.isEmpty(stackModel) || valueList.isEmpty()) {
            return null;
        }
        // 先找和stack模式匹配的配置项
        for (Value value : valueList) {
            if (stackModel.equals(value.getModel())) {
                return value;
            }
        }
        // 再找模式为空的配置项
        for (Value value : valueList) {
            if (StringUtils.isEmpty(value.getModel())) {
                return value;
            }
        }
        return null;
    }

    public boolean isAllowExpansion() {
        return allowExpansion;
    }

    public void setAllowExpansion(boolean allowExpansion) {
        this.allowExpansion = allowExpansion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSupportShow() {
        return supportShow;
    }

    public void setSupportShow(boolean supportShow) {
        this.supportShow = supportShow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getOsgroup() {
        return osgroup;
    }

    public void setOsgroup(String osgroup) {
        this.osgroup = osgroup;
    }

    /**
     * The mutable map is returned as-is; fromConfig fills it through the getter.
     */
    private Map<String, ConfigItem> configItems = new HashMap<String, ConfigItem>();

    public Map<String, ConfigItem> getConfigItems() {
        return configItems;
    }

}
