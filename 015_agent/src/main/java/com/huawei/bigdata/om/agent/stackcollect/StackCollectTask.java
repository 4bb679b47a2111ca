/*
 * Defines one periodic unit of stack collection. Each run executes the stored command through the
 * factory's command handler with the task's timeout, then logs the exit code. The class extends
 * TimerTask, but StackCollectEngine schedules it as a plain Runnable.
 */
package com.huawei.bigdata.om.agent.stackcollect;

import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;

import java.util.TimerTask;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class StackCollectTask extends TimerTask {
    private static final Logger LOG = LoggerFactory.getLogger(StackCollectTask.class);

    private static final int SUCCEED_CODE = 0;

    private ScriptExecutorFactory scriptExecutorFactory;

    private String[] command;

    private String processName;

    private int timeout;

    public StackCollectTask(String processName, ScriptExecutorFactory scriptExecutorFactory, String[] command, int timeout) {
        this.scriptExecutorFactory = scriptExecutorFactory;
        this.command = command;
        this.timeout = timeout;
        this.processName = processName;
    }

    @Override
    public void run() {
        // Under scheduleAtFixedRate, an exception escaping from here would suppress all further
        // runs of this task.
        ScriptExecutionResult executeResult = scriptExecutorFactory.getCommandHandler().execute(command, timeout, null,
                true);

        // A non-zero exit code is only logged, so the schedule continues after a failed
        // collection.
        if (SUCCEED_CODE != executeResult.getExitCode()) {
            LOG.warn("The command return code is {}.", executeResult.getExitCode());
        } else {
            LOG.debug("Succeed to execute command.");
        }
    }
}
