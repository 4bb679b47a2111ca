package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for defaultgroup complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="defaultgroup"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}groups" minOccurs="0"/&gt;
 *         &lt;element ref="{}deletiongroups" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"groups", "deletiongroups"})
@XmlRootElement(name = "defaultgroup")
public class Defaultgroup implements Cloneable {

    // Both children are optional, and either may be null after unmarshalling.
    @XmlElement(required = false)
    protected Groups groups;
    @XmlElement(required = false)
    protected Deletiongroups deletiongroups;


    // Deep copy in which groups and deletiongroups are replaced by their own clones, so editing
    // the copy leaves the original untouched. A missing child stays null, as super.clone() already
    // carried the null across.
    @Override
    public Defaultgroup clone() throws CloneNotSupportedException {
        Defaultgroup myclone = (Defaultgroup) super.clone();
        if (this.getGroups() != null) {
            myclone.setGroups(this.getGroups().clone());
        }
        if (this.deletiongroups != null) {
            myclone.setDeletiongroups(this.deletiongroups.clone());
        }
        return myclone;
    }


    public Groups getGroups() {
        return groups;
    }

    public void setGroups(Groups groups) {
        this.groups = groups;
    }

    public Deletiongroups getDeletiongroups() {
        return deletiongroups;
    }

    public void setDeletiongroups(Deletiongroups deletiongroups) {
        this.deletiongroups = deletiongroups;
    }
}
