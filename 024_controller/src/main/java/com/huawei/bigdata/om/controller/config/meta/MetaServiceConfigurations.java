/*
 * Metadata for one service (a stack component): its role metadata keyed by role name, its config
 * groups keyed by category, and its classification definitions keyed by name. All three are
 * mutable maps returned by reference and filled by MetaConfigurationsFinder.
 */
package com.huawei.bigdata.om.controller.config.meta;

import com.huawei.bigdata.om.controller.api.model.config.ClassificationDefinition;

import java.util.HashMap;
import java.util.Map;

public class MetaServiceConfigurations {

    private String name;

    /**
     * Each key is the role name taken from the stack Role, and each value holds that role's own
     * groups and Env.
     */
    private Map<String, MetaRoleConfigurations> roleConfigurations = new HashMap<String, MetaRoleConfigurations>();
    private Map<String, MetaConfigurationGroup> configGroups = new HashMap<String, MetaConfigurationGroup>();
    private Map<String, ClassificationDefinition> classifications = new HashMap<String, ClassificationDefinition>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, MetaRoleConfigurations> getRoleConfigurations() {
        return roleConfigurations;
    }

    public Map<String, MetaConfigurationGroup> getConfigGroups() {
        return configGroups;
    }

    public Map<String, ClassificationDefinition> getClassifications() {
        return classifications;
    }
}
