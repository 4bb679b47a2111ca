/*
 * Carries the list of BaseAlarmsModel entries that a batch alarm clear acts on.
 */
package com.huawei.bigdata.executor.fibean;

import java.util.List;

public class BatchClearAlarmRequest {
    private List<BaseAlarmsModel> clearAlarmList;

    public List<BaseAlarmsModel> getClearAlarmList() {
        return clearAlarmList;
    }

    public void setClearAlarmList(List<BaseAlarmsModel> clearAlarmList) {
        this.clearAlarmList = clearAlarmList;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, which renders each BaseAlarmsModel as that
        // class does, or prints null when the list is unset.
        return "BatchClearAlarmRequest [clearAlarmsList=" + clearAlarmList
                + "]";
    }
}
