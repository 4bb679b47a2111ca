/*
 * Flat holder of one alarm or event row; sixteen fields are set and read one by one, with numbers
 * as primitive ints and longs that read 0 when unset, times as strings, and the kind as an enum.
 */
package com.huawei.bigdata.om.web.model.proto.alarm;

import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmAndEventType;

/**
 * An alarm or event of a service as the console lists it.
 */
public class GetAlarmsAndEventsResponse
{
    private String id;

    private String source;

    /**
     * An int with no range check; its scale is not defined in this class.
     */
    private int level;

    private String name;

    private String object;

    /**
     * sn and syncNo are two separate longs; nothing here relates one to the other.
     */
    private long sn;

    private long syncNo;

    /**
     * Times are kept as strings, so no format or time zone is imposed here.
     */
    private String occurTime;

    private String clearTime;

    /**
     * An int, not a boolean, so values other than 0 and 1 are accepted as well.
     */
    private int autoClear;

    private String location;

    /**
     * Like level, a bare int; unset reads 0, so an unset status cannot be told apart from a status
     * of 0.
     */
    private int status;

    private String cause;

    /**
     * Another int flag; any value is accepted.
     */
    private int shield;

    private String additionalInfo;

    /**
     * Unlike the int fields, this enum reads null when unset, so callers must handle a missing
     * kind.
     */
    private APIAlarmAndEventType type;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getObject()
    {
        return object;
    }

    public void setObject(String object)
    {
        this.object = object;
    }

    public long getSn()
    {
        return sn;
    }

    public void setSn(long sn)
    {
        this.sn = sn;
    }

    public long getSyncNo()
    {
        return syncNo;
    }

    public void setSyncNo(long syncNo)
    {
        this.syncNo = syncNo;
    }

    public String getOccurTime()
    {
        return occurTime;
    }

    public void setOccurTime(String occurTime)
    {
        this.occurTime = occurTime;
    }

    public String getClearTime()
    {
        return clearTime;
    }

    public void setClearTime(String clearTime)
    {
        this.clearTime = clearTime;
    }

    public int getAutoClear()
    {
        return autoClear;
    }

    public void setAutoClear(int autoClear)
    {
        this.autoClear = autoClear;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getCause()
    {
        return cause;
    }

    public void setCause(String cause)
    {
        this.cause = cause;
    }

    public int getShield()
    {
        return shield;
    }

    public void setShield(int shield)
    {
        this.shield = shield;
    }

    public String getAdditionalInfo()
    {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo)
    {
        this.additionalInfo = additionalInfo;
    }

    public APIAlarmAndEventType getType()
    {
        return type;
    }

    public void setType(APIAlarmAndEventType type)
    {
        this.type = type;
    }
}
