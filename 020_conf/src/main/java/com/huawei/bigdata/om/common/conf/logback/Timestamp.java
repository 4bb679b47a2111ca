/*
 * JAXB binding for a logback timestamp element with key and datePattern attributes.
 */
package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <timestamp> of a logback configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Timestamp")
@XmlRootElement(name = "timestamp")
public class Timestamp {
    @XmlAttribute(name = "key")
    protected String key;

    /**
     * Kept as plain text; no date pattern check happens in this class.
     */
    @XmlAttribute(name = "datePattern")
    protected String datePattern;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String value) {
        this.datePattern = value;
    }
}
