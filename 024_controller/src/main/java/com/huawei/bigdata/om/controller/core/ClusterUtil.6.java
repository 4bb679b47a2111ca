package com.huawei.bigdata.om.controller.core;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Spring-style singleton that checks planned role instance counts against stack definitions and
 * node state, runs the active-standby switch scripts, and looks up clusters, nodes, roles and
 * instances by id.
 */
@Singleton
@Named("clusterUtil")
public class ClusterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    /**
     * Read once per instance from the environment; if CONTROLLER_HOME is unset this is null and
     * the script paths below begin with "null/sbin".
     */
    public String controllerHome = System.getenv("CONTROLLER_HOME");

    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private Clusters clusters;

    /**
     * Rules, in order: a non-zero expansion must be at least the role's step minimum (a step
     * minimum of 0 means no step limit); the new total must lie within the role's min and max; the
     * new total must then match the deploy limit. For example, with max 5, 4 existing and 2 to
     * add, the total is 6 and the request is rejected.
     */
    public void verifyToBeExpandRoleInstanceNum(com.huawei.bigdata.om.controller.api.model.Role role, int expandInstanceNum, int existInstanceNum) {
        if (null == role) {
            String errorMessage = "verifyToBeExpandRoleInstanceNum: input parameter Role is null.";
            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // Expand instance number must reach the minimum expand step of the role
        if (expandInstanceNum != 0 && role.getStepMin() != 0 && expandInstanceNum < role.getStepMin()) {
            String errorMessage = String.format(Locale.ENGLISH,
                "Failed to verify expand instance number of Role %s, "
                    + "minumum required expand instance number is %d, now is %d.", role.getName(), role.getStepMin(),
                expandInstanceNum);

            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // Take the expanded role instance number into consideration
        int postExpandInstanceNum = existInstanceNum + expandInstanceNum;

        // Total instance number must not exceed the role maximum
        if (postExpandInstanceNum > role.getMaxInstances()) {
            String errorMessage = String.format(Locale.ENGLISH,
                    "Cannot add instances for role %s. There are already "
                            + "%d, which will exceed the upper limit of %d after %d expansion.", role.getName(),
                    existInstanceNum, role.getMaxInstances(), expandInstanceNum);
            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // Total instance number must not fall below the role minimum
        if (postExpandInstanceNum < role.getMinInstances()) {
            String errorMessage = String.format(Locale.ENGLISH,
                    "Cannot add instances for role %s. There are already "
                            + "%d, which need exceed the lower limit of %d after %d expansion.", role.getName(),
                    existInstanceNum, role.getMinInstances(), expandInstanceNum);
            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // No instances at all and none to expand, no need to check parity
        if (expandInstanceNum == 0 && postExpandInstanceNum == 0) {
            return;
        }

        // Check parity of the sum of the current number of instances and number to expand instances
        checksumParameterParity(role.getDeployLimit(), postExpandInstanceNum, role.getName());
    }

    public void verifyToBeInstalledRoleInstanceNum(Map<String, Map<String, List<NodeIdentity>>> topoMap,
                                                   Map<String, String> serviceNameAndPackNameMap,
                                                   String stackName) {
        // Each key is a service name. Its pack name comes from the second map and is null if that
        // service is missing there.
        for (Iterator<Map.Entry<String, Map<String, List<NodeIdentity>>>> iterator = topoMap.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<String, Map<String, List<NodeIdentity>>> entry = iterator.next();
            verifyToBeInstalledRoleInstanceNum(entry.getValue(), entry.getKey(), stackName,
                    serviceNameAndPackNameMap.get(entry.getKey()));
        }
    }

    public void verifyToBeInstalledRoleInstanceNum(Map<String, List<NodeIdentity>> roleNodeMap, String serviceName,
                                                   String stackName, String packName) {
        if (null == roleNodeMap || null == serviceName) {
            LOG.error("input parameter is null.");
            throw new IllegalArgumentException("input parameter is null.");
        }

        String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
        for (Iterator<Map.Entry<String, List<NodeIdentity>>> roleEntryIter = roleNodeMap.entrySet().iterator();
             roleEntryIter.hasNext(); ) {
            Map.Entry<String, List<NodeIdentity>> roleEntry = roleEntryIter.next();
            // Index 0 is the minimum and index 1 the maximum number of instances allowed for the
            // role.
            int[] minMax = stackDef.getMinMaxInstances(packName, componentName, roleEntry.getKey());
            // A null node list counts as zero instances.
            int sizeOfRoleInstance = roleEntry.getValue() == null ? 0 : roleEntry.getValue().size();
            Boolean optional = stackDef.getOptional(packName, componentName, roleEntry.getKey());
            String deployLimit = stackDef.getDeployLimit(packName, componentName, roleEntry.getKey());
            // The Boolean is unboxed here, so a null result would throw. An optional role with no
            // instances is skipped entirely, including the parity check.
            if (optional && 0 == sizeOfRoleInstance) {
                continue;
            }

            // For example, with min 1 and max 3, a non-optional role placed on 0 or 4 nodes is
            // rejected.
            if (sizeOfRoleInstance < minMax[0] || sizeOfRoleInstance > minMax[1]) {
                // The localized text is only logged; the exception always carries the English
                // message.
                String errorMsgInstanceNum = String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("en-us", "Failed to verify install instance number of Role %s, " + " minumum required number is %d, maximum required number is %d, now is %d."),
                    roleEntry.getKey(), minMax[0], minMax[1], sizeOfRoleInstance);
                LOG.error(errorMsgInstanceNum);
                throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to verify install instance number of Role %s, "
                                + " minumum required number is %d, maximum required number is %d, now is %d.",
                        roleEntry.getKey(), minMax[0], minMax[1], sizeOfRoleInstance));
            }

            // Check parity of the current number of instances against the deployment limit
            checksumParameterParity(deployLimit, sizeOfRoleInstance, roleEntry.getKey());
        }
    }

    /**
     * Check parity of the current number of instances against the deployment limit ("odd" or "even").
     */
    public void checksumParameterParity(String deployLimit, int sizeOfRoleInstance, String roleEntryKey) {
        // parityCheck returns true for even counts. An "odd" limit therefore rejects 0, 2, 4 and
        // so on, and an "even" limit rejects 1, 3, 5 and so on. Any other limit value passes
        // without a check.
        if (deployLimit.equals("odd") && parityCheck(sizeOfRoleInstance)) {
            String errorSizeOfRoleInstance = String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("en-us", "Failed to verify install instance number of Role %s, "
                            + "deployLimit required number is %s,now is %d."), roleEntryKey,
                    deployLimit, sizeOfRoleInstance);
            LOG.error("odd deployLimt " + StringHelper.replaceBlank(errorSizeOfRoleInstance));
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to verify install instance number of Role %s, deployLimit required number is %s,now is %d.",
                    roleEntryKey, deployLimit, sizeOfRoleInstance));
        } else if (deployLimit.equals("even") && !parityCheck(sizeOfRoleInstance)) {
            String errorSizeOfRoleInstance = String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("en-us", "Failed to verify install instance number of Role %s, "
                            + "deployLimit required number is %s,now is %d."), roleEntryKey, deployLimit,
                    sizeOfRoleInstance);
            LOG.error("even deployLimit" + StringHelper.replaceBlank(errorSizeOfRoleInstance));
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to verify install instance number of Role %s, deployLimit required number is %s,now is %d.",
                    roleEntryKey, deployLimit, sizeOfRoleInstance));
        }
    }

    /**
     * Check whether the current number of instances is even.
     * Please note: number 0 is EVEN number
     */
    public Boolean parityCheck(int sizeOfRoleInstance) {
        // Zero counts as even. A negative odd number gives a remainder of -1, not 1, so it still
        // returns false.
        if ((sizeOfRoleInstance % 2) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty node lists are skipped. A node not found by IP is not rejected here; only a
     * known node in ISOLATED state fails.
     */
    public void verifyInstanceAssociateNodeStatus(Map<String, List<NodeIdentity>> roleNodeMap,
                                                   String serviceName, String stackName) {
        if (null == roleNodeMap || null == serviceName) {
            LOG.error("input parameter is null.");
            throw new IllegalArgumentException("input parameter is null.");
        }

        for (Iterator<Map.Entry<String, List<NodeIdentity>>> roleEntryIter = roleNodeMap.entrySet().iterator();
             roleEntryIter.hasNext(); ) {
            Map.Entry<String, List<NodeIdentity>> roleEntry = roleEntryIter.next();
            List<NodeIdentity> nodeList = roleEntry.getValue();
            if (CollectionUtils.isEmpty(nodeList)) {
                continue;
            }
            for (NodeIdentity nodeIdentity : nodeList) {
                ManagedNode managedNode = ManagedNode.getManagedNodeByIP(nodeIdentity.getHostIP());
                if (managedNode != null && managedNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "The Node %s in isolation , can not be deployed instance.", nodeIdentity.getHostIP()));
                }
            }
        }
    }


    public void verifyNodesExsit(Map<String, List<NodeIdentity>> roleNodeMap) {
        if (null == roleNodeMap) {
            LOG.error("input parameter is null.");
            throw new IllegalArgumentException("input parameter is null.");
        }

        for (List<NodeIdentity> nodeList : roleNodeMap.values()) {
            if (nodeList == null) {
                continue;
            }

            for (NodeIdentity nodeIdentity : nodeList) {
                // The id is built from the name, host name and IP together, so all three must
                // match a registered node, not just the IP.
                String nodeId = ManagedNode.generateId(nodeIdentity.getName(), nodeIdentity.getHostName(),
                    nodeIdentity.getHostIP());
                ManagedNode hostingNode = ManagedNode.getInstance(nodeId);

                if (hostingNode == null) {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Node host with IP '%s' does not exsit in the cluster.", nodeIdentity.getHostIP()));
                }
            }
        }
    }


    /**
     * Clears each entity whose link to its parent is missing: an instance without a role, a role
     * without a service, a service without a cluster, or a cluster without a definition. Other
     * entity types are only logged.
     */
    public void clearIsolatedEntites(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>,
            ? extends EventType>> entities) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> managedEntity : entities) {
            if (managedEntity instanceof ManagedRoleInstance) {
                if (((ManagedRoleInstance) managedEntity).getAssociatedRole() == null) {
                    LOG.error("Found ioslated instance {}", ((ManagedRoleInstance) managedEntity).getName());
                    ((ManagedRoleInstance) managedEntity).clear();
                }
            } else if (managedEntity instanceof ManagedRole) {
                if (((ManagedRole) managedEntity).getAssociatedService() == null) {
                    LOG.error("Found ioslated role {}", ((ManagedRole) managedEntity).getName());
                    ((ManagedRole) managedEntity).clear();
                }
            } else if (managedEntity instanceof ManagedService) {
                if (((ManagedService) managedEntity).getAssociatedCluster() == null) {
                    LOG.error("Found ioslated service {}", ((ManagedService) managedEntity).getName());
                    ((ManagedService) managedEntity).clear();
                }
            } else if (managedEntity instanceof ManagedCluster) {
                if (((ManagedCluster) managedEntity).getClusterDef() == null) {
                    LOG.error("Found ioslated cluster {}", ((ManagedCluster) managedEntity).getName());
                    ((ManagedCluster) managedEntity).clear();
                }
            } else {
                LOG.warn("Found unrecongnized entity {} type.", managedEntity);
            }
        }
    }

    /**
     * get names of the role instances whose lifecycle state is in the given state set
     */
    public List<String> getStartStopFailedInstanceList(List<ManagedService> servicesList,
            EnumSet<RoleInstanceState> stateSet) {
        // Never returns null. Missing input gives an empty list the caller can add to.
        List<String> failedNameList = new ArrayList<String>();
        if (null == servicesList || servicesList.isEmpty() || null == stateSet) {
            return failedNameList;
        }
        for (ManagedService service : servicesList) {
            List<ManagedRoleInstance> roleinstances = service.getRoleInstances();
            if (null == roleinstances || roleinstances.isEmpty()) {
                continue;
            }
            for (ManagedRoleInstance roleInstance : roleinstances) {
                // Only the lifecycle operation category is compared against the set.
                if (stateSet.contains(roleInstance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))) {
                    failedNameList.add(roleInstance.getName());
                }
            }
        }
        return failedNameList;
    }

    /**
     * form start stop failed error message.
     */
    public StringBuffer getStartStopErrorMsg(List<String> stopFailedInstanceNameList,
            List<String> startFailedInstanceNameList) {
        StringBuffer buff = new StringBuffer();
        if (!stopFailedInstanceNameList.isEmpty()) {
            buff.append(String.format(Locale.ENGLISH, "Stop failed entities : %s", stopFailedInstanceNameList)).append(". ");
        }
        if (!startFailedInstanceNameList.isEmpty()) {
            buff.append(String.format(Locale.ENGLISH, "Start failed entities : %s", startFailedInstanceNameList)).append(". ");
        }
        return buff;
    }

    /**
     * Synchronized on this singleton so that forbid and cancel never run at the same time. The
     * target script is passed as the argument to scriptLauncher.sh. A non-zero exit code raises a
     * RuntimeException carrying only a fixed message; the script output goes to the log.
     */
    public synchronized void forbidSwitch() {
        LOG.info("Forbid active-standby switch over.");
        String[] forbitSwitchCmd = new String[]{controllerHome + "/sbin/scriptLauncher.sh",
            controllerHome + "/sbin/forbidSwitch.sh"};
        ScriptExecutionResult forbidSwitchResult = ShellUtil.executeShellScript(forbitSwitchCmd);
        if (0 != forbidSwitchResult.getExitCode()) {
            LOG.error("Failed to forbid active-standby switch, {}.", forbidSwitchResult.getOutput());
            throw new RuntimeException("Failed to forbid active-standby switch.");
        }
        LOG.info("Forbid active-standby switch succeed.");
    }

    public synchronized void cancelForbidSwitch() {
        LOG.info("Cancel forbid active-standby switch.");
        String[] cancleForbidSwitchCmd = new String[]{controllerHome + "/sbin/scriptLauncher.sh",
            controllerHome + "/sbin/cancelForbidSwitch.sh"};
        ScriptExecutionResult forbitSwitchResult = ShellUtil.executeShellScript(cancleForbidSwitchCmd);
        if (0 != forbitSwitchResult.getExitCode()) {
            LOG.error("Failed to cancel forbid active-standby switch, {}.", forbitSwitchResult.getOutput());
            throw new RuntimeException("Failed to cancel forbid active-standby switch.");
        }
        LOG.info("Cancel forbit active-standby switch succeed.");
    }

    /**
     * Returns nothing and reports through exceptions. A null handle or a null managed cluster
     * fails with the resource id as the message; each remaining cluster is passed to
     * ControllerUtil.verifyClusterUpdating in turn.
     */
    public void isClusterUpdating() throws Exception {
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            if (clusterHandle == null) {
                LOG.error("clusterHandle is null.");
                throw new Exception("RESID_OM_SETUPAUDIT_0016");
            }
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                String errMsg = LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0016");
                LOG.error(errMsg);
                throw new Exception("RESID_OM_SETUPAUDIT_0016");
            }
            ControllerUtil.verifyClusterUpdating(managedCluster);
        }
    }

    /**
     * Get the nodes of the given cluster; cluster id 0 means the nodes of all clusters
     * plus the OMS nodes that belong to no cluster.
     */
    public List<Node> getAllNodes(int clusterId, boolean isIncludeInstance) {
        //Construct return object
        List<Node> nodesList = new ArrayList<>();
        //Construct input object
        List<ManagedNode> allocatedNodes = new ArrayList<>();
        // Id 0 gathers the allocated nodes of every cluster. OMS nodes are added only when their
        // cluster id is -1, so OMS nodes that already belong to a cluster are not listed twice.
        if (clusterId == 0) {
            for (ClusterHandle clusterHandle : clusters.getClusters()) {
                if (null == clusterHandle.getAllocatedNodes()) {
                    continue;
                }
                allocatedNodes.addAll(clusterHandle.getAllocatedNodes());
            }

            // add the OMS nodes that belong to no cluster
            List<ManagedNode> omsNodes = OMSUtil.getOMSNode();
            for (ManagedNode node : omsNodes) {
                if (node.getClusterId() == -1) {
                    allocatedNodes.add(node);
                }
            }
        } else {
            ClusterHandle clusterHandle = getClusterHandleById(clusterId);
            // An unknown cluster id gives an empty list, not null.
            if (null == clusterHandle) {
                LOG.error("No clusterhandle found with cluster id: {}.", clusterId);
                return nodesList;
            }
            allocatedNodes = clusterHandle.getAllocatedNodes();
        }

        //Construct the Node which to be return
        if (CollectionUtils.isEmpty(allocatedNodes)) {
            return nodesList;
        }
        Node node;
        // One failed conversion ends the loop. The nodes converted before it are still returned
        // and the exception is not rethrown.
        try {
            for (ManagedNode managedNode : allocatedNodes) {
                node = convertNode(managedNode, isIncludeInstance, false);
                // set every role instance's serviceRole flag
                if (isIncludeInstance) {
                    // The instances are looked up under the same clusterId that was passed in,
                    // including 0.
                    populateServiceRoleType(clusterId,node.getInstances());
                }
                nodesList.add(node);
            }
        } catch (Exception e) {
            LOG.error("node convert error when get nodes!");
        }
        return nodesList;
    }

    /**
     * Marks each instance according to whether the stack definition treats its service's component
     * as a service type. If the handle is not found, every instance is left unchanged.
     */
    private void populateServiceRoleType(int clusterId, Collection<RoleInstance> instances) {
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("Get clusterHandle failed");
            return;
        }
        for (Iterator<RoleInstance> iterator = instances.iterator(); iterator.hasNext(); ) {
            RoleInstance instance = iterator.next();
            String serviceName = instance.getServiceName();
            // The service is looked up by name in this cluster, and its result is used without a
            // null check.
            ManagedService managedService = clusterHandle.getManagedCluster().getService(serviceName);
            boolean isServiceRole = this.stackDef.isComponentServiceType(managedService.getComponentPackName(),
                managedService.getComponentName());
            instance.setServiceRole(isServiceRole);
        }
    }

    public List<String> getAllRolesList(String source) {
        // source must be a decimal cluster id, or parseInt throws NumberFormatException. An
        // unknown cluster gives an empty list.
        ClusterHandle clusterHandle = getClusterHandleById(Integer.parseInt(source));
        List<String> allRolesList = new ArrayList<String>();
        if (clusterHandle != null) {
            allRolesList = stackDef.getAllOrderedRolesFromPackSet(new HashSet<>(clusterHandle.getClusterPacks()));
        }
        return allRolesList;
    }
    /**
     * Keyed by host IP; a later node with the same IP replaces the earlier one. Null nodes are
     * skipped, and an unknown cluster gives an empty map.
     */
    public Map<String, ManagedNode> getManagedNodesMap(int clusterId) {
        Map<String, ManagedNode> nodesMap = new HashMap<>();
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        if (cls != null && cls.getAllocatedNodes() != null) {
            for (ManagedNode node : cls.getAllocatedNodes()) {
                if (node == null) {
                    continue;
                }
                nodesMap.put(node.getHostIP(), node);
            }
        }
        return nodesMap;
    }

    /**
     * Get managed cluster by id.
     */
    public ManagedCluster getManagedClusterById(int clusterId) {
        // Returns the first cluster whose id matches, or null. Handles without a managed cluster
        // are skipped.
        for (ClusterHandle ch : clsHandles.getClusters()) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster == null) {
                continue;
            }
            if (clusterId == managedCluster.getId()) {
                return managedCluster;
            }
        }
        return null;
    }

    /**
     * Get role from managed cluster by id.
     */
    public ManagedRole getRoleById(ManagedCluster cluster, int id) {
        ValidateUtil.checkNull(cluster);
        ManagedRole find = null;
        for (ManagedService service : cluster.getServices()) {
            for (ManagedRole role : service.getRoles()) {
                if (role.getId() == id) {
                    find = role;
                    // The break leaves only the inner loop. Later services are still scanned, and
                    // a later match would replace this one.
                    break;
                }
            }
        }
        return find;
    }

    /**
     * Get manage roleInstance by id.
     */
    public ManagedRoleInstance getRoleInstanceById(ManagedCluster managedCluster, int instanceId) {
        // A null cluster gives null. Otherwise the first instance with a matching id is returned.
        if (ValidateUtil.isNull(managedCluster)) {
            return null;
        }
        for (ManagedService service : managedCluster.getServices()) {
            for (ManagedRoleInstance instance : service.getRoleInstances()) {
                if (instance.getId() == instanceId) {
                    return instance;
                }
            }
        }
        return null;
    }
}
