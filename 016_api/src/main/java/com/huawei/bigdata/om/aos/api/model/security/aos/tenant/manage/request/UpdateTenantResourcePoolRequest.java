/*
 * Carries what a client sends to change one tenant resource pool. JAXB binds it to XML straight
 * from its private fields, so the accessors play no part in binding and renaming a field renames
 * its element.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The body of a resource pool update: the resource's name, type and properties.
 */
@XmlRootElement(name = "update_tenant_resource_pool_request")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateTenantResourcePoolRequest
{
    private String resourceName = "";

    private String resourceType = "";

    /**
     * Starts as an empty list, and the getter hands back this same list, so callers can add
     * properties in place. A setter given null leaves null here.
     */
    private List<ResourceProperty> properties = new ArrayList<ResourceProperty>();

    public String getResourceName()
    {
        return resourceName;
    }

    public void setResourceName(String resourceName)
    {
        this.resourceName = resourceName;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    public List<ResourceProperty> getProperties()
    {
        return properties;
    }

    public void setProperties(List<ResourceProperty> properties)
    {
        this.properties = properties;
    }
}
