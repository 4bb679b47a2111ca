/*
 * Adapts LinuxScriptExecutor to the ScriptExecutionHandler interface. Each method passes its
 * arguments through unchanged and copies the exit code, output and error message into a
 * ScriptExecutionResult.
 */
package com.huawei.bigdata.om.controller.api.common.utils;

import com.huawei.bigdata.om.common.utils.LinuxScriptExecutionResult;
import com.huawei.bigdata.om.common.utils.LinuxScriptExecutor;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionHandler;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.util.Map;

public class Shell implements ScriptExecutionHandler {
    @Override
    public ScriptExecutionResult execute(String[] command, int executionTimeout, Map<String, String> envMap, boolean shouldLog) {
        // Any difference between execute and executeLocalShell lies in LinuxScriptExecutor. This
        // class only routes the call to the matching method.
        return convert2ScriptExecutionResult(LinuxScriptExecutor.execute(command, executionTimeout, envMap, shouldLog));
    }

    @Override
    public ScriptExecutionResult executeLocalShell(String[] cmd, int executionTimeout, Map<String, String> envMap, boolean shouldLog) {
        return convert2ScriptExecutionResult(LinuxScriptExecutor.executeLocalShell(cmd, executionTimeout, envMap, shouldLog));
    }

    private ScriptExecutionResult convert2ScriptExecutionResult(LinuxScriptExecutionResult result){
        // Only these three fields are carried over. The setters are chained, so each one returns
        // the same result object.
        return new ScriptExecutionResult()
                .setExitCode(result.getExitCode())
                .setOutput(result.getOutput())
                .setErrMsg(result.getErrMsg());
    }
}
