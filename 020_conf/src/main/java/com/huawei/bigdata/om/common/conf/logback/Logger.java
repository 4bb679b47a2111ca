/*
 * JAXB binding for a logback logger element: name, level and additivity attributes plus any number
 * of appender-ref children.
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
 * <logger> of a logback configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Logger", propOrder = {"appenderRef"})
@XmlRootElement(name = "logger")
public class Logger {
    @XmlAttribute(name = "name")
    protected String name;

    // Typed as LevelEnum, so the attribute text must be an exact constant name such as DEBUG.
    @XmlAttribute(name = "level")
    protected LevelEnum level;

    // A Boolean, so null leaves additivity out of the written element.
    @XmlAttribute(name = "additivity")
    protected Boolean additivity;

    // A list, so one logback logger can reference several appenders, each as its own appender-ref
    // element.
    @XmlElement(name = "appender-ref")
    protected List<AppenderRef> appenderRef;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public LevelEnum getLevel() {
        return level;
    }

    public void setLevel(LevelEnum value) {
        this.level = value;
    }

    public Boolean getAdditivity() {
        return additivity;
    }

    public void setAdditivity(Boolean value) {
        this.additivity = value;
    }

    // Creates the list on first call and returns it live for callers to add references.
    public List<AppenderRef> getAppenderRef() {
        if (appenderRef == null) {
            appenderRef = new ArrayList<>();
        }
        return appenderRef;
    }
}
