package com.huawei.bigdata.om.controller.model.stack.config;

import com.huawei.bigdata.om.controller.api.model.StackModels;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The configuration definitions of one stack (global-configurations.xml holds the template).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "stack")
public class ConfigStack {
    @XmlElement(name = "models")
    protected StackModels models;

    @XmlElement(name = "component")
    protected List<Component> component = new ArrayList<>();

    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "dirpath")
    protected String dirpath;

    public StackModels getModels() {
        return models;
    }

    public void setModels(StackModels models) {
        this.models = models;
    }

    public List<Component> getComponent() {
        return component;
    }

    public void setComponent(List<Component> component) {
        this.component = component;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirpath() {
        return dirpath;
    }

    public void setDirpath(String dirpath) {
        this.dirpath = dirpath;
    }
}
