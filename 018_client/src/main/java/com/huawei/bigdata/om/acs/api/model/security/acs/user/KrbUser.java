/*
 * Plain bean of seven string fields describing a user as the Kerberos principal entry keeps it;
 * unlike User it has no password, lists or source, and JAXB binds it to the krb-user element
 * through its fields. Every field starts null, except userName when the one-argument constructor
 * is used.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user as the Kerberos principal entry keeps it.
 */
@XmlRootElement(name = "krb-user")
@XmlAccessorType(XmlAccessType.FIELD)
public class KrbUser {
    private String userName;

    private String userType;

    private String description;

    /**
     * A string rather than a boolean, stored as received; this class gives its values no meaning.
     */
    private String defaultUser;

    private String primaryGroup;

    /**
     * Separate per-language texts; nothing here derives them from description, so a caller has to
     * fill both.
     */
    private String descripterEn;

    private String descripterCn;

    public KrbUser() {
    }

    /**
     * Sets only the name; the other six fields stay null.
     */
    public KrbUser(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefaultUser() {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser) {
        this.defaultUser = defaultUser;
    }

    public String getPrimaryGroup() {
        return primaryGroup;
    }

    public void setPrimaryGroup(String primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

    public String getDescripterEn() {
        return descripterEn;
    }

    public void setDescripterEn(String descripterEn) {
        this.descripterEn = descripterEn;
    }

    public String getDescripterCn() {
        return descripterCn;
    }

    public void setDescripterCn(String descripterCn) {
        this.descripterCn = descripterCn;
    }

    /**
     * Prints every field, as none of them holds a password.
     */
    @Override
    public String toString() {
        return "KrbUser(userName=" + userName + ", userType=" + userType + ", description=" + description
                + ", defaultUser=" + defaultUser + ", primaryGroup=" + primaryGroup
                + ", descripterEn=" + descripterEn + ", descripterCn=" + descripterCn + ")";
    }
}
