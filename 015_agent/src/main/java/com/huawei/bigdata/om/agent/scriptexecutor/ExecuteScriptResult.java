/*
 * Runs one command string through the script handler and returns its output. An empty string comes
 * back for a null or empty command, a non-zero exit code, or any Throwable. Callers therefore
 * cannot tell a failure apart from a command that printed nothing.
 */
package com.huawei.bigdata.om.agent.scriptexecutor;

import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ExecuteScriptResult {
    private static final Logger LOG = LoggerFactory.getLogger(ExecuteScriptResult.class);

    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;

    @Autowired(required = true)
    private Configuration conf;

    public String getResult(String strCommand) {
        if (null == strCommand || "".equals(strCommand)) {
            LOG.error("Execute scription error, for null == command or \"\" == command");
            return "";
        }
        try {
            ScriptExecutionHandler scpHandler = scriptExecutorFactory.getCommandHandler();
            // The timeout is read on every call, so a configuration change applies to the next
            // command; 900000 is used when the key is absent.
            int timeout = conf.getInt("om.nodeagent.script.execution.timeout", 900000);
            ScriptExecutionResult scpResult =
                    scpHandler.execute(new String[]{strCommand}, timeout, null, false);
            if (0 != scpResult.getExitCode()) {
                LOG.warn("Execution of the command failed. " + strCommand);
                return "";
            }
            return scpResult.getOutput();
        } 
        catch (Throwable t) {
            // Catching Throwable keeps even errors from the handler lookup or the script run from
            // reaching the caller.
            LOG.warn("Faild to get metric using : " + strCommand	+ ", due to ", t);
	    return "";
        }
    }
}
