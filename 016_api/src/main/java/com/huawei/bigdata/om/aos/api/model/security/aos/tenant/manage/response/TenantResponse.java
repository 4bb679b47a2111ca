/*
 * Returns the id and name of one tenant as XML, bound by JAXB from the two fields. Both start as
 * empty strings, so an unset field is written as an empty element rather than left out.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response naming a created or changed tenant.
 */
@XmlRootElement(name = "tenant_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResponse
{
    private String tenantId = "";

    private String tenantName = "";

    public String getTenantId()
    {
        return tenantId;
    }

    public void setTenantId(String tenantId)
    {
        this.tenantId = tenantId;
    }

    public String getTenantName()
    {
        return tenantName;
    }

    public void setTenantName(String tenantName)
    {
        this.tenantName = tenantName;
    }
}
