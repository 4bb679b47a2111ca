/*
 * Each node holds a tenant id, a status string, an int flag, its resource definitions and its
 * child nodes; nesting children builds the tree, which JAXB writes as nested elements from the
 * fields. The hasChildren field is stored on its own and is not derived from the children list, so
 * whoever builds the tree must set both and keep them in step.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A node of the resource tree of a service: a tenant, its resources and its sub-tenants' nodes.
 */
@XmlRootElement(name = "tenant_resource_tree")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceTree
{
    private String tenantId = "";

    private String status = "";

    private int flag = 0;

    /**
     * Set separately from children. A node with children added but this left false reports no
     * children to anything that reads only the flag.
     */
    private boolean hasChildren = false;

    private List<TenantResourceDefinition> resources = new ArrayList<TenantResourceDefinition>();

    private List<TenantResourceTree> children = new ArrayList<TenantResourceTree>();

    public String getTenantId()
    {
        return tenantId;
    }

    public void setTenantId(String tenantId)
    {
        this.tenantId = tenantId;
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

    public List<TenantResourceDefinition> getResources()
    {
        return resources;
    }

    public void setResources(List<TenantResourceDefinition> resources)
    {
        this.resources = resources;
    }

    public List<TenantResourceTree> getChildren()
    {
        return children;
    }

    public void setChildren(List<TenantResourceTree> children)
    {
        this.children = children;
    }
}
