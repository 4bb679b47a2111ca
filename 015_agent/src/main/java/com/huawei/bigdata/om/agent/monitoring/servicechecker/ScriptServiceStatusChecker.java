/*
 * Checks a process's health by running a script. The service connector string is split into a
 * script and its arguments, the script path is resolved by ConfigurationUtil.replacePlaceHolders,
 * and the command runs through the ScriptExecutorFactory command handler with the process's
 * timeout and environment. Exit code 0 gives GOOD, and any other exit code gives BAD with that
 * code as the cause, except 127, which becomes 301. An empty connector returns UNKNOWN with cause
 * Integer.MAX_VALUE. Both Spring-injected fields must be set before a check runs.
 */
package com.huawei.bigdata.om.agent.monitoring.servicechecker;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ScriptServiceStatusChecker implements ServiceStatusChecker {
    private static final Logger LOG = LoggerFactory.getLogger(ScriptServiceStatusChecker.class);
    /**
     * This exit code is replaced by alarm cause code 301 in the result.
     */
    private static final int ERROR_CODE_SCRIPT_NOT_EXIST = 127;
    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;
    @Autowired(required = true)
    private NodeContext nodeContext;

    @Override
    public EntityHealthStatus checkServiceStatus(ProcessInfo processInfo) {
        return scriptCheckServiceStatus(processInfo);
    }

    /**
     * Builds the argv array. For example, "check.sh -a 1" becomes {resolved check.sh, "-a", "1"}.
     * Only the first token is passed as the script to replacePlaceHolders; the remaining tokens
     * are appended after it.
     */
    private String[] transeFromCmd(String commandStr, Map<String, String> envMap, Process process) {
        if (StringUtils.isEmpty(commandStr)) {
            return new String[1];
        }

        // A leading space makes the first element empty; for example, " check.sh" splits to {"",
        // "check.sh"}.
        String[] array = commandStr.split("\\s+");

        String script = array[0];
        String[] scriptArgs = null;

        // With no arguments, scriptArgs stays null; it is passed as null to replacePlaceHolders,
        // and the command is then just the resolved script.
        if (array.length > 1) {
            scriptArgs = new String[array.length - 1];
            System.arraycopy(array, 1, scriptArgs, 0, array.length - 1);
        }

        String scriptFileAbsoluteLocation = ConfigurationUtil.replacePlaceHolders(script, scriptArgs, envMap, process, nodeContext);
        String[] command = {scriptFileAbsoluteLocation};

        if (null != scriptArgs) {
            return ArrayUtils.addAll(command, scriptArgs);
        } else {
            return command;
        }

    }

    private EntityHealthStatus scriptCheckServiceStatus(ProcessInfo processInfo) {
        EntityHealthStatus healthStatus = new EntityHealthStatus().setState(EntityHealthState.UNKNOWN)
                .setAlarmCauseCode(Integer.MAX_VALUE);

        String commandStr = processInfo.getServiceConnector();
        if (StringUtils.isEmpty(commandStr)) {
            return healthStatus;
        }
        LOG.debug("Check service command is: {}", commandStr);

        Map<String, String> envMap = processInfo.getEnvForProcess();

        String processName = processInfo.getProcessName();
        // The installed process found under this name feeds placeholder resolution in
        // transeFromCmd.
        Process process = nodeContext.getInstalledProcesses().get(processName);

        String[] command = transeFromCmd(commandStr, envMap, process);

        int timeout = processInfo.getServiceCheckTimeout();
        // The timeout comes from the process's own service-check setting, and the same environment
        // map is used both for resolution and for execution.
        ScriptExecutionResult result = scriptExecutorFactory.getCommandHandler().execute(command, timeout, envMap, false);

        if (result.getExitCode() == 0) {
            healthStatus.setState(EntityHealthState.GOOD);
            return healthStatus;
        }

        LOG.info("{} execte failed, result = {}", commandStr, result.toString());
        healthStatus.setState(EntityHealthState.BAD);
        // For example, exit code 3 gives BAD with cause 3.
        healthStatus.setAlarmCauseCode(result.getExitCode());

        if (result.getExitCode() == ERROR_CODE_SCRIPT_NOT_EXIST) {
            // Exit code 127 is reported as cause 301 instead of 127.
            healthStatus.setAlarmCauseCode(301);
        }
        return healthStatus;
    }
}
