/*
 * Holds one component's settings as a list of component-level Configuration entries and a list of
 * RoleConfigurations children, and finds a child by its role name; ConfigurationsSummary holds
 * these and looks them up by component name.
 */
package com.huawei.bigdata.executor.service.beans.ficonfig;

import com.huawei.bigdata.executor.service.clustersetup.Configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ComponentConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    private String componentName;

    /**
     * Transient, so Java serialization drops it; after deserialization it is null until
     * getConfigurations() replaces it with an empty list.
     */
    private transient List<Configuration> configurations;

    private List<RoleConfigurations> children;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * Creates and stores an empty list on first call when unset, so callers can add to the
     * returned list directly; a null passed to setChildren is replaced the same way.
     */
    public List<RoleConfigurations> getChildren() {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }

        return children;
    }

    public void setChildren(List<RoleConfigurations> children) {
        this.children = children;
    }

    public List<Configuration> getConfigurations() {
        if (this.configurations == null) {
            this.configurations = new ArrayList<>();
        }

        return configurations;
    }

    public void setConfigurations(List<Configuration> configurations) {
        this.configurations = configurations;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so lists that were never fetched through a getter show as null
        // rather than empty.
        return "ComponentConfigurations [componentName=" + componentName + ", configurations=" + configurations
            + ", children=" + children + "]";
    }

    /**
     * Returns the first child whose role name equals role, or null when none matches or children
     * is unset; StringUtils.equals treats two nulls as equal, so a null role matches a child with
     * no name, and the list is not created here.
     */
    public RoleConfigurations getRole(String role) {
        RoleConfigurations config = null;

        if (children == null) {
            return config;
        }

        for (RoleConfigurations item : children) {
            if (StringUtils.equals(item.getRoleName(), role)) {
                config = item;
                break;
            }
        }

        return config;
    }

}
