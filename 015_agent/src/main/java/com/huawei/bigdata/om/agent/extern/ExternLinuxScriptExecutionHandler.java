/*
 * Runs a command for a named role using the environment of a matching installed process. It looks
 * through the node context's installed processes for the first key that contains the role name and
 * reads that process's configuration directory. It then loads the process info from that directory
 * and passes the command, the timeout and the process environment to the inherited execute method.
 * It returns null when no node context was injected. It returns a result with exit code -1 and
 * "service not start" when no key matches or no process info is found.
 */
package com.huawei.bigdata.om.agent.extern;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.LinuxScriptExecutionHandler;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.extern.monitor.interfaces.IScriptExecutor;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ExternLinuxScriptExecutionHandler  extends LinuxScriptExecutionHandler implements IScriptExecutor{
	
	private static final Logger LOG = LoggerFactory.getLogger(ExternLinuxScriptExecutionHandler.class);
	
	@Autowired(required=true)
    private NodeContext nodeContext;
	
	@Override
	public ScriptExecutionResult commandExecute(String[] command,
			String roleName, int executionTimeout, boolean shouldLog) {
		LOG.info("_hc_ commandExecute command={}, roleName={}", command, roleName);
		boolean isValidRole = false;
		// A missing node context gives null rather than a failed result, so callers have to handle
		// both kinds of return.
		if(null == nodeContext){
			LOG.error("_hc_ ExternLinuxScriptExecutionHandler nodeContext == null");
			return null;
		}
		Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap =  nodeContext.getInstalledProcesses();
		String instanceName = null;
        Iterator<Map.Entry<String, com.huawei.bigdata.om.controller.api.common.process.Process>> processIt = processMap.entrySet().iterator();
        while(processIt.hasNext()){
        	Map.Entry<String, com.huawei.bigdata.om.controller.api.common.process.Process> processEntry = processIt.next();
            String key = processEntry.getKey();
            // This is a substring match that stops at the first hit, so when several keys contain
            // the role name, the one chosen depends on the map's iteration order.
            if(key.contains(roleName)){
            	instanceName = key;
            	isValidRole = true;
            	break;
            }
        }
        LOG.info("_hc_ commandExecute get instanceName {}", instanceName);
        if(!isValidRole){
        	LOG.error("Error {} not start",roleName);
        	return new ScriptExecutionResult().setExitCode(-1).setOutput("").setErrMsg("service not start");
        }
		// instanceName is a key taken from this same map, so the lookup finds the entry that
		// matched above.
		String confDir = processMap.get(instanceName).getConfDir();
		LOG.info("_hc_ get instance confDir {}", confDir);
		ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(confDir);
		if(null == processInfo){
			LOG.error("No process info found for the process" + instanceName);
			return new ScriptExecutionResult().setExitCode(-1).setOutput("").setErrMsg("service not start");
		}
		Map<String, String> envForProcess = processInfo.getEnvForProcess();
		// The process's own environment variables are passed to the command, so it runs with the
		// same settings as the matched instance.
		return execute(command, executionTimeout, envForProcess, shouldLog);
	}

}
