/*
 * JAXB root model for a logcollect element that holds LogCollectStack entries inside a required
 * wrapper, with one stack element each. It maps to the same root element name that
 * GlobalLogCollect uses.
 */
package com.huawei.bigdata.om.controller.model.stack.logcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "stacks"
})
@XmlRootElement(name = "logcollect")
public class LogCollect
{

    @XmlElementWrapper(required = true)
    @XmlElement(name = "stack", required = true)
    protected List<LogCollectStack> stacks;

    /**
     * Gets the value of the stacks property.
     */
    public List<LogCollectStack> getStacks()
    {
        // Lazily creates the list so callers can add to it directly, because the returned
        // reference is the stored field.
        if (stacks == null)
        {
            stacks = new ArrayList<LogCollectStack>();
        }
        return this.stacks;
    }

    // Takes an ArrayList even though the getter returns a List, so callers holding another List
    // type cannot pass it here.
    public void setStacks(ArrayList<LogCollectStack> stacks)
    {
        this.stacks = stacks;
    }

}
