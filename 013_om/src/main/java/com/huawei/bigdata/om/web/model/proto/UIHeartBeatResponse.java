/*
 * Carries one page event and the server's clock; each of the six fields is set on its own and none
 * is derived from another.
 */
package com.huawei.bigdata.om.web.model.proto;

/**
 * A heartbeat event of the console page (lock screen, logout, ...) with the server's time.
 */
public class UIHeartBeatResponse
{
    private String id;

    /**
     * Typed as Object, so any value can be carried; readers must check its type before use.
     */
    private Object content;

    private String desc;

    /**
     * systemTime, timestamp and utcTimeOffset are set separately; nothing here keeps them
     * consistent, and no unit is given for the two numbers.
     */
    private String systemTime;

    private long timestamp;

    private int utcTimeOffset;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public Object getContent()
    {
        return content;
    }

    public void setContent(Object content)
    {
        this.content = content;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getSystemTime()
    {
        return systemTime;
    }

    public void setSystemTime(String systemTime)
    {
        this.systemTime = systemTime;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public int getUtcTimeOffset()
    {
        return utcTimeOffset;
    }

    public void setUtcTimeOffset(int utcTimeOffset)
    {
        this.utcTimeOffset = utcTimeOffset;
    }
}
