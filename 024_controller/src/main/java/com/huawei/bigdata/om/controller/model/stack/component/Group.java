/*
 * Models a group element bound through JAXB: name, description, optional role list, source and an
 * IAM custom-policy flag. clone gives the copy its own RoleList when one is set, while the string
 * and enum fields stay shared. toString yields only the group name.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import com.huawei.bigdata.om.acs.api.model.security.acs.group.GroupSourceEnum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "groupName", "roleList", "groupDesc", "groupSource", "iamCustomPolicyGroup"
})
@XmlRootElement(name = "group")
public class Group implements Cloneable {
    @XmlElement(required = true)
    protected String groupName;

    @XmlElement(required = false)
    protected RoleList roleList;

    @XmlElement(required = true)
    protected String groupDesc;

    // Defaults to MRS_MANAGER_GROUP, and iamCustomPolicyGroup defaults to false, so an element
    // missing these children keeps those values.
    @XmlElement(required = false)
    protected GroupSourceEnum groupSource = GroupSourceEnum.MRS_MANAGER_GROUP;

    @XmlElement(required = false)
    protected boolean iamCustomPolicyGroup = false;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String value) {
        this.groupDesc = value;
    }

    public Group clone() throws CloneNotSupportedException {
        Group group = (Group)super.clone();
        // A null role list stays null in the copy, because super.clone already copied the field.
        if (this.getRoleList() != null) {
            group.setRoleList(this.getRoleList().clone());
        }

        return group;
    }

    // Returns null when groupName is unset.
    public String toString() {
        return groupName;
    }

    public RoleList getRoleList() {
        return roleList;
    }

    public void setRoleList(RoleList roleList) {
        this.roleList = roleList;
    }

    public GroupSourceEnum getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(GroupSourceEnum groupSource) {
        this.groupSource = groupSource;
    }

    public boolean isIamCustomPolicyGroup() {
        return iamCustomPolicyGroup;
    }

    public void setIamCustomPolicyGroup(boolean iamCustomPolicyGroup) {
        this.iamCustomPolicyGroup = iamCustomPolicyGroup;
    }
}
