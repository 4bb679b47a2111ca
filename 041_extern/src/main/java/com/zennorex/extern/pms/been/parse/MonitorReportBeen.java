/*
 * Mutable, serializable holder for one monitor report record: a report name, three long time
 * values, an int period, key objects and service name strings, and an int cluster id. Callers fill
 * it through the setters and read it through the getters, and no field is checked or given a
 * default beyond Java's null and zero. Equality and hashing are value-based over all eight fields
 * and both read them through the getters, so a subclass that overrides a getter changes what is
 * compared. canEqual lets a subclass refuse equality with plain instances while keeping equals
 * symmetric.
 */
package com.zennorex.extern.pms.been.parse;

import java.io.Serializable;

public class MonitorReportBeen implements Serializable
{
    /**
     * Java serialization compares this id when reading an instance back, so changing it makes
     * previously serialized objects fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String reportName;

    private long startTime;

    private long endTime;

    private long time;

    private int period;

    private String keyObjects;

    private String serviceName;

    private int clusterId;

    @Override
    public String toString()
    {
        // Lists every field in declaration order; null strings print as the text null.
        return "MonitorReportBeen [reportName=" + reportName + ", startTime=" + startTime + ", endTime=" + endTime + ", time=" + time + ", period=" + period + ", keyObjects=" + keyObjects + ", serviceName=" + serviceName + ", clusterId=" + clusterId
            + "]";
    }

    /**
     * 获取 reportName
     *
     * @return 返回 reportName
     */
    public String getReportName()
    {
        return reportName;
    }

    /**
     * 获取 startTime
     *
     * @return 返回 startTime
     */
    public long getStartTime()
    {
        return startTime;
    }

    /**
     * 获取 endTime
     *
     * @return 返回 endTime
     */
    public long getEndTime()
    {
        return endTime;
    }

    /**
     * 获取 time
     *
     * @return 返回 time
     */
    public long getTime()
    {
        return time;
    }

    /**
     * 获取 period
     *
     * @return 返回 period
     */
    public int getPeriod()
    {
        return period;
    }

    /**
     * 获取 keyObjects
     *
     * @return 返回 keyObjects
     */
    public String getKeyObjects()
    {
        return keyObjects;
    }

    /**
     * 获取 serviceName
     *
     * @return 返回 serviceName
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * 获取 clusterId
     *
     * @return 返回 clusterId
     */
    public int getClusterId()
    {
        return clusterId;
    }

    /**
     * 设置 reportName
     *
     * @param reportName reportName
     */
    public void setReportName(String reportName)
    {
        this.reportName = reportName;
    }

    /**
     * 设置 startTime
     *
     * @param startTime startTime
     */
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    /**
     * 设置 endTime
     *
     * @param endTime endTime
     */
    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    /**
     * 设置 time
     *
     * @param time time
     */
    public void setTime(long time)
    {
        this.time = time;
    }

    /**
     * 设置 period
     *
     * @param period period
     */
    public void setPeriod(int period)
    {
        this.period = period;
    }

    /**
     * 设置 keyObjects
     *
     * @param keyObjects keyObjects
     */
    public void setKeyObjects(String keyObjects)
    {
        this.keyObjects = keyObjects;
    }

    /**
     * 设置 serviceName
     *
     * @param serviceName serviceName
     */
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    /**
     * 设置 clusterId
     *
     * @param clusterId clusterId
     */
    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    /**
     * Two instances are equal only when all eight fields match: the three strings by equals, with
     * null equal only to null, and the numbers by exact value.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        // instanceof also rejects null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof MonitorReportBeen)) return false;
        final MonitorReportBeen other = (MonitorReportBeen) o;
        // Asking the other object whether it accepts this one keeps equals symmetric when a
        // subclass overrides canEqual to narrow what it matches.
        if (!other.canEqual((Object) this)) return false;
        final Object this$reportName = this.getReportName();
        final Object other$reportName = other.getReportName();
        if (this$reportName == null ? other$reportName != null : !this$reportName.equals(other$reportName)) return false;
        if (this.getStartTime() != other.getStartTime()) return false;
        if (this.getEndTime() != other.getEndTime()) return false;
        if (this.getTime() != other.getTime()) return false;
        if (this.getPeriod() != other.getPeriod()) return false;
        final Object this$keyObjects = this.getKeyObjects();
        final Object other$keyObjects = other.getKeyObjects();
        if (this$keyObjects == null ? other$keyObjects != null : !this$keyObjects.equals(other$keyObjects)) return false;
        final Object this$serviceName = this.getServiceName();
        final Object other$serviceName = other.getServiceName();
        if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName)) return false;
        if (this.getClusterId() != other.getClusterId()) return false;
        return true;
    }

    /**
     * Returns true for any instance of this class or a subclass; a subclass that adds fields would
     * override it to accept only its own type.
     */
    protected boolean canEqual(Object other)
    {return other instanceof MonitorReportBeen;}

    /**
     * Combines the same eight fields as equals, so equal instances always produce the same hash;
     * the running value is multiplied by 59 before each field is added and wraps around on
     * overflow, as Java int arithmetic does.
     */
    @Override
    public int hashCode()
    {
        final int PRIME = 59;
        int result = 1;
        final Object $reportName = this.getReportName();
        // A null string contributes the constant 43 instead of calling hashCode.
        result = result * PRIME + ($reportName == null ? 43 : $reportName.hashCode());
        final long $startTime = this.getStartTime();
        // Folds the 64-bit value into 32 bits by XOR of its high and low halves; for startTime 5
        // the high half is 0, so 5 is added.
        result = result * PRIME + (int) ($startTime >>> 32 ^ $startTime);
        final long $endTime = this.getEndTime();
        result = result * PRIME + (int) ($endTime >>> 32 ^ $endTime);
        final long $time = this.getTime();
        result = result * PRIME + (int) ($time >>> 32 ^ $time);
        result = result * PRIME + this.getPeriod();
        final Object $keyObjects = this.getKeyObjects();
        result = result * PRIME + ($keyObjects == null ? 43 : $keyObjects.hashCode());
        final Object $serviceName = this.getServiceName();
        result = result * PRIME + ($serviceName == null ? 43 : $serviceName.hashCode());
        result = result * PRIME + this.getClusterId();
        return result;
    }
}
