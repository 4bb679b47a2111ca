/*
 * Holds one page of an alarm query: the alarm models on that page, the page number and page size,
 * the total count, and counts by alarm level kept as string-to-string maps, one flat and one
 * nested under an outer string key. Every field starts null, and the accessors store and return
 * the caller's objects as they are.
 */
package com.huawei.bigdata.om.web.model.proto.alarm;

import com.huawei.bigdata.om.web.model.alarm.OmAlarmModel;

import java.util.List;
import java.util.Map;

/**
 * 获取告警的响应实体.
 */
public class GetAlarmsResponse {
    /**
     * 告警列表.
     */
    private List<OmAlarmModel> alarms;

    /**
     * 按告警级别统计告警总数.
     */
    private Map<String, String> alarmstatisticsbylevel;

    /**
     * 页码.
     */
    private Integer pagenum;

    /**
     * 页大小.
     */
    private Integer pagecount;

    /**
     * 告警总条数.
     */
    private Integer count;
    
    /**
     * Each outer key maps to its own by-level count map, in the same string form as the flat map;
     * null until set.
     */
    private Map<String, Map<String, String>> allServicesAlarmStatisticsByLevel = null;
     
    public Map<String, Map<String, String>> getAllServicesAlarmStatisticsByLevel() {
        return allServicesAlarmStatisticsByLevel;
    }

    public void setAllServicesAlarmStatisticsByLevel(
            Map<String, Map<String, String>> allServicesAlarmStatisticsByLevel) {
        this.allServicesAlarmStatisticsByLevel = allServicesAlarmStatisticsByLevel;
    }

    /**
     * alarms的getter()方法.
     *
     * @return 返回 alarms
     */
    public List<OmAlarmModel> getAlarms() {
        return alarms;
    }

    /**
     * 设置alarms.
     *
     * @param alarms 参数alarms
     */
    public void setAlarms(List<OmAlarmModel> alarms) {
        // Stores the caller's list by reference, so later changes to that list show up in this
        // response.
        this.alarms = alarms;
    }

    /**
     * alarmstatisticsbylevel的getter()方法.
     *
     * @return 返回 alarmstatisticsbylevel
     */
    public Map<String, String> getAlarmstatisticsbylevel() {
        return alarmstatisticsbylevel;
    }

    /**
     * 设置alarmstatisticsbylevel.
     *
     * @param alarmstatisticsbylevel 参数alarmstatisticsbylevel
     */
    public void setAlarmstatisticsbylevel(Map<String, String> alarmstatisticsbylevel) {
        this.alarmstatisticsbylevel = alarmstatisticsbylevel;
    }

    /**
     * pagenum的getter()方法.
     *
     * @return 返回 pagenum
     */
    public Integer getPagenum() {
        return pagenum;
    }

    /**
     * 设置pagenum.
     *
     * @param pagenum 参数pagenum
     */
    public void setPagenum(Integer pagenum) {
        this.pagenum = pagenum;
    }

    /**
     * pagecount的getter()方法.
     *
     * @return 返回 pagecount
     */
    public Integer getPagecount() {
        return pagecount;
    }

    /**
     * 设置pagecount.
     *
     * @param pagecount 参数pagecount
     */
    public void setPagecount(Integer pagecount) {
        this.pagecount = pagecount;
    }

    /**
     * count的getter()方法.
     *
     * @return 返回 count
     */
    public Integer getCount() {
        // The paging fields and count are boxed, so an unset value reads as null rather than 0,
        // and unboxing it into an int would throw.
        return count;
    }

    /**
     * 设置count.
     *
     * @param count 参数count
     */
    public void setCount(Integer count) {
        this.count = count;
    }
}
