/*
 * Stops every started installed process and then ends the agent JVM once all of them have stopped.
 * For each process, the persisted ProcessInfo is read from its conf dir. Health monitoring is
 * stopped first when a monitoring type is set. A STARTED process is then stopped, and its STOPPED
 * state is saved both on the Process object and on disk. A process in any other state, or one
 * whose info cannot be read, does not block shutdown.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Performs Shootdown action on the node.
 */
public class ShootDownActionHandler implements ActionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(ShootDownActionHandler.class);

    @Autowired(required = true)
    private NodeContext nodeContext;

    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;

    @Autowired(required = true)
    HealthMonitorService healthMonitorService;

    /**
     * The suppressed warning covers the System.exit call below. When that call runs, no
     * ActionResult is ever returned.
     */
    @SuppressFBWarnings("DM_EXIT")
    @Override
    public ActionResult handle(Action action) {

        Map<String, Process> processes = nodeContext.getInstalledProcesses();
        ScriptExecutionResult result;

        boolean allServicesStopped = true;

        for (Process process : processes.values()) {
            ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
            if (null != processInfo) {
                // Monitoring is stopped whatever the operational state, and before any stop call.
                if (!StringUtils.isEmpty(processInfo.getMonitoringType())) {
                    healthMonitorService.stopProcessMonitoring(process, true);
                }

                ProcessOperationalState operationalState = processInfo.getOperationalState();

                if (ProcessOperationalState.STARTED.equals(operationalState)) {
                    result = process.stop();
                    // Only exit code 0 counts as stopped. For example, exit code 1 leaves the
                    // state untouched and marks the whole shootdown as failed, but the loop still
                    // goes on to stop the remaining processes.
                    if (result.getExitCode() == 0) {
                        ProcessOperationalState stopped = ProcessOperationalState.STOPPED;

                        process.setOperationalState(stopped);
                        try {
                            // A persist failure is only logged and does not clear
                            // allServicesStopped, so the agent still exits.
                            ConfigurationUtil.persistProcessOperationalStatus(process.getConfDir(), stopped);
                        } catch (IOException e) {
                            LOG.warn("Exception occured while persisting process info at " + process.getConfDir(), e);
                        }
                    } else {
                        LOG.warn("Error occured while stopping the process " + process.getName()
                                + " Shootdown will fail due to this." + result);
                        allServicesStopped = false;
                    }
                } else {
                    LOG.info("Making stop request as successful as the process {} found in state: {}", process.getName(),
                            operationalState);
                }
            } else {
                LOG.warn("Process info for process" + process + "could not be found from dir" + process.getConfDir());
            }
        }

        // The flag is also true when no processes are installed, because the loop never clears it.
        if (allServicesStopped) {
            LOG.error("All the services has been stopped. Node agent shutting down.");
            System.exit(0);
        }

        // This line is reached only when at least one stop returned a nonzero exit code, so the
        // result is always a failure.
        return new ActionResult().setActionID(action.getId()).setSuccess(false);
    }
}
