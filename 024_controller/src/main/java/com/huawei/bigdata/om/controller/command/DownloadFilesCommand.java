/*
 * Distributes the files described by FileDistributionUnits to cluster hosts through
 * DownloadFilesTask and records a result code per host in the command profile. initManagedNodes
 * turns the units into per-node download maps, skipping hosts not in the cluster and giving
 * isolated hosts a response entity without any download. The OMS node is then marked as holding
 * each file in a per-OS, per-CPU subdirectory of the unit's source path. After the task runs,
 * updateResponseDetails is always called, whether the download succeeded or failed, and sets each
 * prepared host's final code.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.update.EntityType;
import com.huawei.bigdata.om.controller.api.common.data.update.FileDistributionUnit;
import com.huawei.bigdata.om.controller.api.common.data.update.ResponseEntity;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.DownloadFileInfo;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.util.UpdateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Named("downloadFilesCommand")
public class DownloadFilesCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(DownloadFilesCommand.class);

    @Inject
    private DownloadFilesTask downloadFilesTask;

    @Inject
    private ClusterUtil clusterUtil;

    /**
     * Cluster whose nodes are targeted; also set as the profile's cluster id.
     */
    private int clusterId;

    /**
     * May be null; getFileUnits replaces null with an empty list.
     */
    private List<FileDistributionUnit> fileUnits;

    public DownloadFilesCommand(int clusterId,List<FileDistributionUnit> fileUnits){
        this.clusterId = clusterId;
        this.fileUnits = fileUnits;
        this.getProfile().setClusterId(clusterId);
    }

    /**
     * Runs after field injection, when downloadFilesTask is available, which it is not yet in the
     * constructor.
     */
    @PostConstruct
    protected void createTasksAndAddSteps(){
        addStep(downloadFilesTask.getStep());
    }

    @Override
    public void execute(){
        LOG.info("Begin to execute download files command.clusterId = {}", clusterId);
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
        downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");
        downloadFilesTask.initCurrentStackName(this.clusterId); //set current stack name
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(this.clusterId);
        List<ManagedNode> managedNodes = new ArrayList<>();
        List<ManagedNode> clusterNodeList = clusterHandle.getAllocatedNodes();
        // The OMS node is built with the cluster's allocated nodes rather than all known nodes.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(
                downloadFilesTask.omNodeAgentControllerIP, clusterNodeList);
        Map<String, ManagedNode> initializedNodes = initManagedNodes(omsNode);
        managedNodes.add(omsNode);
        managedNodes.addAll(initializedNodes.values());
        try {
            if (!downloadFilesTask.execute(managedNodes, getSetupProperties())) {
                downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
                downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");
                throw new IllegalArgumentException("Files downloaded failed.");
            }

            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
            downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            // Fault instances downgrade the step to WARNING; the command is still reported as
            // SUCCESS.
            downloadFilesTask.getStep().setStepStatus(CollectionUtils.isEmpty(downloadFilesTask.getFaultInstances())
                    ? Step.StepStatus.SUCCESS : Step.StepStatus.WARNING);
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } catch (Throwable e) {
            LOG.error("", e);
            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");
            downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0003");
        } finally {
            // In finally so per-host result codes are written on both the success and the failure
            // path.
            updateResponseDetails(initializedNodes);
            LOG.info("Download files command completed with status {}", this.getCommandStatus());
        }
    }

    /**
     * A node gets code 21 as soon as any of its files is DOWNLOADFAILED or still UNDOWNLOAD,
     * otherwise 0; e.g. one DOWNLOADED and one DOWNLOADFAILED file gives 21.
     */
    private void updateResponseDetails(Map<String, ManagedNode> initializedNodes) {
        for (Map.Entry<String, ManagedNode> entry : initializedNodes.entrySet()) {
            ManagedNode node = entry.getValue();
            int retCode = 0;
            for (DownloadFileInfo fileInfo : node.getDownloadNode()
                    .getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).values()) {
                if (DownloadState.DOWNLOADFAILED.equals(fileInfo.getDownloadState())
                || DownloadState.UNDOWNLOAD.equals(fileInfo.getDownloadState())){
                    retCode = 21;
                    break;
                }
            }
            UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), node.getName(), retCode);
        }
    }

    /**
     * Returns the prepared nodes keyed by the host name as given in the units' node lists.
     */
    private Map<String, ManagedNode> initManagedNodes(ManagedNode omsNode) {
        Map<String, ManagedNode> initializedNodes = new HashMap<String, ManagedNode>();
        Map<String, ManagedNode> clusterNodes = clusterUtil.getManagedNodesMap(this.clusterId);
        Map<String, String> fileNames = new HashMap<String, String>();
        for (FileDistributionUnit unit : getFileUnits()) {
            // Units failing the emptiness check on file name and destination path, or with no
            // nodes, are skipped; the source path is not checked.
            if (!ValidateUtil.isEmpty(unit.getFileName(), unit.getDstPath())
                    && !unit.getNodeList().isEmpty()) {
                for (String node : unit.getNodeList()) {
                    if (!ValidateUtil.isEmpty(node) && clusterNodes.containsKey(node)) {
                        // Recorded for the OMS node whenever any listed host is in the cluster,
                        // even an isolated one; a later unit with the same file name overwrites
                        // the source path.
                        fileNames.put(unit.getFileName(), unit.getSrcPath());
                        // A host's download map is cleared only the first time it is seen, so
                        // files from several units accumulate on it.
                        if (!initializedNodes.containsKey(node)) {
                            ManagedNode managedNode = clusterNodes.get(node);
                            // Reached only if the cluster map holds a null value for the name,
                            // since containsKey passed; the host gets code 3.
                            if (managedNode == null) {
                                ResponseEntity rspEntity = UpdateUtil.createResponseEntity(EntityType.HOST.getType(), node, 3);
                                getProfile().getAllEntities().put(node, rspEntity);
                                continue;
                            } else if (NodeOperationState.ISOLATED.equals(managedNode.getNodeOperationState())) {
                                ResponseEntity rspEntity = UpdateUtil.createResponseEntity(EntityType.HOST.getType(), node, 0);
                                getProfile().getAllEntities().put(managedNode.getName(), rspEntity);
                                continue;
                            }

                            managedNode.getDownloadNode()
                                .getDownloadFileInfoMap(managedNode.getCpuType(), managedNode.getOsInfo()).clear();
                            initializedNodes.put(node, managedNode);
                        }

                        // Entries are keyed by file name, so a later unit with the same file name
                        // for the same host replaces the earlier entry.
                        DownloadFileInfo info = new DownloadFileInfo();
                        info.setFileName(unit.getFileName());
                        info.setSrcPath(unit.getSrcPath());
                        info.setDownloadState(DownloadState.UNDOWNLOAD);
                        info.setLocalPathPath(unit.getDstPath());
                        ManagedNode managedNode = initializedNodes.get(node);
                        managedNode.getDownloadNode().getDownloadFileInfoMap(managedNode.getCpuType(), managedNode.getOsInfo())
                                .put(info.getFileName(), info);
                    }
                }
            }
        }
        initOMSNode(omsNode, fileNames);
        // Initial entities for prepared hosts are added after the entries already written for
        // skipped hosts.
        getProfile().getAllEntities().putAll(UpdateUtil.createInitialResponseEntities(initializedNodes.values()));
        return initializedNodes;
    }

    /**
     * Registers every file on the OMS node as DOWNLOADED once per CpuType and OsInfo pair, at
     * "<source path>/<os dir>-<cpu dir>".
     */
    private void initOMSNode(ManagedNode omsNode, Map<String, String> fileNames) {
        if (!fileNames.isEmpty()) {
            for (Map.Entry<String, String> item : fileNames.entrySet()) {
                for (CpuType cpuType : CpuType.values()) {
                    for (OsInfo osInfo : OsInfo.values()) {
                        ManagedNode.configNodeDownloadFileInfo(omsNode, item.getKey(),
                                item.getValue() + File.separator + osInfo.getDirField() + "-" + cpuType.getDirField(),
                                DownloadState.DOWNLOADED, cpuType, osInfo);
                    }
                }
            }
        }
    }

    @Override
    public String toString(){
        return "Download Files Command";
    }

    /**
     * Lazily replaces a null list so callers can iterate without a null check.
     */
    public List<FileDistributionUnit> getFileUnits() {
        if (fileUnits == null) {
            fileUnits = new ArrayList<>();
        }
        return fileUnits;
    }

    @Override
    public boolean isNeedDataPersist() {
        return false;
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0050";
    }
}
