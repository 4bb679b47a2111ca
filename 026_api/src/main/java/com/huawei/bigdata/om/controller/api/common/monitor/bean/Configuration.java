/*
 * Wraps a JAXB-bound list of Property elements under the root configuration and adds a
 * deep-copying clone.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD) @XmlType(name = "", propOrder = { "property" }) @XmlRootElement(name = "configuration")
public class Configuration implements Cloneable
{
    @XmlElement(required = true)
    protected List<Property> property;

    @Override
    public Configuration clone() throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly, so the copy would share this list; it gets a new
        // list instead, filled with each property's own clone in the same order. A null property
        // list throws NullPointerException in the loop.
        Configuration comp = (Configuration) super.clone();
        List<Property> props = new ArrayList<>();
        comp.setProperty(props);
        for (Property prop : this.getProperty())
        {
            props.add(prop.clone());
        }

        return comp;
    }

    public void setProperty(List<Property> property)
    {
        this.property = property;
    }

    public List<Property> getProperty()
    {
        return property;
    }
}
