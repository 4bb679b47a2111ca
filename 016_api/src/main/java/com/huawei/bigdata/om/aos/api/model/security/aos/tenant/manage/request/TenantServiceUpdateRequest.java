/*
 * Wraps one list of TenantServiceDetailInfo entries, the same element type TenantRequest uses, so
 * a tenant's services travel as a single root element. The list starts empty and the getter
 * returns it for in-place additions. The setter replaces it, and passing null makes JAXB omit the
 * entries.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceDetailInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to change the services of a tenant.
 */
@XmlRootElement(name = "tenant_service_update_request")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantServiceUpdateRequest
{
    private List<TenantServiceDetailInfo> services = new ArrayList<TenantServiceDetailInfo>();

    public List<TenantServiceDetailInfo> getServices()
    {
        return services;
    }

    public void setServices(List<TenantServiceDetailInfo> services)
    {
        this.services = services;
    }
}
