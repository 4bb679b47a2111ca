package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the component upgrade entries, in the order they appear in the document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "upgradeComponent"
})
public class UpgradeStackStrategy {

    @XmlElement(required = true)
    protected List<UpgradeComponent> upgradeComponent;

    /**
     * Gets the value of the upgradeComponent property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the upgradeComponent property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpgradeComponent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UpgradeComponent }
     * 
     * 
     */
    public List<UpgradeComponent> getUpgradeComponent() {
        // Created on first access, so getUpgradeComponent never returns null. A missing or empty
        // element gives an empty list that can be changed, and it belongs to this object.
        if (upgradeComponent == null) {
            upgradeComponent = new ArrayList<UpgradeComponent>();
        }
        return this.upgradeComponent;
    }

}
