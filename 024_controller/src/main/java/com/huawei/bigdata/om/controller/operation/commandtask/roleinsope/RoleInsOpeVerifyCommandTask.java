/*
 * Checks a start, stop or restart request on role instances before it runs, and on success stores
 * the resolved action list in the command params under "actions". execute first runs preVerify on
 * the cluster id and actionType. It then builds the actions either from a host list (model "node")
 * or from instance ids plus a service name. Finally verifyAction requires at least one existing
 * instance that is not on an isolated node. Abort is checked between steps, and every failure
 * writes its reason to the command log and returns failed.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.roleinsope;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 实例操作的verify Task
 */
@Scope("prototype")
@CommandTaskMeta
public class RoleInsOpeVerifyCommandTask extends AbstractCommandTask {
    private static final Logger log = LoggerFactory.getLogger(RoleInsOpeVerifyCommandTask.class);

    /**
     * Stored lower-cased because preVerify lower-cases the requested actionType before the lookup,
     * so "Start", "START" and "start" all pass.
     */
    private static final Set<String> ACTIONS = ImmutableSet
            .of("START".toLowerCase(),
                    "STOP".toLowerCase(),
                    "RESTART".toLowerCase());

    /**
     * Injected ClusterUtil used for every cluster, role-instance and node lookup below; execute
     * also hands it explicitly to the convert methods.
     */
    @Autowired
    private ClusterUtil clusterUtil;

    /**
     * 实例操作
     *
     * @param commandHandlerContext 作业执行上下文，包含了执行作业所需的所有参数
     * @return 返回执行结果
     */
    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // The command log and params come from the per-command context, so each run reports into
        // its own log.
        CommandLog commandLog = commandHandlerContext.getCommandLog();
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        try {
            commandLog.addLog("Verification starts.");

            // 0. 前置校验
            if (!preVerify(commandHandlerContext)) {
                // preVerify has already logged the reason, so no extra message is added here.
                return CommandExecuteResult.failed();
            }

            // 1. 命令停止，退出
            if (isAbort()) {
                // Abort is polled before the instance lookups so a cancelled command stops without
                // resolving actions.
                log.warn("command abort. id: {}", commandHandlerContext.getCommandId());
                return CommandExecuteResult.aborted();
            }

            // 2. 获取操作列表
            List<Action> actions = convertAction(clusterUtil, commandHandlerContext);
            // Covers both an empty list and a null return, which the convert methods use when the
            // model, instance ids, service name, nodes or cluster handle are missing or invalid.
            if (CollectionUtils.isEmpty(actions)) {
                commandLog.addErrorLog(String.format(Locale.ENGLISH, "%s, %s", "actions is empty",
                        "No instances will be operated."));
                return CommandExecuteResult.failed();
            }

            // 3. 命令停止，退出
            if (isAbort()) {
                // Second abort check, after the possibly slow conversion and before the per-action
                // instance lookups.
                log.warn("command abort. id: {}", commandHandlerContext.getCommandId());
                return CommandExecuteResult.aborted();
            }

            // 4. 校验actions
            boolean res = verifyAction(actions, commandHandlerContext);

            // Logged whether verification passed or not; the outcome itself is reported by
            // verifyAction's own messages.
            commandLog.addLog("Verification has been completed.");

            if (res) {
                // Actions are published to the params only on success, so later tasks of the
                // command see "actions" only for a verified request.
                commandParams.addParam("actions", actions);
                return CommandExecuteResult.success();
            }
        } catch (Exception e) {
            // Exceptions are not rethrown; they are logged and the method falls through to the
            // failed result below.
            commandLog.addLog(e);
            log.error("Error Detail: ", e);
        }

        // Reached when verifyAction returns false or when any step throws.
        return CommandExecuteResult.failed();
    }

    /**
     * 前置校验：检查集群ID是否存在，ActionType是否合法
     */
    private boolean preVerify(CommandHandlerContext commandHandlerContext) {
        CommandLog commandLog = commandHandlerContext.getCommandLog();
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        // A cluster id of zero or below is taken to mean no cluster exists.
        if (commandHandlerContext.getClusterId() <= 0) {
            commandLog.addLog("There is no cluster in the system.");
            return false;
        }
        // 检查集群ActionType
        String actionType = commandParams.getOptParam("actionType", String.class).orElse("").toLowerCase();
        // A missing actionType becomes "", which is not in ACTIONS, so it fails with the message
        // "Invalid operation ."; the single string is tested as one element of the set.
        if (!CollectionUtils.containsAny(ACTIONS, actionType)) {
            commandLog.addLog(String.format(Locale.ENGLISH, "Invalid operation %s.", actionType));
            return false;
        }
        return true;
    }

    /**
     * 检查Role instance是否存在，以及是否均处于isolated状态。
     */
    private boolean verifyAction(List<Action> actions,  CommandHandlerContext commandHandlerContext) {
        CommandLog commandLog = commandHandlerContext.getCommandLog();
        // count starts at the number of actions and drops for each instance that no longer exists.
        // isolation counts existing instances whose node is isolated. Example: 3 actions, 1
        // missing, 2 isolated gives count 2 and isolation 2, so the request is rejected.
        int count = actions.size();
        int isolation = 0;
        for (Action action : actions) {
            ManagedRoleInstance roleInstance = clusterUtil.getRoleInstance(commandHandlerContext.getClusterId(),
                    action.getServiceName(), action.getRoleName(),
                    action.getInstances());
            // A missing instance is only reported and skipped; it does not fail the request by
            // itself.
            if (roleInstance == null) {
                count--;
                commandLog.addLog(String.format(Locale.ENGLISH, "The role %s on host %s is deleted,it will not be %s",
                        action.getRoleName(),
                        action.getInstances(), action.getActionName()));
                continue;
            }
            // Isolation is judged by the operation state of the node hosting the instance, not by
            // the instance.
            if (roleInstance.getAssociatedNode().getNodeOperationState() == NodeOperationState.ISOLATED) {
                isolation++;
            }
        }

        //实例均被删除掉
        if (count <= 0) {
            // Every action pointed at a deleted instance, so nothing would be operated.
            commandLog.addLog("All role instances does not exist in cluster, you can't operate it.");
            return false;
        }
        // 实例均被隔离了，操作无效
        if (isolation == count) {
            // Only compared after count > 0 is known, so this means every remaining instance sits
            // on an isolated node.
            commandLog.addLog("All instances operating are in isolated status.");
            return false;
        }
        return true;
    }

    /**
     * 根据操作模式生成action列表
     */
    private List<Action> convertAction(ClusterUtil clusterUtil, CommandHandlerContext commandHandlerContext) {
        CommandLog commandLog = commandHandlerContext.getCommandLog();
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        // 获取操作模式
        String model = commandParams.getOptParam("model", String.class).orElse("");
        // A blank or absent model aborts conversion and returns null, which execute reports as an
        // empty action list.
        if (StringUtils.isBlank(model)) {
            commandLog.addLog("model is empty");
            return null;
        }
        // Only "node" (any case) selects host mode; every other non-blank model value is handled
        // as instance-id mode.
        if ("node".equalsIgnoreCase(model)) {
            return convertNode(clusterUtil, commandHandlerContext);
        }
        return convertInstanceIdToNode(clusterUtil, commandHandlerContext);
    }

    /**
     * 根据instance id转节点
     */
    private List<Action> convertInstanceIdToNode(ClusterUtil clusterUtil, CommandHandlerContext commandHandlerContext) {
        CommandLog commandLog = commandHandlerContext.getCommandLog();
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        // 校验实例id
        List<Integer> instanceIdList = commandParams.getOptListParam("instanceIds", Integer.class)
                .orElse(null);
        // A null or empty id list is rejected here.
        if (CollectionUtils.isEmpty(instanceIdList)) {
            commandLog.addLog("instanceIds is empty");
            return null;
        }
        // 获取服务名
        Optional<String> optional = commandParams.getOptParam("serviceName", String.class);
        // The service name is required because the instance ids are resolved within that service.
        if (!optional.isPresent()) {
            commandLog.addLog("serviceName is empty");
            return null;
        }
        // actionType is passed in its original case here; only preVerify lower-cases it.
        return clusterUtil.getRoleInstanceActions(instanceIdList, commandHandlerContext.getClusterId(),
                optional.get(), commandParams.getParam("actionType", String.class));
    }

    /**
     * 根据nodes转action
     */
    private List<Action> convertNode(ClusterUtil clusterUtil, CommandHandlerContext commandHandlerContext) {
        CommandLog commandLog = commandHandlerContext.getCommandLog();
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        // 校验主机列表
        Optional<List<Node>> optionals = commandParams.getOptListParam("nodes",
                Node.class);
        // Only an absent parameter is rejected here; further checks on the list happen in
        // verifyNodes.
        if (!optionals.isPresent()) {
            commandLog.addLog("nodes is empty");
            return null;
        }
        // 校验节点
        List<Node> nodes = optionals.get();
        // verifyNodes writes its own failure reason to the command log.
        if (!verifyNodes(clusterUtil, nodes, commandLog)) {
            return null;
        }

        // 转化节点到Action
        return convertNode(clusterUtil, nodes, commandLog, commandParams.getParam("actionType", String.class));
    }

    /**
     * 根据节点信息进行转化
     */
    private List<Action> convertNode(ClusterUtil clusterUtil, List<Node> nodes, CommandLog commandLog,
            String actionType) {
        // The cluster handle is taken from the first node, which relies on verifyNodes having
        // confirmed that all nodes share one cluster.
        List<ManagedRoleInstance> instanceList = clusterUtil.getRoleInstancesOnNodes(nodes);
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(nodes.get(0).getClusterId());
        if (clusterHandle == null) {
            // A null handle means the cluster is not installed, so no actions are produced.
            commandLog.addLog("Cluster not installed, start instances failed, please install cluster first.");
            return null;
        }
        List<Action> actionList = new ArrayList<>();
        List<ManagedRoleInstance> roleInstanceList = new ArrayList<>();
        // Keeps only instances whose service belongs to the same cluster as the handle, dropping
        // any others hosted on these nodes.
        for (ManagedRoleInstance roleInstance : instanceList) {
            if (clusterHandle.getManagedCluster().getId() == roleInstance.getAssociatedService()
                    .getAssociatedCluster()
                    .getId()) {
                roleInstanceList.add(roleInstance);
            }
        }

        for (ManagedRoleInstance instance : roleInstanceList) {
            // Instances that do not accept lifecycle operations are silently left out, so the list
            // can end up empty and fail in execute.
            if (!instance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                continue;
            }
            // One action per instance, with the host IP as the instances field; verifyAction later
            // resolves the instance back from service, role and that IP.
            actionList.add(Action.builder().actionName(actionType)
                    .clusterId(clusterHandle.getManagedCluster().getId())
                    .instances(instance.getAssociatedNode().getHostIP())
                    .roleName(instance.getAssociatedRole().getName())
                    .serviceName(instance.getAssociatedRole().getAssociatedService().getName())
                    .build());

        }
        return actionList;
    }

    /**
     * 校验节点
     */
    private boolean verifyNodes(ClusterUtil clusterUtil, List<Node> nodes, CommandLog commandLog) {
        // 包含OMS节点做校验
        if (clusterUtil.isContainsOMSNode(nodes)) {
            // An OMS node with cluster id -1 is rejected, since it is installed apart from any
            // cluster.
            for (Node node : nodes) {
                if (OMSUtil.isOMSNode(node.getIpAddress()) && node.getClusterId() == -1) {
                    commandLog.addLog(String.format(Locale.ENGLISH,
                            "[%s] The OMS node is installed separately, this cannot be done.", node.getHostName()));
                    return false;
                }
            }
        }
        // 节点是否在同一集群
        if (!clusterUtil.checkHostsIsSingleCluster(nodes)) {
            // Mixed-cluster host lists are refused; convertNode depends on this when it reads the
            // cluster from the first node.
            commandLog.addLog("Only can operate hosts within a cluster.");
            return false;
        }
        // 检查主机是否存在
        MutablePair<Long, String> result = clusterUtil.checkNodeExist(nodes);
        // checkNodeExist signals success with a left value of 1, and its right value carries the
        // message to log otherwise.
        if (result.getLeft() != 1L) {
            commandLog.addLog(result.getRight());
            return false;
        }
        return true;

    }

}
