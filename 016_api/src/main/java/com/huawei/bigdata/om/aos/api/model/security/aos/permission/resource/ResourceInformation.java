/*
 * JAXB bean for resource_information that binds its fields directly: one resource permission, plus
 * a flag saying whether the node has a subtree.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.resource;

import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.ResourcePermission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name= "resource_information")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceInformation
{
    /**
     * 资源加操作权限对象
     */
    @XmlElement(name = "resource_permission")
    private ResourcePermission resPerm = null;
    
    /**
     * The resPerm field is written as a resource_permission element; if it is left null, no
     * element is produced.
     */
    public ResourcePermission getResPerm()
    {
        return resPerm;
    }
    
    public void setResPerm(ResourcePermission resPerm)
    {
        this.resPerm = resPerm;
    }
    
    /**
     * 是否带有子资源
     1、true: 当前资源节点有对应的资源子树
     2、false: 当前资源节点无对应的资源子树
     */
    private boolean hasSubResource = false;
    
    public boolean isHasSubResource()
    {
        return hasSubResource;
    }
    
    public void setHasSubResource(boolean hasSubResource)
    {
        this.hasSubResource = hasSubResource;
    }

    
   
}
