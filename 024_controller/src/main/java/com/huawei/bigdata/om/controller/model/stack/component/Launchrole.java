/*
 * Binds a launchrole element whose text content is the role value, with instances, model and
 * timeout attributes. clone is a plain field copy, which is enough because every field is a String
 * or an int.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "value"
})
@XmlRootElement(name = "launchrole")
public class Launchrole implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    @XmlValue
    protected String value;

    // Has a getter and no setter, so it is filled only from the attribute.
    @XmlAttribute
    protected String instances;
    @XmlAttribute(required = false)
    protected String model;
    // Stays 0 when the attribute is absent, because an int cannot be null.
    @XmlAttribute(required = false)
    protected int timeout;

    public String getInstances() {
        return instances;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String M) {
        model = M;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Launchrole clone() throws CloneNotSupportedException {
        return (Launchrole) super.clone();
    }

    public String getValue() {
        return this.value;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
