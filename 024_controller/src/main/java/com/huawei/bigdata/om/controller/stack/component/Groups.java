/*
 * Wraps the list of Group objects under a groups element and copies it deeply, one cloned Group
 * per entry.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"group"})
@XmlRootElement(name = "groups")
public class Groups implements Cloneable {
    protected List<Group> group;

    // Creates an empty list on first call, so callers never get null and can add to the returned
    // list directly.
    public List<Group> getGroup() {
        if (group == null) {
            group = new ArrayList();
        }
        return this.group;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }

    // Looping over getGroup also sets an empty list on this object when it had none. In that case
    // the copy gets its own separate empty list.
    @Override
    public Groups clone() throws CloneNotSupportedException {
        Groups cloneGroups = (Groups) super.clone();
        List<Group> groupList = new ArrayList<>();
        cloneGroups.setGroup(groupList);
        for (Group groupItem : getGroup()) {
            groupList.add(groupItem.clone());
        }
        return cloneGroups;
    }
}
