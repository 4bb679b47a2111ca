package com.huawei.bigdata.om.controller.model.stack.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * The description of a configuration property in one language (configurations.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "description")
public class Description implements Cloneable {
    @XmlAttribute(name = "lang")
    protected String lang;

    @XmlValue
    protected String value;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Description clone() throws CloneNotSupportedException {
        // Every field is an immutable String, so the copy shares nothing that can change.
        return (Description) super.clone();
    }
}
