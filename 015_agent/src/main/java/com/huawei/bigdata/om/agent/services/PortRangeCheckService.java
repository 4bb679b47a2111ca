/*
 * Runs a check script through ShellUtil with a 15 minute timeout and keeps alarm 12064 in line
 * with its exit code. Exit code 1 sends the alarm; any other code, including 0, clears it.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.alarm.Constants;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * nodeagent端端口范围检测
 */
public class PortRangeCheckService implements AlarmChecker {
  private static final Logger LOG = LoggerFactory.getLogger(PortRangeCheckService.class);

  /**
   * 脚本执行默认超时时间 15min
   */
  private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 15 * 60 * 1000;

  /**
   * 执行检测脚本，退出码为1时上报告警，否则清除告警。
   */
  @Override
  public void check() {
    LOG.info("Enter PortRange check.");
    String command = Constants.DISKAVAILABLE_CHECK_PATH;
    ScriptExecutionResult result = ShellUtil.getScriptResult(command, SCRIPT_EXECUTION_DEFAULT_VALUE);
    LOG.info("result is {}", result.toString());
    String locationInfo = AlarmUtil.getLocationInfo();
    // A new AlarmHandle is created on each check; nothing is kept between calls.
    AlarmHandle alarmHandle = new AlarmHandle();
    if (result.getExitCode() == 1) {
      alarmHandle.sendAlarm(12064L, Integer.MAX_VALUE, "", locationInfo);
    }else {
      alarmHandle.clearAlarm(12064L,locationInfo);
    }
  }


}
