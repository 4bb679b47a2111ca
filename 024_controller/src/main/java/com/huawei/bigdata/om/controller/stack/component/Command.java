/*
 * Binds a command element holding one script and one launch role. Having no setters, it gets its
 * values through JAXB field access when the XML is unmarshalled, and it is not Cloneable.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "script",
                "launchrole"
})
@XmlRootElement(name = "command")
public class Command {
    @XmlElement(required = true)
    protected Script script;
    @XmlElement(required = true)
    protected Launchrole launchrole;

    public Script getScript() {
        return this.script;
    }

    public Launchrole getLaunchrole() {
        return this.launchrole;
    }

}
