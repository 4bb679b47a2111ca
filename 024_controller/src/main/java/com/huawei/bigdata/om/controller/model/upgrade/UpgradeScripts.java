package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the component script groups. The element may be missing entirely.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "componentScripts"
})
public class UpgradeScripts {

    // Optional and not nillable. When the element is missing, the field stays null until
    // getComponentScripts creates an empty list.
    @XmlElement(required = false, nillable = false)
    protected List<ComponentScripts> componentScripts;

    /**
     * Gets the value of the componentScripts property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the componentScripts property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponentScripts().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ComponentScripts }
     * 
     * 
     */
    public List<ComponentScripts> getComponentScripts() {
        // Never returns null, and changes to the returned list show up in this object.
        if (componentScripts == null) {
            componentScripts = new ArrayList<ComponentScripts>();
        }
        return this.componentScripts;
    }

}
