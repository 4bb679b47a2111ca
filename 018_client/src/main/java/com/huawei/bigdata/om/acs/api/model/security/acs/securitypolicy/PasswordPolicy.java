/*
 * Holds one password policy as an XML bean, with every setting kept as a String and no parsing,
 * units or ranges enforced. Each setter returns this, so values can be chained, as in new
 * PasswordPolicy().setMinLength("8").setMinClasses("3"). JAXB uses field access, so the fluent
 * setters play no part in binding. clone gives a shallow copy; since every field is an immutable
 * String, the copy and the original share no state that either can change.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A Kerberos password policy: lifetimes, history, lockout and complexity.
 */
@XmlRootElement(name = "password-policy")
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordPolicy implements Cloneable {
    /**
     * Every setting is a String, so "90" and "abc" are both stored as given; any numeric meaning
     * is left to the code that reads them.
     */
    private String maxLife;

    private String minLife;

    private String history;

    private String maxFailure;

    private String failureCountInterval;

    private String lockoutDuration;

    private String minLength;

    private String minClasses;

    private String pwdPromptDays;

    private String policyName;

    public PasswordPolicy() {
    }

    public String getMaxLife() {
        return maxLife;
    }

    /**
     * Returns this instead of void so that calls can chain; the value is stored without being
     * checked.
     */
    public PasswordPolicy setMaxLife(String maxLife) {
        this.maxLife = maxLife;
        return this;
    }

    public String getMinLife() {
        return minLife;
    }

    public PasswordPolicy setMinLife(String minLife) {
        this.minLife = minLife;
        return this;
    }

    public String getHistory() {
        return history;
    }

    public PasswordPolicy setHistory(String history) {
        this.history = history;
        return this;
    }

    public String getMaxFailure() {
        return maxFailure;
    }

    public PasswordPolicy setMaxFailure(String maxFailure) {
        this.maxFailure = maxFailure;
        return this;
    }

    public String getFailureCountInterval() {
        return failureCountInterval;
    }

    public PasswordPolicy setFailureCountInterval(String failureCountInterval) {
        this.failureCountInterval = failureCountInterval;
        return this;
    }

    public String getLockoutDuration() {
        return lockoutDuration;
    }

    public PasswordPolicy setLockoutDuration(String lockoutDuration) {
        this.lockoutDuration = lockoutDuration;
        return this;
    }

    public String getMinLength() {
        return minLength;
    }

    public PasswordPolicy setMinLength(String minLength) {
        this.minLength = minLength;
        return this;
    }

    public String getMinClasses() {
        return minClasses;
    }

    public PasswordPolicy setMinClasses(String minClasses) {
        this.minClasses = minClasses;
        return this;
    }

    public String getPwdPromptDays() {
        return pwdPromptDays;
    }

    public PasswordPolicy setPwdPromptDays(String pwdPromptDays) {
        this.pwdPromptDays = pwdPromptDays;
        return this;
    }

    @Override
    public String toString() {
        return "PasswordPolicy(maxLife=" + maxLife + ", minLife=" + minLife + ", history=" + history
                + ", maxFailure=" + maxFailure + ", failureCountInterval=" + failureCountInterval
                + ", lockoutDuration=" + lockoutDuration + ", minLength=" + minLength
                + ", minClasses=" + minClasses + ", pwdPromptDays=" + pwdPromptDays + ")";
    }

    /**
     * Uses Object.clone, which copies each field reference. The class implements Cloneable, so the
     * checked exception is declared but super.clone will not raise it here; callers still have to
     * handle it.
     */
    @Override
    public PasswordPolicy clone() throws CloneNotSupportedException {
        return (PasswordPolicy) super.clone();
    }

    public String getPolicyName() {
        return policyName;
    }

    /**
     * Returns this like the other setters, so the name can be set in the same chain.
     */
    public PasswordPolicy setPolicyName(String policyName) {
        this.policyName = policyName;
        return this;
    }
}
