/*
 * Describes one component's configuration for XML exchange: its name, pack name, configuration
 * definitions, role configurations and classifications, with each list written inside a wrapper
 * element. The list getters create and store an empty list when the field is null, so callers can
 * add to the returned list. getRole and toString read the fields directly, so they see null until
 * a getter or setter has filled them. getRole finds a role by name among the children.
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

import org.apache.commons.lang3.StringUtils;

/**
 * Component Configurations
 *
 */
@XmlRootElement(name = "componentConfigurations")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ComponentConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Component Name
     *
     */
    @XmlElement(name = "name")
    private String componentName;

    /**
     * Written as the "pack-name" element; ConfigurationsSummary.getComponent(packName,
     * componentName) matches on this value together with the component name.
     */
    @XmlElement(name = "pack-name")
    private String packName;

    /**
     * Component configurations
     *
     */
    @XmlElementWrapper(name = "configuration-definitions")
    @XmlElement(name = "configuration-definition")
    private List<ConfigurationDefinition> configurations;

    /**
     * Component roles
     *
     */
    @XmlElementWrapper(name = "roles")
    @XmlElement(name = "role")
    private List<RoleConfigurations> children;

    /**
     * Explicitly null until getClassification or setClassification runs; while null, JAXB writes
     * no "configuration-classifications" wrapper.
     */
    @XmlElementWrapper(name = "configuration-classifications")
    @XmlElement(name = "configuration-classification")
    private List<ClassificationDefinition> classification = null;

    /**
     * Get component name
     * @return component name
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * Set component name
     * @param componentName component name
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * Pack Name
     */
    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    /**
     * Get roles
     * @return roles
     */
    public List<RoleConfigurations> getChildren() {
        // The new list is stored in the field, so later calls and getRole see the same instance
        // instead of a fresh empty one.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    /**
     * Set roles
     * @param children roles
     */
    public void setChildren(List<RoleConfigurations> children) {
        this.children = children;
    }

    /**
     * Set configurations
     * @param configurations configurations
     */
    public void setConfigurations(List<ConfigurationDefinition> configurations) {
        this.configurations = configurations;
    }

    /**
     * Get configurations
     * @return configurations
     */
    public List<ConfigurationDefinition> getConfigurations() {
        if (configurations == null) {
            configurations = new ArrayList<>();
        }
        return configurations;
    }

    public List<ClassificationDefinition> getClassification() {
        if (null == classification) {
            classification = new ArrayList<>();
        }

        return classification;
    }

    public void setClassification(List<ClassificationDefinition> classification) {
        this.classification = classification;
    }

    @Override
    public String toString() {
        // Leaves out packName and classification, and prints null for any list that no getter or
        // setter has yet created.
        return "ComponentConfigurations [componentName=" + componentName + ", configurations=" + configurations
            + ", children=" + children + "]";
    }

    /**
     * Returns the first child whose role name matches under null-safe StringUtils.equals, so a
     * null argument matches a role with a null name. Returns null when children is null or nothing
     * matches.
     */
    public RoleConfigurations getRole(String role) {
        RoleConfigurations config = null;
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
