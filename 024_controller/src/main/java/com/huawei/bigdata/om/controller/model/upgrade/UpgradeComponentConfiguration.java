package com.huawei.bigdata.om.controller.model.upgrade;

import com.huawei.bigdata.om.controller.model.stack.component.Defaultgroup;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultuser;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Upgrade rules for one component's configuration, also usable as an UpgradeMapping through
 * description, from and to. propOrder fixes the order in which the XML is written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "description",
    "upgradeConfiguration",
    "upgradeRoleConfiguration",
    "from",
    "to",
    "defaultuser",
    "defaultgroup"
})
public class UpgradeComponentConfiguration
    implements UpgradeMapping {

    @XmlElement(required = true)
    protected String description;
    // Optional and nillable, so getUpgradeConfiguration returns null when the element is missing
    // or nil; callers must check before use.
    @XmlElement(required = false, nillable = true)
    protected UpgradeConfiguration upgradeConfiguration;
    // Per-role rules. The list is created on first access by its getter, so it is empty, not null,
    // when no entries are present.
    @XmlElement(required = true)
    protected List<UpgradeRoleConfiguration> upgradeRoleConfiguration;
    // defaultuser and defaultgroup come from the stack component model and are optional. Unlike
    // most fields here they have setters, and each setter stores the object passed in without
    // copying it.
    @XmlElement(required = false)
    protected Defaultuser defaultuser;
    @XmlElement(required = false)
    protected Defaultgroup defaultgroup;
    // from may be missing and then reads as null; to is required.
    @XmlAttribute(required = false)
    protected String from;
    @XmlAttribute(required = true)
    protected String to;

    
    /**
     * Gets the value of the upgradeRoleConfiguration property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the upgradeRoleConfiguration property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpgradeRoleConfiguration().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UpgradeRoleConfiguration }
     * 
     * 
     */
    public List<UpgradeRoleConfiguration> getUpgradeRoleConfiguration() {
        // Never returns null. Changes to the returned list show up in this object.
        if (upgradeRoleConfiguration == null) {
            upgradeRoleConfiguration = new ArrayList<UpgradeRoleConfiguration>();
        }
        return this.upgradeRoleConfiguration;
    }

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
     * Gets the value of the upgradeConfiguration property.
     * 
     * @return
     *     possible object is
     *     {@link UpgradeConfiguration }
     *     
     */
    public UpgradeConfiguration getUpgradeConfiguration() {
        return upgradeConfiguration;
    }

    public Defaultuser getDefaultuser() {
        return defaultuser;
    }

    public void setDefaultuser(Defaultuser defaultuser) {
        this.defaultuser = defaultuser;
    }

    public Defaultgroup getDefaultgroup() {
        return defaultgroup;
    }

    public void setDefaultgroup(Defaultgroup defaultgroup) {
        this.defaultgroup = defaultgroup;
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

}
