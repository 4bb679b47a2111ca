package com.huawei.bigdata.om.controller.model.stack.export;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The client configuration exports of one stack.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "stack")
public class ExportStack {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlElement(name = "component")
    protected List<Component> component = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Component> getComponent() {
        return component;
    }

    public void setComponent(List<Component> component) {
        this.component = component;
    }
}
