/*
 * Fetches the bean named "linuxScriptExecutionHandler" from NodeAgent's application context on
 * every call, with no caching here.
 */
package com.huawei.bigdata.om.agent.scriptexecutor;

import com.huawei.bigdata.om.agent.services.NodeAgent;

public class ScriptExecutorFactory {

    public ScriptExecutionHandler getCommandHandler() {
	return  (ScriptExecutionHandler) NodeAgent.getApplicationContext().getBean("linuxScriptExecutionHandler");
    }
}
