/*
 * Adds new hosts to an existing cluster as one command step. It turns the requested topology into
 * new managed roles and role instances, creates, registers and verifies managed nodes for the
 * hosts in newlyNodes, and records what later steps must set up. execute fixes the order: role and
 * instance calculation, then node creation and verification, then the cluster model update, then
 * grouping entities into toBeSetupedInstancesMap through ExpandUtil. clsHandle is set first in
 * execute and read by the helpers and the cleanup. On any exception the created nodes are removed
 * and the managed cluster is pruned of UNAVAILABLE install-state instances and of roles and
 * services left empty.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterOperationState;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.command.ExpandUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.MonitorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope gives each Spring lookup its own instance, so the task fields and the cached
 * clsHandle of one command are not seen by another.
 */
@Scope("prototype")
@CommandTaskMeta
public class NodeAddVerifyAndCreateExpandCommandTask extends AbstractCommandTask {
    private final static Logger log = LoggerFactory.getLogger(NodeAddVerifyAndCreateExpandCommandTask.class);

    @Autowired
    private Clusters clusters;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private ConversionUtil converterUtil;

    @Autowired
    private ConversionUtil conversionUtil;

    @Autowired
    private StackDefinitions stackDef;

    @Autowired
    private StackDefinitions stackDefinitions;

    @Autowired
    private ConfigRuntimeRepository configRuntimeRepo;

    @Autowired
    private ConfigDefinitionRepository configRepo;

    @Autowired
    private MonitorUtils monitorUtils;

    @Autowired
    private ExpandUtil expandUtil;

    /**
     * Id used to look up the cluster handle in execute and again in several helpers.
     */
    @TaskField
    private Integer clusterId;

    /**
     * Requested cluster model: its topology lists components and roles with their desired nodes,
     * getNodeInfos feeds the necessary-entity calculation, and its logic cluster name decides
     * whether the logic cluster check runs.
     */
    @TaskField
    private Cluster cluster;

    /**
     * Identities of the hosts being added; calculateProcessVerifyToBeSetupedManagedNodes turns
     * them into ManagedNode instances.
     */
    @TaskField("newlyNodes")
    private List<NodeIdentity> newlyNodes;

    /**
     * Receives messages for the user: the exception message on failure and the localized logic
     * cluster error.
     */
    @TaskField
    private CommandLog commandLog;

    /**
     * Source of the "ipNodesMap" parameter, keyed by node IP, which the cross-platform check uses
     * to find each requested node's CPU architecture.
     */
    @TaskField
    private CommandParams commandParams;

    /**
     * Output list, appended to in this order: new roles, necessary entities from ClusterUtil, then
     * the new role instances of existing roles.
     */
    @TaskField
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities;

    /**
     * Output list filled with the created managed nodes; the catch block in execute also uses it
     * as the set of nodes to remove.
     */
    @TaskField
    private List<ManagedNode> toBeSetupedManagedNodes;

    /**
     * Filled at the end of execute from toBeSetupedEntities through ExpandUtil.
     */
    @TaskField
    private Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap;

    /**
     * Set at the start of execute; addNewlyNodeToClusterModel, verifyToBeSetupedManagedNodes and
     * clearSetupedNodesInfo read it for the stack name, managed cluster and node removal.
     */
    private ClusterHandle clsHandle;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        try {
            // Cached here because later helpers and the cleanup in the catch block read the field
            // instead of looking the handle up again.
            clsHandle = clusters.getClusterHandleById(clusterId);
            // Collects, for each already installed role, the hosts it should gain; filled by
            // calculateNewlyRoleAndInstances and consumed by addNewlyNodeToClusterModel.
            Map<ManagedRole, List<NodeIdentity>> newlyInstances = new HashMap<>();
            calculateNewlyRoleAndInstances(toBeSetupedEntities, newlyInstances);
            // Nodes are created, allocated to the cluster handle and verified before
            // addNewlyNodeToClusterModel, which creates role instances from node ids.
            calculateProcessVerifyToBeSetupedManagedNodes(toBeSetupedManagedNodes);
            addNewlyNodeToClusterModel(toBeSetupedEntities, newlyInstances);
            expandUtil.addEntitiesToMap(toBeSetupedEntities, toBeSetupedInstancesMap);
        } catch (Exception e) {
            // Every failure, from unknown services to count or platform checks, ends here and
            // undoes the node allocation and prunes the managed cluster before returning a failed
            // result carrying the exception message.
            log.error("NodesAddVerifyAndCreateExpandCommandTask: ", e);
            commandLog.addLog(e.getMessage());
            clearSetupedNodesInfo(toBeSetupedManagedNodes);
            clearCluster(clsHandle.getManagedCluster());
            return CommandExecuteResult.failed(e.getMessage());
        }

        return CommandExecuteResult.success();
    }

    /**
     * Computes the entities that must be installed for the full set of requested nodes, drops from
     * newlyInstances any role and host pair those entities already cover, appends the necessary
     * entities, creates instances for the remaining pairs, and finally rebuilds the managed
     * instance groups from the requested topology.
     */
    private void addNewlyNodeToClusterModel(List<ManagedEntity<? extends State,
            ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities,
            Map<ManagedRole, List<NodeIdentity>> newlyInstances) {
        // Copy into a HashSet so repeated Node entries, as judged by Node's equals, count once.
        Set<Node> nodes = new HashSet<>(cluster.getNodeInfos());
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>,
                ? extends EventType>> necessaryEntities =
                clusterUtil.getToBeInstalledNecessaryEntities(converterUtil, nodes, clsHandle.getManagedCluster(),
                        stackDefinitions, clsHandle.getStackName());
        // Example: the necessary entities hold an instance of role R on host h1 and newlyInstances
        // maps R to [h1, h2]; afterwards R maps to [h2], so addRoleInstances creates only the h2
        // instance.
        removeDuplicatesFromMap(necessaryEntities, newlyInstances);
        toBeSetupedEntities.addAll(necessaryEntities);
        addRoleInstances(toBeSetupedEntities, newlyInstances);
        // Runs last so the groups are built after every new role and instance has been attached.
        clusters.initManagedInstanceGroup(clsHandle.getManagedCluster(), cluster.getTopology());
    }


    /**
     * Walks each requested component and each of its roles. A component with no matching managed
     * service fails the whole command, and a role with no nodes is skipped. A role the service
     * lacks is created whole, while an existing role contributes to newlyInstances only the hosts
     * it does not already host.
     */
    private void calculateNewlyRoleAndInstances(List<ManagedEntity<? extends State,
            ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities,
            Map<ManagedRole, List<NodeIdentity>> newlyInstances) {
        log.info("Calculate newly role and inatances enter.");
        ClusterTopology newTopo = cluster.getTopology();
        ManagedCluster clusterManager = clusters.getClusterHandleById(clusterId).getManagedCluster();
        //Check for the instances which are requested to be added
        ArrayList<Component> requestedComponents = newTopo.getComponents();
        for (Component reqComp : requestedComponents) {
            ManagedService service = clusterUtil.getServiceByName(clusterManager.getId(), reqComp.getName());
            if (null == service) {
                // The first placeholder is filled with an empty string, so the message names only
                // the service.
                String format = String.format(Locale.ENGLISH,
                        "Requested installing instances %s Cannot find corresponding service %s, installation failed.",
                        "", reqComp.getName());
                log.error(format);
                throw new IllegalArgumentException(format);
            }
            List<Role> newRoles = reqComp.getRoleList();
            for (Role newRole : newRoles) {
                List<NodeIdentity> newNodes = conversionUtil.convertNodeListToNodeIdentityList(newRole.getNodes());
                // CollectionUtils.isEmpty also treats a null list as empty, so a role without a
                // node list is skipped too.
                if (CollectionUtils.isEmpty(newNodes)) {
                    log.warn("No instance selected for the role {}.So skipping.", newRole.getName());
                    continue;
                }
                ManagedRole oldRole = clusterUtil
                        .getRoleByName(clusterManager.getId(), service.getId(), newRole.getName());
                // The stack's role definition, used below to verify the resulting instance count.
                Role roleDefinition = stackDef
                        .getComponentRole(clsHandle.getStackName(), service.getComponentPackName(),
                                reqComp.getComponentName(), newRole.getName());
                // An unknown role is built as a new managed role; continue keeps it out of
                // newlyInstances.
                if (null == oldRole) {
                    calculateNewlyRole(toBeSetupedEntities, newRole, service, roleDefinition);
                    continue;
                }

                calculateNewlyInstances(newlyInstances, oldRole, newNodes, roleDefinition);
            }
        }
    }

    /**
     * Remove duplicate items from the map.
     * @param necessaryEntities entity list.
     * @param newlyInstances Map<ManagedRole, List<NodeIdentity>>.
     */
    private void removeDuplicatesFromMap(List<ManagedEntity<? extends State,
            ? extends Event<? extends EventType>, ? extends EventType>> necessaryEntities,
            Map<ManagedRole, List<NodeIdentity>> newlyInstances) {

        // Only RoleInstanceImpl entries can clash with newlyInstances; other entities are skipped.
        // Roles are matched through the map's ManagedRole keys and hosts by host name. The lists
        // were built as ArrayLists by getAddedRoleInstances, so removal through the iterator
        // works.
        for (ManagedEntity<?, ?, ?> entity : necessaryEntities) {
            if (!(entity instanceof RoleInstanceImpl)) {
                continue;
            }
            RoleInstanceImpl roleInstance = (RoleInstanceImpl) entity;
            ManagedRole role = roleInstance.getAssociatedRole();
            List<NodeIdentity> nodeList = newlyInstances.get(role);
            if (nodeList == null) {
                continue;
            }

            Iterator<NodeIdentity> itr = nodeList.iterator();
            while (itr.hasNext()) {
                NodeIdentity tmp = itr.next();
                // StringUtils.equals is null-safe, so a missing host name on either side is only a
                // match when both are null.
                if (StringUtils.equals(roleInstance.getAssociatedNode().getHostName(), tmp.getHostName())) {
                    log.info("Remove duplicate identity, role:{}, hostName:{}.", role.getName(), tmp.getHostName());
                    itr.remove();
                    // Stops after the first match, so each necessary instance removes at most one
                    // identity.
                    break;
                }
            }
        }

    }

    /**
     * Creates one role instance per listed node id, attaches it to its parent role and appends it
     * to toBeSetupedEntities; a role mapped to three nodes yields three new instances. A null or
     * empty map does nothing.
     */
    private void addRoleInstances(List<ManagedEntity<? extends State,
            ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities,
            Map<ManagedRole, List<NodeIdentity>> toBeAdded) {
        if (null == toBeAdded || toBeAdded.isEmpty()) {
            log.info("No new role instances detected to be added.");
            return;
        }

        for (Map.Entry<ManagedRole, List<NodeIdentity>> newInstaceDef : toBeAdded.entrySet()) {
            ManagedRole parent = newInstaceDef.getKey();
            List<NodeIdentity> nodes = newInstaceDef.getValue();
            for (NodeIdentity n : nodes) {
                ManagedRoleInstance newInstance = clusters.createManagedRoleInstance(n.getId());
                log.debug("Created new managed Role Instance {} for role {} on new/existing Managed Node",
                        new Object[] {newInstance, parent});
                clusters.addRoleInstanceToRole(parent, newInstance);
                toBeSetupedEntities.add(newInstance);
                log.debug("Registered Role Instance {} to role {}", new Object[] {newInstance, parent});
            }
        }
    }

    /**
     * Creates a managed role from the requested nodes and links it to its service. The instance
     * count is checked against the stack definition with zero existing instances before the
     * service is changed, so a count failure leaves the service untouched. Each instance's node is
     * then registered as a hosting node, and only the role itself is appended to
     * toBeSetupedEntities.
     */
    private void calculateNewlyRole(List<ManagedEntity<? extends State,
            ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities,
            Role newRole, ManagedService service, Role roleDefinition) {
        ManagedRole managedRole = clusters.createManagedRole(
                conversionUtil.convertNodeListToNodeIdentityList(newRole.getNodes()), newRole.getName());
        managedRole.setAssociatedService(service);
        clusterUtil.verifyToBeExpandRoleInstanceNum(roleDefinition, managedRole.getRoleInstances().size(), 0);
        service.addRole(managedRole);
        for (ManagedRoleInstance newInstance : managedRole.getRoleInstances()) {
            service.addHostingNode(newInstance.getAssociatedNode(), newInstance);
        }
        toBeSetupedEntities.add(managedRole);
    }

    /**
     * Finds the requested hosts the role does not yet host and checks the count with both added
     * and existing numbers. Example: a role on 2 hosts whose request lists those 2 plus 1 more
     * gives 1 added node and verifies (definition, 1, 2). Only a non-empty result is stored under
     * the role.
     */
    private void calculateNewlyInstances(Map<ManagedRole, List<NodeIdentity>> newlyInstances, ManagedRole oldRole,
            List<NodeIdentity> newNodes, Role roleDefinition) {
        Set<ManagedNode> oldNodes = oldRole.getHostedInstancesData().keySet();
        List<NodeIdentity> addedInstances = getAddedRoleInstances(oldNodes, newNodes);
        clusterUtil.verifyToBeExpandRoleInstanceNum(roleDefinition, addedInstances.size(), oldNodes.size());
        if (!addedInstances.isEmpty()) {
            newlyInstances.put(oldRole, addedInstances);
            log.info("Found added instance : {}", addedInstances);
        }
    }

    /**
     * Accepts a non-zero logic cluster verification result in one case only: the return code is
     * exactly -3039, the response is a LogicClusterOperationState, it names the same logic
     * cluster, and that cluster is in the EXTENDING state. Any other combination returns false.
     * The caller passes a non-empty name, so equals is not called on null.
     */
    private boolean checkIsLogicExtendRetry(CommonTenantResponse logicCluster, String logicClusterName) {
        if (logicCluster.getReturnCode() !=-3039) {
            log.error("returnCode:{}", logicCluster.getReturnCode());
            return false;
        }

        Object obj = logicCluster.getResponse();
        if (!(obj instanceof LogicClusterOperationState)) {
            log.error("obj is not LogicClusterOperationState.");
            return false;
        }

        LogicClusterOperationState operationState = (LogicClusterOperationState) obj;
        if (!logicClusterName.equals(operationState.getLogicClusteName())) {
            log.error("logicClusterName equals error. operationStateName:{}", operationState.getLogicClusteName());
            return false;
        }

        if (LogicClusterOperationState.OperationState.EXTENDING == operationState.getOperationState()) {
            log.error("operationState equals success.operationState:{}", operationState.getOperationState());
            return true;
        }
        log.error("operationState equals error.operationState:{}", operationState.getOperationState());

        return false;
    }

    /**
     * Keeps, in request order, each identity that ClusterUtil does not place among the existing
     * nodes. Each kept identity is copied into a new NodeIdentity whose id is regenerated by
     * ManagedNode.generateId from its name, host name and IP; the other fields are copied except
     * one passed as an empty string.
     */
    private List<NodeIdentity> getAddedRoleInstances(Collection<ManagedNode> existingNodes,
            List<NodeIdentity> newNodeIdentities) {
        List<NodeIdentity> addedNodes = new ArrayList<>();
        for (NodeIdentity nodeIdty : newNodeIdentities) {
            boolean isOldNode = clusterUtil.nodeBelongsTo(nodeIdty, existingNodes);
            if (!isOldNode) {
                addedNodes.add(new NodeIdentity(
                        ManagedNode.generateId(nodeIdty.getName(), nodeIdty.getHostName(), nodeIdty.getHostIP()),
                        nodeIdty.getName(), nodeIdty.getHostName(), nodeIdty.getHostIP(), nodeIdty.getHostBusinessIP(),
                        nodeIdty.getRackName(), nodeIdty.getCpuArchitecture(), nodeIdty.getOsVersion(),
                        nodeIdty.getPhysicalNoOfCPUs(), "", nodeIdty.getAz(), nodeIdty.getHardwareTypeOfBoards()));
            }
        }
        return addedNodes;
    }
    /**
     * Verify whether the role supports cross plat.
     *
     * @param clusterUtil ClusterUtil.
     * @param cluster Cluster.
     * @param nodeIdentityMap Map.
     * @param stackDefinitions StackDefinitions.
     * @param stackName String.
     */
    public void roleCrossPlatformCheck(ClusterUtil clusterUtil, Cluster cluster,
            Map<String, NodeIdentity> nodeIdentityMap, StackDefinitions stackDefinitions, String stackName) {

        // Collect the CPU architectures of each role of each service in the cluster.
        ClusterHandle clsHandle2 = clusterUtil.getClusterHandleById(cluster.getId());
        // First pass: for each installed service and role, collects the CPU architectures of the
        // nodes that already host its instances.
        ManagedCluster managedCluster = clsHandle2.getManagedCluster();
        List<ManagedService> managedServices = managedCluster.getServices();
        Map<String, Map<String, Set<String>>> serviceMap = new HashMap<>();
        Set<String> unSupportedRoles = new HashSet<>();
        for (ManagedService services : managedServices) {
            if (!serviceMap.containsKey(services.getName())) {
                HashMap<String, Set<String>> rolesMap = new HashMap<>();
                serviceMap.put(services.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(services.getName());
            List<ManagedRole> managedRoles = services.getRoles();
            for (ManagedRole managedRole : managedRoles) {
                if (!rolesMap.containsKey(managedRole.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<>();
                    rolesMap.put(managedRole.getName(), cpuArchitectureSet);
                }
                List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();
                Set<String> cpuArchitectureSet = rolesMap.get(managedRole.getName());
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
                    cpuArchitectureSet.add(managedNode.getCpuArchitecture());
                }
                rolesMap.put(managedRole.getName(), cpuArchitectureSet);
            }
        }

        // Second pass: adds the architectures of the requested topology's nodes, looked up by IP
        // in nodeIdentityMap, to the same service and role sets.
        ClusterTopology topology = cluster.getTopology();
        ArrayList<Component> components = topology.getComponents();
        String roleName = "";
        String serviceName = "";
        String nodeName = "";
        for (Component component : components) {
            if (!serviceMap.containsKey(component.getName())) {
                HashMap<String, Set<String>> rolesMap = new HashMap<>();
                serviceMap.put(component.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(component.getName());
            ArrayList<Role> roles = component.getRoleList();
            for (Role role : roles) {
                if (!rolesMap.containsKey(role.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<>();
                    rolesMap.put(role.getName(), cpuArchitectureSet);
                }
                Set<String> cpuArchitectureSet = rolesMap.get(role.getName());
                List<Node> nodes = role.getNodes();
                for (Node node : nodes) {
                    // A requested node whose IP is not in the map aborts the check with an
                    // exception.
                    if (nodeIdentityMap.containsKey(node.getIpAddress())) {
                        cpuArchitectureSet.add(nodeIdentityMap.get(node.getIpAddress()).getCpuArchitecture());
                    } else {
                        throw new IllegalArgumentException(
                                String.format(Locale.ENGLISH, "%s not and found", node.getIpAddress())
                        );
                    }
                }
            }
        }
        // Any role whose set holds more than one architecture must be declared cross-platform in
        // the stack. Example: a role installed on nodes of architecture A and requested on a node
        // of architecture B has a set of size 2 and is checked.
        for (Map.Entry<String, Map<String, Set<String>>> entry : serviceMap.entrySet()) {
            serviceName = entry.getKey();
            Map<String, Set<String>> servicesMap = entry.getValue();
            for (Map.Entry<String, Set<String>> entry1 : servicesMap.entrySet()) {
                roleName = entry1.getKey();
                Set<String> cpuSet = entry1.getValue();
                // If the roles of an service have diff type of CPU architecture, check their configuration items.
                if (cpuSet.size() <= 1) {
                    continue;
                }
                // Get the component pack name and component name for a service
                String componentPackName = "";
                String componentName = "";
                // Prefers the installed service's pack and component names and falls back to the
                // requested component of the same name; if neither exists the check throws.
                ManagedService tmpService = managedCluster.getService(serviceName);
                if (tmpService != null) {
                    componentPackName = tmpService.getComponentPackName();
                    componentName = tmpService.getComponentName();
                } else {
                    Component component = ConversionUtil
                            .getComponentByName(serviceName, cluster.getTopology().getComponents());
                    if (null == component) {
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Can't found Service named %s neither " + "in installed managedServices nor to be "
                                        + "installed components.", serviceName));
                    }
                    componentPackName = component.getPackName();
                    componentName = component.getComponentName();
                }

                boolean configurationJudge = stackDefinitions
                        .getRawComponentRole(stackName, componentPackName, componentName, roleName).isCrossPlatform();

                if (!configurationJudge) {
                    // Failing roles are collected rather than thrown at once, so one exception
                    // lists all of them; equal role names from different services appear once in
                    // the set.
                    unSupportedRoles.add(roleName);
                }
            }
        }
        if (!unSupportedRoles.isEmpty()) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "%s does not support cross-platform.", unSupportedRoles));
        }
    }

    /**
     * Verify nodes multi services conflict.
     *
     * @param newNodes List<ManagedNode>.
     */
    public void verifyNodesMutiServicesConflict(List<ManagedNode> newNodes) {
        // A null list is rejected outright, while an empty list passes without checks.
        if (null == newNodes) {
            log.error("input parameter is null.");
            throw new IllegalArgumentException("input parameter is null.");
        }
        for (ManagedNode node : newNodes) {
            verifyNodeMutiServicesConflict(node);
        }
    }

    /**
     * A host may not run instances of two different services that share one component name.
     * Services already seen are skipped, so many instances of one service are fine. Example:
     * services S1 and S2 both of component C on one host throw on S2's first instance.
     */
    private void verifyNodeMutiServicesConflict(ManagedNode node) {
        Set<String> nodeHostedServices = new HashSet<>();
        Set<String> nodeHostedComponents = new HashSet<>();
        for (ManagedRoleInstance instance : node.getHostedRoleInstances()) {
            if (nodeHostedServices.contains(instance.getAssociatedService().getName())) {
                continue;
            }
            nodeHostedServices.add(instance.getAssociatedService().getName());
            if (nodeHostedComponents.contains(instance.getAssociatedService().getComponentName())) {
                String errMsg = String.format(Locale.ENGLISH,
                        "Host %s is allocated to more than one service of component '%s'.", node.getHostIP(),
                        instance.getAssociatedService().getComponentName());
                log.error(errMsg);
                throw new IllegalArgumentException(errMsg);
            }
            nodeHostedComponents.add(instance.getAssociatedService().getComponentName());
        }

    }

    /**
     * Appends the newly created nodes to the shared list before any check, so if processing or
     * verification later throws, the catch block in execute still finds them for removal.
     */
    private List<ManagedNode> calculateProcessVerifyToBeSetupedManagedNodes(
            List<ManagedNode> toBeSetupedManagedNodes) {
        toBeSetupedManagedNodes.addAll(ManagedNode.createInstances(newlyNodes, false));
        // Fails when no managed node results, for example when newlyNodes is empty.
        if (org.apache.commons.collections4.CollectionUtils.isEmpty(toBeSetupedManagedNodes)) {
            String errorMsg = String.format(Locale.ENGLISH, "Failed to create newly managed nodes, newly nodes: %s",
                    toBeSetupedManagedNodes);
            throw new IllegalArgumentException(errorMsg);
        }

        // Process newly managed nodes
        processToBeSetupedManagedNodes(toBeSetupedManagedNodes);

        // Verify newly managed nodes
        verifyToBeSetupedManagedNodes(toBeSetupedManagedNodes);

        return toBeSetupedManagedNodes;
    }

    /**
     * Links the nodes to the managed cluster and allocates each one to the cluster handle. A node
     * joins in maintenance mode "AFFECTED" when the cluster's mode is "ON", and "OFF" in every
     * other case.
     */
    private void processToBeSetupedManagedNodes(List<ManagedNode> toBeSetupedManagedNodes) {
        ManagedCluster managedCluster = clusters.getClusterHandleById(clusterId).getManagedCluster();
        ClusterHandle clsHandle = clusters.getClusterHandleById(clusterId);
        // associate the node with newly added cluster.
        ManagedNode.associateNodesToCluster(toBeSetupedManagedNodes, managedCluster);
        String maintenanceMode = clsHandle.getManagedCluster().getClusterMaintenanceMode();
        for (ManagedNode managedNode : toBeSetupedManagedNodes) {
            if ("ON".equals(maintenanceMode)) {
                managedNode.setMaintenanceMode("AFFECTED");
            } else {
                managedNode.setMaintenanceMode("OFF");
            }
            clsHandle.addAllocatedNode(managedNode);
            log.info("add newly node to managed node success, managed node: {}", managedNode);
        }

    }

    /**
     * Runs the cross-platform check, the per-host service conflict check, and the logic cluster
     * check in that order; the first failure throws and ends the task.
     */
    private void verifyToBeSetupedManagedNodes(List<ManagedNode> toBeSetupedManagedNodes) {
        Map<String, NodeIdentity> ipNodesMap =
                commandParams.getMapParam("ipNodesMap", String.class, NodeIdentity.class);

        // Check multiplatform roles
        roleCrossPlatformCheck(clusterUtil, cluster, ipNodesMap, stackDefinitions, clsHandle.getStackName());
        // Verify whether nodes multi service conflicts.
        verifyNodesMutiServicesConflict(toBeSetupedManagedNodes);
        //Logical cluster related check
        log.info("verify logicClusterName:{}, extending logicCluster",
                StringHelper.replaceBlank(cluster.getLogicClusterName()));
        // The logic cluster check is skipped when the requested cluster names no logic cluster.
        if (StringUtils.isEmpty(cluster.getLogicClusterName())) {
            log.info("logicClusterName is empty.");
        } else {
            LogicClusterHandler handler = new LogicClusterHandler();
            CommonTenantResponse logicCluster =
                    handler.verifyLogicClusterOperation(clusterId, cluster.getLogicClusterName(), "EXTEND");
            // A return code of 0 passes; a non-zero code passes only when checkIsLogicExtendRetry
            // accepts it, otherwise the localized message is logged and thrown.
            if (logicCluster.getReturnCode() != 0 &&
               !checkIsLogicExtendRetry(logicCluster, cluster.getLogicClusterName())) {
                String errorMsg = LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0129");
                commandLog.addLog(errorMsg);
                throw new IllegalStateException(errorMsg);
            }
        }
    }

    /**
     * Removes each node this task created through Clusters, using the cached cluster handle; a
     * null list only logs a warning.
     */
    public void clearSetupedNodesInfo(List<ManagedNode> toBeSetupedManagedNodes) {
        if (null == toBeSetupedManagedNodes) {
            log.warn("Nodes add command execute failed. have no failed nodes to clean up, "
                    + "toBeSetupedManagedNodes is null.");
            return;
        }
        for (ManagedNode managedNode : toBeSetupedManagedNodes) {
            clusters.removeOMSNode(managedNode, clsHandle);
        }
    }

    /**
     * Prunes the whole managed cluster, not only this task's entities. Instances whose install
     * state is UNAVAILABLE are detached, destroyed and removed. A role left without instances
     * loses its alarms, is removed and has its stack definitions reloaded, and a service left
     * without roles loses its shield alarms, is removed and has its config holder restored. The
     * pack list and monitor config are refreshed afterwards.
     */
    protected void clearCluster(ManagedCluster managedCluster) {
        // Services, roles and instances are iterated over copies because the loops remove entries
        // from the live collections.
        List<ManagedService> tmpServices = new ArrayList<>();
        tmpServices.addAll(managedCluster.getServices());
        for (ManagedService managedService : tmpServices) {
            List<ManagedRole> tmpRoles = new ArrayList<>();
            tmpRoles.addAll(managedService.getRoles());
            for (ManagedRole managedRole : tmpRoles) {
                List<ManagedRoleInstance> tmpInstances = new ArrayList<>();
                tmpInstances.addAll(managedRole.getRoleInstances());
                for (ManagedRoleInstance managedInstance : tmpInstances) {
                    State instanceState = managedInstance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);
                    if (RoleInstanceState.UNAVAILABLE == instanceState) {
                        managedInstance.detach();
                        managedRole.destroy(managedInstance);
                        managedRole.removeRoleInstance(managedInstance);
                    }
                }
                // A role whose instance list is null or empty after pruning is removed as well.
                if (managedRole.getRoleInstances() != null && !managedRole.getRoleInstances().isEmpty()) {
                    continue;
                }
                AlarmsCollector.delAlarmRoleOrHost(managedRole.getName(),
                        String.valueOf(managedCluster.getClusterDef().getAsCluster().getId()));
                managedService.detach(managedRole);
                managedService.destroy(managedRole);
                managedService.removeRole(managedRole);
                configRepo.reloadStackRoleDefinitions(managedCluster.getClusterDef().getStackName(),
                    managedCluster.getClusterDef().getStackModel(), managedCluster.getId(), managedService.getName(),
                    managedRole.getName());
            }
            // As with roles, a service whose role list is null or empty is removed.
            if (managedService.getRoles() != null && !managedService.getRoles().isEmpty()) {
                continue;
            }
            AlarmsCollector.deleteShieldAlarm(managedService.getName(),
                    String.valueOf(managedCluster.getClusterDef().getAsCluster().getId()));
            managedCluster.detach(managedService);
            managedCluster.destroy(managedService);
            managedCluster.removeService(managedService);

            configRuntimeRepo
                    .restoreAndClearServiceConfigHolder(managedCluster.getClusterDef(), managedCluster, managedService);

        }
        // Recomputes the cluster's pack list from the packs still present after pruning.
        managedCluster.getClusterDef().setClusterPacks(
                clusterUtil.calculateClusterPacks(clusterUtil.getExistPacksFromManagedCluster(managedCluster),
                        managedCluster.getClusterDef().getClusterPacks()));
        int clusterId = managedCluster.getId();
        // ListUtils.isEqualList compares element by element in order, so the same names in a
        // different order also trigger a monitor reload.
        boolean flag =
                ListUtils.isEqualList(monitorUtils.getClusterPackPathList(clusterId),
                        monitorUtils.getPackNameList(clusterId));
        if (!flag) {
            monitorUtils.reloadMonitorConfig(clusterId);
        }
    }
}
