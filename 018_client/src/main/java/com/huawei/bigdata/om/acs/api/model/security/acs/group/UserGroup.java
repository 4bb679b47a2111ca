/*
 * A user group with its name, GID, description, roles, members, users, source, service and IAM
 * policy flag, bound by JAXB as the user-group element straight from the fields. Several request
 * and response types in this package hold lists of it. Only groupSource has a default, and every
 * other field starts null or false.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user group as the LDAP store keeps it.
 */
@XmlRootElement(name = "user-group")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserGroup {
    private String groupName;

    /**
     * Kept as a String rather than a number, so no range or format is checked here.
     */
    private String gidNumber;

    private String groupDesc;

    /**
     * The list fields have no initializer, so each stays null until it is set. members and
     * userList are two separate lists, and nothing here keeps them in step.
     */
    private List<String> roleList;

    private List<String> members;

    private List<String> userList;

    private String source;

    private String serviceName;

    /**
     * Defaults to MRS_MANAGER_GROUP, whose description is "Manager", so a group built without a
     * source counts as a manager group. SetUserToGroupRequest leaves its own source null instead.
     */
    private GroupSourceEnum groupSource = GroupSourceEnum.MRS_MANAGER_GROUP;

    /**
     * A primitive boolean, so it is false unless it is set, and it cannot be null after
     * unmarshalling.
     */
    private boolean iamCustomPolicyGroup;

    public UserGroup() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGidNumber() {
        return gidNumber;
    }

    public void setGidNumber(String gidNumber) {
        this.gidNumber = gidNumber;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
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

    @Override
    public String toString() {
        // All ten fields appear, with null lists printed as null rather than as an empty list.
        return "UserGroup(groupName=" + groupName + ", gidNumber=" + gidNumber + ", groupDesc=" + groupDesc
                + ", roleList=" + roleList + ", members=" + members + ", userList=" + userList
                + ", source=" + source + ", serviceName=" + serviceName + ", groupSource=" + groupSource
                + ", iamCustomPolicyGroup=" + iamCustomPolicyGroup + ")";
    }
}
