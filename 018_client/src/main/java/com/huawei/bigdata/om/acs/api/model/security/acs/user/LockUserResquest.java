/*
 * Names the user to lock and the administrator asking for it, as two strings bound to
 * lock-user-request through its fields.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to lock a user, with the administrator who asks for it.
 */
@XmlRootElement(name = "lock-user-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class LockUserResquest {
    private String userName;

    /**
     * Kept apart from userName so the receiver can tell who asked; null unless set.
     */
    private String adminUserName;

    public LockUserResquest() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAdminUserName() {
        return adminUserName;
    }

    public void setAdminUserName(String adminUserName) {
        this.adminUserName = adminUserName;
    }

    /**
     * Prints both names, as the class holds no password.
     */
    @Override
    public String toString() {
        return "LockUserResquest(userName=" + userName + ", adminUserName=" + adminUserName + ")";
    }
}
