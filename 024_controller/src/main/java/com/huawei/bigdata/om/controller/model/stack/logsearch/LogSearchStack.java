/*
 * Binds a stack element: its name attribute and its repeated component children. clone gives a
 * copy that shares no component list with the original. The Java field is plural, but each XML
 * element is still named component.
 */
package com.huawei.bigdata.om.controller.model.stack.logsearch;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The log search definitions of one stack.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "stack")
public class LogSearchStack implements Cloneable {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlElement(name = "component")
    protected List<Component> components = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Component> getComponents() {
        return components;
    }

    public void setComponents(List<Component> components) {
        this.components = components;
    }

    @Override
    public LogSearchStack clone() throws CloneNotSupportedException {
        // super.clone copies name and the list reference, so the shared list is replaced below.
        LogSearchStack copy = (LogSearchStack) super.clone();
        List<Component> list = new ArrayList<>();
        // Each component is copied through its own clone, so how deep the copy goes depends on
        // that method.
        for (Component item : getComponents()) {
            list.add(item.clone());
        }
        // Only the copy gets the new list, and the original's components stay as they were.
        copy.setComponents(list);
        return copy;
    }
}
