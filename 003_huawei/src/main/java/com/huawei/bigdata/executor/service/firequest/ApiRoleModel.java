/*
 * Jackson bean describing a named role with role-level ApiConfiguration entries, its
 * ApiInstanceGroupModel groups, and its individual ApiInstanceModel instances, so configuration
 * can appear at each of those levels.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiRoleModel {
    private List<ApiConfiguration> configurations;
    private List<ApiInstanceGroupModel> instanceGroups;
    private List<ApiInstanceModel> instances;
    private String name;

    /**
     * Returns the stored list as is, or null when it was absent in the JSON; this holds for the
     * other list getters too.
     */
    public List<ApiConfiguration> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<ApiConfiguration> configurations) {
        this.configurations = configurations;
    }

    public List<ApiInstanceGroupModel> getInstanceGroups() {
        return instanceGroups;
    }

    public void setInstanceGroups(List<ApiInstanceGroupModel> instanceGroups) {
        this.instanceGroups = instanceGroups;
    }

    public List<ApiInstanceModel> getInstances() {
        return instances;
    }

    public void setInstances(List<ApiInstanceModel> instances) {
        this.instances = instances;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
