/*
 * Declares two ways to run a command, with a timeout, extra environment variables and a logging
 * flag, each returning a ScriptExecutionResult.
 */
package com.huawei.bigdata.executor.script;

import java.util.Map;

public interface ScriptExecutionHandler  {
	ScriptExecutionResult execute(String[] command,int executionTimeout,Map<String, String> envMap, boolean shouldLog);
	ScriptExecutionResult executeLocalShell(String[] cmd,int executionTimeout,Map<String, String> envMap, boolean shouldLog);
}
