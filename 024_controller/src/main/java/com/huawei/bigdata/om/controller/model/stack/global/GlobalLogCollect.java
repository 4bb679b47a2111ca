/*
 * JAXB root model for a logcollect document. The stacks sit inside a required wrapper element,
 * with each entry as a stack element. The getter creates the list on first use, and the setter
 * replaces it.
 */
package com.huawei.bigdata.om.controller.model.stack.global;

import com.huawei.bigdata.om.controller.model.stack.logcollect.LogCollectStack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"stacks"})
@XmlRootElement(name = "logcollect")
public class GlobalLogCollect
{
    @XmlElementWrapper(required = true)
    @XmlElement(name = "stack", required = true)
    protected List<LogCollectStack> stacks;

    public List<LogCollectStack> getStacks()
    {
        // Creating and storing an empty list lets callers add entries without a null check, and
        // the stored list is the one that gets marshalled.
        if (stacks == null) {
            stacks = new ArrayList<LogCollectStack>();
        }
        return stacks;
    }

    public void setStacks(List<LogCollectStack> stacks)
    {
        this.stacks = stacks;
    }
}
