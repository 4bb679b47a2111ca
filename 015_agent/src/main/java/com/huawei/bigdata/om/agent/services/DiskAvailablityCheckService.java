/*
 * Runs the script at Constants.PORTRANGE_CHECK_PATH and raises alarm 12063 for this node when the
 * script exits with 1. Any other exit code, including 0, clears that alarm.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.alarm.Constants;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskAvailablityCheckService implements AlarmChecker {
    private static final Logger LOG = LoggerFactory.getLogger(DiskAvailablityCheckService.class);
    /**
     * 15 * 60 * 1000 = 900000 ms, a 15-minute limit for the script.
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 15 * 60 * 1000;
    private static final long ALARMID_DISK_AVAILABLE_FAULT = 12063L;

    @Override
    public void check() {
        LOG.info("Enter Disk availablity check.");
        String command = Constants.PORTRANGE_CHECK_PATH;


        ScriptExecutionResult result = ShellUtil.getScriptResult(command, SCRIPT_EXECUTION_DEFAULT_VALUE);
        LOG.info("result is {}", result.toString());

        // The same location string is used for send and clear, so a clear matches the alarm raised
        // earlier.
        String location = AlarmUtil.getLocationInfo();

        AlarmHandle alarmHandle = new AlarmHandle();
        if (result.getExitCode() == 1) {
            alarmHandle.sendAlarm(ALARMID_DISK_AVAILABLE_FAULT, Integer.MAX_VALUE, "", location);
        } else {
            alarmHandle.clearAlarm(ALARMID_DISK_AVAILABLE_FAULT, location);
        }
    }
}
