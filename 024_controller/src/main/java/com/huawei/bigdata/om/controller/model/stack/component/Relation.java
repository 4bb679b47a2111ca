package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * A component that this component relates to (components.xml, relation-components), with the text that tells why.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "relation")
public class Relation implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    @XmlValue
    protected String value;

    @XmlAttribute(name = "desc")
    protected String desc;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public Relation clone() throws CloneNotSupportedException {
        // Every field is an immutable String, so the copy shares nothing that can change.
        return (Relation) super.clone();
    }
}
