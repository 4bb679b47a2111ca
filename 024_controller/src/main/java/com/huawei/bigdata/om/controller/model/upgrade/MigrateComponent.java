package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One component entry of the migration strategy. propOrder writes the migrateRole elements before
 * the from and to attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "migrateRole",
    "from",
    "to"
})
public class MigrateComponent {

    // Marked required in the schema, but a document without migrateRole elements leaves this field
    // null until getMigrateRole creates the list.
    @XmlElement(required = true)
    protected List<MigrateRole> migrateRole;
    @XmlAttribute
    protected String from;
    // to is required and has no setter here, while from is optional and can be set.
    @XmlAttribute(required = true)
    protected String to;

    
    /**
     * Gets the value of the migrateRole property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the migrateRole property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMigrateRole().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MigrateRole }
     * 
     * 
     */
    public List<MigrateRole> getMigrateRole() {
        // Creating the list on first access means callers never see null and can add to it
        // directly; a missing element gives an empty list.
        if (migrateRole == null) {
            migrateRole = new ArrayList<MigrateRole>();
        }
        return this.migrateRole;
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

}
