/*
 * JAXB-bound action element with a required script and description and required name, instances
 * and minPassPercentage attributes, all bound through fields. Only script has a setter; the other
 * fields are read-only from Java.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;

@javax.xml.bind.annotation.XmlAccessorType(XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "", propOrder =
    {
        "script",
        "description"
    })
@javax.xml.bind.annotation.XmlRootElement(name = "action")
public class Action implements Cloneable {
    @javax.xml.bind.annotation.XmlElement(required = true)
    protected Script script;
    @javax.xml.bind.annotation.XmlElement(required = true)
    protected String description;
    @javax.xml.bind.annotation.XmlAttribute(required = true)
    protected String name;
    @javax.xml.bind.annotation.XmlAttribute(required = true)
    protected String instances;
    @javax.xml.bind.annotation.XmlAttribute(required = true)
    protected String minPassPercentage;

    // super.clone() copies each field's reference, so the Script is replaced with its own clone to
    // keep the copy's Script separate from the original's. The String fields stay shared because
    // strings are immutable, and a null script stays null.
    @Override
    public Action clone() throws CloneNotSupportedException {
        Action action = (Action) super.clone();
        if (getScript() != null) {
            Script script = getScript().clone();
            action.setScript(script);
        }

        return action;
    }

    public Script getScript() {
        return this.script;
    }

    public void setScript(Script script) {
        this.script = script;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public String getInstances() {
        return this.instances;
    }

    public String getMinPassPercentage() {
        return this.minPassPercentage;
    }
}
