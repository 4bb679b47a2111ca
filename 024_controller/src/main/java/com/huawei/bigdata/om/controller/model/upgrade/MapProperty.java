/*
 * Maps one upgrades.xml element, with JAXB filling the fields directly rather than through the
 * setters. The element holds the target property name, the expression in using, its config group
 * and the list of from entries the expression reads. clone gives a copy whose list and items are
 * copies of their own.
 */
package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A property whose value an upgrade computes with an expression from properties of the old version (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MapProperty implements Cloneable {
    /**
     * Starts empty, so a new object can be cloned or iterated before any from is added; clone
     * needs this list to be non-null.
     */
    @XmlElement(name = "from")
    protected List<From> from = new ArrayList<>();

    @XmlAttribute(name = "to")
    protected String to;

    @XmlAttribute(name = "using")
    protected String using;

    @XmlAttribute(name = "configGroup")
    protected String configGroup;

    public List<From> getFrom() {
        return from;
    }

    public void setFrom(List<From> from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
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
        MapProperty obj = (MapProperty) super.clone();
        // A fresh list, since super.clone alone would leave both objects sharing one list, and an
        // add on either would show in the other.
        obj.from = new ArrayList<>();
        for (From item : from) {
            obj.from.add((From) item.clone());
        }
        return obj;
    }
}
