package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A property whose value the user must give during an upgrade (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InputProperty implements Cloneable {
    @XmlAttribute(name = "to")
    protected String to;

    @XmlAttribute(name = "configGroup")
    protected String configGroup;

    @XmlAttribute(name = "description")
    protected String description;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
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
