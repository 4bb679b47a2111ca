package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * The identity of an alarm to clear: its serial number and alarm ID.
 */
@Data
public class BaseAlarmsModel {
    private long sn;

    private String alarmID;
}
