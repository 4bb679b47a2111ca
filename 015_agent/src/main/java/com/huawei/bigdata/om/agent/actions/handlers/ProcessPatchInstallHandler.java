/*
 * Installs a patch for a process that is already installed on this node, then records the patched
 * process. handle checks the action and its arguments and builds nine positional arguments for the
 * agent's bin/installComponentPatch.sh. It resolves placeholders in the script path using the
 * installed process's environment and runs the script under a lock shared by processes with the
 * same installation package file name. After a zero exit code, dumpProcessDetails links the
 * install home to the destination workspace, dumps details, hard-links the common profile and
 * registers log search. The three patch directories are then queued for file sync.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.install.PackageInstallerFactory;
import com.huawei.bigdata.om.agent.logsearch.config.LogConfigFactory;
import com.huawei.bigdata.om.agent.process.ProcessInstance;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.agent.util.FileSyncUtil;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class handles the installation of a patch for a process on the node.
 */
public class ProcessPatchInstallHandler implements ActionHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessPatchInstallHandler.class);
    /**
     * Default passed to EnvUtil.getBigdataCommonHome; createHLinkCommonProfile reads
     * runtime/.common_profile under whatever base that call returns.
     */
    private static final String DEFAULT_BIGDATA_COMMON_PATH = "/opt/huawei/Bigdata/common";
    @Autowired(required = true)
    private NodeContext nodeContext;
    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;
    @Autowired(required = true)
    private Configuration conf;
    @Autowired(required = true)
    private PackageInstallerFactory packageInstallerFactory;

    @Autowired(required = true)
    private LogConfigFactory logConfigFactory;

    /**
     * Static, so every handler instance shares it. It is keyed by the file name of the installed
     * process's package and holds one monitor per name, so script runs for the same package are
     * serialized. Entries are added and never removed.
     */
    private static ConcurrentHashMap<String, Object> patchInstallLocks = new ConcurrentHashMap<>();

    @Override
    public ActionResult handle(Action action) {
        // A missing ProcessInfo argument makes Preconditions throw IllegalArgumentException here,
        // instead of returning a failed result.
        validate(action);

        Map<String, Process> processMap = nodeContext.getInstalledProcesses();
        if (ValidateUtil.isNull(processMap)) {
            LOG.error("Failed to install Patch for processMap is null");
            return ActionUtils.getFailedActionResult(action.getId(), "Failed to install Patch for processMap is null");
        }

        String processName = ActionUtils.getProcessName(action);
        // The patch only applies to a process already known to the node context; an unknown name
        // returns a failed result.
        Process curProcess = processMap.get(processName);
        if (ValidateUtil.isNull(curProcess)) {
            LOG.error("Failed to install Patch for process is null");
            return ActionUtils.getFailedActionResult(action.getId(), "Failed to install Patch for process is null");
        }

        Map<String, Value> args = action.getActionArgs();
        if (ValidateUtil.isNull(args)) {
            LOG.error("Failed to install Patch  for " + processName + " due to actionArgs is null");
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to install Patch  for " + processName + " due to actionArgs is null");
        }
        String srcWorkspace = ActionUtils.getArgStr(args, "SRC_WORKSPACE");
        String dstWorkspace = ActionUtils.getArgStr(args, "DST_WORKSPACE");
        String currentOperatorPatchSaveDir = ActionUtils.getArgStr(args, "CURRENT_OPERATOR_PATCH_DIR");
        String installPatchScriptPath = ActionUtils.getArgStr(args, "PATCH_INSTALL_SCRIPT");
        String installPatchArgs = ActionUtils.getArgStr(args, "PATCH_INSTALL_SCRIPT_ARGS");
        String serviceName = ActionUtils.getArgStr(args, "COMPONENT_NAME");
        String roleName = ActionUtils.getArgStr(args, "ROLE_NAME");
        String patchBackupDir = ActionUtils.getArgStr(args, "CURRENT_OPERATOR_PATCH_BACKUP_DIR");
        // && binds tighter than ||, so the action is also refused when the script path is empty
        // but its args are not. For example, PATCH_INSTALL_SCRIPT "" with
        // PATCH_INSTALL_SCRIPT_ARGS "-x" is rejected, while both "" passes.
        if (ValidateUtil.isNull(currentOperatorPatchSaveDir, serviceName, roleName, patchBackupDir,
                installPatchScriptPath, installPatchArgs, srcWorkspace, dstWorkspace)
                || ValidateUtil.isEmpty(installPatchScriptPath) && !ValidateUtil.isEmpty(installPatchArgs)) {
            LOG.error("Failed to install Patch  for " + processName
                    + " due to the action information of patch is null");
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to install Patch  for " + processName
                            + " due to the action information of patch is null");
        }

        LOG.info("Installing Patch: {} for the process {}", currentOperatorPatchSaveDir, processName);
        String nodeagentHome = EnvUtil.getNodeAgentHome();

        // Builds <node agent home>/bin/installComponentPatch.sh; placeholders in it are resolved
        // further down.
        StringBuilder installScript = new StringBuilder(nodeagentHome);
        installScript.append(File.separator).append("bin").append(File.separator)
                .append("installComponentPatch.sh");

        // Arguments go to the script in this fixed order: source workspace, destination workspace,
        // component, role, patch dir, backup dir, destination workspace again, the patch's own
        // script path, and its args. Reordering them changes what each position means.
        List<String> cmd = new ArrayList<>();
        cmd.add(srcWorkspace);
        cmd.add(dstWorkspace);
        cmd.add(serviceName);
        cmd.add(roleName);
        cmd.add(currentOperatorPatchSaveDir);
        cmd.add(patchBackupDir);
        cmd.add(dstWorkspace);
        cmd.add(installPatchScriptPath);
        cmd.add(installPatchArgs);
        String[] installPatchScriptArgs = cmd.toArray(new String[0]);
        // Updating the environment variables with configuration directory.
        Map<String, String> envMap;
        // The environment comes from the conf dir of the currently installed process, not from the
        // patched process's conf home.
        String confDir = curProcess.getConfDir();
        try {
            envMap = ConfigurationUtil.getEnvForProcess(confDir);
        } catch (IOException e) {
            String message = "Failed to read environment variables from configuration dir " + confDir
                    + " , error: " + e.getMessage();
            LOG.error(message);
            // The returned message names only the last path element of confDir; the full path and
            // error are only logged.
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Failed to read environment variables from configuration dir " + new File(confDir).getName());
        }

        // Returns null if canonicalizing the install home throws IOException. That null is then
        // passed to replacePlaceHolders and later dereferenced in dumpProcessDetails.
        Process patchProcess = getPatchProcess(action, curProcess);
        // Only the script path is rewritten. The args, environment, patch process and node context
        // supply the values for its placeholders.
        String scriptFileAbsoluteLocation = ConfigurationUtil.replacePlaceHolders(installScript.toString(),
                installPatchScriptArgs, envMap, patchProcess, nodeContext);

        // Creating command to execute the script.
        String[] command = new String[] {scriptFileAbsoluteLocation};

        // Adding the params to the command.
        if (!ArrayUtils.isEmpty(installPatchScriptArgs)) {
            // The list always holds nine entries, so the command becomes the script followed by
            // those nine arguments.
            command = ArrayUtils.addAll(command, installPatchScriptArgs);
        }

        // StringUtils returns "" when there is no separator and null for a null package. For
        // example, "/a/b/pkg.tar.gz" gives "pkg.tar.gz".
        String tmpStr = StringUtils.substringAfterLast(curProcess.getInstallationPackage(), File.separator);
        // A null package name maps to the lock key "".
        String packageName = tmpStr == null ? "" : tmpStr;
        // putIfAbsent is atomic, so threads racing on the same name all get the one stored monitor
        // from get.
        patchInstallLocks.putIfAbsent(packageName, new Object());
        synchronized (patchInstallLocks.get(packageName)) {
            // The timeout is read from om.nodeagent.script.execution.timeout, defaulting to
            // 900000. The monitor is held for the whole run, so another patch on the same package
            // blocks until this one ends.
            ScriptExecutionResult result = scriptExecutorFactory.getCommandHandler().execute(command,
                    conf.getInt("om.nodeagent.script.execution.timeout", 900000), envMap, true);
            // Any non-zero exit code fails the action. Returning inside the synchronized block
            // releases the monitor.
            if (0 != result.getExitCode()) {
                LOG.error("The given patch: " + currentOperatorPatchSaveDir + " for " + processName
                        + " is not installed due to " + result);
                return ActionUtils.getFailedActionResult(action.getId(), result.toString());
            }
        }
        LOG.info("Successed to install Patch: {} for the process {}", currentOperatorPatchSaveDir, processName);

        // Runs only after a successful script. A failure here returns a failed result and skips
        // the sync tasks, but leaves what the script changed in place.
        if (!dumpProcessDetails(action, dstWorkspace, patchProcess)) {
            LOG.error("Dump process details failed, while installing patch.");
            return ActionUtils.getFailedActionResult(action.getId(),
                    "Dump process details failed, while installing patch.");
        }

        // Add the workspace, backup and patch dirs to the sync task.
        FileSyncUtil.addSyncTask(dstWorkspace);
        // Sync tasks are queued only when both the script and the dump succeed.
        FileSyncUtil.addSyncTask(patchBackupDir);
        FileSyncUtil.addSyncTask(currentOperatorPatchSaveDir);

        // The success result carries only the action id and the success flag.
        return new ActionResult().setActionID(action.getId()).setSuccess(true);
    }

    /**
     * Validates the given action.
     *
     * @param action Action to check
     */
    private void validate(Action action) {
        ActionUtils.validateAction(action);
        ActionUtils.validateActionType(action, ActionType.PATCH_INSTALL);
        Preconditions.checkArgument((action.getActionArgs().containsKey("ProcessInfo")),
                "The action does not have a process info object.");
    }

    /**
     * Convert action to process object.
     * Parses process object from the action arguments.
     *
     * @param action Action to parse
     * @return Parsed process from action object
     */
    public Process getPatchProcess(Action action, Process curProcess) {
        String processName = ActionUtils.getProcessName(action);
        LOG.debug("Get patch process {}", processName);

        ProcessInstance process = null;
        // The IOException can come from getCanonicalPath. It is only logged, so the caller
        // receives null.
        try {
            ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
            String packName = processInfo.getPackName();
            // Set installation home directory for the process.
            String processInstallHome = DeployViewUtil.getInstancePackInstallHome(packName, processName);

            // Creates process object with parsed parameters.
            process = new ProcessInstance(processName, new File(processInstallHome).getCanonicalPath(),
                    processInfo.getInstallationPackage());

            // The new instance gets the same node context and script executor factory as this
            // handler.
            process.setNodeContext(nodeContext);
            process.setScriptExecutorFactory(scriptExecutorFactory);
            process.setServiceName(processInfo.getServiceName());
            process.setPackName(packName);

            // The conf dir is taken from the deploy view's actual conf home for pack and process,
            // not from the installed process's conf dir.
            String currentConfDir = DeployViewUtil.getActualConfHome(packName, processName);
            process.setConfDir(currentConfDir);
        } catch (IOException e) {
            LOG.error("Create patch process faild. ", e);
        }
        return process;
    }

    /**
     * Links the process install home to the workspace, dumps the process details
     * and registers the log search configuration.
     *
     * @param action action that is for patch process installation.
     * @param dstWorkspace workspace
     */
    private boolean dumpProcessDetails(Action action, String dstWorkspace, Process patchProcess) {
        String processName = ActionUtils.getProcessName(action);
        try {
            ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
            String packName = processInfo.getPackName();
            // The destination workspace serves as the installation home that the process install
            // path is linked to.
            File installationHome = new File(dstWorkspace);

            // Creating actual directory and the symlink to the installation directory
            String processInstallHome = DeployViewUtil.getInstancePackInstallHome(packName, processName);
            File processInstallFile = new File(processInstallHome);
            // The parent of the instance install home is created with all missing ancestors, via
            // its canonical path, before the link is made inside it.
            File processActualDir = processInstallFile.getParentFile();
            FileUtils.forceMkdir(new File(processActualDir.getCanonicalPath()));
            ConfigurationUtil.changeFilePermission(processActualDir);

            InstallUtil.generateSymbolicLink(processInstallFile, installationHome);

            // If the configuration directory does not exist, then create one.
            File confDir = ConfigurationUtil.makeConfDir(processName, nodeContext, packName);

            // Details are dumped using the patched process's installation package, which
            // getPatchProcess took from the action's ProcessInfo.
            ConfigurationUtil.dumpProcessDetails(action, installationHome,
                    new File(patchProcess.getInstallationPackage()), confDir, patchProcess, nodeContext);

            String currentConfDir = DeployViewUtil.getActualConfHome(packName, processName);
            // Files.createLink throws FileAlreadyExistsException if .common_profile is already in
            // the conf dir, so repeating a patch install fails the whole dump.
            createHLinkCommonProfile(currentConfDir);

            LOG.debug("patch register log-search successful for  process:{} of component:{} in pack:{}.", processName,
                    processInfo.getComponentName(), packName);
            // Registers <adapters home>/<pack>/<component>/log/controller/log-search.xml with the
            // log config factory.
            logConfigFactory.register(EnvUtil.getAdaptersHome() + File.separator + packName + File.separator
                    + processInfo.getComponentName() + "/log/controller/log-search.xml");
            LOG.info("Process installation successful for process:{} in pack:{}.", processName, packName);
            return true;
        } catch (Exception e) {
            String message = String.format(Locale.ENGLISH,
                "Process install patch has failed for process:%s, error details:%s",
                processName, e.getMessage());
            LOG.error(message, e);
            return false;
        }
    }

    /**
     * Creates a hard link <confDir>/.common_profile pointing at <common
     * home>/runtime/.common_profile. For example, confDir "/x/etc" gives "/x/etc/.common_profile".
     * Hard links require both paths on the same file system, and the target name must not exist
     * yet.
     */
    private void createHLinkCommonProfile(String confDir) throws IOException {
        LOG.debug("createHLinkCommonProfile enter, {}", confDir);
        String bigdataCommonHone = EnvUtil.getBigdataCommonHome(DEFAULT_BIGDATA_COMMON_PATH);
        StringBuilder commonProfilePath = new StringBuilder();
        commonProfilePath.append(bigdataCommonHone)
                .append(File.separator).append("runtime")
                .append(File.separator).append(".common_profile");
        Path commonProfile = Paths.get(commonProfilePath.toString());
        Path hLinkTargetPath = Paths.get(confDir + File.separator + ".common_profile");
        LOG.info("hardLinkPath {} , targetFile {}", hLinkTargetPath.toAbsolutePath(), commonProfile.toAbsolutePath());
        Files.createLink(hLinkTargetPath, commonProfile);
    }
}
