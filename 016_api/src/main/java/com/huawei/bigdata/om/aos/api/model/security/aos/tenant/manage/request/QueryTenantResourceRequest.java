/*
 * Gathers the criteria for a tenant resource query: parent tenant name, tenant id, a filter,
 * service name, resource and property types, lan, a user name, and offset and limit for paging. It
 * can be built empty and filled through setters, which is how JAXB creates it, or built in one
 * call with all ten values. Unlike the model classes, its strings have no initializer and are null
 * until set.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Query for the resources of tenants: by parent or tenant, service and resource type, one page at a time.
 */
@XmlRootElement(name = "query-tenant-resource-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryTenantResourceRequest
{
    private String parentTenantName;

    private String tenantId;

    private String filter;

    private String serviceName;

    /**
     * offset and limit start at -1 rather than 0, so an unset value differs from an explicit 0.
     * Nothing in this class enforces a range or applies the paging.
     */
    private int offset = -1;

    private int limit = -1;

    private String resourceType;

    private String propertyType;

    private String lan;

    private String userName;

    /**
     * JAXB calls this no-argument constructor when unmarshalling; it leaves the strings null and
     * offset and limit at -1.
     */
    public QueryTenantResourceRequest()
    {
    }

    /**
     * Assigns all ten fields in parameter order. Four string parameters come first and four more
     * follow the two ints, so swapping two arguments of the same type still compiles.
     */
    public QueryTenantResourceRequest(String parentTenantName, String tenantId, String filter, String serviceName,
        int offset, int limit, String resourceType, String propertyType, String lan, String userName)
    {
        this.parentTenantName = parentTenantName;
        this.tenantId = tenantId;
        this.filter = filter;
        this.serviceName = serviceName;
        this.offset = offset;
        this.limit = limit;
        this.resourceType = resourceType;
        this.propertyType = propertyType;
        this.lan = lan;
        this.userName = userName;
    }

    public String getParentTenantName()
    {
        return parentTenantName;
    }

    public void setParentTenantName(String parentTenantName)
    {
        this.parentTenantName = parentTenantName;
    }

    public String getTenantId()
    {
        return tenantId;
    }

    public void setTenantId(String tenantId)
    {
        this.tenantId = tenantId;
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    public String getPropertyType()
    {
        return propertyType;
    }

    public void setPropertyType(String propertyType)
    {
        this.propertyType = propertyType;
    }

    public String getLan()
    {
        return lan;
    }

    public void setLan(String lan)
    {
        this.lan = lan;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }
}
