/*
 * JAXB root model for a logsearch document. Its stacks are repeated directly under the root with
 * no wrapper element, and the list is created on first access.
 */
package com.huawei.bigdata.om.controller.model.stack.logsearch;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "stacks"
})
@XmlRootElement(name = "logsearch")
public class LogSearch
{

    // With no name given, each entry is written as a stacks element named after the field.
    @XmlElement(required = true)
    private List<LogSearchStack> stacks;

    public List<LogSearchStack> getStacks()
    {
        // The list is created and stored on first access, so later additions are kept and
        // marshalled.
        if (stacks == null)
        {
            stacks = new ArrayList<LogSearchStack>();
        }
        return this.stacks;
    }

    public void setStacks(List<LogSearchStack> stacks)
    {
        this.stacks = stacks;
    }
}
