/*
 * ScriptExecutionHandler that runs the command through LinuxScriptExecutor's static execute. It
 * then copies the exit code, output and error message into the controller API's
 * ScriptExecutionResult.
 */
package com.huawei.bigdata.om.agent.scriptexecutor;

import com.huawei.bigdata.om.common.utils.LinuxScriptExecutionResult;
import com.huawei.bigdata.om.common.utils.LinuxScriptExecutor;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;

import java.util.Map;

public class LinuxScriptExecutionHandler implements ScriptExecutionHandler {
    @Override
    public ScriptExecutionResult execute(String[] command, int execTimeout,
                                         Map<String, String> envVariables, boolean shouldLog) {
        LinuxScriptExecutionResult result =
                LinuxScriptExecutor.execute(command, execTimeout, envVariables, shouldLog);

        return convert2ScriptExecutionResult(result);
    }

    /**
     * Builds the result through chained setters, so exactly these three fields carry over from the
     * utility result.
     */
    private ScriptExecutionResult convert2ScriptExecutionResult(
            LinuxScriptExecutionResult result) {
        return new ScriptExecutionResult()
                .setExitCode(result.getExitCode())
                .setOutput(result.getOutput())
                .setErrMsg(result.getErrMsg());
    }
}
