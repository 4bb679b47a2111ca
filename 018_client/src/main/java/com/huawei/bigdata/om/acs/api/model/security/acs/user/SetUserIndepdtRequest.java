/*
 * Carries a user name, a password and an IndepdtSetType of ON or OFF to make the user independent
 * or not, bound to set-user-indepdt-request.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to make a user independent or not.
 */
@XmlRootElement(name = "set-user-indepdt-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetUserIndepdtRequest {
    private String userName;

    private String password;

    /**
     * Null unless set, so a receiver sees neither ON nor OFF when the element is absent.
     */
    private IndepdtSetType indepdtSetType;

    public SetUserIndepdtRequest() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public IndepdtSetType getIndepdtSetType() {
        return indepdtSetType;
    }

    public void setIndepdtSetType(IndepdtSetType indepdtSetType) {
        this.indepdtSetType = indepdtSetType;
    }

    /**
     * Leaves the password out, so printing the request shows only the name and the setting.
     */
    @Override
    public String toString() {
        return "SetUserIndepdtRequest(userName=" + userName
                + ", indepdtSetType=" + indepdtSetType + ")";
    }
}
