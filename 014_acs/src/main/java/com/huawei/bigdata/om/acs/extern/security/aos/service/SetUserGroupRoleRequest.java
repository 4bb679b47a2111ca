/*
 * Carries, as an XML body rooted at setUserGroupRoleRequest, a user group name plus the roles to
 * add to that group and the roles to remove from it.
 */
package com.huawei.bigdata.om.acs.extern.security.aos.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "setUserGroupRoleRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetUserGroupRoleRequest {
    private String userGroupName = "";

    /**
     * Optional: if the element is absent the list stays empty rather than null, because the
     * no-argument constructor creates it. Each role name appears as its own repeated addRoleList
     * element. The 10 is only a starting capacity, not a limit.
     */
    @XmlElement(required = false)
    private List<String> addRoleList = new ArrayList<String>(10);

    @XmlElement(required = false)
    private List<String> delRoleList = new ArrayList<String>(10);

    public SetUserGroupRoleRequest() {
        userGroupName = "";
        addRoleList = new ArrayList<String>(10);
        delRoleList = new ArrayList<String>(10);
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }

    public List<String> getAddRoleList() {
        return addRoleList;
    }

    public void setAddRoleList(List<String> addRoleList) {
        this.addRoleList = addRoleList;
    }

    public List<String> getDelRoleList() {
        return delRoleList;
    }

    public void setDelRoleList(List<String> delRoleList) {
        this.delRoleList = delRoleList;
    }

}
