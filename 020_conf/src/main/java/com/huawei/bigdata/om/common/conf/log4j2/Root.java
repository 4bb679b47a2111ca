/*
 * JAXB binding for the Root logger: a level attribute and one AppenderRef child element.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <Root> logger of a log4j2 configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Root", propOrder = {"appenderRef"})
public class Root {
    @XmlAttribute(name = "level")
    protected String level;

    // A single reference, not a list, so this root holds at most one AppenderRef.
    @XmlElement(name = "AppenderRef")
    protected AppenderRef appenderRef;

    public String getLevel() {
        return level;
    }

    public void setLevel(String value) {
        this.level = value;
    }

    // Creates an empty AppenderRef when none is set, so a nested value such as its ref can be set
    // directly through the returned object; after a call the element is always written.
    public AppenderRef getAppenderRef() {
        if (appenderRef == null) {
            appenderRef = new AppenderRef();
        }
        return appenderRef;
    }

    public void setAppenderRef(AppenderRef value) {
        this.appenderRef = value;
    }
}
