/*
 * Describes one tenant resource in a service as a tree node. Each node holds identifying strings
 * for the tenant, service, component and resource, plus status values, a flag, configured
 * properties, runtime properties and nested child definitions. TenantServiceResourceView holds a
 * list of these, and each node may hold its own children to any depth. JAXB binds the fields
 * directly, so the accessors serve only Java callers. String fields default to "" and list fields
 * to empty lists, so a freshly built or partly unmarshalled node has no nulls until a setter
 * passes one.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A resource of a tenant in one service, with its properties and sub-resources.
 */
@XmlRootElement(name = "tenant_resource_definition")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceDefinition
{
    private String tenantId = "";

    private String tenantName = "";

    private String serviceName = "";

    private String componentName = "";

    private String displayName = "";

    private String serviceStatus = "";

    /**
     * resourceId, resourceName and resourceFullName are stored separately, and the class never
     * builds one from another.
     */
    private String resourceId = "";

    private String resourceName = "";

    private String resourceFullName = "";

    private String resourceType = "";

    private String subType = "";

    /**
     * resourceType, subType and relationType are free-form strings, and nothing in this class
     * checks their values against each other.
     */
    private String relationType = "";

    private String primaryZone = "";

    private String status = "";

    /**
     * Defaults to 0 and is a plain int; setFlag applies no range check.
     */
    private int flag = 0;

    /**
     * Stored on its own and never derived from children, so it can be true while children is
     * empty, or false while children holds entries. Whoever fills children must keep the two in
     * step.
     */
    private boolean hasChildren = false;

    /**
     * Configured properties use ResourceProperty, which also carries value type, configuration
     * names and configurability. runTimeProperties uses the lighter TenantResourceViewProperty,
     * which has only name, value, type and unit.
     */
    private List<ResourceProperty> properties = new ArrayList<ResourceProperty>();

    private List<TenantResourceViewProperty> runTimeProperties = new ArrayList<TenantResourceViewProperty>();

    /**
     * The getter returns this same list, so children can be appended in place. setChildren
     * replaces the reference with the caller's list, which may be null.
     */
    private List<TenantResourceDefinition> children = new ArrayList<TenantResourceDefinition>();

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

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getComponentName()
    {
        return componentName;
    }

    public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getServiceStatus()
    {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus)
    {
        this.serviceStatus = serviceStatus;
    }

    public String getResourceId()
    {
        return resourceId;
    }

    public void setResourceId(String resourceId)
    {
        this.resourceId = resourceId;
    }

    public String getResourceName()
    {
        return resourceName;
    }

    public void setResourceName(String resourceName)
    {
        this.resourceName = resourceName;
    }

    public String getResourceFullName()
    {
        return resourceFullName;
    }

    public void setResourceFullName(String resourceFullName)
    {
        this.resourceFullName = resourceFullName;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    public String getSubType()
    {
        return subType;
    }

    public void setSubType(String subType)
    {
        this.subType = subType;
    }

    public String getRelationType()
    {
        return relationType;
    }

    public void setRelationType(String relationType)
    {
        this.relationType = relationType;
    }

    public String getPrimaryZone()
    {
        return primaryZone;
    }

    public void setPrimaryZone(String primaryZone)
    {
        this.primaryZone = primaryZone;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public int getFlag()
    {
        return flag;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    public boolean isHasChildren()
    {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren)
    {
        this.hasChildren = hasChildren;
    }

    public List<ResourceProperty> getProperties()
    {
        return properties;
    }

    public void setProperties(List<ResourceProperty> properties)
    {
        this.properties = properties;
    }

    public List<TenantResourceViewProperty> getRunTimeProperties()
    {
        return runTimeProperties;
    }

    public void setRunTimeProperties(List<TenantResourceViewProperty> runTimeProperties)
    {
        this.runTimeProperties = runTimeProperties;
    }

    public List<TenantResourceDefinition> getChildren()
    {
        return children;
    }

    public void setChildren(List<TenantResourceDefinition> children)
    {
        this.children = children;
    }
}
