/*
 * Groups the roles of one named component as read from a component XML element; each role child
 * becomes one Role in the list.
 */
package com.huawei.bigdata.om.agent.logsearch.config.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "role" })
@XmlRootElement(name = "component")
public class Component {
    @XmlElement(required = true)
    protected List<Role> role;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Creates the list on the first call, so callers always get a non-null, live list; adding to
    // it changes this component, and no setter exists for it.
    public List<Role> getRole() {
        if (this.role == null) {
            this.role = new ArrayList<Role>();
        }
        return this.role;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
