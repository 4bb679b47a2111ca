/*
 * Binds a component element through its fields: JAXB sets name from the attribute and roles from
 * the single nested roles element, the only child listed in propOrder.
 */
package com.huawei.bigdata.executor.bean.datadir;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A &lt;component&gt; of dataDirConf.xml: a service name and the roles whose data folders it sets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "roles" })
@XmlRootElement(name = "component")
public class Component {

    // Marked required only for a generated schema; a file without roles still unmarshals and
    // leaves this null.
    @XmlElement(required = true)
    protected Roles roles;

    @XmlAttribute(required = true)
    protected String name;

    // JAXB needs this no-argument constructor to create the object before filling its fields.
    public Component() {
    }

    @Override
    public String toString() {
        return "Component{" + "roles=" + roles + ", name='" + name + '\'' + '}';
    }

    public Roles getRoles() {
        return roles;
    }

    public void setRoles(Roles value) {
        this.roles = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
