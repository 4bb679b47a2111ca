/*
 * Root element named stacks that holds the repeated stack children through JAXB field access.
 */
package com.huawei.bigdata.om.controller.stack.export;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "stack"
})
@XmlRootElement(name = "stacks")
public class Stacks {

    @XmlElement(required = true)
    protected List<Stack> stack;

    // The list is created lazily, so callers always get a non-null live list to add to. There is
    // no setter, so content is changed through this list.
    public List<Stack> getStack() {
        if (stack == null) {
            stack = new ArrayList<>();
        }
        return this.stack;
    }

}
