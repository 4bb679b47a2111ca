package com.galaxmanager.iam.itfc.model.request;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: a password change (old password given) or reset (none given).
 */
public class PasswordRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String userName;

    private String domainType;

    private String oldPassWord;

    private String newPassWord;

    private String confirmPassWord;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getDomainType()
    {
        return domainType;
    }

    public void setDomainType(String domainType)
    {
        this.domainType = domainType;
    }

    public String getOldPassWord()
    {
        return oldPassWord;
    }

    public void setOldPassWord(String oldPassWord)
    {
        this.oldPassWord = oldPassWord;
    }

    public String getNewPassWord()
    {
        return newPassWord;
    }

    public void setNewPassWord(String newPassWord)
    {
        this.newPassWord = newPassWord;
    }

    public String getConfirmPassWord()
    {
        return confirmPassWord;
    }

    public void setConfirmPassWord(String confirmPassWord)
    {
        this.confirmPassWord = confirmPassWord;
    }
}
