/*
 * Stops an installed process when asked, and treats a process that is not installed or is already
 * recorded as STOPPED as a success. When the process info on disk names a monitoring type, health
 * monitoring is stopped first. The process's stop script then runs with extra environment
 * variables taken from the action, and a non-zero exit code turns monitoring back on and ends in
 * failure. On success the handler corrects the resource links, then writes the STOPPED state to
 * disk, then refreshes metric collection, the monitor tasks and the report for the process. The
 * conf directory is read before the links are corrected, so the state can be written to both the
 * old and the new directory.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.pm.MonitorCollectHandler;
import com.huawei.bigdata.om.agent.pm.MonitorProcessAdapter;
import com.huawei.bigdata.om.agent.pm.PMCommonUtil;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.pm.services.OMMService;
import com.huawei.bigdata.om.agent.report.ReportService;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handler that stops an installed process.
 */
public class ProcessStopHandler extends ProcessLifeCycleHandler
{
    private static final Logger LOG =
            LoggerFactory.getLogger(ProcessStopHandler.class);
    
    @Autowired(required = true)
    HealthMonitorService healthMonitorService;

    @Autowired(required = true)
    OMMService ommService;

    @Autowired(required = true)
    ReportService reportService;

    @Autowired(required = true)
    private NodeContext nodeContext;

    @Override
    public ActionResult handle(Action action) {
        // Throws IllegalArgumentException from Preconditions when the action args lack the
        // "ProcessInfo" or "extra_env_vars" key.
        validateAction(action);

        String processName = ActionUtils.getProcessName(action);
        
        Map<String, Process> processMap = nodeContext.getInstalledProcesses();
        Process process = processMap.get(processName);
        
        // A process missing from the installed-process map counts as already stopped, so a
        // repeated stop request still succeeds.
        if (null == process)
        {
            LOG.warn("The Action:{} as sucess, because the process is not installed or it has already been stoped!", action.getType());
            return ActionUtils.getActionResult(action.getId(), true, null);
        }
        // The process info is read from the conf directory and may be null; in that case the
        // monitoring and state checks are skipped and the stop script still runs.
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
        if (null != processInfo) {
            if(!StringUtils.isEmpty(processInfo.getMonitoringType())){
                healthMonitorService.stopProcessMonitoring(process, false);
            }

            ProcessOperationalState operationalState = processInfo.getOperationalState();

            // When the state on disk is already STOPPED, the handler returns success before
            // running the script. Monitoring has already been stopped above in that case.
            if (ProcessOperationalState.STOPPED.equals(operationalState))
            {
                LOG.info("Making stop request as successful as the process is not running : {}.", processName);
                return ActionUtils.getActionResult(action.getId(),true);
            }

            LOG.info("Begin to stop collect the metrics, process name is {}.",processName);


        }

        // These values are copied from the action onto the process before stop() is called.
        process.setCommandOptionType(getCommandOptionTypeFromAction(action));
        process.setLogicClusterName(getLogicClusterNameFromAction(action));

        Map<String, String> extraEnvVars = ActionUtils.getExtraEnvVars(action);

        ScriptExecutionResult result = process.stop(extraEnvVars);

        // A failed script restarts health monitoring and returns the script result in the failed
        // ActionResult.
        if (result.getExitCode() != 0)
        {
            healthMonitorService.startProcessMonitoring(process);
            return ActionUtils.getActionResult(action.getId(),false,result);
        }
        else
        {
            // Only the in-memory state changes here; the state on disk is written later by
            // persistProcessStopStatus.
            process.setOperationalState(ProcessOperationalState.STOPPED);
        }

        // The conf directory is captured before correctProcessLink, because that call may point
        // the process at another conf directory; persistProcessStopStatus compares the two.
        String oldConfDir = process.getConfDir();
        try {
            correctProcessLink(action, process);
        }
        catch (IOException e) {
            String message = String.format(Locale.ENGLISH, "Correct the role instance(%s)'s resources links failed.", processName);
            LOG.error(message, e);
            // On link failure the state on disk is left as it was, while the in-memory state stays
            // STOPPED.
            return ActionUtils.getFailedActionResult(action.getId(), message);
        }

        try {
            persistProcessStopStatus(process, oldConfDir);
        }
        catch (IOException e) {
            LOG.warn("", e);
            return ActionUtils.getFailedActionResult(action.getId(), "Exception occured while persisting process info.");
        }
        LOG.info("Stop successful for process: {}.", process.getName());

        // Refresh fast reporting report service and task for monitor data.
        Set<String> servicePathSet = PMCommonUtil.getStartedServicePaths(processMap);
        MonitorCollectHandler monitorColletHandler = MonitorCollectHandler.getInstance();
        monitorColletHandler.updateMetricList(servicePathSet);

        // This process's monitor task and report entry are refreshed after the metric list has
        // been rebuilt from the map, where this process is now STOPPED.
        MonitorProcessAdapter.getInstance().refreshMonitorTask(process);
        LOG.info("refresh report process is {}", process);
        reportService.refreshReport(process);
        LOG.info("After Stop Process, MonitorTaskList is :{}",MonitorProcessAdapter.getInstance().getMonitorProcessTaskList().toString());

        return ActionUtils.getActionResult(action.getId(), true, result);
    }

    /**
     * Persist the process's stopped operational state into its current conf directory and, if the conf directory
     * was switched, into the old conf directory as well.
     *
     * @param process the stopped process
     * @param oldConfDir the conf directory of the process before the links were corrected
     * @throws IOException if a canonical path cannot be resolved
     */
    private void persistProcessStopStatus(Process process, String oldConfDir) throws IOException {
        // The current conf directory is always written. Canonical paths resolve symlinks, so if
        // the old conf path is a link to the same directory as the new one, only one write
        // happens.
        ConfigurationUtil.persistProcessOperationalStatus(process.getConfDir(), ProcessOperationalState.STOPPED);

        String oldConfPath = new File(oldConfDir).getCanonicalPath();
        // If the process performed some switching operation, we need to persist the process operational status into the old directory.
        if (!StringUtils.equals(new File(process.getConfDir()).getCanonicalPath(),oldConfPath)) {
            ConfigurationUtil.persistProcessOperationalStatus(oldConfDir, ProcessOperationalState.STOPPED);
            LOG.info("Finish persisting process stop status to the directory({}) before switching.", oldConfPath);
        }
    }

    /**
     * Fails fast with IllegalArgumentException before any lookup, if the "ProcessInfo" or
     * "extra_env_vars" key is absent.
     */
    private void validateAction(Action action){
        ActionUtils.validateAction(action);
        Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"), "The action does not have a process info object.");
        Preconditions.checkArgument(action.getActionArgs().containsKey("extra_env_vars"), "The action does not have extra environment variables.");
    }
}
