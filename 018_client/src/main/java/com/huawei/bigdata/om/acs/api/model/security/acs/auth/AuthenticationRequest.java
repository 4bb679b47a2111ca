/*
 * Carries a login's user name together with either a password or a keytab, plus a lan value, as a
 * JAXB authentication-request element bound directly from the fields. Either constructor may be
 * used, and no check here requires one credential or the other.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.auth;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Credentials of a login: user name with password or keytab.
 */
@XmlRootElement(name = "authentication-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthenticationRequest {
    private String userName;

    /**
     * Held as a plain String for the object's lifetime and sent as it is whenever the object is
     * marshalled.
     */
    private String password;

    private String keytab;

    private String lan;

    public AuthenticationRequest() {
    }

    /**
     * The arguments are stored without checks, so null is allowed for any of the four.
     */
    public AuthenticationRequest(String userName, String password, String keytab, String lan) {
        this.userName = userName;
        this.password = password;
        this.keytab = keytab;
        this.lan = lan;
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

    public String getKeytab() {
        return keytab;
    }

    public void setKeytab(String keytab) {
        this.keytab = keytab;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    @Override
    public String toString() {
        // The password is left out of this text while the keytab is included, so a logged request
        // shows the keytab but not the password.
        return "AuthenticationRequest(userName=" + userName + ", keytab=" + keytab
                + ", lan=" + lan + ")";
    }
}
