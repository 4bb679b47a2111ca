package com.huawei.bigdata.common.constant;

/**
 * 0 applies no filter; 1 and 2 separate unrecovered alarms from recovered ones.
 */
public interface AlarmType{
    // all alarm
    int ALL = 0;
    //not recover alarm
    int NOT_RESTORE = 1;
    //recover alarm
    int RESTORE = 2;
}
