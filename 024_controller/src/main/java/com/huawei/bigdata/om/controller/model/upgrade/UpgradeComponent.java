package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes how one component is upgraded. Both strategy elements are optional, so either one,
 * both or neither may be null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "basicUpgradeStartegy",
        "customUpgradeStartegy",
        "from",
        "to"
})
public class UpgradeComponent {

    // An explicit xsi:nil and a missing element both read back as null here.
    @XmlElement(required = false, nillable = true)
    protected BasicUpgradeStartegy basicUpgradeStartegy;
    @XmlElement(required = false, nillable = true)
    protected CustomUpgradeStartegy customUpgradeStartegy;
    // from is optional and to is required. Only from has a setter in this class.
    @XmlAttribute
    protected String from;
    @XmlAttribute(required = true)
    protected String to;

    /**
     * Gets the value of the basicUpgradeStartegy property.
     *
     * @return possible object is {@link BasicUpgradeStartegy }
     *
     */
    public BasicUpgradeStartegy getBasicUpgradeStartegy() {
        return basicUpgradeStartegy;
    }

    /**
     * Gets the value of the customUpgradeStartegy property.
     *
     * @return possible object is {@link CustomUpgradeStartegy }
     *
     */
    public CustomUpgradeStartegy getCustomUpgradeStartegy() {
        return customUpgradeStartegy;
    }

    /**
     * Gets the value of the from property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFrom() {
        return from;
    }

    /**
     * Sets the value of the from property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFrom(String value) {
        this.from = value;
    }

    /**
     * Gets the value of the to property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTo() {
        return to;
    }

}
