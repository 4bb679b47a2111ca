/*
 * JAXB reads and writes the two fields directly rather than through the accessors, with name
 * written before value.
 */
package com.huawei.bigdata.om.common.utils.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One "property" element of a configuration XML file: its name and value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "value" })
public class Property implements Cloneable
{
    @XmlElement(required = true)
    protected String name;

    @XmlElement(required = true)
    protected String value;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public Property clone() throws CloneNotSupportedException
    {
        // Object.clone copies both fields; as they are strings, changing the copy never changes
        // the original, and the exception cannot occur because the class is Cloneable.
        return (Property) super.clone();
    }
}
