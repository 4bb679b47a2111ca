/*
 * Four alarm severities, Critical first and Warning last; ordinal() runs 0 to 3.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

public enum APIAlarmLevel {
    Critical, Major, Minor, Warning;
}
