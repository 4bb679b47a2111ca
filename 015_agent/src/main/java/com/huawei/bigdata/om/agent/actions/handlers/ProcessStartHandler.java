/*
 * Starts an installed process, then registers it with monitoring and reporting. handle returns
 * success at once when the persisted process info already says STARTED. Otherwise it repairs
 * resource links and refreshes configs. It records the command option type, older-view script
 * details and logic cluster on the process, then calls process.start with the action's extra env
 * vars. A nonzero exit returns the script result as a failure. After a zero exit the STARTED state
 * is set in memory and persisted, and only then are health monitoring, metric collection, monitor
 * tasks and the report refreshed.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.monitoring.healthchecker.PIDHealthCheckerUtil;
import com.huawei.bigdata.om.agent.pm.MonitorCollectHandler;
import com.huawei.bigdata.om.agent.pm.MonitorProcessAdapter;
import com.huawei.bigdata.om.agent.pm.PMCommonUtil;
import com.huawei.bigdata.om.agent.pm.RestartMpaTimerTask;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.report.ReportService;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class provide handler for start command.
 *
 */
public class ProcessStartHandler extends ProcessLifeCycleHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessStartHandler.class);

    @Autowired (required = true)
    private NodeContext nodeContext;

    @Autowired (required = true)
    HealthMonitorService healthMonitorService;

    @Autowired (required = true)
    ReportService reportService;

    @Override
    public ActionResult handle(Action action) {
        validateAction(action);

        String processName = ActionUtils.getProcessName(action);
        // The full map is kept because the started service paths of all installed processes are
        // recomputed from it after the start.
        Map<String, Process> processMap = nodeContext.getInstalledProcesses();
        Process process = processMap.get(processName);

        if (null == process) {
            LOG.error("The Action: {} has failed, as the process is not installed.", action.getType());
            return ActionUtils.getFailedActionResult(action.getId(), "Process not yet installed.");
        }

        // The state check uses the info persisted in the conf dir, not the action's ProcessInfo,
        // so a process already marked STARTED is not started again.
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
        if (isProcessStarted(processInfo)) {
            return ActionUtils.getActionResult(action.getId(), true);
        }

        try {
            // Links and configs are fixed before the start; if either fails, the method returns a
            // failure and the process is not started.
            correctProcessLink(action, process);
        } catch (IOException e) {
            String message = String.format(Locale.ENGLISH, "Correct the role instance(%s)'s resources links failed.",
                    processName);
            LOG.error(message, e);
            return ActionUtils.getFailedActionResult(action.getId(), message);
        }

        try {
            updateConfig(process, action.getType());
        } catch (IOException e) {
            String message = "Failed to replace the Updated configs to the confDir" + process.getConfDir()
                    + " , error: " + e.getMessage();
            LOG.error(message);
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to replace the Updated configs to the confDir "
                            + new File(process.getConfDir()).getName());
        }

        // set the command option type to the right value.
        process.setCommandOptionType(getCommandOptionTypeFromAction(action));

        Map<String, String> extraEnvVars = ActionUtils.getExtraEnvVars(action);

        // Persist start/stop script details for processes whose deploy view is older than V3
        this.updateProcessScriptDetailsV1V2(action, process);

        process.setLogicClusterName(getLogicClusterNameFromAction(action));

        ScriptExecutionResult result = process.start(extraEnvVars);

        // A failed start leaves the operational state unchanged and skips all monitoring and
        // report registration.
        if (result.getExitCode() != 0) {
            return ActionUtils.getActionResult(action.getId(), false, result);
        }

        // make a note that the process is started
        ProcessOperationalState started = ProcessOperationalState.STARTED;
        process.setOperationalState(started);

        // If persisting fails, the process has already been started and is STARTED in memory, but
        // the action is reported failed and monitoring is not registered.
        try {
            ConfigurationUtil.persistProcessOperationalStatus(process.getConfDir(), started);
        } catch (IOException e) {
            String message = "Exception occured while persisting process info at %s";
            LOG.warn(String.format(Locale.ENGLISH, message, process.getConfDir()), e);
            return ActionUtils.getFailedActionResult(action.getId(),
                    String.format(Locale.ENGLISH, message, new File(process.getConfDir()).getName()));
        }

        // Only for PID-based health checks; failing to record the start time is logged and does
        // not fail the action.
        if (PIDHealthCheckerUtil.isPIDHealthCheck(processInfo)) {
            LOG.info("Add instanceId and startTime to map in start handler.");
            if (!PIDHealthCheckerUtil.addToStartTimeMap(processInfo)) {
                LOG.error("Failed to add id to instanceId-startTime map.");
            }
        }

        this.healthMonitorService.startProcessMonitoring(process);
        LOG.info("Startup successful for process: {}", process.getName());

        // The metric list is rebuilt from the paths of every started service, not just this one.
        Set<String> servicePathSet = PMCommonUtil.getStartedServicePaths(processMap);
        MonitorCollectHandler monitorCollectHandler = MonitorCollectHandler.getInstance();
        monitorCollectHandler.updateMetricList(servicePathSet);

        MonitorProcessAdapter.getInstance().refreshMonitorTask(process);
        RestartMpaTimerTask.getInstance().swtich();
        LOG.info("refresh report. process is {}", process.toString());
        reportService.refreshReport(process);
        LOG.info("After Start Process, MonitorTaskList is : {}", MonitorProcessAdapter.getInstance()
                .getMonitorProcessTaskList().toString());
        return ActionUtils.getActionResult(action.getId(), true, result);
    }

    /**
     * Persists the start and stop scripts, their args as strings and their timeouts from the
     * action's ProcessInfo, and skips NON_SERVICE processes. An IOException or
     * IllegalArgumentException is logged as a warning and the start goes on.
     */
    private void updateProcessScriptDetailsV1V2(Action action, Process process) {
        ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
        if (ProcessType.NON_SERVICE.equals(processInfo.getProcessType())) {
            return;
        }

        String packName = processInfo.getPackName();
        if (DeployViewUtil.getDeployViewVersion(packName).getVersion() < DeployViewVersion.V3.getVersion()) {
            Map<String, String> params = new HashMap<>();
            params.put("startScript", processInfo.getStartScript());
            params.put("startArgs",
                    ConfigurationUtil.getAsString(processInfo.getStartScriptArgs()));
            params.put("stopScript", processInfo.getStopScript());
            params.put("stopArgs",
                    ConfigurationUtil.getAsString(processInfo.getStopScriptArgs()));
            params.put("startScriptTimeout", String.valueOf(processInfo.getStartScriptTimeout()));
            params.put("stopScriptTimeout", String.valueOf(processInfo.getStopScriptTimeout()));

            // persist these details
            try {
                ConfigurationUtil.updateProcessScriptDetails(process.getConfDir(), params);
            } catch (IOException | IllegalArgumentException e) {
                LOG.warn("", e);
            }
        }
    }

    /**
     * True only when the info is non-null and its state is STARTED; a null info counts as not
     * started.
     */
    private boolean isProcessStarted(ProcessInfo processInfo) {
        boolean isStarted;

        if ((null != processInfo) && (ProcessOperationalState.STARTED.equals(processInfo.getOperationalState()))) {
            LOG.info("Making start request as successful as the process is already running");
            isStarted = true;
        } else {
            isStarted = false;
        }
        return isStarted;
    }

    /**
     * Both ProcessInfo and extra_env_vars must be present, or IllegalArgumentException is thrown;
     * handle reads both later.
     */
    private void validateAction(Action action) {
        ActionUtils.validateAction(action);
        Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"),
                "The action does not have a process info object.");

        Preconditions.checkArgument(action.getActionArgs().containsKey("extra_env_vars"),
                "The action does not have extra environment variables.");
    }
}
