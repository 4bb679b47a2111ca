package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for defaultuser complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="defaultuser"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}users"/&gt;
 *         &lt;element ref="{}deletionusers" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"users", "deletionusers"})
@XmlRootElement(name = "defaultuser")
public class Defaultuser implements Cloneable {


    // Required in the schema, yet clone() still guards against null.
    @XmlElement(required = true)
    protected Users users;

    // Optional, and null when the document has no deletionusers element.
    @XmlElement(required = false)
    protected Deletionusers deletionusers;

    // Replaces users and deletionusers with their own clones, so the copy shares no child object
    // with the original. A null child stays null.
    @Override
    public Defaultuser clone() throws CloneNotSupportedException {
        Defaultuser myclone = (Defaultuser) super.clone();
        if (this.getUsers() != null) {
            myclone.setUsers(this.getUsers().clone());
        }
        if (this.deletionusers != null) {
            myclone.setDeletionusers(this.deletionusers.clone());
        }
        return myclone;
    }


    public Users getUsers() {
        return users;
    }

    public void setUsers(Users users) {
        this.users = users;
    }

    public Deletionusers getDeletionusers() {
        return deletionusers;
    }

    public void setDeletionusers(Deletionusers deletionusers) {
        this.deletionusers = deletionusers;
    }
}
