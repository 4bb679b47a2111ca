/*
 * Maps a stack element to Java through JAXB field access: a required name attribute and any number
 * of component child elements, which JAXB writes straight into the field.
 */
package com.huawei.bigdata.om.controller.model.stack.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "component"
})
@XmlRootElement(name = "stack")
public class ConfigStack {

    @XmlElement(required = false)
    protected List<Component> component;
    @XmlAttribute(required = true)
    protected String name;

    // Creates the list on first use and returns the live list, never null; with no setter, callers
    // add components to this list directly.
    public List<Component> getComponent() {
        if (component == null) {
            component = new ArrayList<>();
        }
        return component;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
