package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained
 * within this class.</p>
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="group" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "group"
})
@XmlRootElement(name = "groups")
public class Groups implements Cloneable {
    // Holds full Group objects, unlike GroupList, which keeps group names as strings.
    protected List<Group> group;

    public List<Group> getGroup() {
        if (group == null) {
            group = new ArrayList<Group>();
        }
        return this.group;
    }

    // Each Group is cloned, including its RoleList. As in the getter, a null list on this object
    // is replaced by an empty one when clone reads it.
    public Groups clone() throws CloneNotSupportedException {
        Groups newGroups = (Groups) super.clone();
        List<Group> list = new ArrayList<Group>();
        newGroups.setGroup(list);
        for (Group grp : this.getGroup()) {
            list.add(grp.clone());
        }
        return newGroups;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }
}
