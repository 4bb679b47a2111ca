/*
 * JAXB binding for one log4j2 Logger. Name, level and additivity are attributes kept as plain
 * strings, and a single AppenderRef and a Filters wrapper are child elements written in that
 * order. The getters for the two children create empty objects on demand, so a caller can fill in
 * nested values without building them first.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A <Logger> of a log4j2 configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Logger", propOrder = {"appenderRef", "filters"})
public class Logger {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "level")
    protected String level;

    // A string rather than a Boolean, so any text set is written unchecked.
    @XmlAttribute(name = "additivity")
    protected String additivity;

    // A single reference, not a list, so this binding holds at most one AppenderRef per logger.
    @XmlElement(name = "AppenderRef")
    protected AppenderRef appenderRef;

    // Holds the filters inside a Filters wrapper element rather than as direct Filter children.
    @XmlElement(name = "Filters")
    protected Filters filters;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String value) {
        this.level = value;
    }

    public String getAdditivity() {
        return additivity;
    }

    public void setAdditivity(String value) {
        this.additivity = value;
    }

    // Creates an empty AppenderRef when none is set; once called, the field is non-null, so
    // marshalling writes an AppenderRef element even if nothing was filled in.
    public AppenderRef getAppenderRef() {
        if (appenderRef == null) {
            appenderRef = new AppenderRef();
        }
        return appenderRef;
    }

    public void setAppenderRef(AppenderRef value) {
        this.appenderRef = value;
    }

    // Same lazy creation as getAppenderRef; a call alone makes a Filters element appear in the
    // output.
    public Filters getFilters() {
        if (filters == null) {
            filters = new Filters();
        }
        return filters;
    }

    public void setFilters(Filters value) {
        this.filters = value;
    }
}
