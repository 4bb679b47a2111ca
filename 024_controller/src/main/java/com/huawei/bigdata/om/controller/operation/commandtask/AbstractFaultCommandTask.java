/*
 * Shared base for command tasks that tolerate failed nodes and role instances while a cluster is
 * installed or expanded. It keeps its working state in a CommandParams map under string keys such
 * as "cluster", "clusterId", "toBeSetupedEntities", "toBeSetupedManagedNodes", "faultSetupedNodes"
 * and "faultInstanceList", and it changes those lists in place. faultProcess first checks that
 * enough nodes still succeed, then applies the expansion policy to the instances on the failed
 * nodes. It then either cleans up all pending nodes and entities and returns false, or drops the
 * failed instances and then the failed nodes and returns true. Error text is collected in maps
 * that displayFaultCommandResultInfo turns into a summary; clearCluster prunes unusable instances
 * and any roles and services left empty; updateHosts pushes host updates to managed nodes and then
 * to OMS nodes outside that set.
 */
package com.huawei.bigdata.om.controller.operation.commandtask;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.CallableTask;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.ResponseCallableTask;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.UpdateHostsTask;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.UpdateOMSNodeHostsTask2;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.MonitorUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点故障容错抽象任务<br/>
 *
 */
public abstract class AbstractFaultCommandTask extends AbstractCommandTask {

    private static final Logger log = LoggerFactory.getLogger(AbstractFaultCommandTask.class);

    /**
     * Minimum number of instances that must succeed, passed to the expansion policy in
     * faultProcess.
     */
    private static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;

    /**
     * Supplies the minimum node percent and minimum node count for expansion as strings, parsed in
     * hasEnougthNodesSuccess.
     */
    @Autowired
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Does the actual removal of failed instances and nodes from the cluster and from the pending
     * request, and evaluates the tolerance thresholds.
     */
    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private Clusters clusters;

    @Autowired
    private ConversionUtil conversionUtil;

    @Autowired
    private ConfigDefinitionRepository configRepo;

    @Autowired
    private ConfigRuntimeRepository configRuntimeRepo;

    @Autowired
    private MonitorUtils monitorUtils;

    /**
     * Read directly by displayFaultCommandResultInfo when it builds the instance part of the
     * summary.
     */
    @TaskField
    protected Map<String, String> faultInstanceErrorMsg;

    /**
     * Task-level parameters read by the update helpers and error-message methods, whereas rollback
     * and faultProcess read the CommandParams argument they are given.
     */
    @TaskField
    private CommandParams commandParams;

    /**
     * 在安装组件或者服务失败的情况下回滚已经下发的组件，以及集群相关信息 根据isCloudDepoly 判断是否需要回滚，
     * 只有在云安装的情况下才进行回滚操作，否则不进行回滚操作
     *
     * @param commandParams 命令参数
     */
    protected void rollback(CommandParams commandParams) {
        // Non-cloud deployments return here untouched, so rollback only acts when the flag is
        // true.
        boolean isCloudDepoly = commandParams.getParam("isCloudDepoly", Boolean.class);
        if (!isCloudDepoly) {
            return;
        }
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
                toBeSetupedEntities = (List) commandParams.getParam("toBeSetupedEntities");
        List<ManagedNode> toBeSetupedManagedNodes = commandParams.getListParam(
                "toBeSetupedManagedNodes", ManagedNode.class);
        Cluster cluster = commandParams.getParam("cluster", Cluster.class);
        int clusterId = commandParams.getParam("clusterId", Integer.class);
        //将所有故障的实例添加到列表中，以便传递给removeFaultInstanceFromCluster()函数
        List<ManagedRoleInstance> faultCloudInstaceList = new ArrayList<>();
        // A pending role contributes all of its instances and a pending instance contributes
        // itself; any other entity kind adds nothing to the list.
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity :
                toBeSetupedEntities) {
            if (entity instanceof ManagedRole) {
                faultCloudInstaceList.addAll(((ManagedRole) entity).getRoleInstances());
            }
            if (entity instanceof ManagedRoleInstance) {
                faultCloudInstaceList.add((ManagedRoleInstance) entity);
            }
        }
        if (CollectionUtils.isNotEmpty(faultCloudInstaceList)) {
            log.warn("[Fault tolerant process] begin to remove fualt instance from cluster {}", faultCloudInstaceList);
            // Instances are removed before nodes and with the cluster's configurations, so the
            // node step below runs on a cluster that no longer holds them.
            faultTolerant.removeFaultInstanceFromCluster(faultCloudInstaceList, clusterId,
                    cluster.getConfigurations());
        }
        // Every pending node is removed, not just the failed ones, because a failed cloud install
        // rolls back everything that was to be set up.
        if (CollectionUtils.isNotEmpty(toBeSetupedManagedNodes)) {
            log.warn("[Fault tolerant process], begin to remove fualt nodes from cluster {}", toBeSetupedManagedNodes);
            faultTolerant.removeFaultNodesFromCluster(clusters.getClusterHandleById(clusterId).getManagedCluster(),
                    toBeSetupedManagedNodes);
        }
    }

    /**
     * 处理故障节点，在扩容服务或者扩容角色实例时进行故障容错
     *
     * @param commandParams 命令参数
     * @param faultNodeList 故障节点列表
     * @param failedDes     失败的描述信息
     * @return 容错处理是否成功
     */
    protected boolean faultProcessByNode(CommandParams commandParams, List<Node> faultNodeList, String failedDes) {
        // Converts the plain Node list to ManagedNode objects and delegates, so both entry points
        // share the same threshold and policy logic.
        return faultProcess(commandParams, conversionUtil.convertNodeListToManagedNodeList(faultNodeList), failedDes);
    }

    /**
     * 处理故障节点，在扩容服务或者扩容角色实例时进行故障容错
     *
     * @param commandParams 命令参数
     * @param faultNodeList 故障节点列表
     * @param failedDes     失败的描述信息
     * @return 容错处理是否成功
     */
    protected boolean faultProcess(CommandParams commandParams, List<ManagedNode> faultNodeList, String failedDes) {
        Cluster cluster = commandParams.getParam("cluster", Cluster.class);
        List<ManagedNode> faultSetupedNodes = commandParams.getListParam(
                "faultSetupedNodes", ManagedNode.class);
        List<ManagedNode> toBeSetupedManagedNodes = commandParams.getListParam(
                "toBeSetupedManagedNodes", ManagedNode.class);
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
                toBeSetupedEntities = (List) commandParams.getParam(
                "toBeSetupedEntities");
        Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap = (Map) commandParams.getParam(
                "toBeSetupedInstancesMap");
        // Defaults to 0 when the parameter is absent.
        int clusterId = commandParams.getParam("clusterId", Integer.class, 0);
        Map<String, List<ManagedRoleInstance>> faultInstancesMap = (Map) commandParams.getParam(
                "faultInstancesMap");
        //判断配额的节点数量有没有达到最小成功指标的本集群部署节点数的百分比以及最小的节点个数
        if (!hasEnougthNodesSuccess(cluster.getNodeInfos().size(), faultNodeList.size(), faultSetupedNodes.size())) {
            log.error("Fault nodes {} overmany, cannot reach base number or percent.", faultNodeList);
            // When the threshold is missed, every pending node and entity is cleaned up, not only
            // the failed ones, and the caller is told to fail.
            clearFaultNodesAndInstance(clusterId, toBeSetupedManagedNodes, toBeSetupedEntities);
            return false;
        }
        //获取故障节点上的实例，并按容错策略判断服务能否正常工作
        List<ManagedRoleInstance> faultInstances = faultTolerant.getFaultNodesInstances(faultNodeList);
        List<ManagedRoleInstance> totalInstances = clusterUtil.convertEntitiesToRoleInstances(toBeSetupedEntities);
        // WARNING is the default, so when the failed nodes hold no instances the policy is skipped
        // and processing continues to the removal steps.
        Step.StepStatus operateStatus = Step.StepStatus.WARNING;
        if (CollectionUtils.isNotEmpty(faultInstances)) {
            log.warn("process nodes fault tolerant, found fault instance: {}", faultInstances);
            // The policy looks at the pending instance map, the instance faults seen so far and
            // the stack, and returns FAILURE when a service could not work without the failed
            // instances.
            operateStatus = faultTolerant.faultTolerantPolicyForExpand(toBeSetupedInstancesMap, faultInstancesMap,
                    INSTANCE_MIN_SUCCESS_NUMBER, faultInstances, totalInstances, cluster.getStack());
        }
        //容错策略判定失败时，清理故障节点和实例
        if (Step.StepStatus.FAILURE == operateStatus) {
            log.error("Fault nodes {} overmany, service cannot work normally, execute command failed.", faultNodeList);
            // As with the threshold failure, all pending nodes and entities are cleared, which
            // leaves nothing to install.
            clearFaultNodesAndInstance(clusterId, toBeSetupedManagedNodes, toBeSetupedEntities);
            return false;
        }
        //先移除故障实例，再处理故障节点
        updateInstallingInstancesAndNodes(faultInstances, "Failed to complete the instances installation operation: ",
                toBeSetupedEntities);
        // Node removal runs after the instances on those nodes were dropped from the request and
        // the cluster; it moves the failed nodes from the pending list to faultSetupedNodes.
        updateInstallingInstancesAndNodes(faultNodeList, toBeSetupedManagedNodes, faultSetupedNodes,
                failedDes);
        return true;
    }

    /**
     * 基于节点的百分比相对于部署的节点数以及最小的节点数判断节点成功是否满足最小成功指标<br/>
     *
     * @param installingNodeSize  当前部署的节点数
     * @param initFaultNodeSize   初始的故障节点数
     * @param lastFaultNodeSize   上次故障的节点数
     * @return 是否满足最小成功指标
     */
    private boolean hasEnougthNodesSuccess(int installingNodeSize, int initFaultNodeSize, int lastFaultNodeSize) {
        // If either setting fails to parse, the method returns false, so a bad configuration is
        // treated like too many failures and leads to full cleanup in faultProcess.
        int minNodesPercent = 0;
        int minNodesNum = 0;

        try {
            minNodesPercent = Integer.parseInt(controllerPropertyReader.getExpandNodeMinPercent());
            minNodesNum = Integer.parseInt(controllerPropertyReader.getExpandNodeMinNum());
        } catch (NumberFormatException e) {
            log.error("Fault-tolerant configuration format is invalid.", e);
            return false;
        }

        // The fault count passed here already combines current and earlier failures.
        return faultTolerant.haveEnoughNodesSuccessed(lastFaultNodeSize + initFaultNodeSize,
                installingNodeSize, minNodesPercent, minNodesNum, 0);
    }

    /**
     * 清理故障的节点信息和实例信息
     *
     * @param clusterId          集群ID
     * @param faultNodes         故障的节点
     * @param faultEntities      故障的实体
     */
    protected void clearFaultNodesAndInstance(int clusterId, List<ManagedNode> faultNodes,
                                            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>,
                                                    ? extends EventType>> faultEntities) {
        // Looks up the live managed cluster by id, because node removal works on the managed model
        // rather than on the Cluster description.
        ClusterHandle clsHandle = clusters.getClusterHandleById(clusterId);
        ManagedCluster cluster = clsHandle.getManagedCluster();
        List<ManagedRoleInstance> faultInstances = clusterUtil.convertEntitiesToRoleInstances(faultEntities);

        if (!CollectionUtils.isEmpty(faultInstances)) {
            log.warn("Clean up fault instances {} from cluster", faultInstances);
            // Instances are removed with null passed where other callers pass the cluster
            // configurations.
            faultTolerant.removeFaultInstanceFromCluster(faultInstances, clusterId, null);
        }

        // Node removal is guarded by ValidateUtil.isNull over the managed cluster and the node
        // list, while the instance step above checks only for emptiness.
        if (!ValidateUtil.isNull(cluster, faultNodes)) {
            log.warn("Clean up fault nodes {} from cluster.", faultNodes);
            faultTolerant.removeFaultNodesFromCluster(cluster, faultNodes);
        }
    }

    /**
     * @param faultInstances    故障的实例
     * @param errorInstanceMsg  错误实例信息
     * @param toBeSetupedEntities 需要安装的实体
     */
    protected void updateInstallingInstancesAndNodes(List<ManagedRoleInstance> faultInstances,
                                                   String errorInstanceMsg,
                                                   List<ManagedEntity<? extends State, ? extends Event<?
                                                           extends EventType>, ? extends EventType>>
                                                           toBeSetupedEntities) {
        // A null or empty list makes this a no-op, so faultProcess may call it even when the
        // failed nodes held no instances.
        if (CollectionUtils.isEmpty(faultInstances)) {
            return;
        }
        Cluster cluster = commandParams.getParam("cluster", Cluster.class);
        // The shared faultInstanceList parameter is appended to in place, so it must be a mutable
        // list held by the command parameters.
        List<RoleInstance> faultInstanceList = commandParams.getListParam("faultInstanceList",
                RoleInstance.class);
        // Defaults to 0 when the parameter is absent, unlike the node helpers, which read
        // clusterId without a default.
        int clusterId = commandParams.getParam("clusterId", Integer.class, 0);
        // The error text is recorded first, so the message survives even if a later removal step
        // fails.
        updateErrorMsgInstallEntity(errorInstanceMsg, faultInstances);
        log.warn("[Fault tolerant process] process fault instance {}", faultInstances);
        faultInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstances));
        log.warn("[Fault tolerant process] added fualt instance to faultInstanceList {}", faultInstances);
        log.warn("[Fault tolerant process] begin to remove fualt instance from cluster {}", faultInstances);
        // Removes the instances from the live cluster, and only then from the pending request, so
        // later install steps no longer see them.
        faultTolerant.removeFaultInstanceFromCluster(faultInstances, clusterId, cluster.getConfigurations());

        // Drops the failed instances from toBeSetupedEntities, which is the same list object the
        // caller passed in, so the change is visible to it.
        faultTolerant.removeFaultInstanceFromRequest(faultInstances, toBeSetupedEntities);
        log.warn("[Fault tolerant process] after remove fault instance, current instance {}", toBeSetupedEntities);
    }

    /**
     * @param faultNodeList     故障的节点
     * @param faultInstanceList 故障的实例
     * @param errorNodeMsg      错误节点信息
     * @param errorInstanceMsg  错误实例信息
     */
    protected void updateInstallingInstancesAndNodes(List<ManagedNode> faultNodeList,
                                                   List<ManagedRoleInstance> faultInstanceList,
                                                   String errorNodeMsg, String errorInstanceMsg) {
        // Handles instances first and nodes second, and reads every list it changes from the
        // task's CommandParams rather than from arguments.
        log.info("Begin to update installing instances and nodes.");
        // The collections4 check treats null and empty the same, so either skips the instance step
        // entirely.
        if (!org.apache.commons.collections4.CollectionUtils.isEmpty(faultInstanceList)) {
            Collection<RoleInstance> fInstanceList = (Collection<RoleInstance>) commandParams
                    .getParam("faultInstanceList");
            Cluster cluster = commandParams.getParam("cluster", Cluster.class);
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
                    toBeSetupedEntities = (List) commandParams.getParam("toBeSetupedEntities",
                    ManagedEntity.class);
            updateErrorMsgInstallEntity(errorInstanceMsg, faultInstanceList);
            log.warn("[Fault tolerant process] process fault instance {}", faultInstanceList);
            // Appends to the shared fault list so the failed instances appear in later reporting.
            fInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstanceList));
            log.warn("[Fault tolerant process] added fualt instance to faultInstanceList {}", faultInstanceList);
            log.warn("[Fault tolerant process] begin to remove fualt instance from cluster {}", faultInstanceList);
            faultTolerant.removeFaultInstanceFromCluster(faultInstanceList,
                    cluster.getId(), cluster.getConfigurations());

            faultTolerant.removeFaultInstanceFromRequest(faultInstanceList, toBeSetupedEntities);
            log.warn("[Fault tolerant process] after remove fault instance, current instance {}", toBeSetupedEntities);
        }
        // Node handling is independent of the instance branch and runs whenever failed nodes are
        // given.
        if (!CollectionUtils.isEmpty(faultNodeList)) {
            List<ManagedNode> toBeSetupedManagedNodes = commandParams.getListParam("toBeSetupedManagedNodes",
                    ManagedNode.class);
            List<ManagedNode> faultSetupedNodes = commandParams.getListParam("faultSetupedNodes",
                    ManagedNode.class);
            int clusterId = commandParams.getParam("clusterId", Integer.class);
            updateNodeErrorMsg(errorNodeMsg, faultNodeList);
            log.warn("[Fault tolerant process]process fault nodes: {}", faultNodeList);
            // removeAll matches by equals, so only ManagedNode objects equal to the failed ones
            // leave the pending list.
            toBeSetupedManagedNodes.removeAll(faultNodeList);
            log.info("[Fault tolerant process]Current to be setup managed nodes: {}", toBeSetupedManagedNodes);
            // Moved failed nodes accumulate here; faultProcess counts them on its next call when
            // checking the node threshold.
            faultSetupedNodes.addAll(faultNodeList);
            log.warn("[Fault tolerant process], added fualt nodes to faultSetupedNodes {}", faultSetupedNodes);
            ManagedCluster managedCluster = clusters.getClusterHandleById(clusterId).getManagedCluster();
            log.warn("[Fault tolerant process], begin to remove fualt nodes from cluster {}", faultNodeList);
            faultTolerant.removeFaultNodesFromCluster(managedCluster, faultNodeList);
        }
    }

    /**
     * 去掉错误节点<br/>
     *
     * @param faultNodeList       故障的节点
     * @param toBeSetupedManagedNodes 需要安装的管理节点
     * @param faultSetupedNodes   故障安装的节点
     * @param errorNodeMsg        错误节点信息
     */
    private void updateInstallingInstancesAndNodes(List<ManagedNode> faultNodeList,
                                                 List<ManagedNode> toBeSetupedManagedNodes,
                                                 List<ManagedNode> faultSetupedNodes,
                                                 String errorNodeMsg) {

        // Same node steps as the public four-argument overload, but the caller supplies the
        // pending and fault lists, which faultProcess reads once and passes in.
        log.info("Begin to update installing instances and nodes.");
        if (CollectionUtils.isEmpty(faultNodeList)) {
            return;
        }
        // Read without a default, unlike the instance helper, which falls back to 0.
        int clusterId = commandParams.getParam("clusterId", Integer.class);
        ClusterHandle clsHandle = clusters.getClusterHandleById(clusterId);
        // The node message is recorded before the lists change, so it names exactly the nodes
        // being removed.
        updateNodeErrorMsg(errorNodeMsg, faultNodeList);
        log.warn("[Fault tolerant process]process fault nodes: {}", faultNodeList);
        // Changes the caller's list in place; faultProcess passes the list taken from
        // CommandParams, so the shared parameter changes too.
        toBeSetupedManagedNodes.removeAll(faultNodeList);
        log.info("[Fault tolerant process]Current to be setup managed nodes: {}", toBeSetupedManagedNodes);
        faultSetupedNodes.addAll(faultNodeList);
        log.warn("[Fault tolerant process], added fualt nodes to faultSetupedNodes {}", faultSetupedNodes);
        ManagedCluster managedCluster = clsHandle.getManagedCluster();
        log.warn("[Fault tolerant process], begin to remove fualt nodes from cluster {}", faultNodeList);
        faultTolerant.removeFaultNodesFromCluster(managedCluster, faultNodeList);
    }

    /**
     * 记录错误实例的信息已备打印<br/>
     * 同一错误信息已有记录时，拼接字符串
     *
     * @param errorMsg               错误信息
     * @param faultManagedInstanceList 故障的实例
     */
    protected void updateErrorMsgInstallEntity(String errorMsg, List<ManagedRoleInstance> faultManagedInstanceList) {

        // Both arguments go through ValidateUtil.checkNull before the message map is touched.
        ValidateUtil.checkNull(errorMsg, faultManagedInstanceList);

        Map<String, String> faultInstanceErrorMsg = commandParams.getMapParam(
                "faultInstanceErrorMsg", String.class, String.class);

        // An empty instance list leaves the map unchanged.
        if (faultManagedInstanceList.size() > 0) {
            String error = conversionUtil.convertManagedInstanceToString(
                    ClusterUtil.convertRoleInstances(faultManagedInstanceList));
            // A repeated message key gets its instance text appended with a comma; e.g. existing
            // "a" plus new "b" under the same key becomes "a,b".
            if (faultInstanceErrorMsg.containsKey(errorMsg)) {
                String tmpErrorMsg = faultInstanceErrorMsg.get(errorMsg);
                faultInstanceErrorMsg.put(errorMsg, tmpErrorMsg + "," + error);
            } else {
                faultInstanceErrorMsg.put(errorMsg, error);
            }
        }
    }

    /**
     * 记录故障节点信息<br/>
     *
     * @param errorMsg             错误信息
     * @param faultManagedNodeList  故障的节点
     */
    protected void updateNodeErrorMsg(String errorMsg, List<ManagedNode> faultManagedNodeList) {
        // Null or empty lists record nothing.
        if (CollectionUtils.isEmpty(faultManagedNodeList)) {
            return;
        }
        Map<String, String> faultSetupedNodesErrorMsg = commandParams.getMapParam(
                "faultSetupedNodesErrorMsg", String.class, String.class);
        // Unlike the instance messages, a repeated key is overwritten here: a second call with the
        // same message keeps only the later node list.
        faultSetupedNodesErrorMsg.put(errorMsg, conversionUtil.convertManagedNodeListToString(faultManagedNodeList));
    }

    /**
     * 服务安装和服务补丁容错时，处理故障实例<br/>
     * 基本流程：从安装的实体列表中删除 ->> 添加到补丁容错的实例列表 ->> 从集群中移除
     *
     * @param installedEntities 安装的实体
     * @param faultInstanceList 故障的实例
     * @param errorMsg          错误信息
     */
    protected void updateInstallingInstancesPatch(List<ManagedEntity<? extends State, ? extends Event<?
            extends EventType>, ? extends EventType>> installedEntities,
                                                List<ManagedRoleInstance> faultInstanceList, String errorMsg) {
        // Order matters: the message is recorded, the instances are dropped from the installed
        // entities, added to the patch fault list, then removed from the cluster.
        if (!CollectionUtils.isEmpty(faultInstanceList)) {
            Cluster cluster = commandParams.getParam("cluster", Cluster.class);
            Collection<RoleInstance> faultInstancePatchList = (Collection<RoleInstance>)
                    commandParams.getParam("faultInstancePatchList");
            updateErrorMsgInstallEntity(errorMsg, faultInstanceList);
            log.warn("[Fault tolerant process] process fault Instances {}", faultInstanceList);
            // removeAll relies on the instances being equal to entries in the entity list; entries
            // that are not equal stay in place.
            installedEntities.removeAll(faultInstanceList);
            log.warn("[Fault tolerant process] after remove fault instance, current instance {}", installedEntities);
            faultInstancePatchList.addAll(ClusterUtil.convertRoleInstances(faultInstanceList));
            log.warn("[Fault tolerant process] added fualt instance to faultInstanceList {}", faultInstanceList);
            log.warn("[Fault tolerant process] begin to remove fault instance from cluster {}", faultInstanceList);
            faultTolerant.removeFaultInstanceFromCluster(faultInstanceList, cluster.getId(),
                    cluster.getConfigurations());
            // Empties the caller's list once handled, so it is not processed again.
            faultInstanceList.clear();
        }
    }

    /**
     * 清理集群中安装不可用的角色实例，以及因此变为空的角色和服务<br/>
     *
     * @param managedCluster 管理集群
     */
    protected void clearCluster(ManagedCluster managedCluster) {
        // Copies of services, roles and instances are iterated so that removing entries from the
        // live collections does not disturb the loops.
        List<ManagedService> tmpServices = new ArrayList<>(managedCluster.getServices());
        for (ManagedService managedService : tmpServices) {
            List<ManagedRole> tmpRoles = new ArrayList<>(managedService.getRoles());
            for (ManagedRole managedRole : tmpRoles) {
                List<ManagedRoleInstance> tmpInstances = new ArrayList<>(managedRole.getRoleInstances());
                for (ManagedRoleInstance managedRoleInstance : tmpInstances) {
                    State instanceState = managedRoleInstance
                            .getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);
                    // Only instances whose install-category state is UNAVAILABLE are removed;
                    // instances in any other state are kept.
                    if (RoleInstanceState.UNAVAILABLE == instanceState) {
                        // Each removed object is detached, then destroyed, then taken out of its
                        // parent, the same order used for roles and services below.
                        managedRoleInstance.detach();
                        managedRole.destroy(managedRoleInstance);
                        managedRole.removeRoleInstance(managedRoleInstance);
                    }
                }
                // A role keeps its place while it has at least one instance; a null or empty
                // instance list means the role is removed.
                if (null != managedRole.getRoleInstances() && !managedRole.getRoleInstances().isEmpty()) {
                    continue;
                }
                // Alarms for the removed role are deleted by role name and the cluster id as a
                // string.
                AlarmsCollector.delAlarmRoleOrHost(managedRole.getName(),
                        String.valueOf(managedCluster.getClusterDef().getAsCluster().getId()));
                managedService.detach(managedRole);
                managedService.destroy(managedRole);
                managedService.removeRole(managedRole);
                // Reloads the stack definition for the removed role so that it matches the
                // cluster's stack name, model and service.
                configRepo.reloadStackRoleDefinitions(managedCluster.getClusterDef().getStackName(),
                        managedCluster.getClusterDef().getStackModel(),
                        managedCluster.getId(), managedService.getName(), managedRole.getName());
            }
            // A service is removed only when no roles remain, including roles removed in the loop
            // above.
            if (null != managedService.getRoles() && !managedService.getRoles().isEmpty()) {
                continue;
            }
            AlarmsCollector.deleteShieldAlarm(managedService.getName(),
                    String.valueOf(managedCluster.getClusterDef().getAsCluster().getId()));
            managedCluster.detach(managedService);
            managedCluster.destroy(managedService);
            managedCluster.removeService(managedService);

            // Restores the configuration holder of the removed service so that runtime config
            // matches the pruned cluster.
            configRuntimeRepo.restoreAndClearServiceConfigHolder(managedCluster.getClusterDef(),
                    managedCluster, managedService);
        }
        //如果服务因为部署失败被清理了，则清理其下载的补丁
        managedCluster.getClusterDef().setClusterPacks(clusterUtil.calculateClusterPacks(
                clusterUtil.getExistPacksFromManagedCluster(managedCluster),
                managedCluster.getClusterDef().getClusterPacks()));

        //包名列表不一致时，重新加载监控配置
        int clusterId = managedCluster.getId();
        // ListUtils.isEqualList compares element by element in order, so a change in order alone
        // also triggers a reload of the monitoring config.
        boolean flag = ListUtils.isEqualList(monitorUtils.getClusterPackPathList(clusterId),
                monitorUtils.getPackNameList(clusterId));
        if (!flag) {
            monitorUtils.reloadMonitorConfig(clusterId);
        }
    }

    /**
     * Builds a summary from the recorded node messages and then from the instance messages and
     * logs all of them at error level. It returns e.g. "Failure nodes: [n1]. Failure entities :
     * [i1,i2]. ", or an empty string when nothing was recorded.
     */
    public String displayFaultCommandResultInfo() {
        List<String> errorNodes = new ArrayList<>();
        StringBuffer result = new StringBuffer();
        StringBuilder tmp = new StringBuilder();
        Map<String, String> faultSetupedNodesErrorMsg = commandParams.getMapParam(
                "faultSetupedNodesErrorMsg", String.class, String.class);
        for (Map.Entry<String, String> entry : faultSetupedNodesErrorMsg.entrySet()) {
            // Each log line is the message key joined directly to its value, with no separator
            // between them.
            tmp.append(entry.getKey()).append(entry.getValue()).append(System.getProperty("line.separator"));
            errorNodes.add(entry.getValue());
        }

        List<String> listInstances = new ArrayList<>();
        // Reads the faultInstanceErrorMsg field, not the map fetched from CommandParams by
        // updateErrorMsgInstallEntity.
        for (Map.Entry<String, String> entry : faultInstanceErrorMsg.entrySet()) {
            tmp.append(entry.getKey()).append(entry.getValue().toString()).append(
                    System.getProperty("line.separator"));
            listInstances.add(entry.getValue());
        }
        log.error(tmp.toString());
        if (!errorNodes.isEmpty()) {
            result.append(String.format(Locale.ENGLISH, "Failure nodes: %s", errorNodes)).append(". ");
        }
        if (!listInstances.isEmpty()) {
            result.append(String.format(Locale.ENGLISH, "Failure entities : %s", listInstances)).append(". ");
        }
        return result.toString();
    }

    /**
     * 更新所有节点的hosts，并更新不在集群节点中的OMS节点的hosts
     *
     * @param commandLog       操作日志
     * @param setupProperties  模板属性
     * @param updateHostsAction    更新host的具体Action
     */
    protected void updateHosts(CommandLog commandLog, NodeSetupProperties setupProperties,
                             Action updateHostsAction) {
        // All managed nodes get the host update first, through a copy of the node collection.
        CallableTask<ManagedNode> updateHostsTask = new UpdateHostsTask(commandLog, updateHostsAction);
        updateHostsTask.execute(new ArrayList<>(ManagedNode.getAllNodes()));
        //更新OMS的host
        updateOMSNodeHosts(commandLog, setupProperties, updateHostsAction);
    }

    private void updateOMSNodeHosts(CommandLog commandLog, NodeSetupProperties setupProperties, Action updateHostsAction) {
        // Only OMS nodes whose host IP is not among the managed nodes are updated here, so no host
        // gets the update twice.
        List<NodeIdentity> omsNodes = this.getOmsNodes(ManagedNode.getAllNodes());

        if (CollectionUtils.isEmpty(omsNodes)) {
            return;
        }

        // The OMS task receives only the action's script arguments, not the whole action.
        ResponseCallableTask<NodeIdentity> updateOmsNodeHostTask = new UpdateOMSNodeHostsTask2(commandLog,
                setupProperties, updateHostsAction.getScriptArgs());

        updateOmsNodeHostTask.execute(omsNodes);
    }

    private List<NodeIdentity> getOmsNodes(Collection<ManagedNode> nodes) {
        if (org.apache.commons.collections4.CollectionUtils.isEmpty(nodes)) {
            return new LinkedList<>();
        }

        // Matching is by host IP only, so an OMS node that shares an IP with a managed node is
        // excluded.
        Set<String> sets = nodes.stream().map(NodeIdentity::getHostIP).collect(Collectors.toSet());
        List<NodeIdentity> omsNodeList = OMSUtil.getOMSNodes();
        // The list returned by OMSUtil is filtered in place and then returned.
        omsNodeList.removeIf(nodeIdentity -> sets.contains(nodeIdentity.getHostIP()));

        return omsNodeList;
    }

    /**
     * Exposes the injected collaborators so that subclasses and callers can use them.
     */
    public FaultTolerantUtil getFaultTolerant() {
        return faultTolerant;
    }

    public ClusterUtil getClusterUtil() {
        return clusterUtil;
    }

    public Clusters getClusters() {
        return clusters;
    }

    public ConversionUtil getConversionUtil() {
        return conversionUtil;
    }

}
