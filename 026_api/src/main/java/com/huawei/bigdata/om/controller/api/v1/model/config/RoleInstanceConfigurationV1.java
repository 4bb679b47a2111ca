package com.huawei.bigdata.om.controller.api.v1.model.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.om.controller.api.v1.model.NodeV1;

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

/**
 * 角色实例配置
 * 
 */
@XmlRootElement(name = "role-instance")
@XmlAccessorType(XmlAccessType.FIELD)
@ApiModel(value = "RoleInstanceConfiguration", description = "子一级描述数组，角色级的children为实例")
public class RoleInstanceConfigurationV1 implements Serializable
{
    /**
     * One role instance in the configuration tree: the NodeV1 that identifies it and the
     * configuration definitions set for that instance. RoleConfigurationsV1.getInstance matches
     * instances through node.getId(), and toString reports the node only by its IP address.
     */
    private static final long serialVersionUID = 1L;
    
    // 实例描述对象
    @ApiModelProperty(name = "node", value = "实例描述对象")
    @JsonProperty("node")
    private NodeV1 node;
    
    // 配置项描述数组
    @XmlElementWrapper(name = "configuration-definitions")
    @XmlElement(name = "configuration-definition")
    @ApiModelProperty(name = "configurations", value = "配置项描述数组:服务级/角色级/实例级")
    @JsonProperty("configurations")
    private List<ConfigurationDefinitionV1> configurations;
    
    /**
     * @return the node
     */
    public NodeV1 getNode()
    {
        // The node field has no XmlElement, so under field access JAXB writes it as element
        // "node", the same name as the JSON key.
        return node;
    }
    
    /**
     * @param node the node to set
     */
    public void setNode(NodeV1 node)
    {
        this.node = node;
    }

    /**
     * @return the configurations
     */
    public List<ConfigurationDefinitionV1> getConfigurations()
    {
        // A null list is replaced by a new empty list kept in the field, so definitions added
        // through the returned list are serialized with this instance.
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



    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The node is reduced to its IP address, and a missing node prints as "null" instead of
        // throwing. The configurations print through their own toString, so sensitive values come
        // out masked.
        return "RoleInstanceConfiguration [node=" + (node == null ? null : node.getIpAddress()) + ", configurations="
            + configurations + "]";
    }
}
