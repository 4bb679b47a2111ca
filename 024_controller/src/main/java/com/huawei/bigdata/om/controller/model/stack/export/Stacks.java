package com.huawei.bigdata.om.controller.model.stack.export;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root <stacks> element. Each entry is written as a repeated <stack> child with no wrapper
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"stack"})
@XmlRootElement(name = "stacks")
public class Stacks
{

    @XmlElement(required = true)
    protected List<ExportStack> stack;

    /**
     * Gets the value of the stack property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is no <CODE>set</CODE> method for the stack property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStack().add(newItem);
     * </pre>
     */
    public List<ExportStack> getStack()
    {
        // The list is created on first access, so callers never get null, even when the XML held
        // no stack elements.
        if (stack == null)
        {
            stack = new ArrayList<ExportStack>();
        }
        return this.stack;
    }

}
