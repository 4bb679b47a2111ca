package com.huawei.bigdata.om.web.security.iam;

import java.util.List;

/**
 * A signed-in user and the names of the privileges the user holds.
 */
public class IAMUserPreviligeInfo
{
    private String userName;

    private List<String> privilegeName;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public List<String> getPrivilegeName()
    {
        return privilegeName;
    }

    public void setPrivilegeName(List<String> privilegeName)
    {
        this.privilegeName = privilegeName;
    }
}
