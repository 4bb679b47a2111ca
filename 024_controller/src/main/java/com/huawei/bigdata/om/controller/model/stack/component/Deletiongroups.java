package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for deletiongroups complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="deletiongroups"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}group" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"group"})
@XmlRootElement(name = "deletiongroups")
public class Deletiongroups implements Cloneable {


    // Has no annotation, but field access still binds it under the element name group.
    protected List<Group> group;

    /**
     * Gets the value of the group property.
     */
    public List<Group> getGroup() {
        // Creates the list on first access, so this getter never returns null.
        if (group == null) {
            this.group = new ArrayList<Group>();
        }
        return group;
    }


    @Override
    public Deletiongroups clone() throws CloneNotSupportedException {
        // Reads the field directly, so a null list stays null in the copy instead of becoming
        // empty. Each Group is cloned; a null entry throws NullPointerException.
        Deletiongroups myclone = (Deletiongroups) super.clone();
        if (this.group != null) {
            myclone.setGroup(new ArrayList<Group>());
            for (Group myself : this.group) {
                myclone.getGroup().add(myself.clone());
            }
        }
        return myclone;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }
}
