package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * The configuration item that holds the password of a password item (components.xml, pwd-manager).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "pwdconfig")
public class Pwdconfig implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Pwdconfig clone() throws CloneNotSupportedException {
        // Every field is an immutable String, so the copy shares nothing that can change.
        return (Pwdconfig) super.clone();
    }
}
