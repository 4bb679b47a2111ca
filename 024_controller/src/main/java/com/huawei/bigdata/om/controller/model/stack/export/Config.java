/*
 * Binds a config element whose only data is its category attribute; each Role holds a list of
 * these.
 */
package com.huawei.bigdata.om.controller.model.stack.export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A configuration group that the client of a role takes (client-configurations.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "config")
public class Config {
    /**
     * Stays null when the element carries no category attribute.
     */
    @XmlAttribute(name = "category")
    protected String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
