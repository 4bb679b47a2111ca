/*
 * Jackson-bound bean for one component in a configuration update: its name, component-level
 * configuration atoms, and per-role configurations held as RoleConf entries. Unknown JSON
 * properties are ignored. The two list getters replace a null field with an empty ArrayList and
 * store it, so callers can add to the returned list. getRole searches the roles list by name.
 */
package com.huawei.bigdata.executor.service.confrequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentConf {
    @JsonProperty("componentName")
    private String componentName;

    @JsonProperty("configurations")
    private List<ConfigurationAtom> configurations;

    @JsonProperty("roles")
    private List<RoleConf> roles;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * The new empty list is stored in the field, so anything added through the returned list stays
     * in this object.
     */
    public List<RoleConf> getRoles() {
        if (roles == null) {
            roles = new ArrayList<>();
        }
        return roles;
    }

    public void setRoles(List<RoleConf> roles) {
        this.roles = roles;
    }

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
        // Reads the fields directly rather than through the getters, so a list that was never set
        // prints as "null".
        return "ComponentConfigurations [componentName=" + componentName + ", configurations="
                + configurations + ", roles=" + roles + "]";
    }

    /**
     * Returns the first role whose name matches by StringUtils.equals, which treats two nulls as
     * equal. Returns null when nothing matches or roles was never set, and unlike getRoles it does
     * not create the list.
     */
    public RoleConf getRole(String role) {
        RoleConf config = null;
        if (roles == null) {
            return config;
        }

        for (RoleConf item : roles) {
            if (StringUtils.equals(item.getRoleName(), role)) {
                config = item;
                break;
            }
        }
        return config;
    }
}
