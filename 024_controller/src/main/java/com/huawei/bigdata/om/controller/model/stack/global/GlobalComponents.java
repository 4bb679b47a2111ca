/*
 * JAXB root model for a components document. The stacks list is read and written inside a required
 * wrapper element, with each entry as a stack element, and is reached through a plain getter and
 * setter.
 */
package com.huawei.bigdata.om.controller.model.stack.global;

import com.huawei.bigdata.om.controller.model.stack.component.Stack;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"stacks"})
@XmlRootElement(name = "components")
public class GlobalComponents
{
    @XmlElementWrapper(required = true)
    @XmlElement(name = "stack", required = true)
    protected ArrayList<Stack> stacks;

    // Returns the field as it is, so the result is null until a list is set or unmarshalled.
    public ArrayList<Stack> getStacks()
    {
        return stacks;
    }

    public void setStacks(ArrayList<Stack> stacks)
    {
        this.stacks = stacks;
    }
}
