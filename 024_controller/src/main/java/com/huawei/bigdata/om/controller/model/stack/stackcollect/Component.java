/*
 * Binds a component element of the stack collection file: the name and pack-name attributes, plus
 * property children collected in order. clone makes a copy whose property list holds new Property
 * objects made by Property.clone, so changes to the copy's list do not reach the original.
 */
package com.huawei.bigdata.om.controller.model.stack.stackcollect;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The roles of one component whose stacks can be collected (stack-collect.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "component")
public class Component implements Cloneable {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "pack-name")
    protected String packName;

    @XmlElement(name = "property")
    protected List<Property> property = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public List<Property> getProperty() {
        return property;
    }

    public void setProperty(List<Property> property) {
        this.property = property;
    }

    @Override
    public Component clone() throws CloneNotSupportedException {
        // super.clone copies name and packName and the list reference. The shared list is swapped
        // out below.
        Component copy = (Component) super.clone();
        List<Property> list = new ArrayList<>();
        // Each property is copied through Property.clone, so how deep the copy goes depends on
        // that method.
        for (Property item : getProperty()) {
            list.add(item.clone());
        }
        // Only the copy receives the new list, and the original keeps its own.
        copy.setProperty(list);
        return copy;
    }
}
