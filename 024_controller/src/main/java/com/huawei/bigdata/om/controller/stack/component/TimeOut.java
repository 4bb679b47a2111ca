/*
 * Binds a <timeout> element whose text content becomes value, with an optional model attribute.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "timeout")
public class TimeOut implements Cloneable
{

    // Has no setter: it is filled from the element's text during unmarshalling and kept as the raw
    // String text.
    @XmlValue
    protected String value;

    @XmlAttribute(required = false)
    protected String model;

    public String getValue()
    {
        return value;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    @Override
    public TimeOut clone() throws CloneNotSupportedException
    {
        // A shallow copy suffices because both fields are Strings.
        return (TimeOut) super.clone();
    }
}
