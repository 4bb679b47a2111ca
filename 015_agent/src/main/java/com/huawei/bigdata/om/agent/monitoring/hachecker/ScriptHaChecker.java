/*
 * Determines HA state by running the configured HA metric connector as a command and reading what
 * it prints. Unlike the other checkers, it does not extend AbstractChecker, so only "active" and
 * "standby" are recognised, case-insensitively and with surrounding whitespace trimmed. "true",
 * "false" or the host name give UNKNOWN.
 */
package com.huawei.bigdata.om.agent.monitoring.hachecker;

import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ScriptHaChecker implements ProcessHaChecker {
    private static final Logger LOG = LoggerFactory.getLogger(ScriptHaChecker.class);
    @Autowired(required = true)
    ScriptExecutorFactory scriptExecutorFactory;
    @Autowired(required = true)
    private Configuration conf;

    /**
     * getHaStatus.
     *
     * @param processInfo
     *            process info
     * @return process ha state.
     */
    public ProcessHAState getHaStatus(ProcessInfo processInfo) {
        String monitorUrl = processInfo.getHaMetricConnector();
        if (StringUtils.isEmpty(monitorUrl)) {
            return ProcessHAState.NONE;
        }
        // The whole connector string is passed as a single array element; no arguments are split
        // out of it, and the HA metric key is not used.
        String[] scriptWithArgs = { monitorUrl };
        LOG.debug("the monitorUrl url={}", monitorUrl);
        // The timeout comes from om.nodeagent.script.execution.timeout, defaulting to 900000, and
        // the process's own environment is passed to the script.
        ScriptExecutionResult result = scriptExecutorFactory.getCommandHandler().execute(scriptWithArgs,
                conf.getInt("om.nodeagent.script.execution.timeout", 900000), processInfo.getEnvForProcess(), false);
        // Any non-zero exit gives UNKNOWN, whatever the script printed.
        if (result.getExitCode() != 0) {
            LOG.error("result code = {}, result output = {}", result.getExitCode(), result.getOutput());
            return ProcessHAState.UNKNOWN;
        }
        String haStatus = result.getOutput();
        haStatus = haStatus.trim();
        if (ACTIVE.equalsIgnoreCase(haStatus)) {
            return ProcessHAState.ACTIVE;
        } else if (STANDBY.equalsIgnoreCase(haStatus)) {
            return ProcessHAState.STANDBY;
        }
        return ProcessHAState.UNKNOWN;
    }

}
