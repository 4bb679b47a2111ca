/*
 * JAXB binding for a Property element: name is an attribute and the value is the element text.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A <Property> of a log4j2 configuration; its value is the element text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property")
public class Property {
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Bound with XmlValue, so the value is written as text between the tags, as in a Property
     * named logDir holding a folder path.
     */
    @XmlValue
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
