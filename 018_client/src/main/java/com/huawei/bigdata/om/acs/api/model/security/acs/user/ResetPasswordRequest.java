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

    public ResetPasswordRequest() {
    }

    public String getAdminUserName() {
        return adminUserName;
    }

    public void setAdminUserName(String adminUserName) {
        this.adminUserName = adminUserName;
    }

    @Override
    public String toString() {
        return "ResetPasswordRequest(" + super.toString() + ", adminUserName=" + adminUserName + ")";
    }
}
