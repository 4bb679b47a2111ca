/*
 * JAXB mapping for a role element: a required configs child, a required pattern attribute and two
 * optional boolean attributes. Field access is used, so JAXB binds through the annotations on the
 * fields, not through the accessors.
 */
package com.huawei.bigdata.executor.bean.datadir;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "configs" })
@XmlRootElement(name = "role")
public class Role {

    // JAXB does not enforce required when unmarshalling without a schema, so code that reads
    // configs or pattern should allow for null.
    @XmlElement(required = true)
    protected Configs configs;
    @XmlAttribute(required = true)
    protected String pattern;
    // When the attribute is absent from the XML, the field keeps its initializer value of false;
    // the same holds for multiDisks.
    @XmlAttribute(required = false)
    protected boolean cycleCount = false;
    @XmlAttribute(required = false)
    protected boolean multiDisks = false;

    // JAXB needs this no-argument constructor to create instances while unmarshalling.
    public Role() {
    }

    @Override
    public String toString() {
        return "Role{" + "configs=" + configs +
                ", pattern='" + pattern + '\'' +
                ", cycleCount=" + cycleCount +
                ", multiDisks=" + multiDisks +
                '}';
    }

    /**
     * Gets the value of the configs property.
     *
     *
     */
    public Configs getConfigs() {
        return configs;
    }

    /**
     * Sets the value of the configs property.
     *
     *
     */
    public void setConfigs(Configs value) {
        this.configs = value;
    }

    /**
     * Gets the value of the pattern property.
     *
     *
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets the value of the pattern property.
     *
     *
     */
    public void setPattern(String value) {
        this.pattern = value;
    }

    public boolean isCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(boolean cycleCount) {
        this.cycleCount = cycleCount;
    }

    public boolean isMultiDisks() {
        return multiDisks;
    }

    public void setMultiDisks(boolean multiDisks) {
        this.multiDisks = multiDisks;
    }
}
