package com.huawei.bigdata.om.controller.api.common.summary;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for web-summary-item complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="web-summary-item">
 *   &lt;complexContent>
 *     &lt;extension base="{}summary-item">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "web-summary-item")
public class WebSummaryItem extends SummaryItem {

    @XmlAttribute(name = "roleName")
    protected String roleName;
    /**
     * Held as a Boolean so an absent linkStandBy attribute stays null in the field; read it
     * through isLinkStandBy.
     */
    @XmlAttribute(name = "linkStandBy")
    protected Boolean linkStandBy;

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
     * Gets the value of the linkStandBy property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isLinkStandBy() {
        // A missing attribute reads as false, so standby linking is off unless it is explicitly
        // set true.
        if (linkStandBy == null) {
            return false;
        } else {
            return linkStandBy;
        }
    }

    /**
     * Sets the value of the linkStandBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLinkStandBy(Boolean value) {
        // Passing null does not store false; it restores the unset state, which isLinkStandBy
        // reports as false.
        this.linkStandBy = value;
    }

}
