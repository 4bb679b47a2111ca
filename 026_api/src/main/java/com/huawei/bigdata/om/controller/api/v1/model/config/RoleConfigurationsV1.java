/*
 * Describes one role inside a service: the role-level configuration definitions, the role's
 * instances as children, and optional classification entries. The configurations and children
 * getters create an empty list on first read, but classification stays null until it is set.
 * getInstance picks an instance by the id of its node without creating the children list.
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
 * 角色对象
 * 
 */
@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
@ApiModel(value = "RoleConfigurations", description = "角色配置信息")
public class RoleConfigurationsV1 implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * No XmlElement renames this field, so XML writes it as roleName while JSON writes
     * "role_name".
     */
    @ApiModelProperty(name = "role_name", value = "角色名称")
    @JsonProperty("role_name")
    private String roleName;
    
    // 配置项描述数组
    @XmlElementWrapper(name = "configuration-definitions")
    @XmlElement(name = "configuration-definition")
    @ApiModelProperty(name = "configurations", value = "配置项描述数组：服务级/角色级/实例级")
    @JsonProperty("configurations")
    private List<ConfigurationDefinitionV1> configurations;
    
    // 子一级描述数组，角色级的children为实例
    @XmlElementWrapper(name = "role-instances")
    @XmlElement(name = "role-instance")
    @ApiModelProperty(name = "children", value = "子一级描述数组，角色级的children为实例")
    @JsonProperty("children")
    protected List<RoleInstanceConfigurationV1> children;

    //属性定义信息
    @XmlElementWrapper(name = "configuration-classifications")
    @XmlElement(name = "configuration-classification")
    @ApiModelProperty(name = "classification", value = "配置定义信息")
    @JsonProperty(value = "classification", defaultValue = "null")
    private List<ClassificationDefinitionV1> classification = null;



    /**
     * @return the roleName
     */
    public String getRoleName()
    {
        // ComponentConfigurationsV1.getRole compares this value with StringUtils.equals, so a null
        // name is matched only by a null lookup.
        return roleName;
    }
    
    /**
     * @param roleName the roleName to set
     */
    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    /**
     * @return the children
     */
    public List<RoleInstanceConfigurationV1> getChildren()
    {
        // The new list is kept in the field, so instances added through the returned list stay
        // with this role and are written under "role-instances" in XML.
        if (children == null)
        {
            children = new ArrayList<RoleInstanceConfigurationV1>();
        }
        return children;
    }

    /**
     * @param children the children to set
     */
    public void setChildren(List<RoleInstanceConfigurationV1> children)
    {
        this.children = children;
    }


    /**
     * This works the same way as getChildren: a null list becomes a kept empty list.
     */
    public List<ConfigurationDefinitionV1> getConfigurations() {
        if (configurations == null) {
            configurations = new ArrayList<ConfigurationDefinitionV1>();
        }
        return configurations;
    }

    public void setConfigurations(List<ConfigurationDefinitionV1> configurations) {
        this.configurations = configurations;
    }

    /**
     * This returns null when nothing was set, unlike the two list getters above.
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
        // The classification list is not included in this text.
        return "RoleConfigurations [roleName=" + roleName + ", configurations=" + configurations + ", children="
            + children + "]";
    }
    
    /**
     * Returns the first instance whose node id equals instanceId, or null when children is null or
     * nothing matches. The loop calls getNode().getId() on every entry it reaches, so each
     * instance checked before a match needs a node.
     */
    public RoleInstanceConfigurationV1 getInstance(String instanceId)
    {
        RoleInstanceConfigurationV1 config = null;
        if (children == null)
        {
            return config;
        }
        for (RoleInstanceConfigurationV1 item : children)
        {
            if (StringUtils.equals(item.getNode().getId(), instanceId))
            {
                config = item;
                break;
            }
        }
        return config;
    }
}
