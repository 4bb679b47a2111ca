/*
 * Maps the start XML element, which wraps one required script element, and gives it a copy that
 * does not share that Script with the original.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * acs start node
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "script" })
@XmlRootElement(name = "start")
public class Start implements Cloneable {

    @XmlElement(required = true)
    protected Script script;

    /**
     * get script
     *
     * @return script
     */
    public Script getScript() {
        return script;
    }

    /**
     * set script
     *
     * @param script
     *            script
     */
    public void setScript(Script script) {
        this.script = script;
    }

    @Override
    public Start clone() throws CloneNotSupportedException {
        Start start = (Start) super.clone();

        // Without this step the shallow copy from super.clone() would point at the same Script
        // object; a null script simply stays null in the copy.
        if (getScript() != null) {
            start.setScript(getScript().clone());
        }

        return start;
    }

}
