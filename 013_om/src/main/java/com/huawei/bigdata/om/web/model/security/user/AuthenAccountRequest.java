package com.huawei.bigdata.om.web.model.security.user;

/**
 * A request of the 4A system: the action and when it was made.
 */
public class AuthenAccountRequest
{
    private String action;

    private String timestamp;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }
}
