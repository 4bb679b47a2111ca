/*
 * Queues a hosts update action on each available managed node that is not listed as already
 * updated. It then polls each queued node's hosts update result until all have one or the wait
 * limit passes. sendUpdateCommand chooses the nodes and clears their stored result.
 * waitUpdateResult only reads that result and treats null as still pending. A failed node only
 * adds a command log line: the run returns SUCCESS once every queued node has a result, successful
 * or not, and WARN on timeout or interrupt.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.google.common.collect.Lists;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通知指定节点执行更新hosts操作。
 *
 */
public class UpdateHostsTask implements CallableTask<ManagedNode> {
    private static final Logger log = LoggerFactory.getLogger(UpdateHostsTask.class);
    //等待的最大时间。
    private static final int UPDATE_HOSTS_TIMEOUT = 1000 * 60 * 15;

    private final CommandLog commandLog;
    private final Action hostsUpdateAction;

    /**
     * 构造函数
     *
     * @param commandLog        命令的日志文件
     * @param hostsUpdateAction 执行hosts文件更新的action
     */
    public UpdateHostsTask(CommandLog commandLog, Action hostsUpdateAction) {
        this.commandLog = commandLog;
        this.hostsUpdateAction = hostsUpdateAction;
        // Checked after the fields are set, so a null action aborts construction. A null
        // commandLog is not checked.
        if (this.hostsUpdateAction == null) {
            throw new IllegalArgumentException("hostsUpdateAction is null");
        }
    }

    @Override
    public ResultStatus execute(ManagedNode node) {
        // A single node is wrapped in a list and takes the same path.
        return execute(Lists.newArrayList(node));
    }

    @Override
    public ResultStatus execute(List<ManagedNode> nodes) {
        //因为我们不知道通知icsagent更新需要多少时间，为了提升效率，我们同一通知所有的自己管理的节点，然后统一等待icsagent的执行结果。
        //在同一时间内，采集器只能执行一个更新host的任务。
        ManagedNode.updateHostsModifyNode(null);

        // Null or empty input returns SUCCESS without logging, but only after the static call
        // above has run.
        if (CollectionUtils.isEmpty(nodes)) {
            return ResultStatus.SUCCESS;
        }

        commandLog.addLog("Begin to update hosts file, may take some time.");

        return waitUpdateResult(sendUpdateCommand(nodes));
    }


    /**
     * 等待所有节点返回结果。
     *
     * @param needsUpdatedNodes 本次需要等待结果的节点
     */
    private ResultStatus waitUpdateResult(List<ManagedNode> needsUpdatedNodes) {
        //记录所有执行失败的节点
        Set<String> failedNodes = new HashSet<>();

        long beginTime = System.currentTimeMillis();

        //等待所有自己管理的节点返回结果
        while (true) {
            // The limit is 15 minutes, 900000 ms, checked at the top of each pass. A run can
            // therefore overrun by up to one sleep, and nodes still pending at timeout are not
            // named in the log.
            if ((System.currentTimeMillis() - beginTime) > UPDATE_HOSTS_TIMEOUT) {
                commandLog.addLog("Update hosts file timeout.");
                log.error("Update hosts file timeout.");
                return ResultStatus.WARN;
            }

            boolean allComplete = true;
            for (ManagedNode managedNode : needsUpdatedNodes) {
                //只要有一个节点没返回结果，就代表任务没有执行完毕。
                if (managedNode.getHostsUpdateResult() == null) {
                    allComplete = false;
                    continue;
                }

                // failedNodes stops a failed node from being logged again on later passes while
                // the wait goes on.
                if (failedNodes.contains(managedNode.getId()) || managedNode.getHostsUpdateResult().isSuccess()) {
                    continue;
                }

                //失败的节点需要记录到日志记录一下。
                commandLog.addLog(String.format(Locale.ENGLISH, "Update %s hosts file failed.", managedNode.getId()));
                failedNodes.add(managedNode.getId());
            }

            // Failed results count as complete, so this returns SUCCESS even when some nodes
            // failed. An empty list returns SUCCESS on the first pass.
            if (allComplete) {
                // 所有节点都已经返回结果
                return ResultStatus.SUCCESS;
            }

            // Polls every 2 s, so about 450 polls fit before the 15-minute timeout. An interrupt
            // ends the wait.
            try {
                //睡眠2秒，再去获取动态缓存对象中的结果
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                //记录日志，恢复中断标志并结束等待
                log.warn("update hosts thread sleep error.");
                Thread.currentThread().interrupt();
                return ResultStatus.WARN;
            }

        }

    }

    /**
     * 发送更新hosts的命令到各个自己管理的可用节点上。
     *
     * @param nodes 需要管理节点
     */
    private List<ManagedNode> sendUpdateCommand(List<ManagedNode> nodes) {

        //已经更新的节点
        List<String> updatedNodes = ManagedNode.getUpdatedHostsNodes();
        //本次需要更新的节点。
        List<ManagedNode> needsUpdatedNodes = new ArrayList<>();

        for (ManagedNode node : nodes) {

            //节点已下线，或者该节点已经更新过hosts。
            if (!node.isAvailable() || updatedNodes.contains(node.getId())) {
                // Skipped nodes are neither logged nor waited on.
                continue;
            }

            log.info("update hosts file to node: {}", node);

            //假如节点上已经有hosts更新命令在执行，我们就不再添加命令了。
            if (NodeOperationState.ISOLATED != node.getNodeOperationState() && node.addAction(hostsUpdateAction)) {
                //保存到缓存对象中，为了本次async命令执行完成后更新节点信息。在后面会遍历这些节点，查看这些节点的执行结果。
                node.setHostsUpdateResult(null);
                // Because the result was cleared just above, the wait loop treats this node as
                // pending until a new result is stored, rather than reading one left over from an
                // earlier run.
                needsUpdatedNodes.add(node);

                //记录已经修改过hosts
                ManagedNode.addHostsModifiedNode(node.getId());
            } else {
                // 因为集群可用性检测异步触发。可能这期间有节点已经宕机。那么就跳过该节点。
                log.error("Fail to add hosts update action to node: {}", node);
                // ISOLATED nodes, and nodes where addAction returns false, get a log line but are
                // not waited on, so they do not affect the returned status.
                commandLog.addLog(String.format(Locale.ENGLISH,
                        "Update %s hosts file failed. Maybe node is down or isolated.", node.getId()));
            }
        }

        return needsUpdatedNodes;
    }

}
