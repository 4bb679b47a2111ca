/*
 * Holds a user name with a new password and its repetition, and is the base of
 * ModifyUserPwdRequest and ResetPasswordRequest, which add their own fields on top.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user name with a new password and its confirmation.
 */
@XmlRootElement(name = "common-password-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommonPasswordRequest {
    private String userName;

    private String newPassword;

    /**
     * Kept as a separate field so the receiver can compare it with newPassword; nothing here
     * checks that the two match.
     */
    private String confirmPassword;

    public CommonPasswordRequest() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * Only the user name goes into the text, so printing or logging the request shows neither
     * password.
     */
    @Override
    public String toString() {
        return "CommonPasswordRequest(userName=" + userName + ")";
    }
}
