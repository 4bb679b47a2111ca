/*
 * JAXB-mapped root element named configuration that holds an ordered list of property elements,
 * with a clone whose list is separate from the original's.
 */
package com.huawei.bigdata.om.common.utils.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "property" })
@XmlRootElement(name = "configuration")
public class Configuration implements Cloneable
{
    @XmlElement(required = true)
    protected List<Property> property;

    public List<Property> getProperty()
    {
        return property;
    }

    public void setProperty(List<Property> property)
    {
        this.property = property;
    }

    @Override
    public Configuration clone() throws CloneNotSupportedException
    {
        // super.clone() is shallow, so the copy would share this list; instead it gets a new list
        // filled with each entry's own clone.
        Configuration newConfiguration = (Configuration) super.clone();
        List<Property> newProperties = new ArrayList<Property>();
        newConfiguration.setProperty(newProperties);
        for (Property p : getProperty())
        {
            newProperties.add(p.clone());
        }
        return newConfiguration;
    }
}
