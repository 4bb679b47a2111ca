/*
 * Binds the Appender child elements of a log4j2 configuration for JAXB, which reads and writes the
 * field directly.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <Appenders> of a log4j2 configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Appenders", propOrder = {"appender"})
public class Appenders {
    @XmlElement(name = "Appender")
    protected List<Appender> appender;

    // Creates the list on first call and returns the live list, so callers add appenders to it; an
    // empty list writes no Appender element.
    public List<Appender> getAppender() {
        if (appender == null) {
            appender = new ArrayList<>();
        }
        return appender;
    }
}
