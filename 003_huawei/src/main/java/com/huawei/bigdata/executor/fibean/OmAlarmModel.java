/*
 * Models one alarm or event record: resource identity, level, name, sequence numbers, category,
 * occurrence and clear times, clear flags, location, cause and help text. Fields default to null
 * or 0, except category at -1 and location as an empty string. A helper turns second-based
 * timestamps into local date-time text, and toString lists every field.
 */
package com.huawei.bigdata.executor.fibean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * <p>Title:OmAlarmModel</p>
 * <p>Description:OmAlarmModel</p>
 */

public class OmAlarmModel {

    /**
     * moc:墨菲ID 
     */
    private String moc = null;

    /**
     * resourceID:资源ID 
     */
    private String resourceID = null;

    /**
     * resourceIDName:资源名称 
     */
    private String resourceIDName = null;

    /**
     * alarmID:告警ID
     */
    private String alarmID = null;

    /**
     * alarmLevel:告警级别
     */
    private int alarmLevel = 0;

    /**
        * alarmName:告警名称
     */
    private String alarmName = null;

    /**
     * sn:告警序列号
     */
    private long sn = 0;

    /**
     * syncno:告警同步序列号
     */
    private long syncno = 0;

    /**
     * category:告警类别
     */
    private int category = -1;

    /**
     * occurTime:告警发生的时间戳（UTC）
     */
    private long occurTime = 0;

    /**
     * clearTime:告警清除的时间戳（UTC）
     */
    private long clearTime = 0;

    /**
     * isAutoClear:是否自动清除（0:否/1:是）
     */
    private int isAutoClear = 0;

    /**
     * location:告警发生定位信息（如资源树中的哪里发的告警）
     */
    private String location = "";

    /**
     * clearType:告警清除方式（0:系统自动清除/1:用户手动清除）
     */
    private int clearType = 0;

    /**
     * type:告警类型（0:告警/1:事件）
     */
    private int type = 0;

    /**
     * cause:告警原因
     */
    private String cause = null;

    /**
     * additionalInfo:告警创建时的附加信息
     */
    private String additionalInfo = null;

    /**
     * urlHelp:告警帮助信息
     */
    private String urlHelp = null;

    /**
     * Leaves every field at its declared default, so an instance built this way has category -1
     * and an empty location.
     */
    public OmAlarmModel()
    {
    }

    public String getMoc()
    {
        return moc;
    }

    public void setMoc(String moc)
    {
        this.moc = moc;
    }

    public String getResourceID()
    {
        return resourceID;
    }

    public void setResourceID(String resourceID)
    {
        this.resourceID = resourceID;
    }

    public String getResourceIDName()
    {
        return resourceIDName;
    }

    public void setResourceIDName(String resourceIDName)
    {
        this.resourceIDName = resourceIDName;
    }

    public String getAlarmID()
    {
        return alarmID;
    }

    public void setAlarmID(String alarmID)
    {
        this.alarmID = alarmID;
    }

    public String getAlarmName()
    {
        return alarmName;
    }

    public void setAlarmName(String alarmName)
    {
        this.alarmName = alarmName;
    }

    public long getSn()
    {
        return sn;
    }

    public void setSn(long sn)
    {
        this.sn = sn;
    }

    public long getSyncno()
    {
        return syncno;
    }

    public void setSyncno(long syncno)
    {
        this.syncno = syncno;
    }

    public int getCategory()
    {
        return category;
    }

    public void setCategory(int category)
    {
        this.category = category;
    }

    /**
     * Stored as given; convertToStrTime multiplies its argument by 1000, so this value formats
     * correctly there only if it is in seconds.
     */
    public long getOccurTime()
    {
        return occurTime;
    }

    public void setOccurTime(long occurTime)
    {
        this.occurTime = occurTime;
    }

    public long getClearTime()
    {
        return clearTime;
    }

    public void setClearTime(long clearTime)
    {
        this.clearTime = clearTime;
    }

    /**
     * Held as an int rather than a boolean, so values other than 0 and 1 are stored without any
     * check.
     */
    public int getIsAutoClear()
    {
        return isAutoClear;
    }

    public void setIsAutoClear(int isAutoClear)
    {
        this.isAutoClear = isAutoClear;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    /**
     * Differs from isAutoClear: this records how the alarm was actually cleared, while that field
     * says whether the alarm clears on its own.
     */
    public int getClearType()
    {
        return clearType;
    }

    public void setClearType(int clearType)
    {
        this.clearType = clearType;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getCause()
    {
        return cause;
    }

    public void setCause(String cause)
    {
        this.cause = cause;
    }

    public String getAdditionalInfo()
    {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo)
    {
        this.additionalInfo = additionalInfo;
    }

    public String getUrlHelp()
    {
        return urlHelp;
    }

    public void setUrlHelp(String urlHelp)
    {
        this.urlHelp = urlHelp;
    }

    public int getAlarmLevel()
    {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel)
    {
        this.alarmLevel = alarmLevel;
    }

    /**
     * convertToStrTime: formats a time in seconds, or "" for 0
     * @param time long
     * @return String
     */
    public String convertToStrTime(long time)
    {
        // Zero is the default for both timestamps, so an unset time formats as an empty string
        // instead of the epoch start.
        if (time == 0)
        {
            return "";
        }

        // Creating a new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; the pattern has no zone, so the JVM's default time zone applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Multiplies seconds by 1000 to get the milliseconds that Date expects; for example, 1
        // becomes 1000 ms, one second after the epoch, shown in local time, and negative inputs
        // give dates before 1970.
        return sdf.format(new Date(time * 1000));
    }

    /**
     * toString:
     * @return String
     */
    @Override
    public String toString()
    {
        // Lists every field in declaration order and prints null strings as null; the timestamps
        // appear as raw numbers, not through convertToStrTime.
        return "OmAlarmModel [moc=" + moc + ", resourceID=" + resourceID + ", resourceIDName=" + resourceIDName
                + ", alarmID=" + alarmID + ", alarmLevel=" + alarmLevel + ", alarmName=" + alarmName + ", sn=" + sn
                + ", syncno=" + syncno + ", category=" + category + ", occurTime=" + occurTime + ", clearTime="
                + clearTime + ", isAutoClear=" + isAutoClear + ", location=" + location + ", clearType=" + clearType
                + ", type=" + type + ", cause=" + cause + ", additionalInfo=" + additionalInfo + ", urlHelp="
                + urlHelp + "]";
    }
}
