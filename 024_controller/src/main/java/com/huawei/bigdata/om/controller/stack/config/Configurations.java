/*
 * Binds a <configurations> root element whose stack entries sit inside a wrapper element, which
 * JAXB names stacks after the field.
 */
package com.huawei.bigdata.om.controller.stack.config;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "stacks" })
@XmlRootElement(name = "configurations")
public class Configurations
{
    @XmlElementWrapper(required = true)
    @XmlElement(name = "stack", required = true)
    protected ArrayList<Stack> stacks;

    /**
     * 获取属性stacks的值
     *
     * 
     * @return
     *     stacks的值
     */
    public ArrayList<Stack> getStacks()
    {
        // Unlike the list getters in the other classes, this returns null when no list was set or
        // unmarshalled, so callers must check before iterating.
        return stacks;
    }

    /**
     * 设置属性stacks的值
     *
     * 
     * @param value 要设置的stacks
     *     
     */
    public void setStacks(ArrayList<Stack> value)
    {
        this.stacks = value;
    }
}
