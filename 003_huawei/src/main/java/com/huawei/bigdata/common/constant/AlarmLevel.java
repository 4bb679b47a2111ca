/*
 * Integer codes for alarm severity, from 0 for all levels to 4 for warning.
 */
package com.huawei.bigdata.common.constant;

public interface AlarmLevel {
    int ALL = 0;
    int CRITICAL = 1;
    int MAJOR = 2;
    int MINOR = 3;
    int WARNING = 4;
}
