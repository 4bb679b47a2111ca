/*
 * Metadata for one configuration group, copying the descriptive attributes of a stack Config and
 * indexing that Config's properties by name. fromConfig is the builder that
 * MetaConfigurationsFinder uses for both service-level and role-level groups. Each attribute has a
 * setter, and the property map is returned by reference so it stays mutable.
 */
package com.huawei.bigdata.om.controller.config.meta;

import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.Property;

import java.util.HashMap;
import java.util.Map;

public class MetaConfigurationGroup {

    protected String category;
    protected String type;
    protected String format;
    protected String allowExpansion;
    protected String mod;
    protected String osgroup;

    /**
     * Keyed by property name; if a Config lists two properties with the same name, the later one
     * replaces the earlier.
     */
    private Map<String, Property> properties = new HashMap<String, Property>();

    /**
     * Copies the six attributes as they are, with no validation; config.getProperty() is iterated
     * directly, so it must not be null.
     */
    public static MetaConfigurationGroup fromConfig(Config config) {
        MetaConfigurationGroup metaConfigurationGroup = new MetaConfigurationGroup();
        metaConfigurationGroup.setAllowExpansion(config.getAllowExpansion());
        metaConfigurationGroup.setCategory(config.getCategory());
        metaConfigurationGroup.setFormat(config.getFormat());
        metaConfigurationGroup.setMod(config.getMod());
        metaConfigurationGroup.setOsgroup(config.getOsgroup());
        metaConfigurationGroup.setType(config.getType());

        for (Property property : config.getProperty()) {
            metaConfigurationGroup.getProperties().put(property.getName(), property);
        }

        return metaConfigurationGroup;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public String getAllowExpansion() {
        return allowExpansion;
    }

    public void setAllowExpansion(String allowExpansion) {
        this.allowExpansion = allowExpansion;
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

    public Map<String, Property> getProperties() {
        return properties;
    }

}
