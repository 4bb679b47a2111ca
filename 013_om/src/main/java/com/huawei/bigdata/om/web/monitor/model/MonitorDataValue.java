package com.huawei.bigdata.om.web.monitor.model;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * One point of a metric: its time and value. Points order by time (as a number, the epoch time
 * the monitor reports; a time that is not a number counts as 0).
 */
public class MonitorDataValue implements Comparable<MonitorDataValue>
{
    private String time;

    private String value;

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public int compareTo(MonitorDataValue other)
    {
        return Long.compare(NumberUtils.toLong(time), NumberUtils.toLong(other.time));
    }
}
