package com.huawei.bigdata.om.web.model.proto;

/**
 * The signed-in user's own account name.
 */
public class GetSelfInfoResponse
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
