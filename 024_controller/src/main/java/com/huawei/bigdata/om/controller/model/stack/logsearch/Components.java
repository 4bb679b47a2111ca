/*
 * Binds the root components element of the log search file, collecting each component child
 * element into a list in document order.
 */
package com.huawei.bigdata.om.controller.model.stack.logsearch;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The log search definitions of one pack (log-search.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "components")
public class Components {
    /**
     * Starts empty, so no component children gives an empty list. The getter and the setter pass
     * the stored list itself, not a copy.
     */
    @XmlElement(name = "component")
    protected List<Component> component = new ArrayList<>();

    public List<Component> getComponent() {
        return component;
    }

    public void setComponent(List<Component> component) {
        this.component = component;
    }
}
