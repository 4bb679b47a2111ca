package com.huawei.bigdata.om.controller.config.meta;

import com.huawei.bigdata.om.controller.api.model.config.ClassificationDefinition;
import com.huawei.bigdata.om.controller.model.stack.config.Env;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration definitions of one role, as the configuration metadata finder keeps them:
 * its environment block, its configuration groups by category and its classifications by name.
 */
public class MetaRoleConfigurations {
    private String name;

    private Env env;

    private Map<String, MetaConfigurationGroup> configGroups = new HashMap<String, MetaConfigurationGroup>();

    private Map<String, ClassificationDefinition> classifications = new HashMap<String, ClassificationDefinition>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Env getEnv() {
        return env;
    }

    public void setEnv(Env env) {
        this.env = env;
    }

    public Map<String, MetaConfigurationGroup> getConfigGroups() {
        return configGroups;
    }

    public Map<String, ClassificationDefinition> getClassifications() {
        return classifications;
    }
}
