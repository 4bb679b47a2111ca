package com.huawei.bigdata.om.controller.model.stack.export;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A role whose configurations the client takes (client-configurations.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "role")
public class Role {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlElement(name = "config")
    protected List<Config> config = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Config> getConfig() {
        return config;
    }

    public void setConfig(List<Config> config) {
        this.config = config;
    }
}
