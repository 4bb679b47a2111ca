/*
 * Holds one user's role changes for the authorization service. JAXB binds it as a
 * SetUserRoleRequest element through its fields, not its accessors.
 */
package com.huawei.bigdata.om.acs.extern.security.aos.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The roles to bind to a user and to take from it, as the authorization service (AOS) takes them.
 */
@XmlRootElement(name = "SetUserRoleRequest")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SetUserRoleRequest {
    private String userName;

    /**
     * Both lists start empty, so a request that only adds or only removes roles still carries a
     * list for the other.
     */
    private List<String> addRoleList = new ArrayList<>();

    private List<String> delRoleList = new ArrayList<>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<String> getAddRoleList() {
        return addRoleList;
    }

    public void setAddRoleList(List<String> addRoleList) {
        // Stores the given list itself, so changes the caller makes to it afterwards reach the
        // request.
        this.addRoleList = addRoleList;
    }

    public List<String> getDelRoleList() {
        return delRoleList;
    }

    public void setDelRoleList(List<String> delRoleList) {
        this.delRoleList = delRoleList;
    }
}
