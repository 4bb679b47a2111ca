/*
 * Holds a tenant's id, name, description, role name and an integer flag for XML transfer, with
 * JAXB reading and writing the fields directly. Each string defaults to "" and is replaced by its
 * setter with whatever value is passed, null included.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Basic information of a tenant. flag is 0 for a tenant with sub-tenants and 1 for a leaf tenant.
 */
@XmlRootElement(name = "tenant_basic_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantBasicInfo
{
    private String tenantId = "";

    private String tenantName = "";

    private String description = "";

    private String roleName = "";

    /**
     * Defaults to 0, so an instance built without setFlag, or unmarshalled without this element,
     * reads as a tenant with sub-tenants rather than a leaf. setFlag accepts any int, not only 0
     * or 1.
     */
    private int flag = 0;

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

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public int getFlag()
    {
        return flag;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }
}
