/*
 * Holds one shared ScriptExecutionHandler, LinuxScriptExecutionHandler by default; setHandler
 * replaces it for all later getHandler callers.
 */
package com.huawei.bigdata.executor.script;

public class ScriptExecutorFactory {
	private static ScriptExecutionHandler handler = new LinuxScriptExecutionHandler();

	public static ScriptExecutionHandler getHandler() {
		return handler;
	}

	public static void setHandler(ScriptExecutionHandler handler) {
		ScriptExecutorFactory.handler = handler;
	}
}
