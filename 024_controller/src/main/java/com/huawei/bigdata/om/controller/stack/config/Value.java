/*
 * Maps one XML element to an object through JAXB field access: the element's text goes into value,
 * and the optional attributes fill the other fields. Callers use plain getters and setters, and
 * clone returns a shallow copy.
 */
package com.huawei.bigdata.om.controller.stack.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "value"
})
@XmlRootElement
public class Value implements Cloneable {
    // The element's text body is bound here instead of to a child element, so under JAXB this
    // element can carry attributes and text but no nested elements.
    @XmlValue
    protected String value;
    @XmlAttribute(required = false)
    protected String type;
    @XmlAttribute(required = false)
    protected String scope;
    @XmlAttribute(required = false)
    protected String classification;
    @XmlAttribute(required = false)
    protected String model;
    @XmlAttribute(required = false)
    protected String extend;
    // A primitive boolean, so an absent attribute leaves it false and it can never be null, unlike
    // the String attributes.
    @XmlAttribute(required = false)
    protected boolean autoFill = false;
    // Starts as "string", so a document that omits the attribute still reads as that type; the
    // other String attributes stay null when omitted.
    @XmlAttribute(required = false)
    protected String vType = "string";
    @XmlAttribute(required = false)
    protected String vConf;
    @XmlAttribute(required = false)
    protected String vEvent;
    @XmlAttribute(required = false)
    protected String checker;

    // Object.clone copies the field references, and every field is a String or a boolean. A setter
    // call on the copy therefore replaces its own reference and leaves the original unchanged.
    @Override
    public Value clone() throws CloneNotSupportedException {
        return (Value) super.clone();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean isAutoFill() {
        return autoFill;
    }

    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    public String getVType() {
        return vType;
    }

    public void setVType(String vType) {
        this.vType = vType;
    }

    public String getVConf() {
        return vConf;
    }

    public void setVConf(String vConf) {
        this.vConf = vConf;
    }

    public String getVEvent() {
        return vEvent;
    }

    public void setVEvent(String vEvent) {
        this.vEvent = vEvent;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }
}
