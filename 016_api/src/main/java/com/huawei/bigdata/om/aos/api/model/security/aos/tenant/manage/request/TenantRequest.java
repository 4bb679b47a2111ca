/*
 * Carries what a new tenant is created from: name, description, parent id, a flag, and a list of
 * TenantServiceDetailInfo entries, one per service. JAXB fills the fields directly. The strings
 * start as "", the flag as 0 and the services list as empty, so an unmarshalled request lacking an
 * element keeps those defaults.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceDetailInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to create a tenant with its services.
 */
@XmlRootElement(name = "tenant_request")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantRequest
{
    private String tenantName = "";

    private String description = "";

    /**
     * An empty string marks an unset parent here, and the class does not check that parentId names
     * an existing tenant.
     */
    private String parentId = "";

    private int flag = 0;

    /**
     * The getter returns this same list for in-place additions, and setServices replaces the
     * reference.
     */
    private List<TenantServiceDetailInfo> services = new ArrayList<TenantServiceDetailInfo>();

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

    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public int getFlag()
    {
        return flag;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    public List<TenantServiceDetailInfo> getServices()
    {
        return services;
    }

    public void setServices(List<TenantServiceDetailInfo> services)
    {
        this.services = services;
    }
}
