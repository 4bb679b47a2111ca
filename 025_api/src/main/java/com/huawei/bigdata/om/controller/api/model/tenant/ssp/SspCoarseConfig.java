/*
 * Holds one named coarse-grained SSP configuration: the name and group name as XML attributes, and
 * per-component definitions as repeated component elements. Callers find a component's definition
 * by exact name. The clone method yields a copy whose list and definitions are new objects, so
 * edits to the copy leave the source alone.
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

import org.apache.commons.lang.StringUtils;

/**
 * ssp 粗粒度配置model
 */
@XmlRootElement(name = "configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspCoarseConfig implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "name")
    private String name = "";
    @XmlAttribute(name = "group_name")
    private String groupName = "";
    
    @XmlElement(name = "component")
    private List<SspCoarseConfigDefinition> components = new ArrayList<SspCoarseConfigDefinition>();
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getGroupName() {
        return groupName;
    }

    /**
     * Prints each definition through SspCoarseConfigDefinition.toString.
     */
    @Override
    public String toString() {
        return "SspCoarseConfig [name=" + name + ", groupName=" + groupName + ", components=" + components + "]";
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<SspCoarseConfigDefinition> getComponents() {
        return components;
    }
    public void setComponents(List<SspCoarseConfigDefinition> components) {
        this.components = components;
    }

    /**
     * Gives null for a blank name, a null list or no match. Neither side is trimmed, so only an
     * exact, case-sensitive name matches, and the first in list order wins.
     */
    public SspCoarseConfigDefinition getCoarseConfigDefinition(String componentName) {
        if(StringUtils.isNotBlank(componentName) && components != null) {
            for (SspCoarseConfigDefinition sspCoarseConfigDefinition : components) {
                if(componentName.equals(sspCoarseConfigDefinition.getComponentName())) {
                    return sspCoarseConfigDefinition;
                }
            }
        }
        return null;
    }
    @Override
    public SspCoarseConfig clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the copy would share the list with the source
        // until the list is replaced below. This class and SspCoarseConfigDefinition both
        // implement Cloneable, so these calls do not raise the declared exception.
        SspCoarseConfig clone = (SspCoarseConfig) super.clone();
        if(this.components != null) {
            clone.setComponents(new ArrayList<SspCoarseConfigDefinition>());
            for (SspCoarseConfigDefinition sspCoarseConfigDefinition : components) {
                clone.getComponents().add(sspCoarseConfigDefinition.clone());
            }
        } else {
            // A null list stays null in the copy.
            clone.setComponents(null);
        }
        return clone;
    }
    
}
