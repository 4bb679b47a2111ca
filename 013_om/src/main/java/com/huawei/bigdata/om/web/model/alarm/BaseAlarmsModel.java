package com.huawei.bigdata.om.web.model.alarm;

/**
 * An alarm picked for clearing: its id and serial number.
 */
public class BaseAlarmsModel
{
    private String alarmID;

    private long sn;

    public String getAlarmID()
    {
        return alarmID;
    }

    public void setAlarmID(String alarmID)
    {
        this.alarmID = alarmID;
    }

    public long getSn()
    {
        return sn;
    }

    public void setSn(long sn)
    {
        this.sn = sn;
    }
}
