package com.huawei.bigdata.om.web.security.iam.util;

/**
 * The password a user gives to unlock the locked screen.
 */
public class IAMUserUnlockInfo
{
    private String password;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
