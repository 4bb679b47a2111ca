/*
 * Returns a single tenant resource identifier as the tenant_resource_response XML root.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_resource_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceResponse
{

    /**
     * The field is package-private, yet FIELD access still binds it. The empty-string default
     * makes an unset id marshal as an empty element instead of being left out.
     */
    String tenantResourceId = "";

    public String getTenantResourceId()
    {
        return tenantResourceId;
    }

    public void setTenantResourceId(String tenantResourceId)
    {
        this.tenantResourceId = tenantResourceId;
    }

}
