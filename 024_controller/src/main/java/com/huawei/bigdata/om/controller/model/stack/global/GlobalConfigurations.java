/*
 * JAXB root model for a configurations document. A required wrapper element holds one stack
 * element per ConfigStack entry, and the list is reached through a plain getter and setter pair.
 */
package com.huawei.bigdata.om.controller.model.stack.global;

import com.huawei.bigdata.om.controller.model.stack.config.ConfigStack;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"stacks"})
@XmlRootElement(name = "configurations")
public class GlobalConfigurations
{
    @XmlElementWrapper(required = true)
    @XmlElement(name = "stack", required = true)
    protected ArrayList<ConfigStack> stacks;

    // Returns the stored reference without creating a list, so callers must handle null when
    // nothing has been set.
    public ArrayList<ConfigStack> getStacks()
    {
        return stacks;
    }

    public void setStacks(ArrayList<ConfigStack> stacks)
    {
        this.stacks = stacks;
    }
}
