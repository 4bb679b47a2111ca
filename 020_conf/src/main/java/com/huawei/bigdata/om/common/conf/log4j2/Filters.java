/*
 * Binds the Filter children of a Filters element for JAXB through the field below.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <Filters> of an appender, a logger or the configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Filters", propOrder = {"filter"})
public class Filters {
    @XmlElement(name = "Filter")
    protected List<Filter> filter;

    // Lazily creates and returns the live list; an empty list writes no Filter element inside
    // Filters.
    public List<Filter> getFilter() {
        if (filter == null) {
            filter = new ArrayList<>();
        }
        return filter;
    }
}
