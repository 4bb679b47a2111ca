/*
 * Holds one tenant's folder resource as plain strings: tenant and resource identifiers and names
 * plus a service name, bound to the tenant_folders XML element through JAXB field access.
 * Instances are gathered into the list of TenantFolderListResponse, whose toString prints each
 * entry by calling the toString defined here.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_folders")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantFolders
{
    /**
     * Every field starts null and no setter checks its argument, so any field left unset is
     * omitted from the marshalled XML, since JAXB skips null fields.
     */
    private String tenantID;// 租户ID
    private String tenantName;// 租户名称
    private String resourceID;// 资源ID
    private String resourceName;// 资源名称
    private String resourceFullName;// 资源全名
    private String serviceName;

    public void setTenantID(String tenantID)
    {
        this.tenantID = tenantID;
    }

    public String getTenantID()
    {
        return tenantID;
    }

    public void setTenantName(String tenantName)
    {
        this.tenantName = tenantName;
    }

    public String getTenantName()
    {
        return tenantName;
    }

    public void setResourceID(String resourceID)
    {
        this.resourceID = resourceID;
    }

    public String getResourceID()
    {
        return resourceID;
    }

    public void setResourceName(String resourceName)
    {
        this.resourceName = resourceName;
    }

    public String getResourceName()
    {
        return resourceName;
    }

    public void setResourceFullName(String resourceFullName)
    {
        this.resourceFullName = resourceFullName;
    }

    public String getResourceFullName()
    {
        return resourceFullName;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    @Override
    public String toString()
    {
        // Each value is joined by string concatenation inside append, so an unset field shows as
        // null, for example tenantID=null. The label printed is TenantFolderResponse, and log
        // searches must match that text rather than the class name.
        StringBuilder result = new StringBuilder();
        result.append("TenantFolderResponse [");
        result.append("tenantID=" + tenantID);
        result.append(",tenantName=" + tenantName);
        result.append(",resourceID=" + resourceID);
        result.append(",resourceName=" + resourceName);
        result.append(",resourceFullName=" + resourceFullName);
        result.append(",serviceName=" + serviceName);
        result.append("]");
        return result.toString();
    }

}
