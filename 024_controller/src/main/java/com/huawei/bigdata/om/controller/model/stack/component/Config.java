/*
 * JAXB binding of a config element. Name, category and role come from attributes, and each value
 * child element becomes one Value. The getter creates the value list on first use, and clone
 * produces an independent copy for callers that change it.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlElement;

/**
 * One configuration item that an extra command sets (components.xml, extraconfig).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "config")
public class Config implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "category")
    protected String category;

    @XmlAttribute(name = "role")
    protected String role;

    @XmlElement(name = "value")
    protected List<Value> value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<Value> getValue() {
        // Creating the list here lets callers add values even when the element had none. The
        // returned list is the live field.
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    public void setValue(List<Value> value) {
        this.value = value;
    }

    @Override
    public Config clone() throws CloneNotSupportedException {
        // The values are copied one by one, so the copy shares no list with this config.
        Config copy = (Config) super.clone();
        // A null list stays null in the copy. Each object's getter later creates its own separate
        // list.
        if (value != null) {
            copy.value = new ArrayList<>();
            for (Value v : value) {
                copy.value.add(v.clone());
            }
        }
        return copy;
    }
}
