/*
 * Removes a patch from a process already installed on this node. handle checks the action and its
 * arguments and passes the same nine positional arguments as installing to the agent's
 * bin/uninstallComponentPatch.sh. Placeholders are resolved with the environment read from the
 * installed process's conf dir, and the script runs without any lock. On a zero exit code it
 * deletes the process's actual directory from the deploy view and refreshes the process info.
 * getPatchProcess builds the process object from deploy view paths but takes the installation
 * package from the installed process; no file sync or log search registration follows.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.process.ProcessInstance;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.agent.util.InstallUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class handles the uninstallation of a patch for a process on the node.
 */
public class ProcessPatchUninstallHandler implements ActionHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessPatchUninstallHandler.class);
    @Autowired(required = true)
    private NodeContext nodeContext;
    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;
    @Autowired(required = true)
    private Configuration conf;
    @Override
    public ActionResult handle(Action action) {
        // Only the action and its type are checked here; a missing ProcessInfo is not caught until
        // getProcessInfo is called after the script has run.
        validate(action);

        Map<String, Process> processMap = nodeContext.getInstalledProcesses();
        if (ValidateUtil.isNull(processMap)) {
            LOG.error("Failed to uninstall Patch for processMap is null");
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to uninstall Patch for processMap is null");
        }

        String processName = ActionUtils.getProcessName(action);
        Process process = processMap.get(processName);
        if (ValidateUtil.isNull(process)) {
            LOG.error("Failed to uninstall Patch for process is null");
            return ActionUtils.getFailedActionResult(action.getId(), "Failed to uninstall Patch for process is null");
        }
        // A process without an installation home is refused before any argument is read.
        String installHome = process.getInstallationHome();
        if (ValidateUtil.isNull(installHome)) {
            LOG.error("Failed to uninstall Patch  for " + action.getRoleName() + " due to installHome is null");
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to uninstall Patch  for " + action.getRoleName() + " due to installHome is null");
        }

        Map<String, Value> args = action.getActionArgs();
        if (ValidateUtil.isNull(args)) {
            LOG.error("Failed to uninstall Patch  for " + processName + " due to actionArgs is null");
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to uninstall Patch  for " + processName + " due to actionArgs is null");
        }
        String srcWorkspace = ActionUtils.getArgStr(args, "SRC_WORKSPACE");
        String dstWorkspace = ActionUtils.getArgStr(args, "DST_WORKSPACE");
        String currentOperatorPatchSaveDir = ActionUtils.getArgStr(args, "CURRENT_OPERATOR_PATCH_DIR");
        String uninstallPatchScriptPath = ActionUtils.getArgStr(args, "PATCH_UNINSTALL_SCRIPT");
        String uninstallPatchArgs = ActionUtils.getArgStr(args, "PATCH_UNINSTALL_SCRIPT_ARGS");
        String serviceName = ActionUtils.getArgStr(args, "COMPONENT_NAME");
        String roleName = ActionUtils.getArgStr(args, "ROLE_NAME");
        String patchBackupDir = ActionUtils.getArgStr(args, "CURRENT_OPERATOR_PATCH_BACKUP_DIR");
        // && binds tighter than ||, so an empty script path with non-empty args is refused as
        // well. Both empty is accepted.
        if (ValidateUtil.isNull(currentOperatorPatchSaveDir, serviceName, roleName, patchBackupDir,
                uninstallPatchScriptPath, uninstallPatchArgs, srcWorkspace, dstWorkspace)
                || ValidateUtil.isEmpty(uninstallPatchScriptPath) && !ValidateUtil.isEmpty(uninstallPatchArgs)) {
            LOG.error("Failed to uninstall Patch  for " + processName
                    + " due to the action information of patch is null");
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to uninstall Patch  for " + processName
                            + " due to the action information of patch is null");
        }

        LOG.info("Uninstalling Patch: {} for the process {}", currentOperatorPatchSaveDir, processName);
        String nodeagentHome = EnvUtil.getNodeAgentHome();

        StringBuilder uninstallScript = new StringBuilder(nodeagentHome);
        uninstallScript.append(File.separator).append("bin").append(File.separator)
                .append("uninstallComponentPatch.sh");

        // Same order as for installing: source workspace, destination workspace, component, role,
        // patch dir, backup dir, destination workspace again, the patch's own uninstall script and
        // its args.
        List<String> cmd = new ArrayList<>();
        cmd.add(srcWorkspace);
        cmd.add(dstWorkspace);
        cmd.add(serviceName);
        cmd.add(roleName);
        cmd.add(currentOperatorPatchSaveDir);
        cmd.add(patchBackupDir);
        cmd.add(dstWorkspace);
        cmd.add(uninstallPatchScriptPath);
        cmd.add(uninstallPatchArgs);
        String[] uninstallPatchScriptArgs = cmd.toArray(new String[0]);
        // Updating the environment variables with configuration directory.
        Map<String, String> envMap;
        String confDir = process.getConfDir();
        try {
            envMap = ConfigurationUtil.getEnvForProcess(confDir);
        } catch (IOException e) {
            // SLF4J fills {} with confDir, and the trailing exception is logged with its stack
            // trace.
            LOG.error("Failed to read environment variables from configuration dir {}, error: ", confDir, e);
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to read environment variables from configuration dir " + new File(confDir).getName());
        }

        // Like the installer's version, this returns null when canonicalizing the install home
        // throws IOException.
        Process patchProcess = getPatchProcess(action, process);
        String scriptFileAbsoluteLocation = ConfigurationUtil.replacePlaceHolders(uninstallScript.toString(),
                uninstallPatchScriptArgs, envMap, patchProcess, nodeContext);

        // Creating command to execute the script.
        String[] command = new String[] {scriptFileAbsoluteLocation};

        // Adding the params to the command.
        if (!ArrayUtils.isEmpty(uninstallPatchScriptArgs)) {
            command = ArrayUtils.addAll(command, uninstallPatchScriptArgs);
        }

        // Unlike installing, no package lock is taken, so uninstalls for processes that share a
        // package can run their scripts at the same time.
        ScriptExecutionResult result = scriptExecutorFactory.getCommandHandler().execute(command,
                conf.getInt("om.nodeagent.script.execution.timeout", 900000), envMap, true);
        // Any non-zero exit code returns the script result text as the failure message, with
        // nothing deleted.
        if (0 != result.getExitCode()) {
            LOG.error("The given patch: " + currentOperatorPatchSaveDir + " for " + processName
                    + " is not uninstalled due to " + result.toString());
            return ActionUtils.getFailedActionResult(action.getId(), result.toString());
        }

        ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
        String packName = processInfo.getPackName();
        // The process actual directory, which contains all the files for the process.
        confDir = DeployViewUtil.getProcessActualDir(processName, packName);
        File confDr = new File(confDir);
        if (confDr.exists()) {
            // deleteQuietly swallows failures, so a partly deleted directory still leads to a
            // success result.
            FileUtils.deleteQuietly(confDr);
        }
        // Runs after the directory is removed, so the refreshed info reflects the uninstalled
        // patch.
        InstallUtil.refreshNonServiceInstanceProcessInfo(process);
        LOG.info("Successed to uninstall Patch: {} for the process {}", currentOperatorPatchSaveDir, processName);
        // The command result is explicitly set to null on success.
        return new ActionResult().setActionID(action.getId()).setSuccess(true).setCommandResult(null);
    }
    /**
     * Builds the patched process with its install home canonicalized from the deploy view and its
     * conf dir set to the actual conf home. Unlike the installer, the installation package comes
     * from curProcess rather than from the action's ProcessInfo. An IOException is only logged,
     * and null is returned.
     */
    public Process getPatchProcess(Action action, Process curProcess) {
        String processName = ActionUtils.getProcessName(action);
        LOG.debug("Get patch process {}", processName);

        ProcessInstance process = null;
        try {
            ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
            String packName = processInfo.getPackName();
            // Set installation home directory for the process.
            String processInstallHome = DeployViewUtil.getInstancePackInstallHome(packName, processName);

            // Creates process object with parsed parameters.
            process = new ProcessInstance(processName, new File(processInstallHome).getCanonicalPath(),
                    curProcess.getInstallationPackage());

            process.setNodeContext(nodeContext);
            process.setScriptExecutorFactory(scriptExecutorFactory);
            process.setPackName(packName);
            process.setServiceName(processInfo.getServiceName());

            String currentConfDir = DeployViewUtil.getActualConfHome(packName, processName);
            process.setConfDir(currentConfDir);
        } catch (IOException e) {
            LOG.error("Create patch process faild. ", e);
        }
        return process;
    }

    /**
     * Validates the given action.
     *
     * @param action Action to check
     */
    private void validate(Action action) {
        // No ProcessInfo precondition is applied here, unlike the install handler.
        ActionUtils.validateAction(action);
        ActionUtils.validateActionType(action, ActionType.PATCH_UNINSTALL);
    }
}
