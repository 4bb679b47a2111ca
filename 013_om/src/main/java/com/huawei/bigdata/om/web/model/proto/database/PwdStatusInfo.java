/*
 * Describes one user's last database password change: the current state as text, start and end
 * times as longs, and a description. The string fields are null until set, and the two times read
 * 0.
 */
package com.huawei.bigdata.om.web.model.proto.database;

/**
 * The state of the last database password change: user, state, time span and description.
 */
public class PwdStatusInfo
{
    private String userName;

    private String currentStatus;

    /**
     * startTime and endTime are primitive longs that read 0 until set; this class does not fix
     * their unit.
     */
    private long startTime;

    private long endTime;

    private String description;

     /**
      * Prints every field in declaration order; null strings print as "null".
      */
     @Override
    public String toString()
    {
        return "PwdStatusInfo [userName=" + userName + ", currentStatus=" + currentStatus + ", startTime=" + startTime
            + ", endTime=" + endTime + ", description=" + description + "]";
    }


    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getCurrentStatus()
    {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus)
    {
        this.currentStatus = currentStatus;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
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
