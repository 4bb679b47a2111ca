package com.galaxmanager.iam.itfc.model.request;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: the signed-in user's own contact data.
 */
public class SelfModifyRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String userName;

    private String domainType;

    private String description;

    private String email;

    private String phoneNum;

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

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPhoneNum()
    {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum)
    {
        this.phoneNum = phoneNum;
    }
}
