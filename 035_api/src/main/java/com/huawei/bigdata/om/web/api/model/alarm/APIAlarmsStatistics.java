/*
 * Holds a list of alarm statistics entries as a Swagger-documented API model, with equality,
 * hashing and a readable string all derived from that single list.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警统计.
 */
public class APIAlarmsStatistics {
    /**
     * The list starts empty rather than null, but the setter accepts null, so equals and hashCode
     * both handle a null list.
     */
    @ApiModelProperty("告警统计列表")
    private List<APIAlarmStatistics> alarmStatistics = new ArrayList<>();

    public List<APIAlarmStatistics> getAlarmStatistics() {
        return alarmStatistics;
    }

    public void setAlarmStatistics(List<APIAlarmStatistics> alarmStatistics) {
        this.alarmStatistics = alarmStatistics;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIAlarmsStatistics)) {
            return false;
        }
        APIAlarmsStatistics other = (APIAlarmsStatistics) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass narrows what
        // it can equal.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$alarmStatistics = this.getAlarmStatistics();
        Object other$alarmStatistics = other.getAlarmStatistics();
        if (this$alarmStatistics == null ? other$alarmStatistics != null
            : !this$alarmStatistics.equals(other$alarmStatistics)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIAlarmsStatistics;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $alarmStatistics = this.getAlarmStatistics();
        // With one field the hash is 59 plus the list's hash: an empty list gives 59 + 1 = 60, and
        // a null list gives 59 + 43 = 102.
        result = result * PRIME + ($alarmStatistics == null ? 43 : $alarmStatistics.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIAlarmsStatistics(alarmStatistics=" + this.getAlarmStatistics() + ")";
    }
}
