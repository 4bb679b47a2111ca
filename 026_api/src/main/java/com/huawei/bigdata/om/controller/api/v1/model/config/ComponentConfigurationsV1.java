/*
 * Describes one service in a configuration tree: the service's own configuration definitions, its
 * roles as children, and optional classification entries, all mapped to JSON, XML and Swagger. The
 * configurations and children getters create an empty list on first read, so a caller can add to
 * the returned list and the additions stay on this object. classification gets no such default and
 * stays null until it is set. getRole looks up one role by name among the children without
 * creating that list.
 */
package com.huawei.bigdata.om.controller.api.v1.model.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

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
 * 组件配置对象
 * 
 */
@XmlRootElement(name = "componentConfigurations")
@XmlAccessorType(XmlAccessType.FIELD)
@ApiModel(value = "ComponentConfigurations", description = "组件配置信息")
public class ComponentConfigurationsV1 implements Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    // 服务名称
    @XmlElement(name = "name")
    @ApiModelProperty(name = "component_name", value = "服务名称")
    @JsonProperty("component_name")
    private String componentName;
    
    // 配置项描述数组
    @XmlElementWrapper(name = "configuration-definitions")
    @XmlElement(name = "configuration-definition")
    @ApiModelProperty(name = "configurations", value = "配置项描述数组：服务级/角色级/实例级")
    @JsonProperty("configurations")
    private List<ConfigurationDefinitionV1> configurations;
    
    // 子一级描述数组，服务级的children为角色
    @XmlElementWrapper(name = "roles")
    @XmlElement(name = "role")
    @ApiModelProperty(name = "children", value = "子一级描述数组，服务级的children为角色")
    @JsonProperty("children")
    private List<RoleConfigurationsV1> children;

    //属性定义信息
    @XmlElementWrapper(name = "configuration-classifications")
    @XmlElement(name = "configuration-classification")
    @ApiModelProperty(name = "classification", value = "配置定义信息")
    @JsonProperty(value = "classification", defaultValue = "null")
    private List<ClassificationDefinitionV1> classification = null;
    /**
     * @return the componentName
     */
    public String getComponentName()
    {
        // In XML this value is written as element "name", but in JSON it is written under
        // "component_name", so the two formats use different keys for it.
        return componentName;
    }
    
    /**
     * @param componentName the componentName to set
     */
    public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }
    
    /**
     * @return the children
     */
    public List<RoleConfigurationsV1> getChildren()
    {
        // The list is created lazily and kept in the field, so a second call returns the same
        // list. After setChildren(null), the next call replaces null with a fresh empty list.
        if (children == null)
        {
            children = new ArrayList<RoleConfigurationsV1>();
        }
        return children;
    }
    
    /**
     * @param children the children to set
     */
    public void setChildren(List<RoleConfigurationsV1> children)
    {
        this.children = children;
    }
    
    /**
     * @return the configurations
     */
    public List<ConfigurationDefinitionV1> getConfigurations()
    {
        // Like getChildren, this replaces a null list with a new empty one that is kept, so items
        // added through the returned list are serialized with this component.
        if (configurations == null)
        {
            configurations = new ArrayList<ConfigurationDefinitionV1>();
        }
        return configurations;
    }
    
    /**
     * @param configurations the configurations to set
     */
    public void setConfigurations(List<ConfigurationDefinitionV1> configurations)
    {
        this.configurations = configurations;
    }
    
   
    /**
     * Unlike the two list getters above, this one returns null when nothing was set. The Jackson
     * annotation on the field also names null as its default.
     */
    public List<ClassificationDefinitionV1> getClassification() {
		return classification;
	}

	public void setClassification(List<ClassificationDefinitionV1> classification) {
		this.classification = classification;
	}

	/*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The classification list is not part of this text. Nested lists print through their own
        // toString, so configuration values come out masked wherever ConfigurationDefinitionV1
        // masks them.
        return "ComponentConfigurations [componentName=" + componentName + ", configurations=" + configurations
            + ", children=" + children + "]";
    }
    
    /**
     * Returns the first child role whose name equals role, or null when children is null or
     * nothing matches. This method reads the field directly, so a lookup never creates the list.
     * StringUtils.equals treats two nulls as equal, so getRole(null) returns the first role whose
     * name is null.
     */
    public RoleConfigurationsV1 getRole(String role)
    {
        RoleConfigurationsV1 config = null;
        if (children == null)
        {
            return config;
        }
        for (RoleConfigurationsV1 item : children)
        {
            if (StringUtils.equals(item.getRoleName(), role))
            {
                config = item;
                break;
            }
        }
        return config;
    }
}
