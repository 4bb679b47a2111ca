/*
 * Pairs a list of AlarmSortViewModel rows with an int count through plain accessors. Nothing ties
 * the count to the list size, so the caller that fills both keeps them consistent.
 */
package com.huawei.omm.extern.fms.model;

/**
 * A page of the alarm sort view with the total count.
 */
public class AlarmSortViewQueryModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private java.util.List<AlarmSortViewModel> alarmSortViewModels;

    /**
     * Reads 0 until set, the same as a real empty result.
     */
    private int pageCount;

    public java.util.List<AlarmSortViewModel> getAlarmSortViewModels() {
        return alarmSortViewModels;
    }

    public void setAlarmSortViewModels(java.util.List<AlarmSortViewModel> alarmSortViewModels) {
        this.alarmSortViewModels = alarmSortViewModels;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

}
