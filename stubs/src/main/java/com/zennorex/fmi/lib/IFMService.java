/*
 * The FM interface of the product's own FMI library, which the tree lacks (kept in stubs/ beside
 * FMServiceImpl, its sender to FMS).
 */
package com.zennorex.fmi.lib;

import com.zennorex.fmi.service.bean.AlarmInfo;

/**
 * Sends alarms and events to the fault management service.
 */
public interface IFMService {
    /**
     * The service's return code for the alarm (0 when accepted).
     */
    int sendAlarm(AlarmInfo alarmInfo);
}
