/*
 * Decommissions or recommissions the role instances hosted on a list of nodes. Each public entry
 * point passes a filter to produceCommissionCommands. That method looks up every node by IP, runs
 * the filter over each hosted instance, groups the accepted instance ids under a "service#role"
 * key and creates one command per key through the factory. The commands then run one after another
 * on the shared profile. Each run waits for its command to finish, and the run stops at the first
 * failure. VerificationTask offers pre-checks that the nodes belong to the cluster and that none
 * is an OMS node.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Executes decommission or recommission commands for nodes.
 */
@Component
@Scope("prototype")
public class NodeCommissionCommandExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(NodeCommissionCommandExecutor.class);

    @Autowired
    protected MethodLevelInstanceFactory factory;

    @Autowired
    private Clusters clusters;

    @Inject
    private ClusterUtil clusterUtil;

    /**
     * Host names of nodes that verifyNodesExist finds outside the cluster; held on the executor
     * instance rather than per call.
     */
    private List<String> invalidNodes = new ArrayList<>();

    /**
     * Poll interval in milliseconds used by both wait loops.
     */
    private static final long CMD_WAIT_TIME = 1000;

    /**
     * Execute decommission commands
     */
    public boolean executeDecommissionCommands(List<Node> nodes, CommandProfile profile) {
        // Find all services and instances
        List<DecommissionCommand> commands = produceCommissionCommands(DecommissionCommand.class, nodes, "Decommission", profile,
                (i, map) -> {
                    // Calculate instances
                    if (((RoleImpl) i.getAssociatedRole()).getMetaRole().isSupportDecom()
                            && i.getStartupStatus() != RoleInstanceState.DECOMMISSIONED) {
                        // Only instances whose meta role supports decommission and that are not
                        // already DECOMMISSIONED are added; the cast assumes the associated role
                        // is a RoleImpl.
                        addCommissionInstance(map, i);
                    }
                });

        // Returns false at the first failing command, and later commands are not run.
        return executeDecommissionCmdAndWait(commands, profile);
    }

    /**
     * @param type command class
     * @param CommissionAction Decommission or Recommission
     */
    private <T extends CommissionCommand> List<T> produceCommissionCommands(Class<T> type, List<Node> nodes,
                                                                            String CommissionAction, CommandProfile profile,
                                                                            BiConsumer<ManagedRoleInstance, Map<String, List<Integer>>> instanceConsumer){
        // Result set
        List<T> commands = new ArrayList<>();

        // Find all services and instances
        Map<String, List<Integer>> commissionInstancesMap = calculateCommissionInstances(nodes, instanceConsumer);

        // Loop all services and instances to generate the command
        for (Map.Entry<String, List<Integer>> commissionEntry : commissionInstancesMap.entrySet()) {
            // One command is made per map entry, so a service with two affected roles yields two
            // commands for the same service name; the order follows HashMap iteration and is
            // unspecified.
            String instanceKey = commissionEntry.getKey();
            List<Integer> instanceIdList = commissionEntry.getValue();
            // For example, the key "HDFS#NameNode" gives the service name "HDFS".
            String serviceName = StringUtils.substringBefore(instanceKey, "#");
            LOG.info("Service {} has {} instances to {}: instancesId:{}", serviceName, instanceIdList.size(), CommissionAction.toLowerCase(), instanceIdList);
            T command;
            // Only decommission passes the extra Boolean.TRUE constructor argument; recommission
            // uses the shorter form.
            if ("Decommission".equals(CommissionAction)) {
                command = factory.produce(type, instanceIdList, CommissionAction, profile.getClusterId(), serviceName, Boolean.TRUE);
            } else {
                command = factory.produce(type, instanceIdList, CommissionAction, profile.getClusterId(), serviceName);
            }
            commands.add(command);
        }
        LOG.info("{} commands have been produced, size is {}.", CommissionAction, commands.size());
        return commands;
    }

    /**
     * Execute decommission commands and wait all terminate
     * @return true for decommission all success.
     */
    private boolean executeDecommissionCmdAndWait(List<DecommissionCommand> commands, CommandProfile profile) {
        for (DecommissionCommand command : commands) {
            LOG.info("Start to execute DecommissionCommand for cluster: {}, service: {}.", profile.getClusterId(),
                    command.getServicesName());
            // Each command is given the caller's profile before execute, so all commands report
            // into one profile.
            command.setProfile(profile);
            command.execute();
            try {
                // Waits until the command's query thread is absent or no longer alive, or until
                // the status turns FAILURE, sleeping 1000 ms between polls; a thread that stays
                // alive for 3.5 seconds means about four polls.
                while (true) {
                    Thread thread = command.getQueryThread();
                    if (null == thread || !thread.isAlive()) {
                        LOG.info("{} decommission completed. End for waiting.", command.getServicesName());
                        break;
                    }
                    LOG.info("Command name {}, currentThread state {}, commandStatus {}", thread.getName(), thread.getState(), command.getCommandStatus());
                    if (command.getCommandStatus() == CommandProfile.CommandStatus.FAILURE) {
                        LOG.debug("Decommission command for service {} execute finish.", command.getServicesName());
                        break;
                    } else {
                        LOG.info("Waiting for command finishing, sleep {} ms.", CMD_WAIT_TIME);
                        Thread.sleep(CMD_WAIT_TIME);
                    }
                }
            } catch (InterruptedException e) {
                LOG.error("InterruptedException occurs during waiting for decommission result.", e);
                // Restores the interrupt flag so callers can still see it, and reports failure.
                Thread.currentThread().interrupt();
                return false;
            }
            // Checked again after waiting, since the query thread can end with the command in a
            // failed state.
            if (command.getCommandStatus().equals(CommandProfile.CommandStatus.FAILURE)) {
                LOG.error("Failed to execute DecommissionCommand.");
                return false;
            }
            LOG.info("Success to execute DecommissionCommand for cluster: {}, service: {}.",
                    profile.getClusterId(), command.getServicesName());
        }
        return true;
    }

    /**
     * Find instances and service to commission
     * @param nodes nodes to commission
     * @return map: key:serviceName#RolesName,value:Instance ID
     */
    private Map<String, List<Integer>> calculateCommissionInstances(List<Node> nodes, BiConsumer<ManagedRoleInstance, Map<String, List<Integer>>> instanceConsumer) {

        // Keys have the form "service#role" and values hold instance ids; nodes without hosted
        // instances add nothing.
        Map<String, List<Integer>> commissionInstancesMap = new HashMap<>();
        for (Node node : nodes) {
            // Nodes are matched to managed nodes by IP address, not host name.
            ManagedNode managedNode = ManagedNode.getManagedNodeByIP(node.getIpAddress());
            List<ManagedRoleInstance> instances = managedNode.getHostedRoleInstances();
            if (CollectionUtils.isNotEmpty(instances)) {
                instances.forEach(mIns -> instanceConsumer.accept(mIns, commissionInstancesMap));
            }
        }

        return commissionInstancesMap;
    }

    /**
     * Appends the id to the key's list, creating the list on first use; for example, ids 5 and 7
     * of the same role and service on two nodes end up as one key with [5, 7].
     */
    private void addCommissionInstance(Map<String, List<Integer>> commissionInstancesMap, ManagedRoleInstance i) {
        String roleName = i.getAssociatedRole().getName();
        String serviceName = i.getAssociatedService().getName();
        String instanceKey = serviceName + "#" + roleName;
        if (commissionInstancesMap.containsKey(instanceKey)) {
            commissionInstancesMap.get(instanceKey).add(i.getId());
        } else {
            List<Integer> instanceIds = new ArrayList<>();
            instanceIds.add(i.getId());
            commissionInstancesMap.put(instanceKey, instanceIds);
        }
    }

    /**
     * Recommission accepts only instances currently DECOMMISSIONED, with no check on the meta
     * role's support flag.
     */
    public boolean executeRecommissionCommands(List<Node> nodes, CommandProfile profile) {

        // Find all services and instances
        List<RecommissionCommand> recommissionCommands = produceCommissionCommands(RecommissionCommand.class, nodes, "Recommission", profile,
                (i, map) -> {
                    // Calculate instances
                    if (i.getStartupStatus() == RoleInstanceState.DECOMMISSIONED) {
                        addCommissionInstance(map, i);
                    }
                });

        return executeRecommissionCmdAndWait(recommissionCommands, profile);

    }

    private boolean executeRecommissionCmdAndWait(List<RecommissionCommand> recommissionCommands,
                                                  CommandProfile profile) {

        for (RecommissionCommand command : recommissionCommands) {
            command.setProfile(profile);
            command.execute();
            try {
                // Polls only the command status, with no query thread: FAILURE returns false at
                // once, SUCCESS moves on to the next command, and any other status sleeps 1000 ms
                // and loops again.
                while (true) {
                    if (command.getCommandStatus() == CommandProfile.CommandStatus.FAILURE) {
                        LOG.error("Failed to execute RecommissionCommand.");
                        return false;
                    } else if (command.getCommandStatus() == CommandProfile.CommandStatus.SUCCESS) {
                        LOG.debug("Recommission command for service {} execute finish", command.getServicesName());
                        break;
                    } else {
                        Thread.sleep(CMD_WAIT_TIME);
                    }
                }
            } catch (InterruptedException e) {
                LOG.error("Interrupted exception occurs when executing recommission command", e);
                Thread.currentThread().interrupt();
                return false;
            }
            LOG.info("Success to execute RecommissionCommand for cluster: {}, service: {}.",
                    profile.getClusterId(), command.getServicesName());
        }
        return true;
    }

    public class VerificationTask extends SimpleTask {

        public VerificationTask(String stepDesc) {
            super(stepDesc);
        }

        public void verifyNodesExist(List<String> hostNames, List<Node> nodes) throws IllegalArgumentException {
            // The cluster is taken from the first node's cluster id, so the list must be non-empty
            // and all nodes are checked against that one cluster.
            ClusterHandle clusterHandle = clusters.getClusterHandleById(nodes.get(0).getClusterId());
            if (null == clusterHandle) {
                LOG.error("Can not find cluster handle for cluster, clusterId = {}.", nodes.get(0).getClusterId());
                throw new IllegalArgumentException(
                        String.format("Some of nodes in [%s] do not exist in this cluster.", hostNames.toString()));
            }

            // check all the nodes in this cluster or not
            List<ManagedNode> managedNodes = clusterHandle.getAllocatedNodes();
            // Membership is decided by IP against the cluster's allocated nodes, while offenders
            // are recorded by host name.
            List<String> managedNodeIps = managedNodes.stream().map(NodeIdentity::getHostIP).collect(Collectors.toList());

            for (Node node : nodes) {
                if (!managedNodeIps.contains(node.getIpAddress())) {
                    invalidNodes.add(node.getHostName());
                }
            }
            // If there is Node that not Exist in this cluster.
            Preconditions.checkArgument(invalidNodes.size() == 0, "Nodes do not exist in this cluster.",
                    invalidNodes.toString());
        }

        /**
         * Throws IllegalArgumentException when clusterUtil reports that the list contains an OMS
         * node.
         */
        public void verifyOmsNodes(List<Node> nodes) throws IllegalArgumentException {
            // OMS nodes are not allowed for decommission.
            Preconditions.checkArgument(!clusterUtil.isContainsOMSNode(nodes),
                    "OMS nodes are not allowed to decommission.");
        }
    }
}
