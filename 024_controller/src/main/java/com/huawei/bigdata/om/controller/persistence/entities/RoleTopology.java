package com.huawei.bigdata.om.controller.persistence.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The persisted instances and instance groups of one role, as a service topology holds them.
 */
public class RoleTopology {

    private String roleName;

    private List<RoleInstance> roleInstances = new ArrayList<>();

    private List<RoleInstanceGroup> roleInstanceGroups = new ArrayList<>();

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public List<RoleInstance> getRoleInstances() {
        return roleInstances;
    }

    public List<RoleInstanceGroup> getRoleInstanceGroups() {
        return roleInstanceGroups;
    }
}
