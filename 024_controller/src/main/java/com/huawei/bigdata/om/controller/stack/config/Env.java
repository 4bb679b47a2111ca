/*
 * Binds an <env> element holding a list of property entries and can be copied with cloned
 * properties.
 */
package com.huawei.bigdata.om.controller.stack.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"property" })
@XmlRootElement(name = "env")
public class Env implements Cloneable
{

    @XmlElement(required = false, nillable = false)
    protected List<Property> property;

    public List<Property> getProperty()
    {
        // Lazy creation keeps the getter non-null, so callers can add entries to the returned
        // list.
        if(property == null)
        {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    public void setProperty(List<Property> value)
    {
        this.property = value;
    }
   
    @Override
    public Env clone() throws CloneNotSupportedException
    {
        // A new list replaces the one shared by super.clone() and is filled with each Property's
        // clone, so the copy can be edited without affecting the source. The null check always
        // passes because getProperty creates the list.
        Env env = (Env) super.clone();
        List<Property> properties = new ArrayList<Property>();
        env.setProperty(properties);
        if(getProperty() != null)
        {
            for(Property property : getProperty())
            {
                properties.add(property.clone());
            }
        }
       return env;
    }
}
