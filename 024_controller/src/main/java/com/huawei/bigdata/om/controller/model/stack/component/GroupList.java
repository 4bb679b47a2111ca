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
 *         &lt;element ref="group" maxOccurs="unbounded" minOccurs="0"/>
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
@XmlRootElement(name = "groupList")
public class GroupList implements Cloneable {
    // With no annotation, FIELD access maps this to repeated group elements holding plain strings.
    protected List<String> group;

    public List<String> getGroup() {
        if (group == null) {
            group = new ArrayList<String>();
        }
        return this.group;
    }

    // Reading this.getGroup() creates an empty list on this object when none was set, so cloning
    // can change the source. The entries are immutable Strings, so copying the references gives a
    // fully independent list.
    public GroupList clone() throws CloneNotSupportedException {
        GroupList newGroupList = (GroupList) super.clone();
        List<String> list = new ArrayList<String>();
        newGroupList.setGroup(list);
        for (String grp : this.getGroup()) {
           list.add(grp);
        }
        return newGroupList;
    }

    public void setGroup(List<String> group) {
        this.group = group;
    }
}
