/*
 * Holds five alarm fields behind plain getters and setters, with no checks or conversion, so each
 * value comes back exactly as it was set.
 */
package com.huawei.bigdata.om.northbound.ftp.model;

/**
 * An alarm as the northbound FTP export writes it.
 */
public class AlarmBean
{
    private String code;

    private String alarmName;

    /**
     * A primitive int, so an alarm whose grade was never set reports 0 rather than null.
     */
    private int grade;

    private String source;

    /**
     * Kept as text: nothing here parses it or fixes its format.
     */
    private String time;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getAlarmName()
    {
        return alarmName;
    }

    public void setAlarmName(String alarmName)
    {
        this.alarmName = alarmName;
    }

    public int getGrade()
    {
        return grade;
    }

    public void setGrade(int grade)
    {
        this.grade = grade;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }
}
