/*
 * Plain holder of one row of the user activity report; values are set one by one and never
 * computed here.
 */
package com.huawei.bigdata.om.web.model.monitor;

/**
 * How many operations a user made, for the report of the most active users.
 */
public class OperationModel
{
    /**
     * Set by whoever builds the list; nothing here derives it from operationCount or checks it for
     * duplicates.
     */
    private int index;

    private String userName;

    /**
     * A long, so counts beyond the int range fit.
     */
    private long operationCount;

    private String description;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public long getOperationCount()
    {
        return operationCount;
    }

    public void setOperationCount(long operationCount)
    {
        this.operationCount = operationCount;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
