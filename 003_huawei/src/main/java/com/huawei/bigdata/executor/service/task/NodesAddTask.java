/*
 * Runs a cluster scale-out as an asynchronous task. It initialises the new ECS nodes, mounts their
 * disks and adds them to the cluster. When an installed patch still applies to the current cluster
 * version, it then broadcasts and installs that patch on the new nodes before optionally starting
 * them. The field nodeList holds the nodes still in play, and failedNodeList collects the nodes
 * dropped at each stage; each later stage works only on the survivors, and the task fails as a
 * whole only when a stage leaves no node at all. The stages must run in this order, because the
 * add request is rebuilt from nodeList just before adding, and the patch stages read nodeList as
 * the add stage leaves it.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.common.util.LogInfoUtils;
import com.huawei.bigdata.executor.controller.FIClusterController;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.report.beans.NodesResponse;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchDefinition;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;
import com.huawei.bigdata.executor.service.clustersetup.ClusterService;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.clustersetup.Role;
import com.huawei.bigdata.executor.service.clustersetup.RoleInstance;
import com.huawei.bigdata.executor.service.clustersetup.ScaleTemplate;
import com.huawei.bigdata.executor.service.patch.MRSPatchService;
import com.huawei.bigdata.executor.service.step.AbstractStep;
import com.huawei.bigdata.executor.service.step.InitEcsStepV2;
import com.huawei.bigdata.executor.service.step.MountDiskStep;
import com.huawei.bigdata.executor.service.step.NodesAddStep;
import com.huawei.bigdata.executor.service.step.NodesStartUpStep;
import com.huawei.bigdata.executor.service.step.Step;
import com.huawei.bigdata.executor.service.step.patch.BroadcastPatchStep;
import com.huawei.bigdata.executor.service.step.patch.InitHostsPatchStatesStep;
import com.huawei.bigdata.executor.service.step.patch.InstallClusterPatchStep;
import com.huawei.bigdata.executor.service.step.patch.InstallRootPatchStep;
import com.huawei.bigdata.executor.service.step.patch.ParsePatchDefinitionStep;
import com.huawei.bigdata.executor.service.step.patch.PatchStep;
import com.huawei.bigdata.executor.service.step.response.StepResultResponse;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Reports itself as an EXTENSION task for the CLUSTER_EXPAND action, and each stage registers its
 * step through addStep before running, so progress responses include every stage reached.
 */
public class NodesAddTask extends IAsyncTask {

    private static final Logger LOG = LoggerFactory.getLogger(NodesAddTask.class);

    /**
     * Serialized request that isAllowReturnCurrentTask compares by string equality;
     * resetNodesAddRequest replaces it with the reduced template once nodes have failed, so later
     * comparisons see the reduced request.
     */
    private String paramsJson;

    private ScaleTemplate clusterTemplate;

    /**
     * Starts as the template cluster's own node list; each stage that drops nodes replaces it with
     * a new filtered list of the survivors, and later stages read only this field.
     */
    private List<Node> nodeList = null;

    /**
     * Accumulates the nodes dropped by every stage in the distribution model form, converted
     * through NodeUtil; calFailedHostNameList and the response failure lists are built from it.
     */
    private List<com.huawei.bigdata.distribution.model.Node> failedNodeList = new ArrayList<>();

    /**
     * One step object per stage, each named for progress display; they are created with the task,
     * so each task keeps its own step state.
     */
    private InitEcsStepV2 initEcsStep = new InitEcsStepV2("init ECS");

    private MountDiskStep mountDiskStep = new MountDiskStep("mount disk");

    private NodesAddStep nodesAddStep = new NodesAddStep("add nodes");

    private NodesStartUpStep nodesStartUpStep = new NodesStartUpStep("startup nodes");

    /**
     * Application context captured when the task is built and handed to the init ECS and mount
     * disk steps.
     */
    private ApplicationContext cxt = null;

    private IPatchOpDao patchOpDao;

    /**
     * The template must carry a cluster, because its node list is read here and becomes the
     * starting working set.
     */
    public NodesAddTask(String paramsJson, ScaleTemplate clusterTemplate, IPatchOpDao patchOpDao) {
        this.paramsJson = paramsJson;
        this.nodeList = clusterTemplate.getCluster().getNodeList();
        this.cxt = SpringContextHolder.getApplicationContext();
        this.clusterTemplate = clusterTemplate;
        this.patchOpDao = patchOpDao;
    }

    /**
     * Joins the host names of all nodes failed so far with commas, or returns an empty string when
     * none failed; for example, failed nodes host-a and host-b give "host-a,host-b".
     */
    private String calFailedHostNameList() {
        String failedHostNameList = "";
        if (CollectionUtils.isNotEmpty(failedNodeList)) {
            failedHostNameList = failedNodeList.stream().map(
                com.huawei.bigdata.distribution.model.Node::getHostName)
                .collect(Collectors.joining(","));
        }
        return failedHostNameList;
    }

    @Override
    public RESTResponse<ProgressResponse> asyncExecute() {
        RESTResponse<ProgressResponse> response = new RESTResponse<>();

        try {
            // Partial init failures do not stop the task: the failed nodes are removed and the run
            // continues with the rest.
            if (!initECS(response)) {
                return updateError(response, ErrorCodeWizard.ClusterExpand.INIT_ECS_FAILED);
            }
            if (!mountDisk(response)) {
                return updateError(response, ErrorCodeWizard.ClusterExpand.MOUNT_DISK_FAILED);
            }

            // 需要安装补丁时，添加节点时不启动，补丁安装完成后再按原设定启动节点
            boolean startAfterInstall = clusterTemplate.getStartAfterInstall();

            // Only patches in INSTALLED state are candidates; getCurrentPatch sorts this same list
            // in place, and installPatch later marks every other patch in it as SKIPPED.
            List<MRSPatch> mrsPatches = patchOpDao.listPatchesWithState(PatchState.INSTALLED);
            MRSPatch currentPatch = getCurrentPatch(mrsPatches);
            // isPatchApplicable may throw PatchException or IOException, which the catch blocks
            // below turn into error responses.
            boolean patchNeeded = currentPatch != null && isPatchApplicable(currentPatch);
            // The original start flag was read just above, before this call clears it in the
            // template, so startAfterInstall still holds the caller's choice when nodes are
            // started after patching.
            updateRequestStartParam(patchNeeded);

            // Strips the nodes lost in init and mount from the template's node list and role
            // instances, so the add step below only receives the surviving nodes.
            resetNodesAddRequest();

            LOG.info("Add Nodes Step: Add Nodes");
            addStep(nodesAddStep.getStep());
            // The whole, possibly reduced, template is passed to the add step as JSON.
            Response nodesAddResponse = nodesAddStep.execute(JsonUtils.toJsonString(clusterTemplate));
            // Any state other than COMPLETE aborts the task, and the error is taken from the
            // step's response.
            if (Response.State.COMPLETE != nodesAddResponse.getState()) {
                LOG.error("Add nodes failed");
                response.setResObj(getProgressResponse());
                return updateError(response, nodesAddResponse);
            }
            // Drops the nodes the add step reported as failed, and builds the full failed host
            // list for the step record.
            String failedHostNameList = updateFailedHostNameList();
            nodesAddStep.updateStep(Step.Status.SUCCESS, "", failedHostNameList);

            // Without an applicable patch, the template's start flag was left as given, and the
            // task ends after adding.
            if (patchNeeded) {
                if (!installPatch(response, currentPatch, mrsPatches)) {
                    return updateError(response, ErrorCodeWizard.ClusterExpand.INSTALL_PATCH_FAILED);
                }
                // Nodes are started here only if the caller's original flag asked for it, because
                // the template flag was forced off for patching.
                if(startAfterInstall){
                    if (!startupNodes(response)) {
                        return updateError(response, ErrorCodeWizard.ClusterExpand.STARTUP_NODE_FAILED);
                    }
                }
            }
        } catch (NetWorkAbnormalException e) {
            LOG.error("Add nodes failed for exception", e);
            response.setResObj(getProgressResponse());
            return updateError(response, ErrorCodeWizard.Common.NETWORK_TIMEOUT, e.getMessage());
        } catch (PatchException e) {
            LOG.error("Add nodes failed for patch exception", e);
            response.setResObj(getProgressResponse());
            return updateError(response, e.getErrorCodeWizard(), e.getErrorCodeWizard().getErrDesc());
        } catch (Exception e) {
            LOG.error("Add nodes failed for exception", e);
            response.setResObj(getProgressResponse());
            return updateError(response, ErrorCodeWizard.Common.UNKNOWN_ERROR);
        }

        // Reaching here means every stage that ran kept at least one node.
        response.setState(Response.State.COMPLETE);
        response.setResObj(getProgressResponse());
        return response;
    }

    /**
     * Reads the add step's comma-separated failed host names, moves those nodes from nodeList into
     * failedNodeList, and returns the earlier failures followed by the add-step failures; for
     * example, an earlier failure "h1" and add-step failure "h3" give "h1,h3".
     */
    private String updateFailedHostNameList() {
        // Computed before failedNodeList grows below, so the add-step hosts are not listed twice
        // in the result.
        String failedHostNameList = calFailedHostNameList();
        if (null != nodesAddStep.getStep().getFailedNodeList()
            && !nodesAddStep.getStep().getFailedNodeList().isEmpty()) {
            // 更新剩余节点
            List<String> addFailedHosts = Arrays.asList(nodesAddStep.getStep().getFailedNodeList().split(","));
            // partitioningBy always yields both keys, so true holds the hosts not named as failed
            // and false holds the failed ones.
            Map<Boolean, List<Node>> addCollect = nodeList.stream().collect(
                    Collectors.partitioningBy(node -> !addFailedHosts.contains(node.getHostName())));
            nodeList = addCollect.get(true);
            failedNodeList.addAll(NodeUtil.convertNode(addCollect.get(false)));

            if (failedHostNameList.isEmpty()) {
                failedHostNameList = nodesAddStep.getStep().getFailedNodeList();
            } else {
                failedHostNameList = failedHostNameList + "," + nodesAddStep.getStep().getFailedNodeList();
            }
        }
        return failedHostNameList;
    }

    /**
     * Only ever clears the start flag; when no patch is needed, the template keeps whatever the
     * caller set.
     */
    private void updateRequestStartParam( boolean patchNeeded) {
        if (patchNeeded) {
            LOG.info("Going to install patch, do not start hosts when add node");
            clusterTemplate.setStartAfterInstall(false);
        }
    }

    /**
     * Returns null for a null or empty list; otherwise sorts the list in place with the
     * comparator's arguments swapped, so names run from largest to smallest, and returns the
     * first. For example, if comparePatchName ranks P1 below P2, P2 is returned.
     */
    private MRSPatch getCurrentPatch(List<MRSPatch> mrsPatches) {
        // 排序后mrsPatches的第一个就是需要安装的补丁
        if (mrsPatches != null && mrsPatches.size() > 0) {
            // 按照补丁名从大到小排序
            mrsPatches.sort((a, b) -> MRSPatchService.comparePatchName(b.getPatchName(), a.getPatchName()));
            return mrsPatches.get(0);
        } else {
            return null;
        }
    }

    /*
     * 安装patch:
     * 清理非FI管理节点的补丁记录, broadcast, 安装cluster补丁, 按补丁类型安装root补丁
     * 安装成功的服务器更新数据库状态为INSTALLED
     * 对于其他已安装的补丁更新数据库为SKIPPED
     */
    private boolean installPatch(RESTResponse<ProgressResponse> response, MRSPatch currentPatch,
                                 List<MRSPatch> allInstalledPatches) {
        PatchAction patchAction = PatchAction.builder().patchName(currentPatch.getPatchName())
                .actionType(PatchAction.PatchActionType.INSTALL)
                .patchType(currentPatch.getPatchType())
                .build();

        LOG.info("Installing patch {}", currentPatch.getPatchName());
        // Snapshot taken before the stages shrink nodeList; it serves only for logging and for the
        // failure list in the catch block.
        List<HostPatchState> installingHosts = nodeList.stream()
                .map(node -> new HostPatchState(currentPatch.getPatchName(), node.getIpAddress(),
                        node.getHostName(), PatchState.INSTALLING))
                .collect(Collectors.toList());

        LOG.info("Installing patch for hosts: {}",
                installingHosts.stream().map(HostPatchState::getIp).collect(Collectors.joining(", ")));

        try {
            /*
             * 首先移除不在 FI manager管理的节点的数据库记录
             */
            cleanUnmanagedHosts(patchAction);

            /*
             * 先broadcast分发补丁到host，然后尝试cluster install, root install
             */
            broadcastPatch(response, currentPatch, patchAction);

            // The cluster install runs only after the broadcast has put the patch on the hosts,
            // and it works on the nodes the broadcast left.
            installClusterPatch(response, currentPatch, patchAction);

            // The root install runs only for ROOT or ALL patch types.
            if (isInstallRootPatch(patchAction)) {
                installRootPatch(response, currentPatch, patchAction);
            }

        } catch (Exception e) {
            LOG.error("Install patch failed due to exception ", e);
            List<String> failedNodeIpList = installingHosts.stream().map(HostPatchState::getHostname)
                    .collect(Collectors.toList());
            LOG.info("Failed nodes: {}", failedNodeIpList);
            response.setFailedNodeList(failedNodeIpList);
            return false;
        }

        // 更新INSTALLING -> INSTALLED
        List<HostPatchState> installedHosts = nodeList.stream()
                .map(node -> new HostPatchState(currentPatch.getPatchName(), node.getIpAddress(),
                        node.getHostName(), PatchState.INSTALLED))
                .collect(Collectors.toList());
        // Built from the current nodeList, so nodes dropped by the broadcast or either install
        // stage are not recorded as INSTALLED.
        patchOpDao.upsertHostPatchState(installedHosts);

        // 更新INSTALLED -> SKIPPED
        List<HostPatchState> skippedHosts = new ArrayList<>();
        // Each other installed patch is recorded as SKIPPED for each surviving node; for example,
        // two other patches and three nodes give six records.
        allInstalledPatches.stream()
                .filter(patch -> !currentPatch.getPatchName().equals(patch.getPatchName()))
                .forEach(patch -> {
                    nodeList.forEach(
                            node -> skippedHosts.add(new HostPatchState(patch.getPatchName(), node.getIpAddress(),
                                    node.getHostName(), PatchState.SKIPPED)));
                });
        patchOpDao.upsertHostPatchState(skippedHosts);

        return true;
    }

    /**
     * Same pattern as the cluster install: INSTALLING states for the current survivors go to the
     * root install step, and the failed IPs it returns are mapped back to nodes by allNodeFailed.
     */
    private void installRootPatch(RESTResponse<ProgressResponse> response, MRSPatch currentPatch,
                                  PatchAction patchAction) throws PatchException {
        List<HostPatchState> installHosts = nodeList.stream().map(node -> new HostPatchState(
                        currentPatch.getPatchName(), node.getIpAddress(), node.getHostName(), PatchState.INSTALLING))
                .collect(Collectors.toList());
        InstallRootPatchStep installRootPatchStep = new InstallRootPatchStep();
        addStep(installRootPatchStep.getStep());
        installRootPatchStep.setStartStep();
        List<String> failedIps = installRootPatchStep.installPatch(this.patchOpDao, patchAction,
                installHosts, currentPatch, false);

        if (failedIps.size() > 0) {
            // The step fails, and a PatchException is thrown, only when no node is left; otherwise
            // it is marked SUCCESS with the cumulative failed host names.
            if (allNodeFailed(response, installRootPatchStep, failedIps)) {
                LOG.error("All nodes install patch failed");
                throw new PatchException("All nodes install patch failed",
                        ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_FAILED);
            }
        }
        installRootPatchStep.updateStep(Step.Status.SUCCESS, "", calFailedHostNameList());
    }

    /**
     * A null patch type means no root install; otherwise only ROOT and ALL require one.
     */
    private boolean isInstallRootPatch(PatchAction patchAction) {
        if (patchAction.getPatchType() == null) {
            LOG.info("Patch type is null");
            return false;
        } else if (!PatchAction.PatchType.ROOT.equals(patchAction.getPatchType())
                && !PatchAction.PatchType.ALL.equals(patchAction.getPatchType())) {
            return false;
        } else {
            LOG.info("Patch type is {}", patchAction.getPatchType());
            return true;
        }
    }

    /*
     * 判断补丁适用性:
     * 判断当前补丁是否适用于当前集群版本，适用返回true
     * 如果当前集群版本不在补丁适用版本中，则认为补丁不再适用于当前集群
     */
    private boolean isPatchApplicable(MRSPatch currentPatch) throws PatchException, IOException {
        PatchDefinition patchDefinition = ParsePatchDefinitionStep.parsePatchDefinition(currentPatch);
        // 补丁安装步骤中包含 InstallClusterPatchStep
        if (patchDefinition.getInstallSteps() != null && patchDefinition.getInstallSteps()
                .contains(InstallClusterPatchStep.class.getAnnotation(PatchStep.class).stageName())) {
            APIOMSInfo apiomsInfo = FIClusterController.getApiomsInfo();
            // Missing OMS info is an error rather than "not applicable", so the task stops instead
            // of silently skipping the patch.
            if (apiomsInfo == null) {
                LOG.error("Failed to check patch applicability.");
                throw new PatchException("Failed to check patch applicability.",
                        ErrorCodeWizard.ClusterPatchCommon.PATCH_APPLICABLE_VALIDATION_FAILED);
            }
            // Version matching is exact membership in the applicable version list; a version
            // absent from that list means the cluster has moved on, and the patch is skipped.
            if (!patchDefinition.getApplicableVersions().contains(apiomsInfo.getMrsVersion())) {
                LOG.info("Current patch {} not applicable for current cluster {}. The cluster seems to have been upgraded.",
                        currentPatch.getPatchName(), apiomsInfo.getMrsVersion());
                return false;
            }
        } else {
            LOG.info("Patch steps node contains cluster patch step, ignore");
            return false;
        }
        return true;
    }

    /*
     * 删除数据库中不是FI管理节点的补丁记录
     */
    private void cleanUnmanagedHosts(PatchAction patchAction) throws PatchException {
        String allHostsStr = FiMngClient.getInstance().getHosts();
        NodesResponse nodesResponse;
        try {
            nodesResponse = FiMngSourceClient.getResponseBean(allHostsStr, NodesResponse.class);
        } catch (IOException e) {
            LOG.error("Failed to access to manager API.", e);
            throw new PatchException("Failed to get managed hosts from manager",
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_FAILED);
        }
        List<com.huawei.bigdata.executor.service.beans.Node> managedNodes = nodesResponse.getNodeList();
        InitHostsPatchStatesStep.deleteUnmanagedHosts(patchOpDao, patchAction, managedNodes);
    }

    /**
     * Distributes the patch to the surviving nodes, removes the nodes whose IPs failed, and throws
     * only when none remain; an UnknownHostException is also turned into a PatchException.
     */
    private void broadcastPatch(RESTResponse<ProgressResponse> response, MRSPatch currentPatch,
                                PatchAction patchAction) throws PatchException {
        List<HostPatchState> installHosts = nodeList.stream()
                .map(node -> new HostPatchState(currentPatch.getPatchName(), node.getIpAddress(),
                        node.getHostName(), PatchState.INSTALLING))
                .collect(Collectors.toList());

        // Do broadcast
        BroadcastPatchStep broadcastPatchStep = new BroadcastPatchStep();
        addStep(broadcastPatchStep.getStep());

        try {
            broadcastPatchStep.setStartStep();
            List<String> failedIps = broadcastPatchStep.broadcast(patchOpDao, patchAction, installHosts,
                    currentPatch, false);

            if (failedIps.size() > 0) {
                if (allNodeFailed(response, broadcastPatchStep, failedIps)) {
                    LOG.error("All nodes broadcast patch failed");
                    throw new PatchException("All nodes broadcast patch failed",
                            ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_FAILED);
                }
            }
            // Marked SUCCESS even after partial failures; the failed host names travel with the
            // step record.
            broadcastPatchStep.updateStep(Step.Status.SUCCESS, "", calFailedHostNameList());
        } catch (UnknownHostException e) {
            LOG.error("Failed to broadcast patch file for scaled out hosts", e);
            throw new PatchException("Failed to broadcast patch files",
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_FAILED);
        }
    }

    /**
     * Installs the cluster part of the patch on the nodes left after the broadcast, with the same
     * partial-failure handling as the broadcast.
     */
    private void installClusterPatch(RESTResponse<ProgressResponse> response, MRSPatch currentPatch,
                                     PatchAction patchAction) throws PatchException {
        // Do install Cluster
        List<HostPatchState> installHosts = nodeList.stream()
                .map(node -> new HostPatchState(currentPatch.getPatchName(), node.getIpAddress(),
                        node.getHostName(), PatchState.INSTALLING))
                .collect(Collectors.toList());
        InstallClusterPatchStep installClusterPatchStep = new InstallClusterPatchStep();
        addStep(installClusterPatchStep.getStep());
        installClusterPatchStep.setStartStep();
        List<String> failedIps = installClusterPatchStep.installPatch(this.patchOpDao, patchAction, installHosts,
                currentPatch, false);

        if (failedIps.size() > 0) {
            if (allNodeFailed(response, installClusterPatchStep, failedIps)) {
                LOG.error("All nodes install patch failed");
                throw new PatchException("All nodes install patch failed",
                        ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_FAILED);
            }
        }
        installClusterPatchStep.updateStep(Step.Status.SUCCESS, "", calFailedHostNameList());
    }

    /**
     * Maps the failed IPs to nodes, appends them to failedNodeList, and sets the response's failed
     * list to every host failed so far. It removes those hosts from nodeList and returns true,
     * after marking the step FAILURE, only when nodeList becomes empty. For example, nodes a(ip1)
     * and b(ip2) with failedIps [ip2] leave nodeList as [a] and return false.
     */
    private boolean allNodeFailed(RESTResponse<ProgressResponse> response, AbstractStep step,
                                  List<String> failedIps) {
        // 补丁步骤返回的是failedIps, 需要获取对应的节点
        failedNodeList.addAll(NodeUtil.convertNode(
                nodeList.stream().filter(node -> failedIps.contains(node.getIpAddress())).collect(Collectors.toList())));
        // 更新剩余节点及返回失败节点
        List<String> failedHostsList = failedNodeList.stream()
                .map(com.huawei.bigdata.distribution.model.Node::getHostName)
                .collect(Collectors.toList());
        LOG.info("Failed nodes: {}", failedHostsList);
        response.setFailedNodeList(failedHostsList);
        nodeList = nodeList.stream().filter(node -> !failedHostsList.contains(node.getHostName()))
                .collect(Collectors.toList());
        if (nodeList.isEmpty()) {
            step.updateStep(Step.Status.FAILURE, calFailedHostNameList());
            response.setResObj(getProgressResponse());
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no node has failed yet. Otherwise it sets the template's node list to the
     * survivors, drops each role instance whose node IP has failed, and re-serializes paramsJson
     * from the reduced template.
     */
    private void resetNodesAddRequest() throws IOException {
        List<String> failedNodeIpList = NodeUtil.getNodeIpList(failedNodeList);
        if (CollectionUtils.isNotEmpty(failedNodeIpList)) {
            clusterTemplate.getCluster().setNodeList(nodeList);
            for (ClusterService clusterService : clusterTemplate.getCluster().getServiceList()) {
                for (Role role : clusterService.getRoleList()) {
                    ArrayList<RoleInstance> roleInstanceList = new ArrayList<>();
                    for (RoleInstance roleInstance : role.getRoleInstanceList()) {
                        if (!failedNodeIpList.contains(roleInstance.getNode().getIpAddress())) {
                            roleInstanceList.add(roleInstance);
                        }
                    }
                    role.setRoleInstanceList(roleInstanceList);
                }
            }
            this.paramsJson = JsonUtils.toJsonString(clusterTemplate);
            // Logged through the sensitive-information filter, because the serialized template is
            // written to the log.
            LOG.info("after remove failed node, the paramsJson is: {}.", LogInfoUtils.filterSensitiveInfo(paramsJson));
        }
    }

    /**
     * A null step result counts as success. On failure, the returned failed nodes are added, and
     * survivors are filtered by the IPs of every node failed so far; false, with the step marked
     * FAILURE, only when no node remains.
     */
    private boolean mountDisk(RESTResponse<ProgressResponse> response) {
        LOG.info("Add Nodes Step: Mount Disk");
        addStep(mountDiskStep.getStep());
        mountDiskStep.setStartStep();
        // The mount step receives the surviving nodes together with the template's service list
        // and the application context.
        StepResultResponse stepResultResponse = mountDiskStep.execute(nodeList, clusterTemplate.getCluster().getServiceList(), cxt);
        if (null != stepResultResponse && !stepResultResponse.isSuccess()) {
            failedNodeList.addAll(stepResultResponse.getFailedNodeList());
            if (CollectionUtils.isNotEmpty(failedNodeList)) {
                List<String> failedNodeIpList = NodeUtil.getNodeIpList(failedNodeList);
                nodeList = nodeList.stream().filter(node ->
                    !failedNodeIpList.contains(node.getIpAddress())
                ).collect(Collectors.toList());
            }
            if (nodeList.isEmpty()) {
                mountDiskStep.updateStep(Step.Status.FAILURE, calFailedHostNameList());
                response.setResObj(getProgressResponse());
                return false;
            }
        }
        mountDiskStep.updateStep(Step.Status.SUCCESS, "", calFailedHostNameList());
        return true;
    }

    /**
     * Same filtering as mountDisk: a null result counts as success, failed nodes are removed by
     * IP, and false is returned only when no node survives.
     */
    private boolean initECS(RESTResponse<ProgressResponse> response) {
        LOG.info("Add Nodes Step: Init ECS");
        addStep(this.initEcsStep.getStep());
        this.initEcsStep.setStartStep();
        StepResultResponse stepResultResponse = this.initEcsStep.execute(nodeList, this.cxt);
        if (null != stepResultResponse && !stepResultResponse.isSuccess()) {
            this.failedNodeList.addAll(stepResultResponse.getFailedNodeList());
            if (CollectionUtils.isNotEmpty(this.failedNodeList)) {
                List<String> failedNodeIpList = NodeUtil.getNodeIpList(failedNodeList);
                nodeList = nodeList.stream().filter(node ->
                    !failedNodeIpList.contains(node.getIpAddress())
                ).collect(Collectors.toList());
            }
            if (nodeList.isEmpty()) {
                response.setResObj(getProgressResponse());
                return false;
            }
        }
        initEcsStep.updateStep(Step.Status.SUCCESS, "", calFailedHostNameList());
        return true;
    }

    /**
     * A non-COMPLETE response copies the state, error code, description and failed nodes into the
     * task response. A COMPLETE response may still name failed hosts in its step record, and those
     * are removed from nodeList like add-step failures.
     */
    private boolean startupNodes(RESTResponse<ProgressResponse> response) {
        LOG.info("Add Nodes Step: Startup Nodes");
        addStep(nodesStartUpStep.getStep());
        Response nodesStartResponse = nodesStartUpStep.execute(nodeList);
        if (Response.State.COMPLETE != nodesStartResponse.getState()) {
            LOG.error("Add nodes failed");
            response.setResObj(getProgressResponse());
            response.setState(Response.State.FAILED);
            response.updateErrorCode(nodesStartResponse);
            response.setErrorDescription(nodesStartResponse.getErrorDescription());
            response.setFailedNodeList(nodesStartResponse.getFailedNodeList());
            LOG.info("Failed nodes: {}", nodesStartResponse.getFailedNodeList());
            return false;
        }

        String failedHostNames = nodesStartUpStep.getStep().getFailedNodeList();
        if (null != failedHostNames && !failedHostNames.isEmpty()) {
            List<String> startFailedHosts = Arrays.asList(failedHostNames.split(","));
            Map<Boolean, List<Node>> collect = nodeList.stream().collect(
                    Collectors.partitioningBy(node ->
                            !startFailedHosts.contains(node.getHostName())));
            nodeList = collect.get(true);
            failedNodeList.addAll(
                    NodeUtil.convertNode(collect.get(false))
            );
            // The response's failed list is cumulative, covering nodes lost in every earlier stage
            // as well as at startup.
            List<String> failedHosts = failedNodeList.stream()
                    .map(com.huawei.bigdata.distribution.model.Node::getHostName)
                    .collect(Collectors.toList());
            response.setFailedNodeList(failedHosts);
            LOG.info("Failed nodes: {}", failedHosts);

            // Startup fails as a whole only when no node started; otherwise it returns true with
            // the survivors.
            if (nodeList.isEmpty()) {
                nodesStartUpStep.updateStep(Step.Status.FAILURE, calFailedHostNameList());
                response.setResObj(getProgressResponse());
                return false;
            }
        }

        return true;
    }

    @Override
    public TaskOptionType getTaskOptionType() {
        return TaskOptionType.EXTENSION;
    }

    /**
     * Another NodesAddTask with an identical paramsJson counts as the same request and is allowed.
     * A NodesAddTask with a different paramsJson raises ProcessorLimitException, and any other
     * task type returns false.
     */
    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask curruntTask) throws ProcessorLimitException {
        if (curruntTask instanceof NodesAddTask) {
            NodesAddTask nodesAddTask = (NodesAddTask) curruntTask;
            if (this.getParamsJson().equals(nodesAddTask.getParamsJson())) {
                return true;
            } else {
                throw new ProcessorLimitException("Only one patch task can be executed at a time.");
            }
        }
        return false;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    @Override
    public ClusterActionType getClusterActionType() {
        return ClusterActionType.CLUSTER_EXPAND;
    }
}
