package com.huawei.bigdata.om.controller.api.common.summary;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for hostname-summary-item complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="hostname-summary-item">
 *   &lt;complexContent>
 *     &lt;extension base="{}summary-item">
 *       &lt;sequence>
 *         &lt;element name="metricValue" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hostname-summary-item", propOrder = {"metricValue"})
public class HostnameSummaryItem extends SummaryItem {

    // required = true marks metricValue as a mandatory element in the schema. The value itself
    // stays null until it is set or unmarshalled. propOrder lists only this field, and inherited
    // SummaryItem content is written before it.
    @XmlElement(required = true)
    protected String metricValue;

    /**
     * Gets the value of the metricValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMetricValue() {
        return metricValue;
    }

    /**
     * Sets the value of the metricValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMetricValue(String value) {
        this.metricValue = value;
    }

}
