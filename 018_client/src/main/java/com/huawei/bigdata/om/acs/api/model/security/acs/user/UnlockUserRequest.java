/*
 * Names one user to unlock, bound to unlock-user-request; the one-argument constructor sets the
 * name directly.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to unlock a locked user.
 */
@XmlRootElement(name = "unlock-user-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class UnlockUserRequest {
    /**
     * Null when built with the no-argument constructor and not set afterwards.
     */
    private String userName;

    public UnlockUserRequest() {
    }

    public UnlockUserRequest(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UnlockUserRequest(userName=" + userName + ")";
    }
}
