/*
 * Root element named export that wraps a single stacks child through JAXB field access.
 */
package com.huawei.bigdata.om.controller.stack.export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "stacks"
})
@XmlRootElement(name = "export")
public class Export {

    // required only marks the element as mandatory in the JAXB mapping, so callers should still
    // allow getStacks to return null.
    @XmlElement(required = true)
    protected Stacks stacks;

    public Stacks getStacks() {
        return stacks;
    }

    public void setStacks(Stacks value) {
        this.stacks = value;
    }

}
