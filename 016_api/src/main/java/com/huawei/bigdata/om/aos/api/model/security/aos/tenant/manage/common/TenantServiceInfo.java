/*
 * Adds one string, status, to what TenancyService holds. It starts as "", and setStatus accepts
 * any value, null included, with no check against a set of allowed values.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A service associated with a tenant and its status.
 */
@XmlRootElement(name = "tenant_service_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantServiceInfo extends TenancyService
{
    private String status = "";

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
