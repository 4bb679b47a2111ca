package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One role's migration entry with optional backup and restore actions. Either action may be
 * missing or given as nil.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "backup",
    "restore",
    "from",
    "to"
})
public class MigrateRole implements Cloneable {

    // nillable lets the document mark this action with xsi:nil; both that and a missing element
    // read back as null.
    @XmlElement(required = false, nillable = true)
    protected UpgradeAction backup;
    
    @XmlElement(required = false, nillable = true)
    protected UpgradeAction restore;
    
    @XmlAttribute
    protected String from;
    
    @XmlAttribute(required = true)
    protected String to;

    
    // The copy gets its own UpgradeAction objects for backup and restore, so changing the copy's
    // actions leaves this role's actions as they were. from and to stay shared String references,
    // and Strings cannot be changed.
    @Override
    public Object clone() throws CloneNotSupportedException {
        MigrateRole obj = (MigrateRole) super.clone();
        
        // super.clone has already copied a null reference, so a missing action stays null in the
        // copy.
        if (backup != null)
        {
            obj.backup = (UpgradeAction) backup.clone();
        }

        if (restore != null)
        {
            obj.restore = (UpgradeAction) restore.clone();
        }

        return obj;
    }
    
    /**
     * Gets the value of the backup property.
     * 
     * @return
     *     possible object is
     *     {@link UpgradeAction }
     *     
     */
    public UpgradeAction getBackup() {
        return backup;
    }
    
    /**
     * Gets the value of the restore property.
     * 
     * @return
     *     possible object is
     *     {@link UpgradeAction }
     *     
     */
    public UpgradeAction getRestore() {
        return restore;
    }

    /**
     * Gets the value of the from property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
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
