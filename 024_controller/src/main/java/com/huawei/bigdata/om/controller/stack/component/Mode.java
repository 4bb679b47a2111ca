/*
 * Maps a mode element: a required name and default attribute, plus one start and one stop child
 * element. clone copies the two child elements as well, so the copy has its own start and stop
 * objects.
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
        "start",
        "stop"
})
@XmlRootElement(name = "mode")
public class Mode implements Cloneable {

    @XmlElement(required = true)
    protected Start start;
    @XmlElement(required = true)
    protected Stop stop;
    @XmlAttribute(required = true)
    protected String name;
    // The XML attribute is called default, which is a Java keyword, so the field uses another name
    // and getDefault returns it.
    @XmlAttribute(name = "default", required = true)
    protected String defaultInfo;

    public Start getStart() {
        return start;
    }

    public void setStart(Start value) {
        this.start = value;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop value) {
        this.stop = value;
    }

    public String getName() {
        return name;
    }

    public String getDefault() {
        return defaultInfo;
    }

    // Start and stop are each cloned only when present. A missing one stays null in the copy, and
    // the name and default strings are shared as they are.
    @Override
    public Mode clone() throws CloneNotSupportedException {
        Mode cloneMode = (Mode) super.clone();
        Start startC = null;
        if (getStart() != null) {
            startC = getStart().clone();
        }
        cloneMode.setStart(startC);
        Stop stopC = null;
        if (getStop() != null) {
            stopC = getStop().clone();
        }
        cloneMode.setStop(stopC);
        return cloneMode;
    }

}
