package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: a sign-in with user name and password in a domain type.
 */
public class UserLoginRequestBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String userName;

    private String passWord;

    private String domainType;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassWord()
    {
        return passWord;
    }

    public void setPassWord(String passWord)
    {
        this.passWord = passWord;
    }

    public String getDomainType()
    {
        return domainType;
    }

    public void setDomainType(String domainType)
    {
        this.domainType = domainType;
    }
}
