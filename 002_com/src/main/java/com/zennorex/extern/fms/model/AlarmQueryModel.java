/*
 * A serializable result whose fields are filled independently. A page query sets the list and
 * count, and a statistics query sets the level maps; whatever a caller leaves unset stays null, or
 * 0 for the count.
 */
package com.zennorex.extern.fms.model;

/**
 * A page of alarms with the total count, or alarm counts by level for all services and per service.
 */
public class AlarmQueryModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private java.util.List<AlarmModel> alarmList;

    /**
     * An int, so it reads 0 rather than null when only statistics are set.
     */
    private int pageCounts;

    /**
     * Maps level to count, both kept as strings, for all services taken together.
     */
    private java.util.Map<String, String> alarmStatisticsByLevel;

    /**
     * One inner map per service, each shaped like alarmStatisticsByLevel.
     */
    private java.util.Map<String, java.util.Map<String, String>> allServicesAlarmStatisticsByLevel;

    public java.util.List<AlarmModel> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(java.util.List<AlarmModel> alarmList) {
        this.alarmList = alarmList;
    }

    public int getPageCounts() {
        return pageCounts;
    }

    public void setPageCounts(int pageCounts) {
        this.pageCounts = pageCounts;
    }

    public java.util.Map<String, String> getAlarmStatisticsByLevel() {
        return alarmStatisticsByLevel;
    }

    public void setAlarmStatisticsByLevel(java.util.Map<String, String> alarmStatisticsByLevel) {
        this.alarmStatisticsByLevel = alarmStatisticsByLevel;
    }

    public java.util.Map<String, java.util.Map<String, String>> getAllServicesAlarmStatisticsByLevel() {
        return allServicesAlarmStatisticsByLevel;
    }

    public void setAllServicesAlarmStatisticsByLevel(java.util.Map<String, java.util.Map<String, String>> allServicesAlarmStatisticsByLevel) {
        this.allServicesAlarmStatisticsByLevel = allServicesAlarmStatisticsByLevel;
    }

}
