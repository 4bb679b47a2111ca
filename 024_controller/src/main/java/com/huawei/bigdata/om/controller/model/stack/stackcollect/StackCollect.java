/*
 * JAXB root stackcollect that wraps a list of StackCollectStack entries bound to repeated stacks
 * elements.
 */
package com.huawei.bigdata.om.controller.model.stack.stackcollect;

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
@XmlRootElement(name = "stackcollect")
public class StackCollect {
    @XmlElement(required = true)
    private List<StackCollectStack> stacks;

    // Creates an empty list on first use, so callers never get null, even after setStacks(null).
    // The live list is returned, so adding to it changes this object.
    public List<StackCollectStack> getStacks() {
        if (stacks == null) {
            stacks = new ArrayList<StackCollectStack>();
        }
        return stacks;
    }

    public void setStacks(List<StackCollectStack> stacks) {
        this.stacks = stacks;
    }
}
