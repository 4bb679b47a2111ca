/*
 * Pushes a hosts-file update action to each available cluster node not yet updated. It then polls
 * the nodes once a second for up to fifteen minutes. After that it can refresh the hosts file on
 * OMS nodes outside the given collection through a separate UpdateOMSNodeHostsTask. Each
 * ManagedNode's hostsUpdateResult is cleared to null before dispatch and filled in elsewhere, so
 * the loop can tell pending nodes from finished ones. Failures, timeouts and interrupts lower the
 * shared Step to WARNING unless it is already FAILURE.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateHostsTask implements IMinorTask {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateHostsTask.class);

    private Collection<ManagedNode> nodes;
    private Step step;
    private Action hostsUpdateAction;
    /**
     * Polling deadline in milliseconds: 900000 ms is 15 minutes, counted from just after all
     * actions have been dispatched.
     */
    private static final int UPDATE_HOSTS_TIMEOUT = 900000;
    private UpdateOMSNodeHostsTask updateOMSNodeHostsTask;
    /**
     * True only when the constructor received a non-null UpdateOMSNodeHostsTask. When false,
     * updateOMSNodeHosts returns true at once and never touches the sub-task.
     */
    private boolean needUpdateOMSNode;
    /**
     * Path built from the CONTROLLER_HOME environment variable when the object is created.
     * updateOMSNodeHosts rewrites this file from the action's script arguments before it runs the
     * OMS sub-task.
     */
    private String hostIpsTmpFile = System.getenv("CONTROLLER_HOME") + File.separator + "etc" + File.separator + "om" + File.separator + "hosts" + File.separator + "hostIps.ini";

    public UpdateHostsTask(Collection<ManagedNode> nodes, Step step, Action hostsUpdateAction, UpdateOMSNodeHostsTask updateOMSNodeHostsTask) {
        this.nodes = nodes;
        this.step = step;
        this.hostsUpdateAction = hostsUpdateAction;
        if (updateOMSNodeHostsTask == null) {
            needUpdateOMSNode = false;
        } else {
            needUpdateOMSNode = true;
            this.updateOMSNodeHostsTask = updateOMSNodeHostsTask;
        }
    }

    @Override
    public float proportion() {
        return 0.2F;
    }

    @Override
    public void execute(NodeSetupProperties setupProperties) {
        ManagedNode.updateHostsModifyNode(null);
        doUpdateHostsAction(nodes, step, setupProperties);
    }


    /**
     * 对集群内各节点进行/etc/hosts文件的更新
     */
    private void doUpdateHostsAction(Collection<ManagedNode> nodes, Step step, NodeSetupProperties setupProperties) {
        LOG.info("Start to update /etc/hosts file.");
        Set<ManagedNode> failedNodes = new HashSet<>();
        if (nodes == null) {
            return;
        }
        // Nodes whose ids ManagedNode already lists as updated are skipped below, and so are
        // unavailable nodes.
        List<String> updatedNodes = ManagedNode.getUpdatedHostsNodes(); //目标节点列表
        List<ManagedNode> needsUpdatedNodes = new ArrayList<>();  // 接受更新的节点列表
        step.updateStepProgressInfo("Begin to update hosts file, may take some time.");
        // 找到需要更新/etc/hosts文件的节点
        for (ManagedNode node : nodes) {
            if(!node.isAvailable() || updatedNodes.contains(node.getId())) {
                continue;
            }
            LOG.info("update hosts file to node: {}", node);
            //hostsUpdateAction可能为null,该操作可以忽略
            if (hostsUpdateAction == null || NodeOperationState.ISOLATED == node.getNodeOperationState()
                    || !node.addAction(hostsUpdateAction)) {
                // Reached when the action is null, the node is isolated, or addAction refuses.
                // Such a node is only reported: it is not put in needsUpdatedNodes, so it neither
                // holds up polling nor counts in failedNodes.
                LOG.error("Fail to add hosts update action to node: {}", node);
                step.updateStepProgressInfo("Update " + node.getId() + " hosts file failed. Maybe node is down or isolated.");
            } else {
                // The result must be reset to null before the node enters needsUpdatedNodes. The
                // poll loop treats null as still running, and a stale result from an earlier run
                // would end the wait early.
                node.setHostsUpdateResult(null);
                needsUpdatedNodes.add(node); // 下发更新/etc/hosts文件命令成功
                ManagedNode.addHostsModifiedNode(node.getId());
            }
        }

        // 轮询,等待节点响应,判断执行结果
        boolean isComplete = false;
        long beginTime = System.currentTimeMillis();
        while (!isComplete) {
            // On timeout, nodes still pending are not added to failedNodes. The WARNING status
            // records the problem instead, and an existing FAILURE is never overwritten.
            if ((System.currentTimeMillis() - beginTime) > UPDATE_HOSTS_TIMEOUT) {
                step.updateStepProgressInfo("Update hosts file timeout.");
                if (step.getStepStatus() != Step.StepStatus.FAILURE) {
                    step.setStepStatus(Step.StepStatus.WARNING);//可选，记录更新主机映射文件失败的标识位置
                }
                LOG.error("Update hosts file timeout.");
                break;
            }
            // Assumes this round is finished; any node still holding a null result sets it back to
            // false. With no dispatched nodes the loop ends on its first pass.
            isComplete = true;
            for (ManagedNode managedNode : needsUpdatedNodes) {
                //如果hostsUpdateResult为null则表明需要更新hosts文件的节点还没有完成该操作,需要继续循环等待!
                if (managedNode.getHostsUpdateResult() == null) {
                    isComplete = false;
                    continue;
                }
                //跟踪判断更新hosts文件失败的节点
                if (!failedNodes.contains(managedNode) && !managedNode.getHostsUpdateResult().isSuccess()) {
                    step.updateStepProgressInfo("Update " + managedNode.getId() + " hosts file failed.");
                    // finished nodes are examined again every round, and failedNodes keeps the
                    // failure message to one per node.
                    failedNodes.add(managedNode);
                }
            }
            if (isComplete) {
                break;
            }
            try {
                // An interrupt ends the wait like a timeout and keeps the thread's interrupt flag.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LOG.warn("update hosts thread sleep error.");
                Thread.currentThread().interrupt();
                if (step.getStepStatus() != Step.StepStatus.FAILURE) {
                    step.setStepStatus(Step.StepStatus.WARNING);
                }
                break;
            }
        }

        // The OMS refresh runs after the wait in every case, including timeout and interrupt.
        boolean updateOMSNodeResult = updateOMSNodeHosts(nodes, step, setupProperties);
        step.updateStepProgressInfo("Update hosts file complete.");
        // A failed dispatched node or a false OMS result gives WARNING, but it never replaces
        // FAILURE.
        if ((!failedNodes.isEmpty() || !updateOMSNodeResult) && step.getStepStatus() != Step.StepStatus.FAILURE) {
            step.setStepStatus(Step.StepStatus.WARNING);//可选，记录更新主机映射文件失败的标识位置
        }
        // The clear depends only on failedNodes. A failed OMS refresh, or a timeout with no
        // failure reported, still clears the deleted hosts.
        if (failedNodes.isEmpty()) {
            LOG.info("Clear has Deleted hosts.");
            ManagedNode.clearHasDeletedHosts();
        }
        LOG.info("Update /etc/hosts file complete.");
    }

    /**
     * Returns true when there is nothing to do or the OMS update succeeds. Returns false when
     * writing hostIps.ini fails, the sub-task throws, or the sub-task reports failure.
     */
    private boolean updateOMSNodeHosts(Collection<ManagedNode> nodes, Step step, NodeSetupProperties setupProperties) {
        if (needUpdateOMSNode == false) {
            return true;
        }
        List<NodeIdentity> omsNodeList = OMSUtil.getOMSNodes();
        List<NodeIdentity> needUpdateHostOMSNodeList = new ArrayList<>();
        // As soon as one OMS node's host IP matches no node in the collection, the whole OMS list
        // is queued and the scan stops. For example, OMS nodes A and B with only A in nodes queues
        // both A and B.
        for (NodeIdentity nodeIdentity : omsNodeList) {
            boolean isNeedUpdateOMSHosts = true;
            for (ManagedNode node : nodes) {
                if (nodeIdentity.getHostIP().equals(node.getHostIP())) {
                    isNeedUpdateOMSHosts = false;
                    break;
                }
            }
            if (isNeedUpdateOMSHosts) {
                LOG.info("OMS Node {} need update /etc/hosts", omsNodeList);
                needUpdateHostOMSNodeList.addAll(omsNodeList);
                break;
            }
        }

        boolean updateOMSNodeResult = true;
        if (!needUpdateHostOMSNodeList.isEmpty()) {
            // With no action, or no script arguments, there is nothing to write. The method then
            // reports success without updating any OMS node.
            if (hostsUpdateAction == null) {
                return updateOMSNodeResult;
            }
            List<String> hostAndIpArrays = hostsUpdateAction.getScriptArgs();
            if (CollectionUtils.isEmpty(hostAndIpArrays)) {
                return updateOMSNodeResult;
            }

            // create hostIps.ini
            String hostIpsTmpDir = new File(hostIpsTmpFile).getParent();
            try {
                FileUtils.forceMkdir(new File(hostIpsTmpDir));
                // The old file is deleted first, so the list written next is the file's only
                // content.
                FileUtils.deleteQuietly(new File(hostIpsTmpFile));
                FilesUtil.writeListToFile(hostAndIpArrays, hostIpsTmpFile);

            } catch (IOException e) {
                LOG.error("Failed to create {}. ", hostIpsTmpFile, e);
                return false;
            }

            try {
                // Runs only after hostIps.ini has been written without error.
                updateOMSNodeResult = updateOMSNodeHostsTask.execute(needUpdateHostOMSNodeList, setupProperties);
            } catch (Exception e) {
                LOG.error("Failed to update oms nodes {} for /etc/hosts. ", needUpdateHostOMSNodeList);
                for (NodeIdentity nodeIdentity : needUpdateHostOMSNodeList) {
                    step.updateStepProgressInfo("Update " + nodeIdentity.getId() + " hosts file failed.");
                }
                return false;
            }
        }

        if (updateOMSNodeResult == false) {
            // On a reported failure, the sub-task's own step holds the failure Outcomes. Their
            // nodes are gathered into a set so each failed OMS node is reported once in this step.
            StepExecutionProgress stepExecutionProgress = updateOMSNodeHostsTask.getStep().getStepProgress();
            Set<Node> failUpdateHostOMSNodeSet = new HashSet<>();
            List<Outcome> outComes = stepExecutionProgress.getFailureDetails();
            for (Outcome outCome : outComes) {
                failUpdateHostOMSNodeSet.addAll(outCome.getNodeInfos());
            }

            for (Node node : failUpdateHostOMSNodeSet) {
                step.updateStepProgressInfo("Update " + node.getId() + " hosts file failed.");
            }
        }
        return updateOMSNodeResult;
    }
}
