/*
 * Binds a stack element through JAXB field access: a required name attribute, typed as an NCName
 * in the schema, and its component child elements.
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
        "component"
})
@XmlRootElement(name = "stack")
public class ExportStack {

    @XmlElement(required = false)
    protected List<Component> component;
    // CollapsedStringAdapter trims the name and folds inner runs of whitespace to one space on
    // reading, so "  a   b " becomes "a b".
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;

    // Creates the list on first call and returns that same live list, never null; changes made to
    // it are what gets marshalled.
    public List<Component> getComponent() {
        if (component == null) {
            component = new ArrayList<>();
        }
        return this.component;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
