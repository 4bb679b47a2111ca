/*
 * Holds a named, grouped set of coarse-grained resource estimates, one definition per component,
 * bound to a configuration element with name and group_name as attributes.
 * getCoarseConfigDefinition finds a component's definition, and clone produces a copy whose
 * component list can be changed without touching the original.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "configuration")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspCoarseConfig implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name")
    private String name = "";
    
    @XmlAttribute(name = "group_name")
    private String groupName = "";
    
    /**
     * 组件配置
     */
    @XmlElement(name = "component")
    private List<SspCoarseConfigDefinition> components = new ArrayList<>();

    public String getName() {
        return name;
    }

    /**
     * 设置 
     *
     * @param name 要设置的 name。
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }
    
    /**
     * The component list is printed through its own toString, which prints each definition's
     * fields.
     */
    @Override
    public String toString() {
        return "SspCoarseConfig [name=" + name + ", groupName=" + groupName + ", components=" + components + "]";
    }

    /**
     * 设置 
     *
     * @param groupName 要设置的 groupName。
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 获取 组件粗粒度资源预估配置
     * 
     * @return 返回 components。
     */
    public List<SspCoarseConfigDefinition> getComponents() {
        return components;
    }

    /**
     * 设置 组件粗粒度资源预估配置
     * 
     * @param components 要设置的 components。
     */
    public void setComponents(List<SspCoarseConfigDefinition> components) {
        this.components = components;
    }

    /**
     * Returns null for a blank name or a null list; otherwise the first definition whose name
     * equals the argument exactly, with no trimming on either side, unlike the other lookups in
     * this package.
     */
    public SspCoarseConfigDefinition getCoarseConfigDefinition(
            String componentName) {
        if (StringUtils.isBlank(componentName) || components == null) {
            return null;
        }

        for (SspCoarseConfigDefinition sspCoarseConfigDefinition : components) {
            if (componentName.equals(sspCoarseConfigDefinition
                    .getComponentName())) {
                return sspCoarseConfigDefinition;
            }
        }

        return null;
    }

    /**
     * super.clone copies the fields shallowly, so the list is rebuilt here and each definition is
     * cloned into it; a null list stays null in the copy.
     */
    @Override
    public SspCoarseConfig clone() throws CloneNotSupportedException {
        SspCoarseConfig copy = (SspCoarseConfig) super.clone();
        if (this.components != null) {
            copy.setComponents(new ArrayList<>());
            for (SspCoarseConfigDefinition sspCoarseConfigDefinition : this.components) {
                // The definition's protected clone is reachable because both classes are in the
                // same package.
                copy.getComponents().add(sspCoarseConfigDefinition.clone());
            }
        } else {
            copy.setComponents(null);
        }
        return copy;
    }
}
