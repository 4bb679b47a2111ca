/*
 * Carries seventeen alarm fields as a mutable bean with one plain getter and setter per field, and
 * applies no validation, defaults or conversion. The int fields start at 0 and the String fields
 * at null until a setter runs. Anything that fills the template sees those values for fields
 * nobody set.
 */
package com.huawei.bigdata.om.northbound.syslog;

/**
 * An alarm as the syslog northbound interface sends it. The message template names its fields,
 * which NorthboundFmsPluginImpl reads through their getters.
 */
public class NorthboundAlarmModel
{
    private String id;

    private String name;

    /**
     * Numeric, unlike eventType, which is text; an unset level reads 0, and no range is enforced
     * here.
     */
    private int level;

    /**
     * An int with no range check, so any value the caller passes is kept.
     */
    private int category;

    private String eventType;

    private String object;

    private String dn;

    private String locationInfo;

    private String additionalInfo;

    private String cause;

    /**
     * Both times are stored as text; this class neither parses them nor checks that clearTime
     * follows occurTime.
     */
    private String occurTime;

    private String clearTime;

    /**
     * An int code; an alarm that was never cleared still reports 0 here unless a setter says
     * otherwise.
     */
    private int clearType;

    private String clearAlarmUserName;

    /**
     * Held as an int rather than a boolean, so its getter is getIsAutoClear, and a value other
     * than 0 or 1 is not rejected.
     */
    private int isAutoClear;

    /**
     * serialNo and syncNo are plain ints with no increment logic here; the code that sets them
     * decides the sequence.
     */
    private int serialNo;

    private int syncNo;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getCategory()
    {
        return category;
    }

    public void setCategory(int category)
    {
        this.category = category;
    }

    public String getEventType()
    {
        return eventType;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    public String getObject()
    {
        return object;
    }

    public void setObject(String object)
    {
        this.object = object;
    }

    public String getDn()
    {
        return dn;
    }

    public void setDn(String dn)
    {
        this.dn = dn;
    }

    public String getLocationInfo()
    {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo)
    {
        this.locationInfo = locationInfo;
    }

    public String getAdditionalInfo()
    {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo)
    {
        this.additionalInfo = additionalInfo;
    }

    public String getCause()
    {
        return cause;
    }

    public void setCause(String cause)
    {
        this.cause = cause;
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

    public int getClearType()
    {
        return clearType;
    }

    public void setClearType(int clearType)
    {
        this.clearType = clearType;
    }

    public String getClearAlarmUserName()
    {
        return clearAlarmUserName;
    }

    public void setClearAlarmUserName(String clearAlarmUserName)
    {
        this.clearAlarmUserName = clearAlarmUserName;
    }

    public int getIsAutoClear()
    {
        return isAutoClear;
    }

    public void setIsAutoClear(int isAutoClear)
    {
        this.isAutoClear = isAutoClear;
    }

    public int getSerialNo()
    {
        return serialNo;
    }

    public void setSerialNo(int serialNo)
    {
        this.serialNo = serialNo;
    }

    public int getSyncNo()
    {
        return syncNo;
    }

    public void setSyncNo(int syncNo)
    {
        this.syncNo = syncNo;
    }
}
