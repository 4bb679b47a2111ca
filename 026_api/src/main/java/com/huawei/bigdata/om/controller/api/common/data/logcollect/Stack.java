/*
 * Models a named stack that groups Component entries, bound to XML with a required name attribute
 * and optional component children. clone yields a copy whose component list and components are
 * separate objects.
 */
package com.huawei.bigdata.om.controller.api.common.data.logcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "stack")
public class Stack implements Cloneable {

    @XmlElement(required = false)
    protected List<Component> component;

    @XmlAttribute(name = "name", required = true)
    protected String name;

    public List<Component> getComponent() {
        if (component == null) {
            component = new ArrayList<Component>();
        }
        return component;
    }

    public void setComponent(List<Component> component) {
        this.component = component;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Override
    public Stack clone() throws CloneNotSupportedException {
        Stack stack = (Stack) super.clone();
        List<Component> comps = new ArrayList<Component>();
        stack.setComponent(comps);
        for (Component comp : getComponent()) {
            comps.add(comp.clone());
        }
        return stack;
    }
}
