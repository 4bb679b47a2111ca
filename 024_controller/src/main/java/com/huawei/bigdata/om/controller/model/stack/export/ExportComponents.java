/*
 * Binds the root components element of the client configuration file, turning each component child
 * element into an export Component in document order.
 */
package com.huawei.bigdata.om.controller.model.stack.export;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The client configuration exports of one pack (client-configurations.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "components")
public class ExportComponents {
    /**
     * Starts empty, so a file with no component children yields an empty list. The getter hands
     * out the stored list, not a copy.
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
