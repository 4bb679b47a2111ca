/*
 * Extends CommonPasswordRequest with the name of the administrator doing the reset and a
 * userPassword field, bound to reset-password-request.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request of an administrator to reset the password of a user.
 */
@XmlRootElement(name = "reset-password-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResetPasswordRequest extends CommonPasswordRequest {
    private String adminUserName;

    /**
     * Separate from the inherited newPassword; only its setter fills it.
     */
    private String userPassword;

    public ResetPasswordRequest() {
    }

    /**
     * Fills the inherited fields through their setters, since they are private to
     * CommonPasswordRequest, then sets adminUserName; userPassword stays null.
     */
    public ResetPasswordRequest(String userName, String newPassword, String confirmPassword, String adminUserName) {
        setUserName(userName);
        setNewPassword(newPassword);
        setConfirmPassword(confirmPassword);
        this.adminUserName = adminUserName;
    }

    public String getAdminUserName() {
        return adminUserName;
    }

    public void setAdminUserName(String adminUserName) {
        this.adminUserName = adminUserName;
    }

    /**
     * Adds adminUserName to the parent's text; neither password field is printed.
     */
    @Override
    public String toString() {
        return "ResetPasswordRequest(" + super.toString() + ", adminUserName=" + adminUserName + ")";
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
