/*
 * JAXB root model for an export document that holds one required stacks element, whose Stacks
 * object carries the actual list of exported stacks.
 */
package com.huawei.bigdata.om.controller.model.stack.global;

import com.huawei.bigdata.om.controller.model.stack.export.Stacks;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"stacks"})
@XmlRootElement(name = "export")
public class GlobalExport
{
    @XmlElement(required = true)
    protected Stacks stacks;

    // Returns null until a Stacks object is set or unmarshalled, because nothing is created on
    // demand here.
    public Stacks getStacks()
    {
        return stacks;
    }

    public void setStacks(Stacks value) {
        this.stacks = value;
    }
}
