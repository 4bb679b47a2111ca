/*
 * Models a log-collection component with three required XML attributes and a list of Property
 * children, mapped field by field by JAXB. The property list is created lazily by its getter, and
 * clone gives each copy its own list.
 */
package com.huawei.bigdata.om.controller.api.common.data.logcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"property"})
@XmlRootElement(name = "component")
public class Component implements Cloneable {

    // Written as repeated property elements named after the field; it is the only entry in
    // propOrder because attributes take no place there.
    protected List<Property> property;

    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlAttribute(name = "componentName", required = true)
    protected String componentName;

    @XmlAttribute(name = "displayName", required = true)
    protected String displayName;

    // Returns the live list, creating an empty one on first call, so callers can add to it
    // directly.
    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return property;
    }

    public void setProperty(List<Property> property) {
        this.property = property;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Component clone() throws CloneNotSupportedException {
        Component comp = (Component) super.clone();
        List<Property> props = new ArrayList<Property>();
        comp.setProperty(props);
        for (Property prop : getProperty()) {
            props.add(prop.clone());
        }
        return comp;
    }
}
