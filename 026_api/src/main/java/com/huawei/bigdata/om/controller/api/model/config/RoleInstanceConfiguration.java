/*
 * Binds one role instance to a "role-instance" element: the node it runs on, the name of its
 * associated instance group and its own configuration definitions. RoleConfigurations keeps these
 * as its children and finds them by the node's id.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import com.huawei.bigdata.om.controller.api.model.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Configuration for the instance and hosts under the role
 */
@XmlRootElement(name = "role-instance")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleInstanceConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private Node node;
    /**
     * Starts as an empty string, so an instance with no group returns "" rather than null.
     */
    private String associataInstanceGroupName = "";

    @XmlElementWrapper(name = "configuration-definitions")
    @XmlElement(name = "configuration-definition")
    private List<ConfigurationDefinition> configurations;

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public String getAssociataInstanceGroupName() {
        return associataInstanceGroupName;
    }

    public void setAssociataInstanceGroupName(String associataInstanceGroupName) {
        this.associataInstanceGroupName = associataInstanceGroupName;
    }

    /**
     * Creates the list on first access and returns the live list, so callers can add definitions
     * to it directly.
     */
    public List<ConfigurationDefinition> getConfigurations() {
        if (configurations == null) {
            configurations = new ArrayList<>();
        }

        return configurations;
    }

    public void setConfigurations(List<ConfigurationDefinition> configurations) {
        this.configurations = configurations;
    }

    @Override
    public String toString() {
        // Shows only the node's IP address rather than the whole node, and prints null when no
        // node is set.
        return "RoleInstanceConfiguration [node=" + (node == null ? null : node.getIpAddress()) + ", configurations=" + configurations + "]";
    }

}
