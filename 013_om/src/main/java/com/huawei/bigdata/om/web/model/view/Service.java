/*
 * Describes a service for the view layer. On top of the state kept by AbstractStateModel, it holds
 * the service's role instances, a collection of RoleStatus summaries and whether the service is
 * installed.
 */
package com.huawei.bigdata.om.web.model.view;

import com.huawei.bigdata.om.web.model.AbstractStateModel;
import com.huawei.bigdata.om.web.model.role.RoleStatus;

import java.util.ArrayList;
import java.util.Collection;

public class Service extends AbstractStateModel {

    /**
     * Holds the cluster package's RoleInstance rather than the one in this package, so the type is
     * written with its full name.
     */
    private Collection<com.huawei.bigdata.om.web.model.cluster.RoleInstance> roleInstanceList;

    private Collection<RoleStatus> roleStatus;

    private boolean isInstalled;

    /**
     * Starts with empty lists and not installed, so the getters return null only if a setter was
     * given null.
     */
    public Service() {
        roleInstanceList = new ArrayList<>();
        roleStatus = new ArrayList<>();
        isInstalled = false;
    }

    public Collection<com.huawei.bigdata.om.web.model.cluster.RoleInstance> getRoleInstanceList() {
        return roleInstanceList;
    }

    public void setRoleInstanceList(Collection<com.huawei.bigdata.om.web.model.cluster.RoleInstance> roleInstanceList) {
        this.roleInstanceList = roleInstanceList;
    }

    public Collection<RoleStatus> getRoleStatus() {
        return roleStatus;
    }

    public void setRoleStatus(Collection<RoleStatus> roleStatus) {
        this.roleStatus = roleStatus;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }
}
