package com.huawei.bigdata.om.web.model.security.user;

/**
 * An account reported to the 4A system.
 */
public class AuthenAccount
{
    private String userName;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }
}
