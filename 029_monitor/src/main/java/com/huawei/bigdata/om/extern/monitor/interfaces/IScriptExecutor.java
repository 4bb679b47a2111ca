package com.huawei.bigdata.om.extern.monitor.interfaces;

import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

/**
 * Runs a command for a plug-in in the environment of an installed role instance of this node.
 */
public interface IScriptExecutor {
    /**
     * @param command the command and its arguments
     * @param roleName the role whose instance's environment the command runs in
     * @param executionTimeout timeout in milliseconds
     * @param shouldLog whether the command is logged
     * @return exit code, output and error message
     */
    ScriptExecutionResult commandExecute(String[] command, String roleName, int executionTimeout, boolean shouldLog);
}
