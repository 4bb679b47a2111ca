package com.huawei.bigdata.om.controller.model.log.conllection.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for service complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service", propOrder = { "name", "roleList" })
public class Service {

    // The propOrder requires name before roleList in the XML, and both names must match fields
    // here.
    @XmlElement(required = true)
    protected String name;
    // Required only in the schema binding. Without validation, a service lacking roleList
    // unmarshals with this field null.
    @XmlElement(required = true)
    protected RoleList roleList;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the roleList property.
     * 
     * @return possible object is {@link RoleList }
     * 
     */
    public RoleList getRoleList() {
        return roleList;
    }

    /**
     * Sets the value of the roleList property.
     * 
     * @param value
     *            allowed object is {@link RoleList }
     * 
     */
    public void setRoleList(RoleList value) {
        this.roleList = value;
    }

    /**
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "role" })
    public static class RoleList {

        // Each <role> child element becomes one Role entry in this list.
        protected List<Role> role;

        /**
         * Gets the value of the role property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
         * to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the role property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getRole().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link Role }
         * 
         * 
         */
        public List<Role> getRole() {
            // Created on first access, so callers can add roles directly without null checks.
            if (role == null) {
                role = new ArrayList<Role>();
            }
            return this.role;
        }

    }

}
