/*
 * Carries the alarms one batch clear call names; the list has no default, so it is null until the
 * setter runs, and the getter returns it as stored.
 */
package com.huawei.bigdata.om.web.model.proto.alarm;

import com.huawei.bigdata.om.web.model.alarm.BaseAlarmsModel;

import java.util.List;

/**
 * batchclearalarm接口的请求参数.
 */
public class BatchClearAlarmRequest {
    /**
     * 批量清除的告警列表.
     */
    private List<BaseAlarmsModel> clearAlarmList;

    public List<BaseAlarmsModel> getClearAlarmList() {
        return clearAlarmList;
    }

    public void setClearAlarmList(List<BaseAlarmsModel> clearAlarmList) {
        this.clearAlarmList = clearAlarmList;
    }

    @Override
    public String toString() {
        // A list never set prints as null here.
        return "BatchClearAlarmRequest [clearAlarmsList=" + clearAlarmList + "]";
    }

}
