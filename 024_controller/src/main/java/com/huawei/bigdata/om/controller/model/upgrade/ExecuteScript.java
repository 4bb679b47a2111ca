package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The script that an upgrade action runs (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ExecuteScript implements Cloneable {
    @XmlValue
    protected String value;


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is an immutable String, so the copy shares nothing that can change.
        return super.clone();
    }
}
