/*
 * Represents one node of a tenant tree: id, name, parent id, description, status, flag, cluster id
 * and nested children of the same type. The tree is recorded twice, once by nesting in children
 * and once by parentId, and nothing here keeps the two consistent. JAXB binds the fields directly,
 * and the getters return the stored values as given.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A tenant in the tenant tree with its sub-tenants.
 */
@XmlRootElement(name = "tenant_tree_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantTreeInfo
{
    private String tenantId = "";

    private String tenantName = "";

    private String parentId = "";

    private String description = "";

    private String status = "";

    private int flag = 0;

    /**
     * Unlike clusterId in TenantClusterResource, which starts at -1, this field has no initializer
     * and so is 0 until set.
     */
    private int clusterId;

    /**
     * Starts empty and the getter returns this same list, so children can be added in place.
     * setChildren replaces the list reference.
     */
    private List<TenantTreeInfo> children = new ArrayList<TenantTreeInfo>();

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

    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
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

    public List<TenantTreeInfo> getChildren()
    {
        return children;
    }

    public void setChildren(List<TenantTreeInfo> children)
    {
        this.children = children;
    }

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }
}
