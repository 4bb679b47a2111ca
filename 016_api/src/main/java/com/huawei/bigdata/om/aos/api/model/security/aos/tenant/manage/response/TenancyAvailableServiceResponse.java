/*
 * Wraps the list of TenancyAvailableServiceInfo entries that can be used for tenants, under the
 * XML root tenancy_available_service_response, read and written field by field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 租户服务列表查询结果
 */
@XmlRootElement(name = "tenancy_available_service_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenancyAvailableServiceResponse
{
    /**
     * 租户服务列表
     */
    private List<TenancyAvailableServiceInfo> services = new ArrayList<TenancyAvailableServiceInfo>();
    
    /**
     * Returns the stored list itself, which starts empty rather than null.
     */
    public List<TenancyAvailableServiceInfo> getServices()
    {
        return services;
    }
    
    /**
     * Replaces the reference; a null passed here replaces the empty default.
     */
    public void setServices(List<TenancyAvailableServiceInfo> services)
    {
        this.services = services;
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("TenancyAvailableServiceResponse [services=");
        builder.append(services);
        builder.append(']');
        return builder.toString();
    }
}
