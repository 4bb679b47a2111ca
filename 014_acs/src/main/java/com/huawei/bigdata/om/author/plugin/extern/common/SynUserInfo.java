/*
 * Carries one user change as an XML-mapped bean: JAXB reads and writes its fields directly under
 * the root element syn-user-info. The SynUserType in type says what kind of change it is. The
 * other fields hold the user name and user kind, the roles to add and remove, the new and old
 * passwords, and the independence flag. The class checks nothing and only stores and returns
 * values.
 */
package com.huawei.bigdata.om.author.plugin.extern.common;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One user change the account service sends to the authorization service (AOS).
 */
@XmlRootElement(name = "syn-user-info")
@XmlAccessorType(XmlAccessType.FIELD)
public class SynUserInfo {
    private String userName;

    /**
     * A free-form string, separate from type, which holds the kind of change rather than the kind
     * of user.
     */
    private String usertype;

    private SynUserType type;

    private List<String> addRoleList;

    private List<String> delRoleList;

    private String password;

    private String oldPassword;

    private IndepdtType indepdtType;

    /**
     * JAXB needs this no-argument constructor to build the object before filling its fields.
     */
    public SynUserInfo() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public SynUserType getType() {
        return type;
    }

    public void setType(SynUserType type) {
        this.type = type;
    }

    public List<String> getAddRoleList() {
        return addRoleList;
    }

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show up
     * here.
     */
    public void setAddRoleList(List<String> addRoleList) {
        this.addRoleList = addRoleList;
    }

    public List<String> getDelRoleList() {
        return delRoleList;
    }

    public void setDelRoleList(List<String> delRoleList) {
        this.delRoleList = delRoleList;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public IndepdtType getIndepdtType() {
        return indepdtType;
    }

    public void setIndepdtType(IndepdtType indepdtType) {
        this.indepdtType = indepdtType;
    }

    /**
     * Both passwords print as ****** whatever their value, even null, so logging this object never
     * shows them; every other field prints as it is, null included.
     */
    @Override
    public String toString() {
        return "SynUserInfo(userName=" + userName + ", usertype=" + usertype + ", type=" + type + ", addRoleList=" + addRoleList + ", delRoleList=" + delRoleList + ", password=******, oldPassword=******, indepdtType=" + indepdtType + ")";
    }
}
