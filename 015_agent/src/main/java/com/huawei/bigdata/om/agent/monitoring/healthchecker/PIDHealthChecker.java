/*
 * Decides whether a process is alive in one of two ways. It can read the PID file and run ps on
 * that PID. For instances whose start time is held in PIDHealthCheckerUtil's shared in-memory map,
 * it compares the current start time with the stored one. checkHealth sends instance IDs -1 and 0,
 * an empty map, or a missing entry to simplePIDcheck, and everything else to improvedPIDcheck.
 * Commands run through the injected ScriptExecutorFactory, with a timeout read from Configuration.
 */
package com.huawei.bigdata.om.agent.monitoring.healthchecker;

import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.ProcessHealthStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Health checker which uses the PID of the process to check whether it is running or not
 */
@SuppressWarnings({"PMD.EmptyMethodInAbstractClassShouldBeAbstract", "PMD.AtLeastOneConstructor"})
public class PIDHealthChecker implements ProcessHealthChecker {

    private static final  Logger LOG = LoggerFactory.getLogger(PIDHealthChecker.class);
    // First element of the liveness command. The PID is added as the next element.
    private static final String PS_COMMAND = "/bin/ps ";
    // Added, together with the monitor process name, only when that name is set. The name is then
    // matched against the ps output for the PID.
    private static final String GREP_COMMAND = " | grep ";

    // Injected by Spring. It supplies the command handler that runs the head and ps commands in
    // simplePIDcheck.
    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;

    // Source of om.nodeagent.healthcheck.script.execution.timeout, which defaults to 120000 ms
    // when unset.
    @Autowired(required = true)
    private Configuration conf;

    @Override
    public ProcessHealthStatus checkHealth(final ProcessInfo processInfo) {

        ProcessHealthStatus processHealthStatus = new ProcessHealthStatus().setState(
                ProcessHealthState.UNKNOWN.toString()).setAlarmCauseCode(Integer.MAX_VALUE);
        // A null processInfo gives BAD with cause 305 before any of its fields is read.
        if (null == processInfo) {
            LOG.error("processInfo is null.");
            processHealthStatus.setAlarmCauseCode(305);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        }

        LOG.debug("instanceId-startTime map in memery is {}", PIDHealthCheckerUtil.getInsIDstartTimeMap());

        // The empty-map and missing-key branches come before the last branch, so improvedPIDcheck
        // normally finds an entry, and it falls back to simplePIDcheck if the entry is gone by then.
        if (-1 == processInfo.getInstanceId()||0 == processInfo.getInstanceId()){
            LOG.debug("Invalid instanceID, enter simplePIDcheck.");
            return simplePIDcheck(processInfo);
        }else if(PIDHealthCheckerUtil.getInsIDstartTimeMap().isEmpty()){
            LOG.debug("instanceId-startTime map is empty, enter simplePIDcheck.");
            return simplePIDcheck(processInfo);
        }else if (null == PIDHealthCheckerUtil.getInsIDstartTimeMap().get(processInfo.getInstanceId())){
            LOG.debug("instanceId-startTime map does not contain key {}, enter simplePIDcheck.", processInfo.getInstanceId());
            return simplePIDcheck(processInfo);
        }else{
            LOG.debug("Enter improvedPIDcheck.");
            return improvedPIDcheck(processInfo);
        }
    }


    // Reads the PID from the first line of the PID file with head. It then runs ps on that PID,
    // adding grep with the monitor process name when one is set. The result is GOOD only when both
    // commands exit with 0. Cause 305 marks a failed head or an empty PID, and a non-zero ps exit
    // code becomes the cause. An empty file location keeps the default cause code.
    private ProcessHealthStatus simplePIDcheck(ProcessInfo processInfo) {
        ProcessHealthStatus processHealthStatus = new ProcessHealthStatus().setState(
                ProcessHealthState.UNKNOWN.toString()).setAlarmCauseCode(Integer.MAX_VALUE);

        final String pidFileLocation = processInfo.getMonitoringPidFileLocation();
        // No command runs in this case. Control falls through to the BAD status at the end.
        if (StringUtils.isEmpty(pidFileLocation)) {
            LOG.error("PID file loaction is empty for " + processInfo.getProcessName());
        } else {
            // The process's own environment is passed to both commands.
            final Map<String, String> envForProcess = processInfo.getEnvForProcess();
            final String getPidCommand[] = {"/usr/bin/head -1 ", pidFileLocation};
            ScriptExecutionResult pidResult =
                    scriptExecutorFactory.getCommandHandler().
                            execute(
                                    getPidCommand,
                                    conf.getInt("om.nodeagent.healthcheck.script.execution.timeout",
                                            120000),
                                    envForProcess,
                                    false);
            if (pidResult.getExitCode() == 0) {
                String foundPID = pidResult.getOutput();
                // Covers head succeeding on an empty file. Output made only of whitespace also
                // counts as no PID.
                if (foundPID == null || StringUtils.isEmpty(foundPID.trim())) {
                    LOG.error("PID is null of checking process availability of for " + processInfo.getProcessName()
                            + " find PID from " + pidFileLocation);
                    processHealthStatus.setAlarmCauseCode(305);
                    processHealthStatus.setState(ProcessHealthState.BAD.toString());
                    return processHealthStatus;
                }
                // chomp removes one trailing line break from the head output, so the PID goes into
                // the ps command without it.
                foundPID = StringUtils.chomp(foundPID);
                LOG.debug("Checking process availability of for {} using PID {} found from {}"
                        , new Object[]{processInfo.getProcessName(), foundPID, pidFileLocation});
                final List<String> commandList = new ArrayList<>();
                commandList.add(PS_COMMAND);
                commandList.add(foundPID);
                final String processName = processInfo.getMonitorProcessName();
                /*  MonitorProcessName is empty, just check whether the pid exists
                 */
                if (StringUtils.isNotEmpty(processName)) {
                    commandList.add(GREP_COMMAND);
                    // The name is chomped too, so a trailing line break does not end up in the
                    // grep element.
                    commandList.add(StringUtils.chomp(processName));
                }
                // toArray with a presized array fills and returns that same array.
                String isPIDAliveCommand[] = new String[commandList.size()];
                isPIDAliveCommand = commandList.toArray(isPIDAliveCommand);
                ScriptExecutionResult execute = scriptExecutorFactory.getCommandHandler().execute(
                        isPIDAliveCommand,
                        conf.getInt("om.nodeagent.healthcheck.script.execution.timeout",
                                120000),
                        envForProcess,
                        false);
                if (execute.getExitCode() == 0) {
                    processHealthStatus.setState(ProcessHealthState.GOOD.toString());
                    return processHealthStatus;
                } else {
                    LOG.warn("The PIDHealthChecker script execution has returned a non - zero code. for "
                            + processInfo.getProcessName() + " Result: " + execute);
                    // The exit code itself becomes the cause code; an exit code of 1 gives BAD
                    // with cause 1.
                    processHealthStatus.setAlarmCauseCode(execute.getExitCode());
                }
            } else {
                LOG.warn("Can't reterive PID for " + processInfo.getProcessName() + " from " + pidFileLocation
                        + ". Result: " + pidResult);
                processHealthStatus.setAlarmCauseCode(305);
            }
        }
        // Shared ending for the empty-location, failed-head and failed-ps paths.
        processHealthStatus.setState(ProcessHealthState.BAD.toString());
        return processHealthStatus;
    }

    // Uses the entry for this instance ID in the in-memory map, or simplePIDcheck when there is
    // none. The process is GOOD only if its
    // current start time equals the one kept in memory. Any difference gives BAD with cause code
    // 305.
    private ProcessHealthStatus improvedPIDcheck(ProcessInfo processInfo) {
        ProcessHealthStatus processHealthStatus = new ProcessHealthStatus().setState(
                ProcessHealthState.UNKNOWN.toString()).setAlarmCauseCode(Integer.MAX_VALUE);

        // Current start time of the instance, compared below with the value stored in memory.
        long instanceTime = PIDHealthCheckerUtil.getInstanceStartTime(processInfo);
        Long memTime = PIDHealthCheckerUtil.getInsIDstartTimeMap().get(processInfo.getInstanceId());
        // This null check must come before the comparison below. That comparison unboxes memTime
        // and would throw on null.
        if (null == memTime) {
            LOG.debug("instanceId-startTime map does not contain key {}, enter simplePIDcheck.", processInfo.getInstanceId());
            return simplePIDcheck(processInfo);
        }
        // A long compared with a Long is compared by value after unboxing. Times 1000 and 1000
        // give GOOD, while 1000 and 2000 give BAD with cause 305.
        if (instanceTime != memTime) {
            LOG.warn("Not equal time instance start time is " + instanceTime
                    + ", start time from memory is " + memTime);
            processHealthStatus.setAlarmCauseCode(305);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        }

        processHealthStatus.setState(ProcessHealthState.GOOD.toString());
        return processHealthStatus;
    }

    @Override
    public String getHealthCheckInfo(ProcessInfo processInfo) {
        // checkHealth in this class never calls this method. The PID file location is read
        // directly from processInfo instead.
        return null;
    }
}
