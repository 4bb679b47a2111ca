/*
 * Extends CommonPasswordRequest with the current password, bound to modify-user-pwd-request;
 * RestRequest wraps it.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to change the password of a user.
 */
@XmlRootElement(name = "modify-user-pwd-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class ModifyUserPwdRequest extends CommonPasswordRequest {
    private String oldPassword;

    public ModifyUserPwdRequest() {
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * Reuses the parent's text, which holds only the user name, so none of the three passwords
     * appears.
     */
    @Override
    public String toString() {
        return "ModifyUserPwdRequest(" + super.toString() + ")";
    }
}
