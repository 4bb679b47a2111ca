package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: the password and lock policy (all values as decimal text).
 */
public class SecurityPolicyBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String pwdMinLen;

    private String pwdMaxLen;

    private String pwdHistory;

    private String pwdValidTime;

    private String pwdPromptDays;

    private String pwdModDuration;

    private String pwdFobbidenTime;

    private String lockedErrorPwdTime;

    private String lockTimePeriod;

    private String lockedLength;

    public String getPwdMinLen()
    {
        return pwdMinLen;
    }

    public void setPwdMinLen(String pwdMinLen)
    {
        this.pwdMinLen = pwdMinLen;
    }

    public String getPwdMaxLen()
    {
        return pwdMaxLen;
    }

    public void setPwdMaxLen(String pwdMaxLen)
    {
        this.pwdMaxLen = pwdMaxLen;
    }

    public String getPwdHistory()
    {
        return pwdHistory;
    }

    public void setPwdHistory(String pwdHistory)
    {
        this.pwdHistory = pwdHistory;
    }

    public String getPwdValidTime()
    {
        return pwdValidTime;
    }

    public void setPwdValidTime(String pwdValidTime)
    {
        this.pwdValidTime = pwdValidTime;
    }

    public String getPwdPromptDays()
    {
        return pwdPromptDays;
    }

    public void setPwdPromptDays(String pwdPromptDays)
    {
        this.pwdPromptDays = pwdPromptDays;
    }

    public String getPwdModDuration()
    {
        return pwdModDuration;
    }

    public void setPwdModDuration(String pwdModDuration)
    {
        this.pwdModDuration = pwdModDuration;
    }

    public String getPwdFobbidenTime()
    {
        return pwdFobbidenTime;
    }

    public void setPwdFobbidenTime(String pwdFobbidenTime)
    {
        this.pwdFobbidenTime = pwdFobbidenTime;
    }

    public String getLockedErrorPwdTime()
    {
        return lockedErrorPwdTime;
    }

    public void setLockedErrorPwdTime(String lockedErrorPwdTime)
    {
        this.lockedErrorPwdTime = lockedErrorPwdTime;
    }

    public String getLockTimePeriod()
    {
        return lockTimePeriod;
    }

    public void setLockTimePeriod(String lockTimePeriod)
    {
        this.lockTimePeriod = lockTimePeriod;
    }

    public String getLockedLength()
    {
        return lockedLength;
    }

    public void setLockedLength(String lockedLength)
    {
        this.lockedLength = lockedLength;
    }
}
