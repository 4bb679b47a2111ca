/*
 * Maps one service's configuration to XML as a service element with name and pack-name attributes.
 * Class-level configurations go under a classes wrapper and per-role configurations under a roles
 * wrapper. The two lists are independent, and the accessors pass list references through
 * unchanged.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "service")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceConfigurations {

    /**
     * Attributes rather than child elements, so each holds a single text value on the service
     * element.
     */
    @XmlAttribute(name = "name")
    private String serviceName;

    @XmlAttribute(name = "pack-name")
    private String packName;

    @XmlElementWrapper(name = "classes")
    @XmlElement(name = "class")
    private ArrayList<ClassConfigurations> classConfigurationsList = new ArrayList<ClassConfigurations>();

    /**
     * Each entry becomes a role element inside roles; the list starts empty, so a new service is
     * written with an empty roles wrapper.
     */
    @XmlElementWrapper(name = "roles")
    @XmlElement(name = "role")
    private ArrayList<RoleConfigurations> roleConfigurationsList = new ArrayList<RoleConfigurations>();

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getPackName()
    {
        return packName;
    }

    public void setPackName(String packName)
    {
        this.packName = packName;
    }

    public ArrayList<ClassConfigurations> getClassConfigurationsList()
    {
        return classConfigurationsList;
    }

    public void setClassConfigurationsList(ArrayList<ClassConfigurations> classConfigurationsList)
    {
        this.classConfigurationsList = classConfigurationsList;
    }

    public ArrayList<RoleConfigurations> getRoleConfigurationsList()
    {
        return roleConfigurationsList;
    }

    /**
     * Storing null drops the list, and the roles wrapper is then left out of the XML instead of
     * being written empty.
     */
    public void setRoleConfigurationsList(ArrayList<RoleConfigurations> roleConfigurationsList)
    {
        this.roleConfigurationsList = roleConfigurationsList;
    }
}
