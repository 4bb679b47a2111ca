/*
 * Holds a user's failed-login count and the time of the last failure as a JAXB auth-failed-record
 * element bound field by field. It has only accessors and no logic, so any counting or reset
 * happens in its callers. Both numbers start at zero until they are set.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.auth;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Failed logins of a user: count and time of the last one.
 */
@XmlRootElement(name = "auth-failed-record")
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthFailedRecord {
    private String username;

    /**
     * A long that is set only from outside, and it is zero on a new record. Nothing here
     * increments it.
     */
    private long failedAttempts;

    /**
     * Its unit and epoch are fixed by whoever sets it, since this class only stores the number and
     * starts it at zero.
     */
    private long lastFailedTime;

    public AuthFailedRecord() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getFailedAttempts() {
        return failedAttempts;
    }

    public void setFailedAttempts(long failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    public long getLastFailedTime() {
        return lastFailedTime;
    }

    public void setLastFailedTime(long lastFailedTime) {
        this.lastFailedTime = lastFailedTime;
    }

    @Override
    public String toString() {
        // All three fields appear in the text, and a null username prints as null.
        return "AuthFailedRecord(username=" + username + ", failedAttempts=" + failedAttempts
                + ", lastFailedTime=" + lastFailedTime + ")";
    }
}
