/*
 * JAXB binding for the root configuration element of a logback file. The scan, scanPeriod and
 * debug attributes sit on the root element. The children are written in the propOrder sequence:
 * properties, timestamps, appenders, loggers, then root. The list getters create their lists
 * lazily, but root is created only through setRoot.
 */
package com.huawei.bigdata.om.common.conf.logback;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <configuration> of a logback file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Configuration", propOrder = {"property", "timestamp", "appender", "logger", "root"})
@XmlRootElement(name = "configuration")
public class Configuration {
    // A Boolean rather than a boolean, so an unset value stays null and the attribute is left out
    // when written.
    @XmlAttribute(name = "scan")
    protected Boolean scan;

    @XmlAttribute(name = "scanPeriod")
    protected String scanPeriod;

    @XmlAttribute(name = "debug")
    protected Boolean debug;

    // Each list field maps to repeated elements of the same name placed straight under
    // configuration, with no wrapper element.
    @XmlElement(name = "property")
    protected List<Property> property;

    @XmlElement(name = "timestamp")
    protected List<Timestamp> timestamp;

    @XmlElement(name = "appender")
    protected List<Appender> appender;

    @XmlElement(name = "logger")
    protected List<Logger> logger;

    // Unlike the list fields, root has no lazy creation; getRoot returns null until setRoot is
    // called, and no root element is written then.
    @XmlElement(name = "root")
    protected Root root;

    public Boolean getScan() {
        return scan;
    }

    public void setScan(Boolean value) {
        this.scan = value;
    }

    public String getScanPeriod() {
        return scanPeriod;
    }

    public void setScanPeriod(String value) {
        this.scanPeriod = value;
    }

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean value) {
        this.debug = value;
    }

    // Creates the list on first call and returns the live list; the other list getters below work
    // the same way.
    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<>();
        }
        return property;
    }

    public List<Timestamp> getTimestamp() {
        if (timestamp == null) {
            timestamp = new ArrayList<>();
        }
        return timestamp;
    }

    public List<Appender> getAppender() {
        if (appender == null) {
            appender = new ArrayList<>();
        }
        return appender;
    }

    public List<Logger> getLogger() {
        if (logger == null) {
            logger = new ArrayList<>();
        }
        return logger;
    }

    public Root getRoot() {
        return root;
    }

    public void setRoot(Root value) {
        this.root = value;
    }
}
