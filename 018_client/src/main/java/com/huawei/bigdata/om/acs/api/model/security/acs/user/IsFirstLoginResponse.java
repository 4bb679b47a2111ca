/*
 * Adds a first-login flag to the result of Result, bound to is-first-login-response through its
 * fields.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Whether a user logs in for the first time.
 */
@XmlRootElement(name = "is-first-login-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class IsFirstLoginResponse extends Result {
    /**
     * A primitive, so it reads false both when never set and when the element is absent from the
     * XML.
     */
    private boolean firstLogin;

    public IsFirstLoginResponse() {
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    @Override
    public String toString() {
        // Puts Result's own text before the flag.
        return "IsFirstLoginResponse(" + super.toString() + ", firstLogin=" + firstLogin + ")";
    }
}
