/*
 * JAXB mapping for one component inside a patch description: a required name attribute, a required
 * list of role elements under a roles wrapper, and an optional patchDir element. findRole looks up
 * one of those roles by name, and Patch.findRole uses it after it has found the component.
 */
package com.huawei.bigdata.om.controller.model.patch;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

/**
 * 说明：组件节点信息：组件名和角色信息
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "roleList", "patchDir" })
@XmlRootElement(name = "component")
public class Component
{
    @XmlAttribute(required = true)
    private String name;
    
    @XmlElementWrapper(name = "roles", required = true)
    @XmlElement(name = "role", required = true)
    private List<Role> roleList;
    
    @XmlElement(required = false)
    private String patchDir;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public List<Role> getRoleList()
    {
        return roleList;
    }

    public void setRoleList(List<Role> roleList)
    {
        this.roleList = roleList;
    }
    
    public String getPatchDir()
    {
        return patchDir;
    }
    
    public void setPatchDir(String patchDir)
    {
        this.patchDir = patchDir;
    }
    
    // Returns null at once when roleName is null or empty. Otherwise it scans roleList in order
    // and returns the first role whose name is exactly equal (case-sensitive), skipping null
    // entries and roles without a name. roleList must already be set, because the loop does not
    // guard against a null list.
    public Role findRole(String roleName)
    {
        if(StringUtils.isEmpty(roleName))
        {
            return null;
        }
        
        for (Role role : roleList)
        {
            if(null == role)
            {
                continue;
            }
            
            String tmpRoleName = role.getName();
            if((null != tmpRoleName) && (tmpRoleName.equals(roleName)))
            {
                return role;
            }
        }
        return null;
    }
    
    // Prints only the name, so a list of components prints as a list of names.
    @Override
    public String toString()
    {
        return this.name;
    }
}
