package com.huawei.bigdata.om.controller.api.common.process;

import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;

import java.util.Map;

/**
 * A role process installed on a node: where it is installed and configured, its state, and the
 * start and stop through its own scripts.
 */
public interface Process {
    String getName();

    ProcessOperationalState getOperationalState();

    void setOperationalState(ProcessOperationalState operationalState);

    String getInstallationHome();

    String getConfDir();

    String getInstallationPackage();

    void setCommandOptionType(String commandOptionType);

    ProcessStatus getProcessStatus();

    ScriptExecutionResult start();

    ScriptExecutionResult start(Map<String, String> extraEnvVars);

    ScriptExecutionResult stop();

    ScriptExecutionResult stop(Map<String, String> extraEnvVars);

    ScriptExecutionResult stop(String operateScene);

    String getPackName();

    String getServiceName();

    ProcessType getProcessType();

    String getComponentName();

    void setLogicClusterName(String logicClusterName);
}
