/*
 * Binds the root configurations element of an XML document: each component child element is
 * unmarshalled into one entry of the component list, in document order.
 */
package com.huawei.bigdata.om.controller.model.stack.config;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The configuration definitions of one pack (configurations.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "configurations")
public class Configurations {
    /**
     * Starts as an empty list, so a document with no component children still yields an empty
     * list, not null. The getter returns this stored list itself, so adding to it changes this
     * object.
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
