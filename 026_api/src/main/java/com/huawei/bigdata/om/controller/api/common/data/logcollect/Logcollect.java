/*
 * Root of a log-collection document: a list of Stack elements inside one wrapper element, where
 * each stack holds components and each component holds properties.
 */
package com.huawei.bigdata.om.controller.api.common.data.logcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "stacks" })
@XmlRootElement(name = "logcollect")
public class Logcollect {

    // The wrapper takes the field name, giving a stacks element with stack items inside; required
    // marks both as mandatory in a schema generated from this class.
    @XmlElementWrapper(required = true)
    @XmlElement(name = "stack", required = true)
    protected List<Stack> stacks;

    public List<Stack> getStacks() {
        if (stacks == null) {
            stacks = new ArrayList<Stack>();
        }
        return stacks;
    }

    public void setStacks(ArrayList<Stack> stacks) {
        this.stacks = stacks;
    }
}
