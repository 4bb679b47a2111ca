/*
 * Binds the Property children of a Properties element for JAXB through the field below.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <Properties> of a log4j2 configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Properties", propOrder = {"property"})
public class Properties {
    @XmlElement(name = "Property")
    protected List<Property> property;

    // Creates the list on first call and returns it live for callers to add properties.
    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<>();
        }
        return property;
    }
}
