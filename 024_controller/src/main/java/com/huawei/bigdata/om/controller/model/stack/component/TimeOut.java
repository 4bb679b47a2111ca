/*
 * Maps a timeout XML element: its text becomes value and its optional model attribute becomes
 * model. The value field has no setter, so only unmarshalling fills it, or clone carries it over;
 * model can still be changed afterwards.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * timeout node
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "timeout")
public class TimeOut implements Cloneable {

    // Kept as raw text; this class does no numeric parsing.
    @XmlValue
    protected String value;

    @XmlAttribute(required = false)
    protected String model;

    @Override
    public TimeOut clone() throws CloneNotSupportedException {
        // A shallow copy suffices, since both fields are immutable Strings.
        return (TimeOut) super.clone();
    }

    /**
     * get value
     *
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * get model
     *
     * @return model
     */
    public String getModel() {
        return model;
    }

    /**
     * set model
     *
     * @param model
     *            model
     */
    public void setModel(String model) {
        this.model = model;
    }

}
