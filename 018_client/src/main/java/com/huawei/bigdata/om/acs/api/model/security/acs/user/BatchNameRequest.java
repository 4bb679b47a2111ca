/*
 * Holds three separate lists of names (groups, users and roles) for a batch call, and JAXB binds
 * them to batch-name-request through the fields; each list stays null until its setter is called
 * or XML fills it.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A list of user group names for a batch operation.
 */
@XmlRootElement(name = "batch-name-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchNameRequest {
    /**
     * No list gets a default, so code reading any one of them must allow for null.
     */
    private List<String> groupList;

    private List<String> userList;

    private List<String> roleList;

    public BatchNameRequest() {
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    @Override
    public String toString() {
        return "BatchNameRequest(groupList=" + groupList + ")";
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }
}
