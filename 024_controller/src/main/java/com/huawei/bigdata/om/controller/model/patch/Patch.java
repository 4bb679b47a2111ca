/*
 * JAXB mapping for a patch root element: a required name attribute and a required list of
 * component elements under a components wrapper. Callers can gather the distinct component names
 * across patches into a shared list, or find a role in two steps: the component by name here, then
 * the role through Component.findRole.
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 说明：表示patch信息
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "componentList")
@XmlRootElement(name = "patch")
public class Patch
{
    @XmlAttribute(required = true)
    private String name;
    
    @XmlElementWrapper(name = "components", required = true)
    @XmlElement(name = "component", required = true)
    private List<Component> componentList;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public List<Component> getComponentList()
    {
        return componentList;
    }

    public void setComponentList(List<Component> componentList)
    {
        this.componentList = componentList;
    }

    // 把解析的组件名填充到组件名列表中；
    public void fillComponentName(List<String> componentStrList)
    {
        // A null target list or an empty component list makes this a no-op. The caller's list is
        // changed in place and keeps its order. Names already present, from an earlier patch or an
        // earlier component, are skipped. For example, existing [A] plus components A, B and one
        // with a null name gives [A, B].
        if(null == componentStrList)
        {
            return;
        }
        
        // 组件中没有组件定义；
        if(CollectionUtils.isEmpty(componentList))
        {
            return;
        }
        
        for (Component component : componentList)
        {
            String componentName = component.getName();
            //如果组件名为空，则不添加；
            if(null == componentName)
            {
                continue;
            }
            
            // 如果组件名列表已经存在；
            if(componentStrList.contains(componentName))
            {
                continue;
            }
            
            // 把组件名填充到组件名列表中；
            componentStrList.add(componentName);
        }
    }
    
    /**
     * Exact, case-sensitive match that returns the first hit; a null or empty name returns null
     * without scanning. Unlike fillComponentName, this does not check componentList for emptiness,
     * so the list must be non-null here.
     */
    public Component findComponent(String componentName)
    {
        if(StringUtils.isEmpty(componentName))
        {
            return null;
        }
        
        for (Component component : componentList)
        {
            if(null == component)
            {
                continue;
            }
            
            String tmpComponentName = component.getName();
            if((null != tmpComponentName) && (tmpComponentName.equals(componentName)))
            {
                return component;
            }
        }
        return null;
    }
    
    /**
     * Returns null both when the component is missing and when the role is missing, so the caller
     * cannot tell which lookup failed.
     */
    public Role findRole(String componentName, String roleName)
    {
        // 首先从组件列表中查找，如果查到，然后再查找角色节点；
        Component component = findComponent(componentName);
        if(null == component)
        {
            return null;
        }
        
        return component.findRole(roleName);
    }
    
    @Override
    public String toString()
    {
        return this.name;
    }
}
