/*
 * Stops a managed process and records the STOPPED state in its configuration directory. The
 * process info lookup acts only as a precondition, so if no info is found nothing is stopped. A
 * non-zero exit code from stop leaves the stored state unchanged. A failure to persist the state
 * is logged, and the success message is still written afterwards.
 */
package com.huawei.bigdata.om.agent.util;

import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.process.ProcessInstance;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to stop the process and update the status.
 */
public class ProcessStartStopUtil{

    private static final Logger LOG = LoggerFactory.getLogger(ProcessStartStopUtil.class);

    public void stopProcess(ProcessInstance process) {
        String processName = process.getName();
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
        if(null == processInfo) {
            LOG.error("No process info found for the process" + processName);
            return;
        }
        ScriptExecutionResult result = process.stop();
        if (result.getExitCode() != 0) {
            LOG.error("Process stop for process " + processName + " has failed.Result: " + result);
            return;
        }
        try {
            // The state is written only after stop returns exit code 0, so the stored state does
            // not say STOPPED when the stop script reported failure.
            ConfigurationUtil.persistProcessOperationalStatus(process.getConfDir(), ProcessOperationalState.STOPPED);
        } catch (IOException e) {
            LOG.error("Persist process stop status fails.", e);
        }
        LOG.info("process stopped successfully for {}", processName);
    }
}
