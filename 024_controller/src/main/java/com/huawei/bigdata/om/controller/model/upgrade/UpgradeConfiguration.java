package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Five optional lists of property rules. Each getter creates its list on first access, and clone
 * rebuilds every list that is not null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "copyProperty", "mapProperty", "inputProperty", "legacyProperty",
        "dynamicAddProperty" })
public class UpgradeConfiguration implements Cloneable {

    // Not nillable, so these elements cannot carry xsi:nil. A missing element leaves its list null
    // until the getter runs.
    @XmlElement(required = false, nillable = false)
    protected List<CopyProperty> copyProperty;
    @XmlElement(required = false, nillable = false)
    protected List<MapProperty> mapProperty;
    @XmlElement(required = false, nillable = false)
    protected List<InputProperty> inputProperty;
    @XmlElement(required = false, nillable = false)
    protected List<LegacyProperty> legacyProperty;
    @XmlElement(required = false, nillable = false)
    protected List<DynamicAddProperty> dynamicAddProperty;

    /**
     * Gets the value of the copyProperty property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the copyProperty property.
     *
     * <p>
     * For example, to add a new item, do as follows: <pre>
     *    getCopyProperty().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CopyProperty }
     *
     *
     */
    public List<CopyProperty> getCopyProperty() {
        // This is the field's own list, not a copy, so adding to it changes this object.
        if (copyProperty == null) {
            copyProperty = new ArrayList<CopyProperty>();
        }
        return this.copyProperty;
    }

    /**
     * Gets the value of the mapProperty property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the mapProperty property.
     *
     * <p>
     * For example, to add a new item, do as follows: <pre>
     *    getMapProperty().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MapProperty }
     *
     *
     */
    public List<MapProperty> getMapProperty() {
        if (mapProperty == null) {
            mapProperty = new ArrayList<MapProperty>();
        }
        return this.mapProperty;
    }

    /**
     * Gets the value of the inputProperty property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the inputProperty property.
     *
     * <p>
     * For example, to add a new item, do as follows: <pre>
     *    getInputProperty().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InputProperty }
     *
     *
     */
    public List<InputProperty> getInputProperty() {
        if (inputProperty == null) {
            inputProperty = new ArrayList<InputProperty>();
        }
        return this.inputProperty;
    }

    /**
     * Gets the value of the legacyProperty property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the legacyProperty property.
     *
     * <p>
     * For example, to add a new item, do as follows: <pre>
     *    getLegacyProperty().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LegacyProperty }
     *
     *
     */
    public List<LegacyProperty> getLegacyProperty() {
        if (legacyProperty == null) {
            legacyProperty = new ArrayList<LegacyProperty>();
        }
        return this.legacyProperty;
    }

    /**
     * Gets the value of the dynamicAddProperty property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the dynamicAddProperty property.
     *
     * <p>
     * For example, to add a new item, do as follows: <pre>
     *    getDynamicAddProperty().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DynamicAddProperty }
     *
     *
     */
    public List<DynamicAddProperty> getDynamicAddProperty() {
        if (dynamicAddProperty == null) {
            dynamicAddProperty = new ArrayList<DynamicAddProperty>();
        }
        return this.dynamicAddProperty;
    }

    // The copy gets new ArrayLists, each holding a clone of every element. Adding or removing
    // entries in the copy does not change the original lists, and the elements are separate
    // objects.
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone first copies every field by reference. The blocks below then replace each
        // non-null list with a fresh one, so no list is shared.
        UpgradeConfiguration obj = (UpgradeConfiguration) super.clone();
        // A null list stays null in the copy rather than becoming empty, so the getter still
        // creates it on first use. Example: an original with 2 copyProperty entries and no
        // mapProperty gives a copy with 2 cloned entries and a null mapProperty.
        if (copyProperty != null) {
            obj.copyProperty = new ArrayList<CopyProperty>();
            for (CopyProperty elem : copyProperty) {
                obj.copyProperty.add((CopyProperty) elem.clone());
            }
        }

        if (mapProperty != null) {
            obj.mapProperty = new ArrayList<MapProperty>();
            for (MapProperty elem : mapProperty) {
                obj.mapProperty.add((MapProperty) elem.clone());
            }
        }

        if (inputProperty != null) {
            obj.inputProperty = new ArrayList<InputProperty>();
            for (InputProperty elem : inputProperty) {
                obj.inputProperty.add((InputProperty) elem.clone());
            }
        }

        if (legacyProperty != null) {
            obj.legacyProperty = new ArrayList<LegacyProperty>();
            for (LegacyProperty elem : legacyProperty) {
                obj.legacyProperty.add((LegacyProperty) elem.clone());
            }
        }
        // Any list field added to this class needs its own block like this one. Without it, the
        // copy and the original would share that list.
        if (dynamicAddProperty != null) {
            obj.dynamicAddProperty = new ArrayList<DynamicAddProperty>();
            for (DynamicAddProperty elem : dynamicAddProperty) {
                obj.dynamicAddProperty.add((DynamicAddProperty) elem.clone());
            }
        }
        return obj;
    }
}
