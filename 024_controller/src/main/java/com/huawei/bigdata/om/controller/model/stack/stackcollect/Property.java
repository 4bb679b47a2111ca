/*
 * JAXB entry that pairs a role name with an enabled flag, written as a property element with the
 * children role and then enable. clone relies on Object.clone, which works because the class
 * implements Cloneable. The copy is shallow, which is enough since the fields are a String and a
 * boolean.
 */
package com.huawei.bigdata.om.controller.model.stack.stackcollect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"role", "enable"})
@XmlRootElement(name = "property")
public class Property implements Cloneable {
    @XmlElement(required = true)
    protected String role;
    // This is a primitive, so an absent value reads as false rather than null.
    @XmlElement(required = true)
    protected boolean enable;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "Property{" +
                "role='" + role + '\'' +
                ", enable=" + enable +
                '}';
    }

    @Override
    public Property clone() throws CloneNotSupportedException {
        return (Property) super.clone();
    }
}
