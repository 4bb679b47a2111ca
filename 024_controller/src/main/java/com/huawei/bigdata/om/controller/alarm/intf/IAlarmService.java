package com.huawei.bigdata.om.controller.alarm.intf;

import com.huawei.bigdata.om.controller.api.common.alarms.AlarmType;

/**
 * Service to provide Alarm and Event service by Controller for alarm initialization.
 */
public interface IAlarmService extends AlarmService {

    /**
     * Function to check alarm is raised or not.
     *
     * @param nodeId The node id of instance
     * @param alarmType The alarm type need to query
     * @return True, if alarm raised
     */
    public boolean isAlarmRaised(String nodeId, AlarmType alarmType);

    /**
     * Function to check the host name of the node.
     *
     * @param nodeId The node id of instance
     * @return the real host name
     */
    public String gainHostNameByNodeId(String nodeId);

}
