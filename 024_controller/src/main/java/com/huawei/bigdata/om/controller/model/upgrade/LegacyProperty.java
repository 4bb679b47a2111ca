package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A property of the old version that an upgrade keeps as it is (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LegacyProperty implements Cloneable {
    @XmlAttribute(name = "from")
    protected String from;

    @XmlAttribute(name = "configGroup")
    protected String configGroup;

    @XmlAttribute(name = "description")
    protected String description;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getConfigGroup() {
        return configGroup;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is an immutable String, so the copy shares nothing that can change.
        return super.clone();
    }
}
