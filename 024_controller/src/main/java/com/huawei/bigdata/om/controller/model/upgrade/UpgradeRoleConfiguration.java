package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Per-role configuration rules, also usable as an UpgradeMapping. upgradeEnv and
 * upgradeConfiguration share the UpgradeConfiguration type but are separate elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "description",
        "upgradeEnv",
        "upgradeConfiguration",
        "from",
        "to"
})
public class UpgradeRoleConfiguration implements UpgradeMapping, Cloneable {

    @XmlElement(required = true)
    protected String description;
    // Optional and nillable; a missing or nil element leaves this null.
    @XmlElement(required = false, nillable = true)
    protected UpgradeConfiguration upgradeEnv;
    @XmlElement(required = false, nillable = true)
    protected UpgradeConfiguration upgradeConfiguration;
    @XmlAttribute(required = false)
    protected String from;
    @XmlAttribute(required = true)
    protected String to;

    // The copy gets its own UpgradeConfiguration for each non-null field, and
    // UpgradeConfiguration.clone rebuilds its lists too. Editing the copy's property lists
    // therefore leaves this object's lists alone. A null field stays null.
    @Override
    public Object clone() throws CloneNotSupportedException {
        UpgradeRoleConfiguration obj = (UpgradeRoleConfiguration) super.clone();

        if (upgradeEnv != null) {
            obj.upgradeEnv = (UpgradeConfiguration) upgradeEnv.clone();
        }

        if (upgradeConfiguration != null) {
            obj.upgradeConfiguration = (UpgradeConfiguration) upgradeConfiguration.clone();
        }

        return obj;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     *
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Gets the value of the upgradeEnv property.
     *
     * @return possible object is {@link UpgradeConfiguration }
     *
     */
    public UpgradeConfiguration getUpgradeEnv() {
        return upgradeEnv;
    }

    /**
     * Gets the value of the upgradeConfiguration property.
     *
     * @return possible object is {@link UpgradeConfiguration }
     *
     */
    public UpgradeConfiguration getUpgradeConfiguration() {
        return upgradeConfiguration;
    }

    // The object passed in is stored by reference, not copied. Later changes to it show up here.
    public void setUpgradeConfiguration(UpgradeConfiguration upgradeConfiguration) {
        this.upgradeConfiguration = upgradeConfiguration;
    }

    /**
     * Gets the value of the from property.
     *
     * @return possible object is {@link String }
     *
     */
    @Override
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
    @Override
    public String getTo() {
        return to;
    }

    /**
     * Sets the value of the to property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTo(String value) {
        this.to = value;
    }

}
