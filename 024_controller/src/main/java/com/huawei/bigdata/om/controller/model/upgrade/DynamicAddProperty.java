/*
 * Binds one dynamically added property of upgrades.xml by field: a from child element plus the
 * using and configGroup attributes. It can be cloned without the copy sharing its From.
 */
package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A property that an upgrade adds, with a value computed by an expression from a property of the old version (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DynamicAddProperty implements Cloneable {
    @XmlElement(name = "from")
    protected From from;

    @XmlAttribute(name = "using")
    protected String using;

    @XmlAttribute(name = "configGroup")
    protected String configGroup;

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public String getUsing() {
        return using;
    }

    public void setUsing(String using) {
        this.using = using;
    }

    public String getConfigGroup() {
        return configGroup;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy shares the Strings, which cannot change, but would also share the
        // mutable From, so it gets its own copy below.
        DynamicAddProperty obj = (DynamicAddProperty) super.clone();
        // With no from element, the field stays null in the copy too.
        if (from != null) {
            obj.from = (From) from.clone();
        }
        return obj;
    }
}
