package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Groups the create scripts for the role named by the XML attribute "for".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "createScript",
    "forStr"
})
public class RoleScripts {

    @XmlElement(required = true)
    protected List<CreateScript> createScript;
    // "for" is a Java keyword, so the field is named forStr and linked to the attribute by the
    // name given here. Its getter is getFor.
    @XmlAttribute(name = "for", required = true)
    protected String forStr;

    /**
     * Gets the value of the createScript property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the createScript property.
     *
     * <p>
     * For example, to add a new item, do as follows: <pre>
     *    getCreateScript().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CreateScript }
     *
     *
     */
    public List<CreateScript> getCreateScript() {
        // Created on first access, so callers get an empty list, never null, when the document has
        // no createScript element.
        if (createScript == null) {
            createScript = new ArrayList<CreateScript>();
        }
        return this.createScript;
    }

    /**
     * Gets the value of the forStr property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFor() {
        return forStr;
    }

}
