/*
 * JAXB binding for a CustomLevel element whose name and intLevel are both attributes; a null field
 * leaves its attribute out when written.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A <CustomLevel> of a log4j2 configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomLevel")
public class CustomLevel {
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Kept as text, so no number check happens here and any string set is written unchanged.
     */
    @XmlAttribute(name = "intLevel")
    protected String intLevel;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getIntLevel() {
        return intLevel;
    }

    public void setIntLevel(String value) {
        this.intLevel = value;
    }
}
