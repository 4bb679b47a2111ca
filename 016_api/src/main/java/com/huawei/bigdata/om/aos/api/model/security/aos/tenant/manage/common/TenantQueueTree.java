/*
 * Models one queue node: a short name, a full name, view properties, and child nodes of the same
 * type, so a whole queue hierarchy nests as a recursive XML element. Nothing here links a child
 * back to its parent or checks that fullName agrees with the chain of names.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A queue in the resource queue tree of a cluster.
 */
@XmlRootElement(name = "tenant_queue_tree")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantQueueTree
{
    private String name = "";

    private String fullName = "";

    private List<TenantResourceViewProperty> properties = new ArrayList<TenantResourceViewProperty>();

    /**
     * A node whose list is empty is a leaf. The list starts empty, the getter returns it for
     * in-place additions, and the setter replaces the reference.
     */
    private List<TenantQueueTree> children = new ArrayList<TenantQueueTree>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public List<TenantResourceViewProperty> getProperties()
    {
        return properties;
    }

    public void setProperties(List<TenantResourceViewProperty> properties)
    {
        this.properties = properties;
    }

    public List<TenantQueueTree> getChildren()
    {
        return children;
    }

    public void setChildren(List<TenantQueueTree> children)
    {
        this.children = children;
    }
}
