/*
 * Wraps a list of TenantServiceInfo entries as the tenant_service_response XML root, bound through
 * its field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_service_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantServiceResponse
{

    /**
     * Unlike the other list fields in these responses, this one starts null. getServices returns
     * null until setServices is called, so callers must check before iterating.
     */
    private List<TenantServiceInfo> services;

    public List<TenantServiceInfo> getServices()
    {
        return services;
    }

    public void setServices(List<TenantServiceInfo> services)
    {
        this.services = services;
    }

}
