/*
 * Binds the property-list XML files read by XMLUtils.xmlToConfig; each Property in the list
 * carries one name/value pair.
 */
package com.huawei.bigdata.common.util.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of servicebroker.xml and config.xml: &lt;config&gt; holding &lt;property&gt; elements.
 */
@XmlRootElement(name = "config")
@XmlAccessorType(XmlAccessType.FIELD)
public class Config {
    /**
     * Each property element sits directly under the root, without a wrapper; the list starts
     * empty, so a new Config holds an empty list, not null.
     */
    @XmlElement(name = "property")
    private List<Property> property = new ArrayList<>();

    public List<Property> getProperty() {
        return property;
    }

    public void setProperty(List<Property> property) {
        this.property = property;
    }
}
