/*
 * Maps a group XML element with a required name and description and an optional role list, and can
 * copy itself with its own role list. toString returns only groupName, so a group prints as its
 * bare name, or as null when unnamed.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"groupName", "roleList", "groupDesc"})
@XmlRootElement(name = "group")
public class Group implements Cloneable {

    @XmlElement(required = true)
    protected String groupName;

    @XmlElement(required = false)
    protected RoleList roleList;

    @XmlElement(required = true)
    protected String groupDesc;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

    public RoleList getRoleList() {
        return roleList;
    }

    public void setRoleList(RoleList value) {
        this.roleList = value;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String value) {
        this.groupDesc = value;
    }

    // The shallow copy keeps the same name and description strings, which are immutable, so only
    // the role list needs its own clone. A null role list stays null in the copy rather than
    // becoming an empty one.
    @Override
    public Group clone() throws CloneNotSupportedException {
        Group cloneGroup = (Group) super.clone();
        RoleList roleListC = null;
        if (getRoleList() != null) {
            roleListC = getRoleList().clone();
        }
        cloneGroup.setRoleList(roleListC);
        return cloneGroup;
    }

    @Override
    public String toString() {
        return groupName;
    }
}
