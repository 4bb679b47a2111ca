/*
 * Holds a collection of services for a service listing. Unlike the request, it does not extend a
 * base response type.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.web.model.cluster.Service;

import java.util.Collection;

/**
 * @Function GetServicesResponse
 * 
 */
public class GetServicesResponse
{

    /**
     * Null until set. The getter returns the stored collection itself.
     */
    private Collection<Service> serviceList;

    public Collection<Service> getServiceList()
    {
        return this.serviceList;
    }

    public void setServiceList(Collection<Service> serviceList)
    {
        this.serviceList = serviceList;
    }

}
