/*
 * Runs the entropy check script with a fixed timeout, logs the result, and then raises or clears
 * alarm 12040 for this node's location depending on the script's exit code.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.alarm.Constants;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 描述    : 随机数监控检查
 * <p>
 * 实现功能:    随机数监控检查，调用脚本查看是否异常
 */
@Service
public class EntroypyCheckService implements AlarmChecker {
    private static final Logger LOG = LoggerFactory.getLogger(EntroypyCheckService.class);
    /**
     * 脚本执行超时时间
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 15  * 60 * 1000;


    @Override
    public void check() {
        LOG.info("Enter entroypycheck.");
        String command = Constants.ENTROPY_CHECK_PATH;
        ScriptExecutionResult scriptResult = ShellUtil.getScriptResult(command, SCRIPT_EXECUTION_DEFAULT_VALUE);
        LOG.info("result is {}", scriptResult.toString());
        String locationInfo = AlarmUtil.getLocationInfo();

        AlarmHandle alarmHandle = new AlarmHandle();
        // Only exit code 1 raises the alarm; every other exit code, including 0 and any other
        // failure code, clears it.
        if (scriptResult.getExitCode() == 1) {
            alarmHandle.sendAlarm(12040L, Integer.MAX_VALUE, "", locationInfo);
        } else {
            alarmHandle.clearAlarm(12040L, locationInfo);
        }
    }
}
