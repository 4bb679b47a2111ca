package com.huawei.bigdata.om.controller.api.common.summary;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for realtime-summary-item complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="realtime-summary-item">
 *   &lt;complexContent>
 *     &lt;extension base="{}summary-item">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "realtime-summary-item")
public class RealtimeSummaryItem extends SummaryItem {


    /**
     * All four fields are attributes, so the type adds no elements and needs no propOrder.
     * displayType is kept as a raw string; this class does not check it against the
     * DisplayTypeEnum names.
     */
    @XmlAttribute(name = "displayType")
    protected String displayType;
    
    /**
     * Held as given, with no formatting or validation here.
     */
    @XmlAttribute(name = "rootNameFormat")
    protected String rootNameFormat;
    
    /**
     * None of these getters supplies a default, so an absent attribute reaches callers as null.
     */
    @XmlAttribute(name = "unit")
    protected String unit;
    
    /**
     * roleName is null when the attribute is absent; callers must handle that themselves.
     */
    @XmlAttribute(name = "roleName")
    protected String roleName;


    /**
     * Gets the value of the displayType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayType() {
        return displayType;
    }

    /**
     * Sets the value of the displayType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayType(String value) {
        this.displayType = value;
    }

    /**
     * Gets the value of the rootNameFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRootNameFormat() {
        return rootNameFormat;
    }

    /**
     * Sets the value of the rootNameFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRootNameFormat(String value) {
        this.rootNameFormat = value;
    }

    /**
     * Gets the value of the unit property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUnit(String value) {
        this.unit = value;
    }

    /**
     * Gets the value of the roleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * Sets the value of the roleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleName(String value) {
        this.roleName = value;
    }

}
