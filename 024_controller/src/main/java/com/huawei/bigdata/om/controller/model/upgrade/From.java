package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A property of the old version that a mapping reads, and the variable name it is read as (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class From implements Cloneable {
    @XmlValue
    protected String value;

    @XmlAttribute(name = "as")
    protected String as;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is an immutable String, so the copy shares nothing that can change.
        return super.clone();
    }
}
