/*
 * JAXB binding for a KeyValuePair element whose key and value are both attributes.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A <KeyValuePair> inside a filter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyValuePair")
public class KeyValuePair {
    @XmlAttribute(name = "key")
    protected String key;

    /**
     * The setters' parameter is also named value, so setValue must assign through this to reach
     * the field.
     */
    @XmlAttribute(name = "value")
    protected String value;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
