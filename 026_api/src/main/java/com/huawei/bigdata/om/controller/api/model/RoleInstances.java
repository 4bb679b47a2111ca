package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 角色实例集合数据模型
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "roleInstance" })
@XmlRootElement(name = "roleInstances")
public class RoleInstances {

    // One roleInstance element is written per list entry. The field stays null until the getter or
    // unmarshalling fills it.
    @XmlElement(required = true)
    protected List<RoleInstance> roleInstance;

    /**
     * Gets the value of the roleInstance property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the roleInstance property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRoleInstance().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RoleInstance }
     * 
     * 
     */
    public List<RoleInstance> getRoleInstance() {
        // Creating the list on first access means this getter never returns null, and items added
        // through it are kept in the object.
        if (roleInstance == null) {
            roleInstance = new ArrayList<RoleInstance>();
        }
        return this.roleInstance;
    }

}
