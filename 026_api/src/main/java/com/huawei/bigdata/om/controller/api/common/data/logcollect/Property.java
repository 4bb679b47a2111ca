/*
 * An XML-bound property element with a type, a path and a role. Field access and propOrder put the
 * elements in the order type, path, role, and type and path are marked required. Plain getters and
 * setters expose the fields, and clone returns a shallow copy made by Object.clone.
 */
package com.huawei.bigdata.om.controller.api.common.data.logcollect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "type", "path", "role" })
@XmlRootElement(name = "property")
public class Property implements Cloneable {

    @XmlElement(required = true)
    protected String type;

    @XmlElement(required = true)
    protected String path;

    // Not marked required, so an element without a role is still read, and the field is then null.
    protected String role;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String value) {
        this.role = value;
    }

    // A field-by-field copy is enough because both fields are immutable Strings.
    @Override
    public Property clone() throws CloneNotSupportedException {
        return (Property) super.clone();
    }
}
