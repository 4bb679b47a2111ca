package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A property whose value an upgrade copies from the old version (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyProperty implements Cloneable {
    @XmlAttribute(name = "from")
    protected String from;

    @XmlAttribute(name = "to")
    protected String to;

    @XmlAttribute(name = "configGroup")
    protected String configGroup;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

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

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is an immutable String, so the copy shares nothing that can change.
        return super.clone();
    }
}
