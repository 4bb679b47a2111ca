/*
 * Binds one value element: @XmlValue puts the element text in value, and the other fields come
 * from optional attributes. Some attributes have defaults in their field initialisers that remain
 * when the attribute is absent. clone() is a plain field copy, which yields an independent object
 * because every field is a String or a boolean.
 */
package com.huawei.bigdata.om.controller.model.stack.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement
public class Value implements Cloneable {

    // Holds the element's text content, for example "8080" from a value element whose text is
    // 8080.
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
    
    // Primitive booleans default to false, so a missing autoFill or pathUnique attribute reads as
    // false.
    @XmlAttribute(required = false)
    protected boolean autoFill = false;

    // vType falls back to "string" and expandorOverwrite to true when their attributes are
    // missing; the other String attributes stay null.
    @XmlAttribute(required = false)
    protected String vType = "string";

    @XmlAttribute(required = false)
    protected String vConf;
    
    @XmlAttribute(required = false)
    protected String vEvent;

    @XmlAttribute(required = false)
    protected String checker;

    @XmlAttribute(required = false)
    protected boolean pathUnique = false;

    @XmlAttribute(required = false)
    protected boolean expandorOverwrite = true;

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    public String getvConf() {
        return vConf;
    }

    // The parameter is named vConfig but writes the vConf field, which binds the vConf attribute.
    public void setvConf(String vConfig) {
        this.vConf = vConfig;
    }

    @Override
    public Value clone()
            throws CloneNotSupportedException {
        // Strings are immutable and booleans are copied by value, so the shallow copy from
        // super.clone() needs no further copying.
        Value value = (Value) super.clone();

        return value;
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

    public boolean isPathUnique() {
        return pathUnique;
    }

    public void setPathUnique(boolean pathUnique) {
        this.pathUnique = pathUnique;
    }

    public boolean isExpandorOverwrite() {
        return expandorOverwrite;
    }

    public void setExpandorOverwrite(boolean expandorOverwrite) {
        this.expandorOverwrite = expandorOverwrite;
    }
}
