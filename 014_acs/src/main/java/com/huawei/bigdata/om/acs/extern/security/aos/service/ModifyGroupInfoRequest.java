/*
 * Carries a group change to the authorization service as an XML document whose root element is
 * ModifyGroupInfoRequest. With field access, JAXB reads and writes the private fields directly,
 * each under its field name. The getters and setters serve Java callers only.
 */
package com.huawei.bigdata.om.acs.extern.security.aos.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A change of a user group for the authorization service (AOS): its roles before and after, its
 * users, and the users added and removed.
 */
@XmlRootElement(name = "ModifyGroupInfoRequest")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ModifyGroupInfoRequest {
    private String groupName;

    /**
     * Each list starts empty, so a request built without setting it still holds a list, not null.
     */
    private List<String> roleList = new ArrayList<>();

    private List<String> oldGroupRoleList = new ArrayList<>();

    private List<String> userList = new ArrayList<>();

    private List<String> addUserList = new ArrayList<>();

    private List<String> removeUserList = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The getters hand back the live lists, so a caller may add names in place.
     */
    public List<String> getRoleList() {
        return roleList;
    }

    /**
     * The setters keep the caller's list itself, not a copy, so later changes to it show in the
     * request.
     */
    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }

    public List<String> getOldGroupRoleList() {
        return oldGroupRoleList;
    }

    public void setOldGroupRoleList(List<String> oldGroupRoleList) {
        this.oldGroupRoleList = oldGroupRoleList;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public List<String> getAddUserList() {
        return addUserList;
    }

    public void setAddUserList(List<String> addUserList) {
        this.addUserList = addUserList;
    }

    public List<String> getRemoveUserList() {
        return removeUserList;
    }

    public void setRemoveUserList(List<String> removeUserList) {
        this.removeUserList = removeUserList;
    }
}
