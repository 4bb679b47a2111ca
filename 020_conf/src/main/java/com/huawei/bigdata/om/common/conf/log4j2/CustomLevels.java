/*
 * Binds the CustomLevel children of a CustomLevels element for JAXB through the field below.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <CustomLevels> of a log4j2 configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomLevels", propOrder = {"customLevel"})
public class CustomLevels {
    @XmlElement(name = "CustomLevel")
    protected List<CustomLevel> customLevel;

    // Lazily creates the list and returns it live; callers add levels to it, as there is no
    // setter.
    public List<CustomLevel> getCustomLevel() {
        if (customLevel == null) {
            customLevel = new ArrayList<>();
        }
        return customLevel;
    }
}
