/*
 * Pairs one service name with a collection of role instances from the controller model. Both start
 * as null until their setters are called.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.controller.api.model.RoleInstance;

import java.util.Collection;

public class GetRoleInstanceResonse {

    private String serviceName = null;

    /**
     * Stays null rather than empty when no instances are set, so callers iterating it must check
     * for null first.
     */
    private Collection<RoleInstance> roleInstances = null;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Collection<RoleInstance> getRoleInstances() {
        return roleInstances;
    }

    public void setRoleInstances(Collection<RoleInstance> roleInstances) {
        this.roleInstances = roleInstances;
    }

}
