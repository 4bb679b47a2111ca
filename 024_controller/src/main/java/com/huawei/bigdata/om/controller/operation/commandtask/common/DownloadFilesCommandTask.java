/*
 * Downloads the files needed to expand a cluster. These are agent files for new nodes and
 * component packages for instances about to be installed on any node. It first collects the target
 * nodes and clears their old download info. It then builds a DownloadFilesTask2 with expansion
 * fault tolerance and registers per-node file info, with the OMS node put first. It runs the
 * download and clears the download environment. Any exception clears the fault nodes, instances
 * and cluster state, and the command returns failed.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.common;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractFaultCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.DownloadFilesTask2;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.DownloadTolerantFaultType;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class DownloadFilesCommandTask extends AbstractFaultCommandTask {

    private static final Logger log = LoggerFactory.getLogger(DownloadFilesCommandTask.class);

    @Autowired
    private StackDefinitions stackDef;
    @Autowired
    private PatchManager patchManager;

    @TaskField
    private int clusterId;

    @TaskField
    private List<ManagedNode> toBeSetupedManagedNodes;

    @TaskField
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
            toBeSetupedEntities;

    @TaskField
    private CommandLog commandLog;

    @TaskField
    private CommandParams commandParams;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // Declared outside the try so the finally block can clear its environment even when
        // construction or setup fails later.
        DownloadFilesTask2 downloadFilesTask2 = null;
        try {
            commandLog.addLog("Begin to download files.");
            // The returned list is mutable; initNodeAddDownloadFile later inserts the OMS node at
            // its front.
            List<ManagedNode> needDownloadNodeList = getNodesAddDownloadList();
            downloadFilesTask2 = new DownloadFilesTask2(clusterId, DownloadTolerantFaultType.EXPAND_TOLERANT,
                    commandLog, commandParams.getParam("setupProperties", NodeSetupProperties.class));
            initNodeAddDownloadFile(downloadFilesTask2, needDownloadNodeList);

            // Because of that insertion, the download runs over the OMS node plus every target
            // node.
            ResultStatus resultStatus = downloadFilesTask2.execute(needDownloadNodeList);

            downloadFilesTask2.clearDownloadEnv();
            if (resultStatus == ResultStatus.FAILURE) {
                log.error("Service create error for download file failed.");
                return CommandExecuteResult.failed("Files downloaded failed.");
            }
            commandLog.addLog("Files downloaded successfully.");
            return CommandExecuteResult.success();
        } catch (Exception e) {
            clearFaultNodesAndInstance(clusterId, toBeSetupedManagedNodes, toBeSetupedEntities);
            clearCluster(getClusters().getClusterHandleById(clusterId).getManagedCluster());
        } finally {
            if (downloadFilesTask2 != null) {
                downloadFilesTask2.clearDownloadEnv();
            }
        }
        // Reached only after the catch block; every normal path returns earlier.
        return CommandExecuteResult.failed();
    }

    /**
     * 获取需下载文件的节点，包括新增的节点以及已存在节点上待安装实例所在的节点
     *
     */
    private List<ManagedNode> getNodesAddDownloadList() {
        // 待部署的新增节点
        Set<ManagedNode> needDownloadNodeSet = new HashSet<>(toBeSetupedManagedNodes);

        // 待安装实例所在的节点
        List<ManagedRoleInstance> installingInstance = getClusterUtil()
                .convertEntitiesToRoleInstances(toBeSetupedEntities);
        // The set removes duplicates by ManagedNode equality, so a new node that also hosts an
        // installing instance is downloaded once. The list built from it has no guaranteed order.
        for (ManagedRoleInstance instance : installingInstance) {
            needDownloadNodeSet.add(instance.getAssociatedNode());
        }

        // 初始化需下载文件信息，先清理节点上已有的下载文件信息
        List<ManagedNode> needDownloadNodeList = new ArrayList<>(needDownloadNodeSet);
        for (ManagedNode node : needDownloadNodeList) {
            // Only the map entry for the node's own CPU type and OS info is cleared.
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();
        }
        return needDownloadNodeList;
    }

    /**
     * If the OMS original file info cannot be set up, this throws an exception. No per-node file info is
     * added and the OMS node is not inserted. Otherwise the OMS node is added at index 0 of the
     * caller's list, so the download covers it too.
     */
    private void initNodeAddDownloadFile(DownloadFilesTask2 downloadFilesTask2, List<ManagedNode> managedNodes) {
        // The OMS node is built from the controller IP and the target list before that list is
        // changed.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(
                downloadFilesTask2.omNodeAgentControllerIP, managedNodes);
        try {
            downloadFilesTask2.setUpOriginalFileInfo(omsNode);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Wrapping the exception stops all per-node setup. The OMS node is never inserted, and
            // execute's catch performs the cluster cleanup.
            throw new IllegalStateException(e.getMessage(), e);
        }
        for (ManagedNode node : managedNodes) {
            // 清空节点已有的下载文件信息
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                    node.getOsInfo()).clear();

            // 添加新增节点需下载的agent信息
            if (toBeSetupedManagedNodes.contains(node)) {
                downloadFilesTask2.addAgentDownloadFileInfo(node);
            }
            // 添加待安装实例需下载的文件信息
            List<ManagedRoleInstance> roleInstanceList = node.getHostedRoleInstances();
            // This conversion is recomputed for every node, and the result is the same each time.
            List<ManagedRoleInstance> installingInstance = getClusterUtil()
                    .convertEntitiesToRoleInstances(toBeSetupedEntities);
            for (ManagedRoleInstance role : roleInstanceList) {
                // Instances already on the node that are not being installed get no download
                // entry.
                if (!installingInstance.contains(role)) {
                    continue;
                }
                ManagedService service = role.getAssociatedService();
                try {
                    // The destination is hadoopPackageDstPath, a separator and the base pack name
                    // for the service's package. For example, with destination "/dst" and base
                    // pack "X", the path is "/dst/X". Each entry starts as UNDOWNLOAD.
                    ManagedNode.configNodeDownloadFileInfo(node, role, stackDef.getComponentPackageName(
                            service.getComponentPackName(), service.getComponentName()),
                            downloadFilesTask2.hadoopPackageDstPath + File.separator
                                    + patchManager.getBasePackName(
                                    getClusterUtil().getPackNameByComponentName(
                                            service.getAssociatedCluster().getId(), service.getName())),
                            DownloadState.UNDOWNLOAD);
                } catch (Exception e) {
                    // A failure for one instance is only logged. The loop goes on, so the download
                    // runs without that file.
                    log.error(e.getMessage(), e);
                }
            }
        }
        // 添加OMS信息
        managedNodes.add(0, omsNode);
    }
}
