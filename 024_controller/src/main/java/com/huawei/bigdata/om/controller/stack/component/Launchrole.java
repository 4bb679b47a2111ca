/*
 * Binds a launchrole element: its text becomes value, and the instances, model and timeout come
 * from attributes of the same element.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
@XmlRootElement(name = "launchrole")
public class Launchrole implements Cloneable {

    // value and instances have no setters, so they are filled only by JAXB field access or stay
    // null.
    @XmlValue
    protected String value;
    @XmlAttribute
    protected String instances;
    @XmlAttribute(required = false)
    protected String model;
    // An absent timeout attribute leaves the int at 0.
    @XmlAttribute(required = false)
    protected int timeout;

    public String getValue() {
        return value;
    }

    public String getInstances() {
        return instances;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    // A plain shallow copy is already complete here, because every field is a string or an int and
    // neither can be changed through the copy.
    @Override
    public Launchrole clone() throws CloneNotSupportedException {
        return (Launchrole) super.clone();
    }

}
