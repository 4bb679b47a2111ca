package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One role's upgrade entry with optional upgrade and commit actions. Either action may be missing
 * or nil and then reads as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "upgrade",
        "commit",
        "from",
        "to"
})
public class UpgradeRole implements Cloneable {

    @XmlElement(required = false, nillable = true)
    protected UpgradeAction upgrade;
    @XmlElement(required = false, nillable = true)
    protected UpgradeAction commit;
    // from is optional and to is required. Both have setters, and setting them on a clone does not
    // change the source.
    @XmlAttribute
    protected String from;
    @XmlAttribute(required = true)
    protected String to;

    // The copy gets its own UpgradeAction objects for upgrade and commit, so changes to the copy's
    // actions leave this role's actions as they were.
    @Override
    public Object clone() throws CloneNotSupportedException {
        UpgradeRole obj = (UpgradeRole) super.clone();

        // A null action stays null in the copy, the reference that super.clone already copied.
        if (upgrade != null) {
            obj.upgrade = (UpgradeAction) upgrade.clone();
        }

        if (commit != null) {
            obj.commit = (UpgradeAction) commit.clone();
        }

        return obj;
    }

    /**
     * Gets the value of the upgrade property.
     *
     * @return possible object is {@link UpgradeAction }
     *
     */
    public UpgradeAction getUpgrade() {
        return upgrade;
    }

    /**
     * Gets the value of the commit property.
     *
     * @return possible object is {@link UpgradeAction }
     *
     */
    public UpgradeAction getCommit() {
        return commit;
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
