/*
 * Pairs a component name with the list of ResourceSetPermission entries that apply to it. It is
 * the element type of DependPermissionQueryResponse's list.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import java.util.List;

/**
 * resource depend permission
 *
 */
public class ResourceDependPermission {

    private String componentName="";

    /**
     * Unlike componentName, which starts empty, the permission list defaults to null. Callers must
     * check for null before iterating it.
     */
    private List<ResourceSetPermission> permissions = null;

    /**
     * Constructor
     */
    public ResourceDependPermission() {
        componentName = "";

        this.permissions = null;
    }

    public ResourceDependPermission(String componentName, List<ResourceSetPermission>permissions) {
        this.componentName = componentName;
        this.permissions = permissions;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public List<ResourceSetPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<ResourceSetPermission> permissions) {
        this.permissions = permissions;
    }
}
