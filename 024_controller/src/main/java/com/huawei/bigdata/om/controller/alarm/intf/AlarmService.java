package com.huawei.bigdata.om.controller.alarm.intf;

import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;

/**
 * Service to provide Alarm and Event service by Controller.
 */
public interface AlarmService {

    /**
     * Function to raise alarm.
     *
     * @param alarm contains parameter to raise alarm
     * @param operationType check the specified alarm is existed or not
     */
    public void raiseAlarm(Alarm alarm, int operationType);

    /**
     * Function to raise Event.
     *
     * @param event contains parameter to raise event
     * @param osPid contains the os pid which raised the event
     */
    public void raiseEvent(Alarm event, String osPid);

    /**
     * Function to clear alarm.
     *
     * @param instanceId contains nodeID raised the alarm
     * @param alarmIDStr contains alarmID to clear alarm
     * @return boolean value whether clear alarm success
     */
    public boolean clearAlarm(String instanceId, String alarmIDStr);
}
