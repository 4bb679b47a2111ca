/*
 * JAXB binding for a Layout element: the plugin type is an attribute and the pattern is a child
 * element.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <Layout> of an appender: its plugin type and pattern.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Layout", propOrder = {"pattern"})
public class Layout {
    @XmlAttribute(name = "type")
    protected String type;

    // Written as a nested Pattern element with the pattern as its text, not as an attribute of
    // Layout.
    @XmlElement(name = "Pattern")
    protected String pattern;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String value) {
        this.pattern = value;
    }
}
