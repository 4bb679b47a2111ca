/*
 * Holds one page of a cluster alarm query: the alarms on that page, per-level statistics as string
 * pairs, the page number and size, and the total matching count. The numeric fields are boxed
 * Integers, so an unset value reads as null rather than 0.
 */
package com.huawei.bigdata.executor.fibean;

import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Title:GetAlarmsResponse </p>
 * <p>Description:GetAlarmsResponse</p>
 */
public class GetAlarmsResponse {
    /**
     * 获取集群告警列表
     */
    private List<OmAlarmModel> alarms;

    /**
         * 获取集群告警分级统计信息
     */
    private Map<String, String> alarmstatisticsbylevel;

    /**
     * pagenum:当前请求页码(从1开始)
     */
    private Integer pagenum;

    /**
     * pagecount:当前请求页告警数量
     */
    private Integer pagecount;

    /**
     * count:当前筛选条件下的告警列表总数量
     */
    private Integer count;

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show through this
     * response.
     */
    public List<OmAlarmModel> getAlarms()
    {
        return alarms;
    }

    public void setAlarms(List<OmAlarmModel> alarms)
    {
        this.alarms = alarms;
    }

    public Map<String, String> getAlarmstatisticsbylevel()
    {
        return alarmstatisticsbylevel;
    }

    public void setAlarmstatisticsbylevel(Map<String, String> alarmstatisticsbylevel)
    {
        this.alarmstatisticsbylevel = alarmstatisticsbylevel;
    }

    public Integer getPagenum()
    {
        return pagenum;
    }

    public void setPagenum(Integer pagenum)
    {
        this.pagenum = pagenum;
    }

    public Integer getPagecount()
    {
        return pagecount;
    }

    public void setPagecount(Integer pagecount)
    {
        this.pagecount = pagecount;
    }

    /**
     * Can exceed the size of the alarms list, which holds only the requested page.
     */
    public Integer getCount()
    {
        return count;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }

}
