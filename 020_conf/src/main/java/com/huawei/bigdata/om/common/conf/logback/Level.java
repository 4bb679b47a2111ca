/*
 * JAXB binding for a logback level element whose value attribute is one of the LevelEnum
 * constants.
 */
package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <level> of a logback logger.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Level")
@XmlRootElement(name = "level")
public class Level {
    /**
     * The XML text must match a constant name exactly, such as INFO in capitals, since LevelEnum
     * declares no other value names.
     */
    @XmlAttribute(name = "value")
    protected LevelEnum value;

    public LevelEnum getValue() {
        return value;
    }

    public void setValue(LevelEnum value) {
        this.value = value;
    }
}
