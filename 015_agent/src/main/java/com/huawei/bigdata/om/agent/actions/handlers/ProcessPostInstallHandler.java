/*
 * Runs a component's post-install script for one installed process and marks success with a marker
 * file in its install home. handle checks the action and finds the process among the installed
 * ones. In a REPAIR run that already has the marker, it goes straight to the health check.
 * Otherwise it refreshes the conf directory, builds the environment and the command line, and runs
 * the script under a lock shared by processes of the same package. After a zero exit it may start
 * health monitoring for NON_SERVICE processes, then writes the marker that later REPAIR runs look
 * for.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.common.FileExtends;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessPostInstallHandler extends ProcessLifeCycleHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessPostInstallHandler.class);
    /**
     * Holds one lock object per install package file name and is shared by all instances of this
     * handler; entries are added on first use and never removed.
     */
    private static ConcurrentHashMap<String, Object> postInstallLocks = new ConcurrentHashMap<>();

    @Autowired (required = true)
    HealthMonitorService healthMonitorService;

    @Autowired (required = true)
    private NodeContext nodeContext;

    @Autowired (required = true)
    private ScriptExecutorFactory scriptExecutorFactory;

    @Autowired (required = true)
    private Configuration conf;

    @Override
    public ActionResult handle(Action action) {
        LOG.info("PostInstall: {}", action);

        // Throws IllegalArgumentException when InstallationFileName, ProcessInfo or DeployModel is
        // missing, before any lookup is done.
        validateAction(action, action.getType());

        String processName = ActionUtils.getProcessName(action);
        Process process = nodeContext.getInstalledProcesses().get(processName);
        if (null == process) {
            LOG.error("The Action: " + action.getType() + " has failed, as the process is not installed.");
            return ActionUtils.getFailedActionResult(action.getId(), "Process not yet installed.");
        }

        ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
        String installPackage = ActionUtils.getInstallFileName(action);
        String installationPath = DeployViewUtil.getInstanceActualInstallHome(processInfo.getPackName(),
                FilenameUtils.getName(installPackage));

        FileExtends installationHome = new FileExtends(installationPath);
        // The marker path is the canonical install home plus "postinstallsuccess_" and the process
        // name, so processes sharing an install home each get their own marker; for process "p1"
        // under /opt/x it is /opt/x/postinstallsuccess_p1.
        File postinstallSuccess = new File(new StringBuilder(FileUtil.getCanonicalPath(installationHome))
                .append(File.separatorChar).append("postinstallsuccess").append("_").append(processName)
                .toString());
        String commandType = getCommandOptionTypeFromAction(action);
        // The skip needs all three: a REPAIR command type, an existing install home and an
        // existing marker, so any other case reruns the script. In this path the health check runs
        // whatever the deploy model is.
        if (CommandOptionType.REPAIR.toString().equals(commandType) && installationHome.exists()
                && postinstallSuccess.exists()) {
            this.startHealthCheck(process);
            return ActionUtils.getActionResult(action.getId(), true, new ScriptExecutionResult().setExitCode(0)
                    .setOutput("This instance is already postinstalled, skip operation.").setErrMsg(StringUtils.EMPTY));
        }

        String confDir = DeployViewUtil.getActualConfHome(processInfo.getPackName(), processName);
        try {
            // Updated configs must be in place before the env file is read from the same directory
            // just below.
            ConfigurationUtil.replaceUpdatedConfigToConfDir(confDir);
        } catch (IOException e) {
            String message = "Failed to replace the Updated configs to the confDir" + confDir + " , error: " +
                    e.getMessage();
            LOG.error(message);
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to replace the Updated configs to the confDir " + new File(confDir).getName());
        }
        Map<String, String> envMap;
        try {
            envMap = ConfigurationUtil.getEnvForProcess(confDir);
        } catch (IOException e) {
            LOG.error("Failed to read environment variables from configuration dir {}, error: ", confDir, e);
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to read environment variables from configuration dir " + new File(confDir).getName());

        }

        // A null env result is tolerated so the action's extra variables can still be added.
        if (null == envMap) {
            envMap = new HashMap<>();
        }

        Map<String, String> extraEnvVars = ActionUtils.getExtraEnvVars(action);
        // Applied last, so an extra variable from the action overrides the same key read from the
        // conf directory.
        envMap.putAll(extraEnvVars);

        String script = action.getScript();
        List<String> scriptArgs = action.getScriptArgs();
        String scriptFileAbsoluteLocation = ConfigurationUtil.replacePlaceHolders(script, scriptArgs, envMap, process,
                nodeContext);

        String[] command = new String[] { scriptFileAbsoluteLocation };
        if (CollectionUtils.isNotEmpty(scriptArgs)) {
            command = ArrayUtils.addAll(command, scriptArgs.toArray(new String[0]));
        }

        // Falls back to 900000 when the key is not configured; any positive action timeout wins,
        // while zero or a negative value keeps the configured one.
        int timeout = conf.getInt("om.nodeagent.script.execution.timeout", 900000);
        if (action.getTimeout() > 0) {
            timeout = action.getTimeout();
        }

        // Post-install scripts of the same package run one at a time
        String tmpStr = StringUtils.substringAfterLast(process.getInstallationPackage(), File.separator);
        // substringAfterLast gives null for a null package and an empty string when there is no
        // separator, so all such processes share the "" lock.
        final String packageName = tmpStr == null ? "" : tmpStr;
        // putIfAbsent followed by get makes concurrent callers for the same package synchronize on
        // one object, even if both try to insert.
        postInstallLocks.putIfAbsent(packageName, new Object());
        synchronized (postInstallLocks.get(packageName)) {
            ScriptExecutionResult result = scriptExecutorFactory.getCommandHandler()
                    .execute(command, timeout, envMap, true);
            // On a nonzero exit the script result is returned as a failure and no marker is
            // written, so a later REPAIR reruns the script.
            if (0 != result.getExitCode()) {
                String message =
                        "The Action: " + action.getType() + " for process " + processName + " has failed. " + result;
                LOG.error(message);
                return ActionUtils.getActionResult(action.getId(), false, result);
            }

            DeployModel deployModel = ActionUtils.getDeployModel(action);
            // Monitoring only starts here for the NORMAL deploy model; other models skip it.
            if (DeployModel.NORMAL.equals(deployModel)) {
                startHealthCheck(process);
            }
            try {
                // createNewFile returns false without error if the marker already exists. A
                // failure to create it is only logged, and the action is still reported
                // successful.
                postinstallSuccess.createNewFile();
            } catch(IOException e){
                LOG.error("Error occurred while creating marker file for " + postinstallSuccess.getName());
            }

            return ActionUtils.getActionResult(action.getId(), true, result);
        }
    }

    /**
     * Reads the process info persisted in the conf dir, not the action's copy, and starts
     * monitoring only when the type is NON_SERVICE.
     */
    private void startHealthCheck(Process process) {
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
        if (processInfo.getProcessType().equals(ProcessType.NON_SERVICE)) {
            LOG.info("Start Non-service healthCheck when postinstalled. process: {}", process.getName());
            healthMonitorService.startProcessMonitoring(process);
        }
    }

    private void validateAction(Action action, ActionType type) {
        ActionUtils.validateAction(action);

        Preconditions.checkArgument(action.getActionArgs().containsKey("InstallationFileName"),
                "The action does not have a installation file name.");
        Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"),
                "The action does not have a process info object.");
        Preconditions.checkArgument(action.getActionArgs().containsKey("DeployModel"),
                "The action does not bring deploy model.");
    }
}
