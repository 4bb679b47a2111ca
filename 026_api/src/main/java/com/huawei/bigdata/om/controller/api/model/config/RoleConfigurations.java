/*
 * Holds the configuration tree of one role for JAXB binding to a "role" element. That tree covers
 * role-level configuration definitions, classifications, per-instance configurations and
 * instance-group configurations. The list getters create an empty list when the field is null and
 * return the live list, so callers can add entries through them instead of through the setters.
 * getInstance and getRoleInstanceGroupConfiguration search the instance and group lists one by
 * one, by node id and by group name.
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
 * Role configs
 */
@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleConfigurations implements Serializable {

    private static final long serialVersionUID = 2514839005868337903L;

    private String roleName;

    /**
     * Each list is written inside a wrapper element, for example "configuration-definitions"
     * around repeated "configuration-definition" items.
     */
    @XmlElementWrapper(name = "configuration-definitions")
    @XmlElement(name = "configuration-definition")
    private List<ConfigurationDefinition> configurations;

    @XmlElementWrapper(name = "role-instances")
    @XmlElement(name = "role-instance")
    protected List<RoleInstanceConfiguration> children;

    @XmlElementWrapper(name = "configuration-classifications")
    @XmlElement(name = "configuration-classification")
    private List<ClassificationDefinition> classification = null;

    /**
     * Unlike the other lists, this one starts as an empty list rather than null.
     */
    @XmlElementWrapper(name = "role-instance-groups")
    @XmlElement(name = "role-instance-group")
    private List<RoleInstanceGroupConfigurations> roleInstanceGroupConfigurations = new ArrayList<>();

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Once the list exists, every call returns the same object, so entries added to the returned
     * list stay in this role.
     */
    public List<RoleInstanceConfiguration> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<RoleInstanceConfiguration> children) {
        this.children = children;
    }

    public List<ConfigurationDefinition> getConfigurations() {
        if (configurations == null) {
            configurations = new ArrayList<>();
        }
        return configurations;
    }

    public List<ClassificationDefinition> getClassification() {
        if (classification == null) {
            classification = new ArrayList<>();
        }
        return classification;
    }

    public void setConfigurations(List<ConfigurationDefinition> configurations) {
        this.configurations = configurations;
    }

    public void setClassification(List<ClassificationDefinition> classification) {
        this.classification = classification;
    }

    @Override
    public String toString() {
        // Prints only the name, the role-level configurations and the children; classifications
        // and instance groups are left out.
        return "RoleConfigurations [roleName=" + roleName + ", configurations=" + configurations + ", children=" + children + "]";
    }
    
    /**
     * Returns the first child whose node id equals instanceId, or null if there are no children or
     * none match. With ids "a" and "b", getInstance("b") returns the second entry.
     * StringUtils.equals treats two nulls as equal, so a null instanceId matches a node whose id
     * is null.
     */
    public RoleInstanceConfiguration getInstance(String instanceId){
        RoleInstanceConfiguration config=null;
        
        if(children == null){
            return config;
        }
        
        for(RoleInstanceConfiguration item : children){
            if(StringUtils.equals(item.getNode().getId(), instanceId)){
                config = item;
                break;
            }
        }
        
        return config;
    }

    public List<RoleInstanceGroupConfigurations> getRoleInstanceGroupConfigurations() {
        if (roleInstanceGroupConfigurations == null) {
            roleInstanceGroupConfigurations = new ArrayList<>();
        }
        return roleInstanceGroupConfigurations;
    }

    /**
     * Returns the first group whose name matches, or null if none does; like getInstance, it
     * compares with StringUtils.equals, so nulls match each other.
     */
    public RoleInstanceGroupConfigurations getRoleInstanceGroupConfiguration(String name){
        for (RoleInstanceGroupConfigurations roleInstanceGroupConfiguration : roleInstanceGroupConfigurations){
            if (StringUtils.equals(roleInstanceGroupConfiguration.getName(), name)){
                return roleInstanceGroupConfiguration;
            }
        }
        return null;
    }

    public void setRoleInstanceGroupConfigurations(List<RoleInstanceGroupConfigurations> roleInstanceGroupConfigurations) {
        this.roleInstanceGroupConfigurations = roleInstanceGroupConfigurations;
    }
}
