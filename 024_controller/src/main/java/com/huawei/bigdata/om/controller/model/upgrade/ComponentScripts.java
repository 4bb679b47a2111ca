/*
 * Binds one component's entry of upgrades.xml by field: the name attribute, and each repeated
 * roleScripts child element as one list entry.
 */
package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The scripts that an upgrade creates for the roles of one component (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentScripts {
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Starts as an empty list, so a component with no roleScripts elements gives an empty list
     * rather than null, unless a setter stores null.
     */
    @XmlElement(name = "roleScripts")
    protected List<RoleScripts> roleScripts = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RoleScripts> getRoleScripts() {
        return roleScripts;
    }

    public void setRoleScripts(List<RoleScripts> roleScripts) {
        this.roleScripts = roleScripts;
    }
}
