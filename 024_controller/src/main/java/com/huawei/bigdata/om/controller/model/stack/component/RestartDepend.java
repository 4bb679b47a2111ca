package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * A component whose restart this component waits for (components.xml, restart-depends).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "restart-depend")
public class RestartDepend implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    @XmlValue
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public RestartDepend clone() throws CloneNotSupportedException {
        // Every field is an immutable String, so the copy shares nothing that can change.
        return (RestartDepend) super.clone();
    }
}
