/*
 * Contract for periodic checks that raise or clear alarms through one check call.
 */
package com.huawei.bigdata.om.agent.services;

public interface AlarmChecker {
    /**
     * check alarm
     */
    void check();
}
