/*
 * Binds a property XML element: name, value, extendValue and description come from child elements
 * in that order, and the rest come from attributes. Several string getters return "false" when
 * their attribute is null or empty, so callers always get a boolean-like string from them. The
 * value and description lists are not created lazily and can be null; clone() replaces them with
 * new lists of per-element clones, so a copy never shares those lists and never holds them as
 * null.
 */
package com.huawei.bigdata.om.controller.model.stack.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "value", "extendValue", "description" })
@XmlRootElement(name="property")
public class Property implements Cloneable {
    @XmlElement(required = true)
    protected String name;

    // Read and written by both getValues()/setValues() and getValue()/setValue(); the two pairs
    // work on this one field.
    @XmlElement(required = true)
    protected List<Value> value;

    @XmlElement(name = "extendValue", required = false)
    protected String extendValue;

    // Likewise shared by getDescriptions()/setDescriptions() and
    // getDescription()/setDescription().
    @XmlElement(required = false)
    protected List<Description> description;

    @XmlAttribute(required = true)
    protected String type;

    @XmlAttribute
    protected String scope;

    // Starts as "Default", and classdesc as "", values that stay when those attributes are
    // missing.
    @XmlAttribute(required = false)
    protected String classification = "Default";

    @XmlAttribute(required = false)
    protected String classdesc = "";

    @XmlAttribute(required = false)
    protected String readonly;

    @XmlAttribute(required = false)
    protected String live;

    @XmlAttribute(required = false)
    protected String weakReference;

    @XmlAttribute(required = false)
    protected String usage;
    
    @XmlAttribute(required = false)
    protected String ignoreEmpty;

    // Primitive, so a missing expandModify attribute reads as false.
    @XmlAttribute(required = false)
    protected boolean expandModify = false;

    @XmlAttribute(required = false)
    protected String unitsWithScales;
    
    @XmlAttribute(required = false)
    protected String validMode;
    
    @XmlAttribute(required = false)
    protected String livePolicy;


    // StringUtils.isEmpty treats null and "" alike, so for example ignoreEmpty="" and no attribute
    // at all both give "false"; "true" is returned as written.
    public String getIgnoreEmpty() {
        if (StringUtils.isEmpty(this.ignoreEmpty)) {
            return Boolean.FALSE.toString();
        } else {
            return this.ignoreEmpty;
        }
    }

    // Returns the field itself, which is null when no value element was bound; nothing is created
    // here.
    public List<Value> getValues() {
        return value;
    }

    public void setValues(List<Value> values) {
        this.value = values;
    }

    public List<Description> getDescriptions() {
        return description;
    }

    public void setDescriptions(List<Description> descriptions) {
        this.description = descriptions;
    }

    // Same rule as getIgnoreEmpty(): null or empty gives "false", anything else is returned
    // unchanged.
    public String getWeakReference() {
        if (StringUtils.isEmpty(this.weakReference)) {
            return Boolean.FALSE.toString();
        } else {
            return this.weakReference;
        }
    }

    @Override
    public Property clone()
            throws CloneNotSupportedException {
        // super.clone() copies every string and boolean attribute; strings are immutable, so
        // sharing them between copies changes nothing.
        Property property = (Property) super.clone();
        // The new lists are attached to the copy before filling and stay empty when the source
        // lists are null, so cloning a property without values yields an empty list rather than
        // null.
        List<Value> values = new ArrayList<Value>();
        property.setValues(values);
        List<Description> descriptions = new ArrayList<Description>();
        property.setDescriptions(descriptions);

        // These checks matter here: unlike the other classes, getValues() and getDescriptions()
        // can return null.
        if (this.getValues() != null) {
            for (Value vae : this.getValues()) {
                values.add(vae.clone());
            }
        }
        if (this.getDescriptions() != null) {
            for (Description des : this.getDescriptions()) {
                descriptions.add(des.clone());
            }
        }

        return property;
    }

    @Override
    public String toString() {
        // Prints name, value, description, type, scope, classification, readonly and usage only;
        // the other attributes are left out of the string.
        return "Property [name=" + this.name + ", " + "value=" + this.value + ", " + "description=" + this.description + ", " + "type=" + this.type + ", "
                + "scope=" + this.scope + ", " + "classification=" + this.classification + ", " + "readonly=" + this.readonly + ", " + "usage="
                + this.usage + "]";
    }

    // Same rule as getIgnoreEmpty(): a null or empty live attribute gives "false".
    public String getLive() {
        if (StringUtils.isEmpty(this.live)) {
            return Boolean.FALSE.toString();
        } else {
            return this.live;
        }
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getName() {
        return name;
    }

    public List<Value> getValue() {
        return value;
    }

    public void setValue(List<Value> value) {
        this.value = value;
    }

    public String getExtendValue() {
        return extendValue;
    }

    public void setExtendValue(String extendValue) {
        this.extendValue = extendValue;
    }

    public List<Description> getDescription() {
        return description;
    }

    public void setDescription(List<Description> description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getScope() {
        return scope;
    }

    public String getClassification() {
        return classification;
    }

    public String getClassdesc() {
        return classdesc;
    }

    public void setClassdesc(String classdesc) {
        this.classdesc = classdesc;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public void setWeakReference(String weakReference) {
        this.weakReference = weakReference;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setIgnoreEmpty(String ignoreEmpty) {
        this.ignoreEmpty = ignoreEmpty;
    }

    public boolean isExpandModify() {
        return expandModify;
    }

    public void setExpandModify(boolean expandModify) {
        this.expandModify = expandModify;
    }

    public String getUnitsWithScales() {
        return unitsWithScales;
    }

    public void setUnitsWithScales(String unitsWithScales) {
        this.unitsWithScales = unitsWithScales;
    }

    public String getValidMode() {
        return validMode;
    }

    public void setValidMode(String validMode) {
        this.validMode = validMode;
    }

    public String getLivePolicy() {
        return livePolicy;
    }

    public void setLivePolicy(String livePolicy) {
        this.livePolicy = livePolicy;
    }
}
