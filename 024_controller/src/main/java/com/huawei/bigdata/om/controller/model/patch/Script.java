package com.huawei.bigdata.om.controller.model.patch;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A script of a patch step: the script file and its arguments (patch.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "script")
public class Script {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "args")
    protected String args;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
