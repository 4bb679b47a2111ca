/*
 * Gives callers the installed-process map held by the injected node context, returning whatever
 * that context returns on each call.
 */
package com.huawei.bigdata.om.agent.extern;

import com.huawei.bigdata.om.agent.NodeContext;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class ScriptEnvHandler {
	@Autowired(required=true)
    private NodeContext nodeContext;
	
	public Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> getInstallProcess(){
		return nodeContext.getInstalledProcesses();
	}
}
