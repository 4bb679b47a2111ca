/*
 * Tells alarm records from event records; it has exactly two constants.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

public enum APIAlarmAndEventType {
    ALARM,EVENT
}
