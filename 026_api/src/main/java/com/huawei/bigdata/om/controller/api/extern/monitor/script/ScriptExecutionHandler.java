package com.huawei.bigdata.om.controller.api.extern.monitor.script;

import java.util.Map;

/**
 * Runs a command on this node and returns its exit code, output and error text.
 */
public interface ScriptExecutionHandler {
    ScriptExecutionResult execute(String[] command, int executionTimeout, Map<String, String> envMap,
        boolean shouldLog);

    ScriptExecutionResult executeLocalShell(String[] cmd, int executionTimeout, Map<String, String> envMap,
        boolean shouldLog);
}
