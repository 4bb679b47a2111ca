/*
 * Holds one polling cycle's alarm data for a cluster: the cluster ID, metric type and collection
 * time set at construction, plus the interval in seconds, an alarm-only flag, the monitored-object
 * names and a per-host map of alarm entries. Plain setters and getters expose every field, and
 * none of them validates or copies its input.
 */
package com.huawei.bigdata.om.controller.pm.report.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控告警指标类
 *
 */
public class MonitorAlarmMetricBean
{

    /**
     * 集群ID
     */
    private int clusterId;

    /**
     * 当前采集时间
     */
    private long metricTime;

    /**
     * 指标类型，请参考com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType
     */
    private int metricType;

    /**
     * 指标采集间隔，单位：秒
     */
    private int period;

    /**
     * 当前轮询周期是否只有告警，没有指标，默认为false，需要重开一轮周期
     */
    private boolean isAlarm;

    /**
     * 指标中涉及到的监控对象列表
     */
    private List<String> mocList = new ArrayList<String>();

    /**
     * 每台主机对应的告警列表
     */
    private Map<String, Map<String, String>> alarmMap = new HashMap<String, Map<String, String>>();

    /**
     * 构造函数，通过集群ID、指标类型和指标采集时间点记录指标类
     *
     * @param clusterId
     *        集群ID
     * @param metricType
     *        指标类型
     * @param metricTime
     *        指标采集时间点
     */
    public MonitorAlarmMetricBean(int clusterId, int metricType, long metricTime) {
        // Period stays 0 and isAlarm stays false until their setters run. mocList and alarmMap
        // start as empty mutable collections, so callers can add to them directly through the
        // getters.
        super();
        this.clusterId = clusterId;
        this.metricType = metricType;
        this.metricTime = metricTime;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public void setMetricTime(long metricTime)
    {
        this.metricTime = metricTime;
    }

    public void setMetricType(int metricType)
    {
        this.metricType = metricType;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public void setAlarm(boolean isAlarm)
    {
        this.isAlarm = isAlarm;
    }

    public void setMocList(List<String> mocList)
    {
        // Stores the caller's list itself, so later changes made by either side are shared.
        // Passing null makes getMocList return null.
        this.mocList = mocList;
    }

    public void setAlarmMap(Map<String, Map<String, String>> alarmMap)
    {
        // Replaces the whole host-to-alarms map with the given reference rather than merging
        // entries into it.
        this.alarmMap = alarmMap;
    }

    public int getClusterId()
    {
        return clusterId;
    }

    public long getMetricTime()
    {
        return metricTime;
    }

    public int getMetricType()
    {
        return metricType;
    }

    public int getPeriod()
    {
        return period;
    }

    public boolean isAlarm()
    {
        return isAlarm;
    }


    public List<String> getMocList()
    {
        return mocList;
    }

    public Map<String, Map<String, String>> getAlarmMap()
    {
        return alarmMap;
    }

}
