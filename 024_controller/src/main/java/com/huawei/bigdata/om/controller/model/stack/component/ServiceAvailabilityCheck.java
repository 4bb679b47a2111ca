/*
 * Holds the two attributes of a serviceAvailabilityCheck XML element, which JAXB binds straight
 * onto the fields, together with plain accessors and a copy method.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * serviceAvailabilityCheck: 服务 可用 检查
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "serviceAvailabilityCheck")
public class ServiceAvailabilityCheck implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is a Boolean rather than a boolean, so an element without the attribute leaves it null,
     * and callers can tell that apart from an explicit false.
     */
    @XmlAttribute
    protected Boolean suppress;

    /**
     * This is a primitive, so a missing attribute leaves it at 0.
     */
    @XmlAttribute
    protected long suppressTime;

    /**
     * get suppress
     *
     * @return suppress
     */
    public Boolean getSuppress() {
        return suppress;
    }

    /**
     * set suppress
     *
     * @param suppress
     *            suppress
     */
    public void setSuppress(final Boolean suppress) {
        this.suppress = suppress;
    }

    /**
     * get suppress time
     *
     * @return time
     */
    public long getSuppressTime() {
        return suppressTime;
    }

    /**
     * set suppress time
     *
     * @param suppressTime
     *            time
     */
    public void setSuppressTime(final long suppressTime) {
        this.suppressTime = suppressTime;
    }

    @Override
    public ServiceAvailabilityCheck clone() throws CloneNotSupportedException {
        // A field-by-field copy is enough here, because a Boolean and a long cannot be changed
        // through the copy, so the clone shares no mutable state with the original.
        return (ServiceAvailabilityCheck) super.clone();
    }

}
