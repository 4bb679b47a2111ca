/*
 * Holds one name/value pair of the property-list files, filled by JAXB inside Config.
 */
package com.huawei.bigdata.common.util.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One &lt;property name="..." value="..."/&gt; of servicebroker.xml or config.xml.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Property {
    /**
     * Both fields come from attributes, not child elements; an attribute left out of the file
     * leaves its field null.
     */
    @XmlAttribute
    private String name;

    @XmlAttribute
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
