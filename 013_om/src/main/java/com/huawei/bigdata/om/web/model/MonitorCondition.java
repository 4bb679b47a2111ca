/*
 * Collects the settings for a monitoring request: where to look, the start and end times, the
 * period and interval, and which metrics to fetch. isValidated states the minimum a request needs,
 * and initCondition returns most fields to their defaults.
 */
package com.huawei.bigdata.om.web.model;

import java.util.ArrayList;
import java.util.List;

public class MonitorCondition
{
    private String location;

    private List<String> locations;

    private long starttime = 0;

    private long endtime = 0;

    /**
     * Defaults to 5, and initCondition sets it back to the same value.
     */
    private int period = 5;

    private int interval = 0;

    private int titleLayer = 0;

    private List<String> metrices = new ArrayList<String>();

    public MonitorCondition()
    {

    }

    /**
     * Never returns null: an unset location reads as an empty string, unlike getLocations, which
     * returns null when unset.
     */
    public String getLocation()
    {
        if (location != null)
        {
            return location;
        }
        return "";
    }

    public void setLocation(String objs)
    {
        location = objs;
    }

    public List<String> getLocations()
    {
        if (locations != null)
        {
            return locations;
        }
        return null;
    }

    public void setLocations(List<String> objs)
    {
        locations = objs;
    }

    public long getStarttime()
    {
        return starttime;
    }

    public void setStarttime(long timeStr)
    {
        starttime = timeStr;
    }

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public int getInterval()
    {
        return interval;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public List<String> getMetrices()
    {
        return metrices;
    }

    /**
     * Appends to the current list rather than replacing it, so two calls with [a] and then [b]
     * leave [a, b]; a null argument makes addAll throw.
     */
    public void setMetrices(List<String> metrices)
    {
        this.metrices.addAll(metrices);
    }

    /**
     * Needs non-zero start and end times, a positive period and at least one metric. It does not
     * compare start with end or look at interval. For example, starttime 1000 with endtime 0
     * returns false.
     */
    public boolean isValidated()
    {
        if (this.starttime == 0)
        {
            return false;
        }

        if (this.endtime == 0)
        {
            return false;
        }

        if (this.period <= 0)
        {
            return false;
        }

        if (this.metrices == null || this.metrices.size() == 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Resets every field except locations. The metric list becomes a new empty list.
     */
    public void initCondition()
    {
        this.location = null;
        this.starttime = 0;
        this.endtime = 0;
        this.period = 5;
        this.interval = 0;
        this.titleLayer = 0;
        // This is a fresh list, so a list obtained earlier from getMetrices no longer reflects
        // this object.
        this.metrices = new ArrayList<String>();
    }

    public long getEndtime()
    {
        return endtime;
    }

    public void setEndtime(long endtime)
    {
        this.endtime = endtime;
    }

    public int getTitleLayer()
    {
        return titleLayer;
    }

    public void setTitleLayer(int titleLayer)
    {
        this.titleLayer = titleLayer;
    }

    @Override
    public String toString()
    {
        for (int tmp = 0; tmp < metrices.size(); tmp++)
        {

        }
        return new StringBuilder().append("MonitorCondition starttime=").append(starttime).append(",endtime=")
                .append(endtime).append(",period=").append(period).append(",interval=").append(interval).toString();
    }

}
