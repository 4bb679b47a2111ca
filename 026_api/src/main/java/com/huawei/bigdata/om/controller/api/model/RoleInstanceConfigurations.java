/*
 * Maps one role instance's configuration to XML as a roleinstance element, with the instance name
 * as its name attribute and a list of class configurations nested under a classes wrapper.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "roleinstance")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleInstanceConfigurations {

    @XmlAttribute(name = "name")
    private String roleInstanceName;

    /**
     * Each entry becomes a class element inside classes; the list starts empty, and the getter
     * returns this same list, so callers can add to it directly.
     */
    @XmlElementWrapper(name = "classes")
    @XmlElement(name = "class")
    private ArrayList<ClassConfigurations> classConfigurationsList = new ArrayList<ClassConfigurations>();

    public String getRoleInstanceName()
    {
        return roleInstanceName;
    }

    public void setRoleInstanceName(String roleInstanceName)
    {
        this.roleInstanceName = roleInstanceName;
    }

    public ArrayList<ClassConfigurations> getClassConfigurationsList()
    {
        return classConfigurationsList;
    }

    public void setClassConfigurationsList(ArrayList<ClassConfigurations> classConfigurationsList)
    {
        this.classConfigurationsList = classConfigurationsList;
    }
}
