/*
 * JAXB mapping of an AppenderRef element. Its ref attribute names the appender a logger writes to
 * and should equal some Appender's name attribute. Any element text is kept in value.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An <AppenderRef> naming the appender a logger writes to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AppenderRef")
public class AppenderRef {
    /**
     * Compared against Appender.name.
     */
    @XmlAttribute(name = "ref")
    protected String ref;

    @XmlValue
    protected String value;

    public String getRef() {
        return ref;
    }

    public void setRef(String value) {
        this.ref = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
