/*
 * JAXB request naming a target service by id and name, the cluster id, and the new
 * TenantResourceDefinition to apply.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 租户资源更新请求
 */
@XmlRootElement(name = "tenant_resource_update_request")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class TenantResourceUpdateRequest
{
    /**
     * serviceId and clusterId default to 0, where the model beans use -1. A request that lacks
     * these elements unmarshals with 0.
     */
    private long serviceId = 0;

    private String serviceName;

    private int clusterId = 0;
    
    /**
     * Null when the request carries no resource element.
     */
    private TenantResourceDefinition resource;

    public long getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(long serviceId)
    {
        this.serviceId = serviceId;
    }

    public int getClusterId()
    {
        return clusterId;
    }
    
    public String getServiceName()
    {
        return serviceName;
    }
    
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public TenantResourceDefinition getResource()
    {
        return resource;
    }

    public void setResource(TenantResourceDefinition resource)
    {
        this.resource = resource;
    }
}
