/*
 * JAXB root element tenant_permission that wraps a single TenantStatusType value, bound through
 * the field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_permission")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class TenantPermission
{
    /**
     * Starts as UNKNOW, so an instance whose setter is never called still carries a non-null
     * status.
     */
    private TenantStatusType tenantPermission = TenantStatusType.UNKNOW;

    public TenantStatusType getTenantPermission()
    {
        return tenantPermission;
    }

    public void setTenantPermission(TenantStatusType tenantPermission)
    {
        this.tenantPermission = tenantPermission;
    }
}
