/*
 * Holds one role's settings: its name, its Configuration list and its RoleInstance children.
 * ComponentConfigurations keeps these as its children and selects them by role name.
 */
package com.huawei.bigdata.executor.service.beans.ficonfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.clustersetup.RoleInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RoleConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roleName;

    /**
     * Both lists are transient, so only roleName survives Java serialization; configurations comes
     * back as null until the getter rebuilds it.
     */
    private transient List<Configuration> configurations;

    private transient List<RoleInstance> children;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Creates and stores an empty list on first call when unset, so callers can append without a
     * null check.
     */
    public List<Configuration> getConfigurations() {
        if (this.configurations == null) {
            this.configurations = new ArrayList<>();
        }

        return configurations;
    }

    public void setConfigurations(List<Configuration> configurations) {
        this.configurations = configurations;
    }

    /**
     * Unlike getConfigurations, this returns null when unset rather than an empty list, so callers
     * must check for null.
     */
    public List<RoleInstance> getChildren() {
        return children;
    }

    public void setChildren(List<RoleInstance> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        // Leaves out children, so the instance list never appears in logged output.
        return "RoleConfigurations [roleName=" + roleName + ", configurations=" + configurations + "]";
    }

}
