/*
 * Handles a process-install action on the agent. It validates the action arguments, then treats
 * the action as a duplicate and reports success when, under the normal deploy model, the process
 * is already in the node context's installed-process map. Otherwise it installs while holding a
 * lock chosen by the package file name. The install creates the pack and current root directories
 * and installs the package, or on cloud deployments only locates the install home. It may install
 * a component adapter, links the instance home to the install home, and builds a process instance
 * with its conf dir and dumped scripts and configuration. After a successful install, the install
 * home is queued for file sync and a log-search config is registered.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.google.common.io.Files;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.adapter.AdapterManager;
import com.huawei.bigdata.om.agent.common.FileExtends;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.install.PackageInstallerFactory;
import com.huawei.bigdata.om.agent.logsearch.config.LogConfigFactory;
import com.huawei.bigdata.om.agent.process.ProcessInstance;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.agent.util.FileSyncUtil;
import com.huawei.bigdata.om.agent.util.InstallUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessInstallHandler implements ActionHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessInstallHandler.class);

    // Lock objects keyed by installation package file name, serializing concurrent installs of the same package.
    private static ConcurrentHashMap<String, Object> installLocks = new ConcurrentHashMap<>();

    /**
     * The installed-process map of this context is read by the duplicate check and, under the
     * normal deploy model, receives each newly installed process.
     */
    @Autowired(required = true)
    private NodeContext nodeContext;

    @Autowired(required = true)
    private PackageInstallerFactory packageInstallerFactory;

    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;

    @Autowired
    private AdapterManager adatperMgr;

    @Autowired
    private LogConfigFactory logConfigFactory;


    /**
     * The duplicate check runs once before locking and again inside the lock. A second install of
     * the same process that was waiting on the lock therefore returns success instead of
     * reinstalling once the first install has registered the process. Validation failures throw
     * IllegalArgumentException out of this method instead of producing a failed result.
     */
    @Override
    public ActionResult handle(Action action) {
        validateAction(action);
        DeployModel deployModel = ActionUtils.getDeployModel(action);
        String processName = ActionUtils.getProcessName(action);
        if (isDuplicateCommand(processName, deployModel)){
            LOG.info("Received a duplicate install command for the process {} which has already been installed", processName );
            return new ActionResult().setActionID(action.getId()).setSuccess(true);
        }

        String completeFileName = ActionUtils.getInstallFilePath(action);
        // Keeps only the file name, e.g. "/pkgs/a/b.tar.gz" gives "b.tar.gz". StringUtils returns
        // "" when no separator is present and null only for a null input.
        String tmpStr = StringUtils.substringAfterLast(completeFileName, File.separator);
        String packageName = (tmpStr == null) ? "" : tmpStr;
        // putIfAbsent keeps the first object stored, so racing threads synchronize on the same
        // instance. Entries are never removed, so the map holds one object per distinct package
        // name seen.
        installLocks.putIfAbsent(packageName, new Object());

        synchronized (installLocks.get(packageName)) {
            if (isDuplicateCommand(processName, deployModel)) {
                LOG.info("Received a duplicate install command for the process {} which has already been installed", processName);
                return new ActionResult().setActionID(action.getId()).setSuccess(true);
            }
            return installHandle(action, deployModel, processName, completeFileName);
        }

    }

    /**
     * Any exception from the install steps becomes a failed ActionResult carrying the exception
     * message. File sync and log-config registration run only after those steps succeed, outside
     * the try.
     */
    private ActionResult installHandle(Action action, DeployModel deployModel, String processName, String completeFileName) {
        ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
        String packName = processInfo.getPackName();
        String serviceName = processInfo.getServiceName();
        String componentName = processInfo.getComponentName();
        FileExtends installationPackage = new FileExtends(completeFileName);
        FileExtends installationHome;

        try {
            // The pack root and the shared current root must exist before the pack install
            // directory is created beneath them.
            initRootInstallDirectories(packName);
            // the real packRoot install path
            String packInstallDir = DeployViewUtil.getPackRootInstallDir(packName);
            // forceMkdir also creates missing parents and does nothing when the directory already
            // exists.
            FileUtils.forceMkdir(new File(packInstallDir));
            ConfigurationUtil.changeFilePermission(new File(packInstallDir));

            // On cloud deployment only the install home is located; otherwise the package is installed.
            String installFileExtension = Files.getFileExtension(installationPackage.getName());
            boolean isCloudDeploy = EnvUtil.getIsCloudDepoly();
            if (isCloudDeploy) {
                // On cloud deployments the package is not unpacked. The existing install home is
                // only resolved, and an "installsuccess" marker file is written into it.
                installationHome = packageInstallerFactory.getInstaller(installFileExtension).getInstallHome(packInstallDir, installationPackage);
                createSuccessMarker(installationHome);
            } else {
                // The installer is chosen by file extension, e.g. "gz" for "b.tar.gz". It returns
                // the home it installed into, whose permissions are then adjusted.
                installationHome = packageInstallerFactory.getInstaller(installFileExtension).install(packInstallDir, installationPackage);
                ConfigurationUtil.changeFilePermission(installationHome);

                // install adapter
                String installationFileName = ActionUtils.getInstallFileName(action);
                String installationPath = DeployViewUtil.getInstanceActualInstallHome(packName, installationFileName);
                // Resolves to "<installationPath>/adapter/", e.g. "/opt/x" gives
                // "/opt/x/adapter/".
                String adapterDeployPath = getAdapterDeployPath(installationPath);
                // The adapter is installed only for a V3 deploy view under the normal model. A
                // false return makes checkState throw IllegalStateException, which the catch below
                // turns into a failed install.
                if (DeployViewVersion.V3.equals(DeployViewUtil.getDeployViewVersion(packName)) && DeployModel.NORMAL.equals(deployModel)) {
                    boolean adapterInstRet = adatperMgr.installCompAdapter(adapterDeployPath, processInfo);
                    Preconditions.checkState(adapterInstRet, "Failed to install adapter, %s", adapterDeployPath);
                }
            }

            // create the relative symbolic link path
            String processInstallHome = DeployViewUtil.getInstancePackInstallHome(packName, processName);
            File processInstallFile = new File(processInstallHome);
            // The parent of the instance home holds the symbolic link. It is created through its
            // canonical path so that any linked ancestors are resolved first.
            File processActualDir = processInstallFile.getParentFile();
            FileUtils.forceMkdir(new File(processActualDir.getCanonicalPath()));
            ConfigurationUtil.changeFilePermission(processActualDir);
            InstallUtil.generateSymbolicLink(processInstallFile, installationHome);

            File confDir = ConfigurationUtil.makeConfDir(processName, nodeContext, packName);
            // init process with the relative path

            ProcessInstance process = new ProcessInstance(processName, new File(processInstallHome).getCanonicalPath(), installationPackage.getCanonicalPath());
            process.setNodeContext(nodeContext);
            process.setScriptExecutorFactory(scriptExecutorFactory);
            process.setPackName(packName);
            process.setServiceName(serviceName);
            process.setComponentName(componentName);
            String currentConfDir = DeployViewUtil.getActualConfHome(packName, processName);
            process.setConfDir(currentConfDir);

            // copy shell scripts, configuration files and generate envScript
            ConfigurationUtil.dumpProcessDetails(action, new File(processInstallHome), installationPackage, confDir, process, nodeContext);

            // effect the latest common conf
            ConfigurationUtil.effectLatestCommonProfile(currentConfDir);

            // Only the normal model registers the process. Other models are never caught by the
            // duplicate check and install again on every command.
            if (DeployModel.NORMAL.equals(deployModel)) {
                if (ProcessType.SERVICE.equals(processInfo.getProcessType())) {
                    String processCurrentDir = DeployViewUtil.getProcessCurrentDir(processName);
                    // Service processes also get a current-dir link that points to the directory
                    // holding the instance home.
                    InstallUtil.generateSymbolicLink(new File(processCurrentDir), processActualDir);
                }

                nodeContext.getInstalledProcesses().put(processName, process);
            }

            LOG.info("Process installation successful for process:{} in pack:{}.", processName, packName);
        } catch (Exception e) {
            String message = String.format(Locale.ENGLISH, "Process installation has failed for process:%s, error details:%s", processName, e.getMessage());
            LOG.error(message, e);
            return ActionUtils.getFailedActionResult(action.getId(), message);
        }

        syncInstallFiles(installationHome);

        // Builds "<adaptersHome>/<packName>/<componentName>/log/controller/log-search.xml". An
        // exception here is not caught and propagates out of handle.
        logConfigFactory.register(EnvUtil.getAdaptersHome() + File.separator + packName + File.separator + componentName + "/log/controller/log-search.xml");

        return new ActionResult().setActionID(action.getId()).setSuccess(true);
    }

    /**
     * True only when the process name is already a key of the installed map and the deploy model
     * is NORMAL.
     */
    private boolean isDuplicateCommand(String processName,DeployModel deployModel){
        boolean isDuplicate = false;
        if(nodeContext.getInstalledProcesses().containsKey(processName)
                && DeployModel.NORMAL.equals(deployModel)) {
            isDuplicate = true;
        }
        return isDuplicate;
    }

    // add installfiles to sync list
    private void syncInstallFiles(FileExtends installationHome) {
        // A failure to queue the sync is only logged; the install result stays successful.
        try {
            FileSyncUtil.addSyncTask(installationHome.getCanonicalPath());
        } catch (Exception e) {
            LOG.warn("Do not get the service install path");
        }
    }

    /**
     * An existing marker is left as it is. A creation failure is logged but not thrown, so the
     * install still succeeds.
     */
    private void createSuccessMarker(FileExtends installationHome) {
        File installSuccess = new File(FileUtil.getCanonicalPath(installationHome) + File.separatorChar + "installsuccess");
        if (!installSuccess.exists()) {
            try {
                installSuccess.createNewFile();
            } catch (IOException e) {
                LOG.error("Error occurred while creating marker file for {}", installationHome.getName());
            }
        }
    }

    /**
     * Each root directory gets its permissions changed only when this call creates it; existing
     * directories are left untouched.
     */
    private void initRootInstallDirectories(String pack) throws IOException {
        File packRootDir = new File(DeployViewUtil.getPackRootDir(pack));

        if (!packRootDir.exists()) {
            FileUtils.forceMkdir(packRootDir);
            ConfigurationUtil.changeFilePermission(packRootDir);
        }

        File currentRootDir = new File(DeployViewUtil.getCurrentRootDir());
        if (!currentRootDir.exists()) {
            FileUtils.forceMkdir(currentRootDir);
            ConfigurationUtil.changeFilePermission(currentRootDir);
        }
    }

    /**
     * get adapter deployment workspace
     *
     * The workspace path is: {{installationPath}}/adapter/
     *
     * @param installationPath
     *          the location of resources to deploy
     * @return
     *          the adapter deployment workspace path
     */
    private String getAdapterDeployPath(String installationPath) {
        StringBuilder sb = new StringBuilder();
        sb.append(installationPath).append(File.separator)
                .append("adapter").append(File.separator);

        return sb.toString();
    }

    /**
     * The action must be of type PROCESS_INSTALL and carry all four arguments. Each checkArgument
     * throws IllegalArgumentException naming the missing key.
     */
    private void validateAction(Action action) {
        ActionUtils.validateAction(action);
        ActionUtils.validateActionType(action, ActionType.PROCESS_INSTALL);
        Preconditions.checkArgument(action.getActionArgs().containsKey("DownloadProtocol"), "The action does not have a download protocol.");
        Preconditions.checkArgument(action.getActionArgs().containsKey("InstallationFileName"), "The action does not have a installation file name.");
        Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"), "The action does not have a process info object.");
        Preconditions.checkArgument(action.getActionArgs().containsKey("DeployModel"), "The action does not bring deploy model.");
    }

}
