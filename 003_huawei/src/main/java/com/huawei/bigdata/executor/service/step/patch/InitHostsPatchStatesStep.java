/*
 * Rebuilds the per-host patch state rows for one patch action from the node list that the
 * FiMngClient host API returns. It first deletes stored rows whose IP or hostname is absent from
 * the managed nodes. When the action's steps contain neither cluster install nor cluster
 * uninstall, it narrows the nodes to OMS nodes only. Last, it replaces every row not yet in the
 * completed state with a fresh operating or SKIPPED row. The install steps that follow select
 * hosts by these INSTALLING rows.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.report.beans.NodesResponse;
import com.huawei.bigdata.executor.service.beans.EntityState;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该步骤结束后保证manager有补丁操作的节点全部统计进db中,并将状态更新为INSTALLING/UNINSTALLING.
 * 对于隔离状态的节点，不参与补丁操作，将PatchState状态设置为SKIPPED.本轮不操作但数据库保留该记录.
 * 对于已经操作过的节点保持原始补丁侯状态而非INSTALLING/UNINSTALLING，在后续流程中重放时会跳过.
 * eg:
 * install:
 * ip1|hostname1|PatchState.INSTALLED|true     -> ip1|hostname1|PatchState.INSTALLED|true
 * ip2|hostname2|PatchState.INSTALL_FAILED|true     -> ip2|hostname2|PatchState.INSTALLING|true
 * ip3|hostname3|PatchState.INSTALLING|true     -> intact
 * ip4|hostname4|PatchState.AVAILABLE|true     -> ip4|hostname4|PatchState.INSTALLING|true
 * ip5|hostname5|PatchState.UNINSTALL_FAILED|true     -> ip5|hostname5|PatchState.INSTALLING|true
 */
@PatchStep(stageName = "init_hosts_patch_state")
public class InitHostsPatchStatesStep extends PatchAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(InitHostsPatchStatesStep.class);

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        String allHostsStr = FiMngClient.getInstance().getHosts();
        NodesResponse nodesResponse;
        try {
            // An IOException while parsing the host response is logged and turned into an
            // ACCESS_MANAGER_API_FAILED PatchException before any row is touched.
            nodesResponse = FiMngSourceClient.getResponseBean(allHostsStr, NodesResponse.class);
        } catch (IOException e) {
            LOG.error("Failed to access to manager API.", e);
            throw new PatchException("Failed to get hosts list",
                    ErrorCodeWizard.ClusterPatchCommon.ACCESS_MANAGER_API_FAILED);
        }

        // The unmanaged-host deletion below uses the full node list, before any OMS-only
        // narrowing, so rows of non-OMS nodes are not removed by that pass.
        List<Node> managedNodes = nodesResponse.getNodeList();
        // step1 delete unmanaged node's patch state
        deleteUnmanagedHosts(patchOpDao, patchAction, managedNodes);
        // 当补丁步骤不包含集群端补丁操作时，补丁只操作oms节点
        if (!patchAction.getSteps().contains("install_cluster_patch") &&
                !patchAction.getSteps().contains("uninstall_cluster_patch")) {
            // Example: with node A (OMS) and node B, and steps lacking both cluster steps, only A
            // is given a new operating or SKIPPED row below.
            managedNodes = managedNodes.stream()
                    .filter(Node::getIsOMSNode)
                    .collect(Collectors.toList());
            LOG.info("Patch step not include cluster operation, operate OMS node only: {}",
                    managedNodes.stream()
                            .map(Node::getIpAddress)
                            .collect(Collectors.joining(", ")));
        }

        initHostsPatchStates(patchOpDao, patchAction, managedNodes);
    }

    /**
     * A stored row is removed when its IP or its hostname is missing from the managed sets. The
     * two are checked separately, so a row pairing ip1 with h2 is kept when ip1 and h2 both exist,
     * even on different nodes. With managed ip1/h1 only, a row ip1/h2 is removed.
     */
    public static void deleteUnmanagedHosts(IPatchOpDao patchOpDao, PatchAction patchAction, List<Node> managedNodes) {
        Set<String> managedIps = managedNodes.stream()
                .map(Node::getIpAddress)
                .collect(Collectors.toSet());
        Set<String> managedHosts = managedNodes.stream()
                .map(Node::getHostName)
                .collect(Collectors.toSet());
        List<HostPatchState> patchHosts = patchOpDao.getPatchHosts(patchAction.getPatchName());
        List<String> removeIps = patchHosts.stream()
                .filter(host -> !managedIps.contains(host.getIp()) || !managedHosts.contains(host.getHostname()))
                .map(HostPatchState::getIp)
                .collect(Collectors.toList());
        // An empty list skips the DAO delete call and the log line.
        if (removeIps.size() == 0) {
            return;
        }
        LOG.info("Delete unmanaged hosts: {}", String.join(", ", removeIps));
        patchOpDao.deleteHostsWithIps(removeIps);
    }

    private void initHostsPatchStates(IPatchOpDao patchOpDao, PatchAction patchAction, List<Node> managedNodes) {
        // Install finishes at INSTALLED, while any other action type is treated as uninstall,
        // which finishes at AVAILABLE.
        PatchState completedPatchState = patchAction.getActionType().equals(PatchAction.PatchActionType.INSTALL) ?
                PatchState.INSTALLED : PatchState.AVAILABLE;
        PatchState operatingPatchState = patchAction.getActionType().equals(PatchAction.PatchActionType.INSTALL) ?
                PatchState.INSTALLING : PatchState.UNINSTALLING;

        // 目标状态的主机需跳过处理
        Set<String> completedIps = patchOpDao.getPatchHostsWithState(patchAction.getPatchName(), completedPatchState)
                .stream()
                .map(HostPatchState::getIp)
                .collect(Collectors.toSet());
        // 该结果以managedNodes为基准而非complete
        Stream<Node> incompleteNodes = managedNodes.stream()
                .filter(node -> !completedIps.contains(node.getIpAddress()));
        // 非目标状态的主机
        List<HostPatchState> operatingAndSkipHosts = incompleteNodes
                .map(node -> {
                    // Isolated nodes get SKIPPED instead of the operating state, so they keep a
                    // row but are not picked up by steps that query the operating state.
                    if (node.getOperationalStatus() == EntityState.ISOLATED) {
                        return new HostPatchState(patchAction.getPatchName(), node.getIpAddress(), node.getHostName(),
                                PatchState.SKIPPED);
                    }
                    return new HostPatchState(patchAction.getPatchName(), node.getIpAddress(), node.getHostName(),
                            operatingPatchState);
                })
                .collect(Collectors.toList());

        // Order matters: all rows of this patch not in the completed state are dropped first, then
        // the new rows are inserted, because inserting first would let this delete remove them.
        // This delete also clears old failed, SKIPPED and operating rows, which is how an
        // INSTALL_FAILED host becomes INSTALLING again.
        patchOpDao.deleteHostsWithoutState(patchAction.getPatchName(), completedPatchState);
        patchOpDao.addHostPatchStates(operatingAndSkipHosts);
        LOG.info("Hosts state init completed for " + patchAction.getActionType());
        LOG.info("Performing patch operations for hosts: " +
                operatingAndSkipHosts.stream()
                        .map(host -> host.getIp() + "(" + host.getPatchState() + ")")
                        .collect(Collectors.joining(", ")));

    }
}
