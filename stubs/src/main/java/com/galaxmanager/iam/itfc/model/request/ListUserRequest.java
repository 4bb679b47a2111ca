package com.galaxmanager.iam.itfc.model.request;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: a page of users whose name matches an expression.
 */
public class ListUserRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String userName;

    private String userType;

    private String domainType;

    private String limit;

    private String offset;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserType()
    {
        return userType;
    }

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public String getDomainType()
    {
        return domainType;
    }

    public void setDomainType(String domainType)
    {
        this.domainType = domainType;
    }

    public String getLimit()
    {
        return limit;
    }

    public void setLimit(String limit)
    {
        this.limit = limit;
    }

    public String getOffset()
    {
        return offset;
    }

    public void setOffset(String offset)
    {
        this.offset = offset;
    }
}
