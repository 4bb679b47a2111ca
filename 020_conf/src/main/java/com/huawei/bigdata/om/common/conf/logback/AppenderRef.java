/*
 * JAXB binding for a logback appender-ref element, whose only attribute names the appender it
 * points to.
 */
package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <appender-ref> of a logback logger.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AppenderRef")
@XmlRootElement(name = "appender-ref")
public class AppenderRef {
    /**
     * Must equal the name of an appender defined elsewhere in the same configuration for the
     * reference to resolve.
     */
    @XmlAttribute(name = "ref")
    protected String ref;

    public String getRef() {
        return ref;
    }

    public void setRef(String value) {
        this.ref = value;
    }
}
