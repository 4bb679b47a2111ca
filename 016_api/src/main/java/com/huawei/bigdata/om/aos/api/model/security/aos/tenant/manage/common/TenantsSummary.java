/*
 * Lists one tenant by id, name and flag, together with a list of TenantResourceViewPropertyInfo
 * entries, each naming a server, a property and its value. JAXB reads the fields directly. Strings
 * start as "", the flag as 0 and the list as empty.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Summary of one tenant in the list of tenants.
 */
@XmlRootElement(name = "tenants_summary")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantsSummary
{
    private String tenantId = "";

    private String tenantName = "";

    private int flag = 0;

    /**
     * The getter returns this same list, so entries added to it are marshalled. setResourceViews
     * swaps in the caller's list, and passing null makes JAXB omit the elements entirely.
     */
    private List<TenantResourceViewPropertyInfo> resourceViews = new ArrayList<TenantResourceViewPropertyInfo>();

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

    public int getFlag()
    {
        return flag;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    public List<TenantResourceViewPropertyInfo> getResourceViews()
    {
        return resourceViews;
    }

    public void setResourceViews(List<TenantResourceViewPropertyInfo> resourceViews)
    {
        this.resourceViews = resourceViews;
    }
}
