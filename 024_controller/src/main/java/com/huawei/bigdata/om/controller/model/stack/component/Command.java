/*
 * JAXB-bound command element holding one required script and one required launch role, read-only
 * from Java. Unlike the other elements here, it has no clone.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;

@javax.xml.bind.annotation.XmlAccessorType(XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "", propOrder =
    {
        "script",
        "launchrole"
    })
@javax.xml.bind.annotation.XmlRootElement(name = "command")
public class Command {
    @javax.xml.bind.annotation.XmlElement(required = true)
    protected Script script;
    @javax.xml.bind.annotation.XmlElement(required = true)
    protected Launchrole launchrole;

    public Script getScript() {
        return this.script;
    }

    public Launchrole getLaunchrole() {
        return this.launchrole;
    }
}
