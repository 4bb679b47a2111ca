package com.huawei.bigdata.om.agent.logsearch.config.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root of log-search.xml: the components whose logs can be searched.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "component" })
@XmlRootElement(name = "components")
public class Components {
    @XmlElement(required = true)
    protected List<Component> component;

    // Never returns null; callers add components through the returned live list.
    public List<Component> getComponent() {
        if (this.component == null) {
            this.component = new ArrayList<Component>();
        }
        return this.component;
    }
}
