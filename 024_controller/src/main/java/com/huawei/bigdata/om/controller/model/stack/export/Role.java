/*
 * Binds a role element through JAXB field access: a required, whitespace-collapsed name attribute
 * and its config child elements.
 */
package com.huawei.bigdata.om.controller.model.stack.export;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "config"
})
@XmlRootElement(name = "role")
public class Role {

    // The required flag shapes the generated schema only; without schema validation, a role with
    // no config elements still loads, and getConfig then gives an empty list.
    @XmlElement(required = true)
    protected List<Config> config;
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;

    // Creates the list on first call and returns that same live list, so callers fill it in place.
    public List<Config> getConfig() {
        if (config == null) {
            config = new ArrayList<>();
        }
        return this.config;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
