/*
 * Root components element holding a list of stacks. @XmlElementWrapper places the items inside a
 * stacks wrapper, each as a stack child, so the XML nests components, stacks, then repeated stack.
 * The getter returns the stored list, which is null if never set.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "stacks")
@XmlRootElement(name = "components")
public class Components
{
    @XmlElementWrapper(required = true)
    @XmlElement(name = "stack", required = true)
    protected ArrayList<Stack> stacks;

    public ArrayList<Stack> getStacks()
    {
        return stacks;
    }
    
    public void setStacks(ArrayList<Stack> stacks)
    {
        this.stacks = stacks;
    }

}
