/*
 * Returns role instances in the web form, WebRoleInstance, with their service name and a total
 * count. Each value is set independently through its setter.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import java.util.Collection;

public class GetRoleInstancesResponse {

    private String serviceName = null;

    /**
     * Separate from roleInstances and not derived from it. It stays 0 until set and may differ
     * from the collection's size.
     */
    private int total;

    /**
     * Starts as null, so an unfilled response carries no collection at all rather than an empty
     * one.
     */
    private Collection<WebRoleInstance> roleInstances = null;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Collection<WebRoleInstance> getRoleInstances() {
        return roleInstances;
    }

    public void setRoleInstances(Collection<WebRoleInstance> roleInstances) {
        this.roleInstances = roleInstances;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
