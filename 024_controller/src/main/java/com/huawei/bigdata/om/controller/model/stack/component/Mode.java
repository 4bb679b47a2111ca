/*
 * Binds a mode element with required start and stop children and name and default attributes.
 * clone deep-copies start and stop so the copy can be changed alone, while name and default are
 * shared strings.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "start", "stop"
})
@XmlRootElement(name = "mode")
public class Mode implements Cloneable {
    @XmlElement(required = true)
    protected Start start;

    @XmlElement(required = true)
    protected Stop stop;

    @XmlAttribute(required = true)
    protected String name;

    // Named defaultStr because default is a Java keyword. The attribute name maps it back to the
    // XML attribute, and getDefault reads it.
    @XmlAttribute(name = "default", required = true)
    protected String defaultStr;

    public Start getStart() {
        return start;
    }

    public void setStart(Start value) {
        this.start = value;
    }

    public String getName() {
        return name;
    }

    public String getDefault() {
        return defaultStr;
    }

    public Mode clone() throws CloneNotSupportedException {
        Mode mode = (Mode)super.clone();
        // Each child is cloned only when present; a null child stays null from super.clone.
        if (this.getStart() != null) {
            mode.setStart(this.getStart().clone());
        }

        if (this.getStop() != null) {
            mode.setStop(this.getStop().clone());
        }

        return mode;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

}
