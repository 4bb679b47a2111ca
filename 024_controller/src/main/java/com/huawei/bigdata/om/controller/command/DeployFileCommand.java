/*
 * Deploys one uploaded file from the manager data home to every instance of a chosen role, with
 * the OMS node recorded as already holding it, as a two-step command run by execute. The
 * verification step checks the first target's cluster, service, role and file name. It then
 * resolves the source directory under tmp and the target directory under the role's conf home plus
 * deploy, and writes a .sha256 file beside the source. The fields currentDeployFile,
 * managedService, sourcePath and targetPath are set there and read afterwards, so
 * validateParameters must run before getConfDir, initManagedNodes and createDownloadFileInfo. Only
 * the first element of the target list is ever used.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.DeployFileInfo;
import com.huawei.bigdata.om.controller.api.model.DeployTargetFiles;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.DownloadFileInfo;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope gives each command run its own instance, so the per-run fields below are not
 * shared between commands.
 */
@Scope("prototype")
@Named("deployFileCommand")
public class DeployFileCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(DeployFileCommand.class);

    /**
     * Subdirectory of the manager data home in which the source file is looked up.
     */
    private static final String UPLOAD_DIR = "tmp";

    /**
     * Subdirectory of the role's conf directory under which the file is placed on the nodes.
     */
    private static final String DEPLOY_DIR = "deploy";

    /**
     * Suffix of the checksum file written next to the source file.
     */
    private static final String SHA256_FILE_POSTFIX = ".sha256";

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDefinations;

    @Inject
    private DownloadFilesTask downloadFilesTask;

    private DeployTargetFiles deployTargetFiles;

    /**
     * Set to the first target by validateParameters; read by all later path and node setup.
     */
    private DeployFileInfo currentDeployFile;

    private ClusterHandle clsHandle;

    /**
     * After verification this is the source directory without the file name, "<canonical data
     * home>/tmp/<target path>".
     */
    private String sourcePath;

    /**
     * After verification this is the target directory without the file name, "<canonical conf
     * dir>/deploy/<target path>".
     */
    private String targetPath;

    private ManagedCluster managedCluster = null;

    private ManagedService managedService = null;

    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    public DeployFileCommand(DeployTargetFiles deployTargetFiles) {
        this.deployTargetFiles = deployTargetFiles;
        // The profile's cluster id is taken from the first target at construction time, before
        // validateParameters checks the list.
        getProfile().setClusterId(deployTargetFiles.getTargets().get(0).getClusterId());
    }

    @Override
    public void execute() {
        // Both steps are registered up front so the profile lists them even if verification stops
        // the command.
        addStep(verification.getStep());
        addStep(downloadFilesTask.getStep());
        LOG.info(
                "Deploy file started.clusterId = {}", deployTargetFiles.getTargets().get(0).getClusterId());
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        verification.setStartProgressInfo("Verification starts.");
        try {
            // Every failed check surfaces as IllegalArgumentException, which marks the
            // verification step and the command as failed with its message.
            verification.validateParameters();
        } catch (IllegalArgumentException e) {
            LOG.error("Deploy file failed due to {}", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
            return;
        }

        verification.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");
        // Checked between the two steps; when it returns true the command stops before any node is
        // touched.
        if (updateStatusIfAborting()) {
            return;
        }
        try {
            LOG.info("Excute deploy file to all nodes.");
            downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
            downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");
            downloadFilesTask.initCurrentStackName(deployTargetFiles.getTargets().get(0).getClusterId()); //set current stack name
            // The OMS node is built from the agent controller IP and a copy of the list of all
            // known nodes.
            ManagedNode omsNode = ManagedNode.createInstanceForOMS(
                    downloadFilesTask.omNodeAgentControllerIP,
                    new ArrayList<>(ManagedNode.getAllNodes()));
            List<ManagedNode> managedNodes = new ArrayList<>();
            // This call also rewrites the OMS node's download map, so it must come after omsNode
            // is created.
            List<ManagedNode> initializedNodes = initManagedNodes(omsNode);
            managedNodes.add(omsNode);
            managedNodes.addAll(initializedNodes);
            // A false result marks the step failed and is rethrown so the catch below ends the
            // command as FAILURE.
            if (!downloadFilesTask.execute(managedNodes, getSetupProperties())) {
                downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
                downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");
                throw new IllegalArgumentException("Files downloaded failed.");
            }

            // Download succeeded overall, but any fault instances downgrade the step to WARNING
            // while the command still ends in SUCCESS.
            downloadFilesTask.getStep().setStepStatus(CollectionUtils.isEmpty(downloadFilesTask.getFaultInstances()) ?
                    Step.StepStatus.SUCCESS : Step.StepStatus.WARNING);
            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
            downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
        } catch (Throwable e) {
            LOG.error("Command Executon Fail due to {}", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "Files downloaded failed.");
            return;
        }
        LOG.info("Deploy file to all nodes successful.");
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    /**
     * Inner (non-static) class, so it reads and sets the outer command's fields directly.
     */
    class VerificationTask extends SimpleTask {

        private static final String DOUBLE_SPACE = "  ";

        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Progress rises from 10 to 100 percent as checks pass; each check throws
         * IllegalArgumentException with its message.
         */
        private void validateParameters() {
            LOG.info("validateParameters started.");
            updateStep(Step.StepStatus.IN_PROGRESS, 10f);
            Preconditions.checkArgument(!deployTargetFiles.getTargets().isEmpty(), "Target array is empty.");
            currentDeployFile = deployTargetFiles.getTargets().get(0);
            int clusterId = currentDeployFile.getClusterId();
            Preconditions.checkArgument(clusterId > 0, "Cluster.Id must be a positive integer.");
            clsHandle = clsHandles.getClusterHandleById(clusterId);
            Preconditions.checkArgument(clsHandle != null, LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0002"), clusterId);
            managedCluster = clsHandle.getManagedCluster();
            Preconditions.checkArgument(!managedCluster.isDetached(), "Failed to perform this operation. The specified cluster %s has been uninstalled.", clusterId);

            updateStep(Step.StepStatus.IN_PROGRESS, 20f);
            String serviceName = currentDeployFile.getServiceName();
            managedService = clusterUtil.getServiceByName(clusterId, serviceName);
            Preconditions.checkArgument(managedService != null, String.format(Locale.ENGLISH, LanguageRepository.getLanResById("en-us",
                    "RESID_OM_COMMANDERROR_0020"), serviceName));
            updateStep(Step.StepStatus.IN_PROGRESS, 35f);
            String roleName = currentDeployFile.getRoleName();
            ManagedRole managedRole = managedService.getRole(roleName);
            Preconditions.checkArgument(managedRole != null, "Role %s is not exists.", roleName);
            updateStep(Step.StepStatus.IN_PROGRESS, 35f);
            String fileName = currentDeployFile.getFileName();
            // Rejects file names containing a separator so the name stays inside the resolved
            // directory.
            Preconditions.checkArgument(!fileName.contains(File.separator), String.format(Locale.ENGLISH, "File name %s is invalid.", fileName));
            updateStep(Step.StepStatus.IN_PROGRESS, 55f);

            // Reused for the target path after setLength(0).
            StringBuffer pathBuilder = new StringBuffer();
            try {
                sourcePath = EnvUtil.getManagerDataHome();
                File sourceFile = Paths.get(sourcePath).toFile();
                // For example, canonical data home "/srv/data" and target path "conf" give
                // sourcePath "/srv/data/tmp/conf".
                pathBuilder.append(sourceFile.getCanonicalPath()).append(File.separator).append(UPLOAD_DIR).append(File.separator)
                        .append(currentDeployFile.getPath());

                sourcePath = pathBuilder.toString();
                sourceFile = Paths.get(sourcePath, currentDeployFile.getFileName()).toFile();
                // A plain string-prefix containment check: target path "../x" gives sourcePath
                // "/srv/data/tmp/../x" but canonical file "/srv/data/x/f", which does not start
                // with it and is rejected.
                Preconditions.checkArgument(sourceFile.getCanonicalPath().startsWith(sourcePath), "Current path %s is invalid.", sourcePath);
                Preconditions.checkArgument(sourceFile.isFile(), "File %s doesn't exist.", sourceFile.getCanonicalPath());

                // The checksum file sits beside the source, named after it plus ".sha256", and
                // holds one line.
                String sha256Path = sourceFile.getCanonicalPath() + SHA256_FILE_POSTFIX;
                String sha256 = FilesUtil.getFileSha256(sourceFile).concat(DOUBLE_SPACE).concat(currentDeployFile.getFileName());
                List<String> data = new ArrayList<>();
                data.add(sha256);
                FilesUtil.writeListToFile(data, sha256Path);
                LOG.info("Create sha256 file for {}.", sourceFile.getCanonicalPath());
                LOG.info("Source file is {}.", sourceFile.getCanonicalPath());
            } catch (IOException e) {
                // Converts an I/O failure into the same IllegalArgumentException path as the other
                // checks.
                Preconditions.checkArgument(false, "Current path %s is invalid.", sourcePath);
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 80f);
            try {
                pathBuilder.setLength(0);
                // The conf directory has any trailing "etc" removed, so deploy sits beside etc
                // rather than inside it.
                targetPath = getConfDir();
                File targetFile = Paths.get(targetPath).toFile();
                pathBuilder.append(targetFile.getCanonicalPath()).append(File.separator).append(DEPLOY_DIR).append(File.separator)
                        .append(currentDeployFile.getPath());
                targetPath = pathBuilder.toString();
                targetFile = Paths.get(targetPath, currentDeployFile.getFileName()).toFile();
                // Same containment check as for the source; the target file itself need not exist.
                Preconditions.checkArgument(targetFile.getCanonicalPath().startsWith(targetPath), "Current path %s is invalid.", targetPath);
                LOG.info("Target file is {}.", targetFile.getCanonicalPath());
            } catch (IOException e) {
                Preconditions.checkArgument(false, "Current path %s is invalid.", targetPath);
            }
            LOG.info("Method validateParameters ended.");
            updateStep(Step.StepStatus.IN_PROGRESS, 100f);
        }
    }


    /**
     * Resolves the role's process name and the pack of the service's component, then asks
     * DeployViewUtil for the actual conf home; relies on managedService already being set by
     * verification.
     */
    private String getConfDir() {
        String confDir = null;
        ManagedRole role = clusterUtil.getServiceByName(currentDeployFile.getClusterId(), currentDeployFile.getServiceName())
                .getRole(currentDeployFile.getRoleName());
        String processName = ControllerUtil.getProcessName(currentDeployFile.getClusterId(), role.getAssociatedService().getId(),
                currentDeployFile.getRoleName());
        Map<String, String> stackServicesPackMap = clusterUtil.getComponentsPackMapping4Cluster(
                currentDeployFile.getClusterId(), false);
        String pack = stackServicesPackMap.get(managedService.getComponentName());
        confDir = DeployViewUtil.getActualConfHome(pack, processName);
        // For example "/x/etc" becomes "/x/"; the later canonicalisation drops the trailing
        // separator.
        if (confDir.endsWith("etc")) {
            confDir = StringUtils.substringBeforeLast(confDir, "etc");
        }
        return confDir;
    }

    /**
     * Each role instance's node gets exactly one undownloaded entry for this file, and the OMS
     * node gets one already-downloaded entry, each in the map for that node's own CPU type and OS.
     */
    private List<ManagedNode> initManagedNodes(ManagedNode omsNode) throws Exception {
        LOG.info("initManagedNodes started.");
        List<ManagedNode> initManagedNodes = new ArrayList<>();
        List<ManagedRoleInstance> managedRoleInstances = clusterUtil.getServiceByName(currentDeployFile.getClusterId(),
                currentDeployFile.getServiceName()).getRole(currentDeployFile.getRoleName()).getRoleInstances();

        for (ManagedRoleInstance role : managedRoleInstances) {
            ManagedNode node = role.getAssociatedNode();
            Map<String, DownloadFileInfo> downloadFileInfoMap = node.getDownloadNode()
                    .getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo());
            // The map belongs to the node object, so clearing it drops entries left from earlier
            // downloads and leaves only this file.
            downloadFileInfoMap.clear();
            DownloadFileInfo info = createDownloadFileInfo();
            downloadFileInfoMap.put(info.getFileName(), info);
            initManagedNodes.add(node);
        }

        Map<String, DownloadFileInfo> downloadFileInfoMap = omsNode.getDownloadNode()
                .getDownloadFileInfoMap(omsNode.getCpuType(), omsNode.getOsInfo());
        downloadFileInfoMap.clear();
        DownloadFileInfo info = createDownloadFileInfo();
        // The OMS entry's local path is the source directory and its state is DOWNLOADED, so the
        // OMS node is recorded as already having the file where it was uploaded.
        info.setLocalPathPath(sourcePath);
        info.setDownloadState(DownloadState.DOWNLOADED);
        downloadFileInfoMap.put(info.getFileName(), info);
        LOG.info("initManagedNodes ended.");
        return initManagedNodes;
    }

    /**
     * Builds a fresh entry keyed by file name from sourcePath and targetPath, so both must already
     * be set by verification.
     */
    private DownloadFileInfo createDownloadFileInfo() {
        DownloadFileInfo info = new DownloadFileInfo();
        info.setFileName(currentDeployFile.getFileName());
        info.setSrcPath(sourcePath);
        info.setDownloadState(DownloadState.UNDOWNLOAD);
        info.setLocalPathPath(targetPath);
        return info;
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0070";
    }

}
