package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element "upgrades". The four strategy sections are written in the order listed. packName is
 * an attribute, so it sits outside propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configureStackStrategy",
    "upgradeScripts",
    "migrateStackStrategy",
    "upgradeStackStrategy"
})
@XmlRootElement(name = "upgrades")
public class Upgrades {

    // Starts as an empty string, so getPackName returns "" rather than null when the attribute is
    // missing. It becomes null only if setPackName is given null.
    @XmlAttribute
    protected String packName = "";
    // required only marks these sections in the schema. A document missing one still leaves that
    // field null, so the getters below may return null.
    @XmlElement(required = true)
    protected ConfigureStackStrategy configureStackStrategy;
    @XmlElement(required = true)
    protected UpgradeScripts upgradeScripts;
    @XmlElement(required = true)
    protected MigrateStackStrategy migrateStackStrategy;
    @XmlElement(required = true)
    protected UpgradeStackStrategy upgradeStackStrategy;

    /**
     * Gets the value of the packName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPackName() {
        return packName;
    }

    /**
     * Sets the value of the packName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPackName(String value) {
        this.packName = value;
    }
    
    // Returns the section as stored, which is null when the element was missing.
    public ConfigureStackStrategy getConfigureStackStrategy() {
        return configureStackStrategy;
    }

    /**
     * Sets the value of the configureStackStrategy property.
     *
     * @param value allowed object is {@link ConfigureStackStrategy }
     *
     */
    public void setConfigureStackStrategy(ConfigureStackStrategy value) {
        this.configureStackStrategy = value;
    }

    /**
     * Gets the value of the upgradeScripts property.
     *
     * @return possible object is {@link UpgradeScripts }
     *
     */
    public UpgradeScripts getUpgradeScripts() {
        return upgradeScripts;
    }

    /**
     * Sets the value of the upgradeScripts property.
     *
     * @param value allowed object is {@link UpgradeScripts }
     *
     */
    public void setUpgradeScripts(UpgradeScripts value) {
        this.upgradeScripts = value;
    }

    /**
     * Gets the value of the migrateStackStrategy property.
     *
     * @return possible object is {@link MigrateStackStrategy }
     *
     */
    public MigrateStackStrategy getMigrateStackStrategy() {
        return migrateStackStrategy;
    }

    /**
     * Sets the value of the migrateStackStrategy property.
     *
     * @param value allowed object is {@link MigrateStackStrategy }
     *
     */
    public void setMigrateStackStrategy(MigrateStackStrategy value) {
        this.migrateStackStrategy = value;
    }

    /**
     * Gets the value of the upgradeStackStrategy property.
     *
     * @return possible object is {@link UpgradeStackStrategy }
     *
     */
    public UpgradeStackStrategy getUpgradeStackStrategy() {
        return upgradeStackStrategy;
    }

    /**
     * Sets the value of the upgradeStackStrategy property.
     *
     * @param value allowed object is {@link UpgradeStackStrategy }
     *
     */
    public void setUpgradeStackStrategy(UpgradeStackStrategy value) {
        this.upgradeStackStrategy = value;
    }

}
