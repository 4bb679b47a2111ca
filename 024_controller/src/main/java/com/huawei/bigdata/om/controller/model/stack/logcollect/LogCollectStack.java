/*
 * JAXB model of one named stack element in a log-collect document, holding an optional list of
 * components. Its clone produces a copy whose component list and components are separate from the
 * original's, so changes to the copy do not reach the source.
 */
package com.huawei.bigdata.om.controller.model.stack.logcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "stack")
public class LogCollectStack implements Cloneable
{

    @XmlElement(required = false)
    protected List<Component> component;
    /**
     * A required name attribute, which is kept as a String and copied by reference when cloning.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the component property.
     */
    public List<Component> getComponent()
    {
        // The getter stores the new empty list, so calling it even for a read attaches a list to
        // this object.
        if (component == null)
        {
            component = new ArrayList<>();
        }
        return component;
    }

    public void setComponent(List<Component> component)
    {
        this.component = component;
    }

    /**
     * Gets the value of the name property.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value)
    {
        name = value;
    }

    /**
     * super.clone copies name and the component reference; the steps below replace that shared
     * reference with a fresh list.
     */
    public LogCollectStack clone() throws CloneNotSupportedException
    {
        LogCollectStack stack = (LogCollectStack) super.clone();
        // The new list is attached before it is filled, so the copy never points at the original's
        // list, even for a moment.
        List<Component> comps = new ArrayList<>();
        stack.setComponent(comps);

        // Reading through getComponent creates an empty list on the original if it had none, so
        // the loop does not have to handle null.
        for (Component comp : this.getComponent())
        {
            comps.add(comp.clone());
        }
        return stack;
    }
}
