/*
 * JAXB binding for one Filter element. The plugin type, the marker and the onMatch and onMismatch
 * results are attributes, and KeyValuePair entries are child elements. Fields are read and written
 * directly, and a null attribute is left out when written.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A <Filter> given by its plugin type, such as MarkerFilter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Filter", propOrder = {"keyValuePair"})
public class Filter {
    @XmlAttribute(name = "type")
    protected String type;

    @XmlAttribute(name = "marker")
    protected String marker;

    @XmlAttribute(name = "onMatch")
    protected String onMatch;

    @XmlAttribute(name = "onMismatch")
    protected String onMismatch;

    // The only child element, so it is the only entry in propOrder; a null or empty list writes no
    // KeyValuePair.
    @XmlElement(name = "KeyValuePair")
    protected List<KeyValuePair> keyValuePair;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String value) {
        this.marker = value;
    }

    public String getOnMatch() {
        return onMatch;
    }

    public void setOnMatch(String value) {
        this.onMatch = value;
    }

    public String getOnMismatch() {
        return onMismatch;
    }

    public void setOnMismatch(String value) {
        this.onMismatch = value;
    }

    // Creates the list on first call and returns the live list, since pairs are added through it
    // and there is no setter.
    public List<KeyValuePair> getKeyValuePair() {
        if (keyValuePair == null) {
            keyValuePair = new ArrayList<>();
        }
        return keyValuePair;
    }
}
