/*
 * Runs a process's health-check script and turns its exit code into a health status. checkHealth
 * takes the comma-separated command from getHealthCheckInfo and runs it with the process
 * environment and a timeout. Exit code zero gives GOOD; any other code gives BAD with that code as
 * the alarm cause, and a missing script is reported as 301.
 */
package com.huawei.bigdata.om.agent.monitoring.healthchecker;

import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.ProcessHealthStatus;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * It will return health status of process based on the script execution exit code.
 */
public class ScriptHealthChecker implements ProcessHealthChecker {
    private static final Logger LOG = LoggerFactory.getLogger(ScriptHealthChecker.class);

    /**
     * Shells return this exit status when the command cannot be found; checkHealth maps it to
     * alarm cause 301.
     */
    private static final int ERROR_CODE_SCRIPT_NOT_EXIST = 127;

    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;
    @Autowired(required = true)
    private Configuration conf;

    @Override
    public ProcessHealthStatus checkHealth(ProcessInfo processInfo) {
        // Starts as UNKNOWN with cause Integer.MAX_VALUE; every return path overwrites the state,
        // but only failures overwrite the cause, so a GOOD result keeps MAX_VALUE.
        ProcessHealthStatus processHealthStatus = new ProcessHealthStatus()
                .setState(ProcessHealthState.UNKNOWN.toString()).setAlarmCauseCode(Integer.MAX_VALUE);
        // Each comma-separated field becomes one element of the command array, e.g.
        // "check.sh,arg1" becomes ["check.sh", "arg1"].
        String[] scriptWithArgs = this.getHealthCheckInfo(processInfo).split(",");
        if (ArrayUtils.isEmpty(scriptWithArgs)) {
            LOG.error("No script present for the " + processInfo.getProcessName());
            // 301: monitoring script not present
            processHealthStatus.setAlarmCauseCode(301);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        }
        Map<String, String> envForProcess = processInfo.getEnvForProcess();
        int processCheckTimeOut = processInfo.getMonitorTimeout();
        LOG.info("processCheckTimeOut is {}", processCheckTimeOut);
        // A timeout of 0 means none was set for the process, so the agent-wide setting is used,
        // defaulting to 120000.
        if (processCheckTimeOut == 0) {
            processCheckTimeOut =
                    conf.getInt("om.nodeagent.healthcheck.script.execution.timeout", 120000);
        }

        ScriptExecutionResult execute =
                scriptExecutorFactory.getCommandHandler().execute(scriptWithArgs, processCheckTimeOut,
                        envForProcess,false);
        if (execute.getExitCode() != 0) {
            LOG.error("The script execution has returned a non - zero code. Result: {}", execute);
            processHealthStatus.setAlarmCauseCode(execute.getExitCode());
            // Replaces the raw 127 so that a missing script gets the same cause, 301, as an empty
            // script list.
            if (execute.getExitCode() == ERROR_CODE_SCRIPT_NOT_EXIST) {
                processHealthStatus.setAlarmCauseCode(301);
            }
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            LOG.error("The script execution has returned a non - zero code result {}.",
                    processHealthStatus.getAlarmCauseCode());
            return processHealthStatus;
        }
        processHealthStatus.setState(ProcessHealthState.GOOD.toString());
        return processHealthStatus;
    }

    /**
     * With more than one monitoring type, the script comes from the script-specific field; with a
     * single type, the generic monitoring info holds it.
     */
    @Override
    public String getHealthCheckInfo(ProcessInfo processInfo) {
        /*
         * script health check will be performed when there are 2 monitoring types OR 1 monitoring type: script
         */
        if (processInfo.getMonitoringTypes().size() > 1) {
            return processInfo.getMonitorInfoScript();
        } else {
            return processInfo.getMonitoringInfo();
        }
    }

}
