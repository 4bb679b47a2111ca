package com.huawei.bigdata.executor.bean.datadir;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}role" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "role" })
@XmlRootElement(name = "roles")
public class Roles {

    // required only affects schema generation; when no role element is present, unmarshalling
    // leaves this list null, so callers must handle null.
    @XmlElement(required = true)
    protected List<Role> role;

    // JAXB needs this no-arg constructor to create the object during unmarshalling.
    public Roles() {
    }

    @Override
    public String toString() {
        return "Roles{" + "role=" + role +
                '}';
    }

    /**
     * Gets the value of the role property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getRole().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Role }
     *
     *
     */
    public List<Role> getRole() {
        return role;
    }

    // Replaces the live list. With FIELD access, JAXB fills the field itself and never calls this
    // setter.
    public void setRole(List<Role> role) {
        this.role = role;
    }

}
