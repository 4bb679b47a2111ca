package com.huawei.bigdata.om.controller.api.common.summary;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for percent-summary-item complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="percent-summary-item">
 *   &lt;complexContent>
 *     &lt;extension base="{}summary-item">
 *       &lt;sequence>
 *         &lt;element name="molecular" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *         &lt;element name="denominator" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="roleName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="showCurrentValue" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="showTotalValue" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="unit" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "percent-summary-item", propOrder = {"molecular", "denominator"})
public class PercentSummaryItem extends SummaryItem {

    // Each string becomes its own repeated molecular element. propOrder writes every molecular
    // element before any denominator element.
    @XmlElement(required = true)
    protected List<String> molecular;
    @XmlElement(required = true)
    protected List<String> denominator;
    // The four attributes carry no order constraint and stay null when absent in the XML.
    @XmlAttribute(name = "roleName")
    protected String roleName;
    // The Boolean fields keep "absent" distinct from false. The getters below map absent to true,
    // unlike the false default of excludeSpecStatus and linkStandBy.
    @XmlAttribute(name = "showCurrentValue")
    protected Boolean showCurrentValue;
    @XmlAttribute(name = "showTotalValue")
    protected Boolean showTotalValue;
    @XmlAttribute(name = "unit")
    protected String unit;

    /**
     * Gets the value of the molecular property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMolecular().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getMolecular() {
        // Lazy creation means this getter never returns null. It hands back the stored list
        // itself, so additions through it change this item.
        if (molecular == null) {
            molecular = new ArrayList<String>();
        }
        return this.molecular;
    }

    /**
     * Gets the value of the denominator property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDenominator().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getDenominator() {
        // Same lazy rule as getMolecular: never null, and the returned list is the live stored
        // one.
        if (denominator == null) {
            denominator = new ArrayList<String>();
        }
        return this.denominator;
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

    /**
     * Gets the value of the showCurrentValue property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isShowCurrentValue() {
        // An absent showCurrentValue attribute reads as true, so the current value shows unless it
        // is explicitly turned off.
        if (showCurrentValue == null) {
            return true;
        } else {
            return showCurrentValue;
        }
    }

    /**
     * Sets the value of the showCurrentValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setShowCurrentValue(Boolean value) {
        this.showCurrentValue = value;
    }

    /**
     * Gets the value of the showTotalValue property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isShowTotalValue() {
        // An absent showTotalValue attribute also reads as true.
        if (showTotalValue == null) {
            return true;
        } else {
            return showTotalValue;
        }
    }

    /**
     * Sets the value of the showTotalValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setShowTotalValue(Boolean value) {
        this.showTotalValue = value;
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

    // Stores the given reference without copying, so later changes to the caller's list show up
    // here. Null is accepted, and the next getMolecular call replaces it with a fresh empty list.
    public void setMolecular(List<String> molecular) {
        this.molecular = molecular;
    }

    // Same as setMolecular: the reference is kept as given, and null becomes an empty list on the
    // next get.
    public void setDenominator(List<String> denominator) {
        this.denominator = denominator;
    }
}
