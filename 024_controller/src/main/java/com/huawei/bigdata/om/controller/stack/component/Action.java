/*
 * Binds one action element through JAXB field access. The action has a script and a description as
 * children, and name, instances and minPassPercentage as required attributes. Cloning gives the
 * copy its own script.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "script",
                "description"
})
@XmlRootElement(name = "action")
public class Action
    implements Cloneable {
    @XmlElement(required = true)
    protected Script script;
    @XmlElement(required = true)
    protected String description;
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String instances;
    @XmlAttribute(required = true)
    protected String minPassPercentage;

    public Script getScript() {
        return this.script;
    }

    public void setScript(Script value) {
        this.script = value;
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

    // super.clone() copies the string attributes by reference, which is harmless because strings
    // are immutable. Only the script is replaced by its own clone, so changes to the copy's script
    // stay off this one. A null script stays null.
    public Action clone()
        throws CloneNotSupportedException {
        Action action = (Action) super.clone();

        Script script2 = this.getScript() != null ? this.getScript().clone() : null;
        action.setScript(script2);
        return action;
    }

}
