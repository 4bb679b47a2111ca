/*
 * Contract for running a command with a timeout, optional environment variables and a logging
 * flag, returning an exit code, output and error message.
 */
package com.huawei.bigdata.om.agent.scriptexecutor;

import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;

import java.util.Map;

public interface ScriptExecutionHandler {

    ScriptExecutionResult execute(String[] command, int execTimeout,
                                      Map<String, String> envVariables, boolean shouldLog);

}
