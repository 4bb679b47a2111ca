/*
 * Binds one config element of dataDirConf.xml through its fields. It shares the simple name Config
 * with the property-list bean in common.util.bean, so imports must name the right package.
 */
package com.huawei.bigdata.executor.bean.datadir;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One data-directory setting of dataDirConf.xml: the configuration name, the disk category it
 * takes its folders from, and the suffix appended to each folder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "config")
public class Config {

    @XmlAttribute(required = true)
    protected String name;

    /**
     * category and valueSuffix are optional attributes and stay null when the file leaves them
     * out.
     */
    @XmlAttribute(required = false)
    protected String category;

    @XmlAttribute(required = false)
    protected String valueSuffix;

    /**
     * No-argument constructor that JAXB calls before setting the attribute fields.
     */
    public Config() {
    }

    @Override
    public String toString() {
        // Prints each text field in quotes, so a missing attribute shows as 'null'.
        return "Config{" + "name='" + name + '\'' + ", category='" + category + '\'' + ", valueSuffix='"
            + valueSuffix + '\'' + '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getValueSuffix() {
        return valueSuffix;
    }

    public void setValueSuffix(String value) {
        this.valueSuffix = value;
    }
}
