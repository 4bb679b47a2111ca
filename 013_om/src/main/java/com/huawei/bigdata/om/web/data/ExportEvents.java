/*
 * Holds an event export filter as a serializable bean with plain accessors and no checks. Compared
 * with ExportAlarms it has no alarm type and no orderBy. Its level is a String, so any numeric
 * meaning is left to the code that reads it.
 */
package com.huawei.bigdata.om.web.data;

import java.io.Serializable;

/**
 * Filter of an event export: id, name, level, object, source, time range, fuzzy matching, order
 * and file type.
 */
public class ExportEvents implements Serializable
{
    /**
     * An explicit version id, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String alarmId;

    private String alarmName;

    /**
     * Text rather than Integer, so values such as "1" and "01" stay distinct here.
     */
    private String level;

    private String object;

    private String source;

    /**
     * Start and end times are strings; no format or ordering between them is enforced.
     */
    private String startTime;

    private String endTime;

    /**
     * A primitive, so an unset filter has fuzzy matching off.
     */
    private boolean fuzzy;

    private String order;

    /**
     * Free text, neither checked nor defaulted here.
     */
    private String fileType;

    public String getAlarmId()
    {
        return alarmId;
    }

    public void setAlarmId(String alarmId)
    {
        this.alarmId = alarmId;
    }

    public String getAlarmName()
    {
        return alarmName;
    }

    public void setAlarmName(String alarmName)
    {
        this.alarmName = alarmName;
    }

    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getObject()
    {
        return object;
    }

    public void setObject(String object)
    {
        this.object = object;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public boolean isFuzzy()
    {
        return fuzzy;
    }

    public void setFuzzy(boolean fuzzy)
    {
        this.fuzzy = fuzzy;
    }

    public String getOrder()
    {
        return order;
    }

    public void setOrder(String order)
    {
        this.order = order;
    }

    public String getFileType()
    {
        return fileType;
    }

    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }
}
