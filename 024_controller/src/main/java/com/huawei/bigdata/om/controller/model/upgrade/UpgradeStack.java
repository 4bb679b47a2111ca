package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One stack upgrade entry. It has a required description, required from and to attributes, and
 * four optional strategy sections, written in propOrder order. Unlike the component and role
 * mappings, from is required here as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "description",
    "configureStackStrategy",
    "upgradeScripts",
    "migrateStackStrategy",
    "upgradeStackStrategy",
    "from",
    "to"
})
public class UpgradeStack
    implements UpgradeMapping {

    @XmlElement(required = true)
    protected String description;
    // Each strategy section is optional, so its getter returns null when the element is missing.
    // Callers must check before use.
    @XmlElement(required = false)
    protected ConfigureStackStrategy configureStackStrategy;
    @XmlElement(required = false)
    protected UpgradeScripts upgradeScripts;
    @XmlElement(required = false)
    protected MigrateStackStrategy migrateStackStrategy;
    @XmlElement(required = false)
    protected UpgradeStackStrategy upgradeStackStrategy;
    // Both ends of the mapping are required attributes. They still read as null on an object built
    // in code until their setters are called.
    @XmlAttribute(required = true)
    protected String from;
    @XmlAttribute(required = true)
    protected String to;
    
    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getDescription() {
        return description;
    }
    
    /**
     * Gets the value of the configureStackStrategy property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigureStackStrategy }
     *     
     */
    public ConfigureStackStrategy getConfigureStackStrategy() {
        return configureStackStrategy;
    }

    /**
     * Sets the value of the configureStackStrategy property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigureStackStrategy }
     *     
     */
    public void setConfigureStackStrategy(ConfigureStackStrategy value) {
        // The section is stored by reference without copying, and passing null clears it.
        this.configureStackStrategy = value;
    }

    /**
     * Gets the value of the upgradeScripts property.
     * 
     * @return
     *     possible object is
     *     {@link UpgradeScripts }
     *     
     */
    public UpgradeScripts getUpgradeScripts() {
        return upgradeScripts;
    }

    /**
     * Sets the value of the upgradeScripts property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpgradeScripts }
     *     
     */
    public void setUpgradeScripts(UpgradeScripts value) {
        this.upgradeScripts = value;
    }

    /**
     * Gets the value of the migrateStackStrategy property.
     * 
     * @return
     *     possible object is
     *     {@link MigrateStackStrategy }
     *     
     */
    public MigrateStackStrategy getMigrateStackStrategy() {
        return migrateStackStrategy;
    }

    /**
     * Sets the value of the migrateStackStrategy property.
     * 
     * @param value
     *     allowed object is
     *     {@link MigrateStackStrategy }
     *     
     */
    public void setMigrateStackStrategy(MigrateStackStrategy value) {
        this.migrateStackStrategy = value;
    }

    /**
     * Gets the value of the upgradeStackStrategy property.
     * 
     * @return
     *     possible object is
     *     {@link UpgradeStackStrategy }
     *     
     */
    public UpgradeStackStrategy getUpgradeStackStrategy() {
        return upgradeStackStrategy;
    }

    /**
     * Sets the value of the upgradeStackStrategy property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpgradeStackStrategy }
     *     
     */
    public void setUpgradeStackStrategy(UpgradeStackStrategy value) {
        this.upgradeStackStrategy = value;
    }
    
    /**
     * Gets the value of the from property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getFrom() {
        return from;
    }
    
    /**
     * Sets the value of the from property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFrom(String value) {
        this.from = value;
    }
    
    
    /**
     * Gets the value of the to property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getTo() {
        return to;
    }
    
    /**
     * Sets the value of the to property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTo(String value) {
        this.to = value;
    }

}
