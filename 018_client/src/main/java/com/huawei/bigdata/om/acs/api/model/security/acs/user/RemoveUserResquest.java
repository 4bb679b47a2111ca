/*
 * Names the user to delete and the administrator asking for it, and JAXB binds both fields to the
 * remove-user-resquest element.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to delete a user.
 */
@XmlRootElement(name = "remove-user-resquest")
@XmlAccessorType(XmlAccessType.FIELD)
public class RemoveUserResquest {
    /**
     * Both names are null unless set; the no-argument constructor is the only one.
     */
    private String userName;

    private String adminUserName;

    public RemoveUserResquest() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "RemoveUserResquest(userName=" + userName + ")";
    }

    public String getAdminUserName() {
        return adminUserName;
    }

    public void setAdminUserName(String adminUserName) {
        this.adminUserName = adminUserName;
    }
}
