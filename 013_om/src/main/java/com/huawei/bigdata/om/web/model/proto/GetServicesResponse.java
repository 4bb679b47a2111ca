/*
 * Holds a collection of Service models; unlike GetNodesResponse, it does not extend Response.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Service;

import java.util.Collection;

public class GetServicesResponse {

    private Collection<Service> serviceList;

    public Collection<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(Collection<Service> serviceList) {
        this.serviceList = serviceList;
    }
}
