/*
 * Jackson-bound bean pairing a role name with its own list of configuration atoms; it appears
 * inside ComponentConf's roles list, and unknown JSON properties are ignored.
 */
package com.huawei.bigdata.executor.service.confrequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RoleConf {
    @JsonProperty("roleName")
    private String roleName;

    @JsonProperty("configurations")
    private List<ConfigurationAtom> configurations;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Creates and stores an empty list on first access, so a role sent without configurations
     * still gives a mutable, non-null list.
     */
    public List<ConfigurationAtom> getConfigurations() {
        if (configurations == null) {
            configurations = new ArrayList<>();
        }
        return configurations;
    }

    public void setConfigurations(List<ConfigurationAtom> configurations) {
        this.configurations = configurations;
    }

    @Override
    public String toString() {
        return "RoleConfigurations [roleName=" + roleName + ", configurations=" + configurations
                + "]";
    }
}
