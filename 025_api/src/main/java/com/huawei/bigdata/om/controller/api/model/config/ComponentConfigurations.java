/*
 * Holds one component's configuration for XML binding: its name, its pack name, component-level
 * configuration definitions, per-role configurations and classification definitions. Binding reads
 * and writes the fields directly, so the getters' lazy list creation never runs during
 * unmarshalling. It runs only on a getter's first call. getRole searches the stored children list
 * without creating one.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

/**
 * service配置
 */
@XmlRootElement(name = "componentConfigurations")
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "name")
    private String componentName;

    @XmlElement(name = "pack-name")
    private String packName;

    /**
     * Written as a configuration-definitions wrapper element holding one configuration-definition
     * element per entry.
     */
    @XmlElementWrapper(name = "configuration-definitions")
    @XmlElement(name = "configuration-definition")
    private List<ConfigurationDefinition> configurations;

    @XmlElementWrapper(name = "roles")
    @XmlElement(name = "role")
    private List<RoleConfigurations> children;

    @XmlElementWrapper(name = "configuration-classifications")
    @XmlElement(name = "configuration-classification")
    private List<ClassificationDefinition> classification = null;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    /**
     * When no list is set, creates and stores an empty one on first call, so roles a caller adds
     * to the returned list are kept.
     */
    public List<RoleConfigurations> getChildren() {
        if (children == null) {
            children = new ArrayList<RoleConfigurations>();
        }
        return children;
    }

    public void setChildren(List<RoleConfigurations> children) {
        this.children = children;
    }

    public List<ConfigurationDefinition> getConfigurations() {
        if (configurations == null) {
            configurations = new ArrayList<ConfigurationDefinition>();
        }

        return configurations;
    }

    public void setConfigurations(List<ConfigurationDefinition> configurations) {
        this.configurations = configurations;
    }

    public List<ClassificationDefinition> getClassification() {
        if (classification == null) {
            classification = new ArrayList<>();
        }
        return classification;
    }

    public void setClassification(List<ClassificationDefinition> classification) {
        this.classification = classification;
    }

    @Override
    public String toString() {
        // Shows only the name, the configurations and the children; packName and classification
        // are left out.
        return "ComponentConfigurations [componentName=" + componentName + ", configurations=" + configurations
                + ", children=" + children + "]";
    }

    /**
     * Returns the first child whose role name equals the argument, or null when the list is unset
     * or nothing matches. StringUtils.equals counts two nulls as equal, so a null argument matches
     * a role whose name is null.
     */
    public RoleConfigurations getRole(String role) {
        RoleConfigurations config = null;
        // Reads the field instead of calling getChildren, so a lookup never creates an empty list.
        if (children == null) {
            return config;
        }

        for (RoleConfigurations item : children) {
            if (StringUtils.equals(item.getRoleName(), role)) {
                config = item;
                break;
            }
        }
        return config;
    }
}
