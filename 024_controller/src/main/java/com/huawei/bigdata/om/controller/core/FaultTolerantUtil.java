/*
 * Decides whether an install, node-add or instance-expand operation may go on after some nodes or
 * role instances failed, and removes the failed pieces from the cluster model, its runtime
 * configuration and the request. Node checks compare a success count and a rounded success
 * percentage against thresholds that callers pass in. Instance checks forecast, role by role, how
 * many instances survive and compare that with the stack definition's minimum count (first element
 * of getMinMaxInstances) and minimum percentage (getInstanceMinimality, or getExpandMinimality for
 * expansion). Step results are turned into ManagedNode objects by matching node ids from the
 * step's failure or success outcomes. Cleanup removes instances, then roles left empty, then
 * services left empty, in that order. The bean is prototype-scoped, so each injection point gets
 * its own instance.
 */
package com.huawei.bigdata.om.controller.core;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 *
 * Tools of policy for fault tolerant.
 *
 */
@Component
@Scope(value = "prototype")
public class FaultTolerantUtil {
    
    private static final Logger LOG = LoggerFactory.getLogger(FaultTolerantUtil.class);
    
    /**
     * A float, so every percentage below is worked out in floating point and rounded with
     * Math.round(float), which returns an int. For example, 2 successes out of 3 give 2 * 100.0f /
     * 3 = 66.67, which rounds to 67 before it is compared with an integer threshold.
     */
    private static final float ONE_HUNDRED_PERCENT = 100.00f;
    
    /**
     * Looks up a ManagedCluster by id for the forecasts and a ClusterHandle by id for instance
     * removal.
     */
    @Inject
    private Clusters clsHandles;
    
    /**
     * Supplies the per-role thresholds keyed by component pack, component and role name: min/max
     * instance counts, install and expand minimum percentages, and the role definition whose step
     * minimum is used for expansion.
     */
    @Inject
    private StackDefinitions stackDef;
    
    /**
     * Used during instance removal to delete each instance's runtime config holder and to restore
     * and clear a service's holder once the service is gone.
     */
    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;
    
    /**
     * Reloads a role's stack definitions when that role loses its last instance during removal.
     */
    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;
    
    /**
     * Turns request entities into the role instances they cover in getFailedInstancesByState.
     */
    @Inject
    ClusterUtil clusterUtil;
    
    /**
     * Persists OMS nodes after removeFaultNodesFromCluster unlinks them from a cluster, so their
     * cleared cluster fields are stored rather than the node being destroyed.
     */
    @Autowired
    private EntityDataPersistTransactionContext<ManagedNode> entityPersister;
    
    @Value(value = "${controller.node.setup.percent.minimality}")
    private String nodeInstallMinPercent;
    
    @Value(value = "${controller.node.setup.number.minimality}")
    private String nodeInstallMinNum;
    
    @Value(value = "${controller.host.expand.node.percent.minimality}")
    private String nodeExpandMinPercent;
    
    @Value(value = "${controller.host.expand.node.number.minimality}")
    private String nodeExpandMinNum;
    
    @Autowired(required = true)
    AlarmsCollector alarmCollector;
    
    /**
     * Spring fills every field by injection after this constructor runs, so none of the injected
     * fields may be used from here.
     */
    public FaultTolerantUtil() {
    }
    
    /*
     * <pre> process step. 1.check if total nodes of manage success reach the minimum percent and number.
     * 2.check if any service install over fault.
     * 3.check if successed instance is more than minimum.
     * </pre>
     *
     * @param faultNodes fail add nodes
     *
     * @param newlyManagedNodes add success nodes
     *
     * @return true:pass the policy and else.
     */
    public boolean getNodesFaultTolerantResult(List<ManagedNode> faultNodes, List<ManagedNode> newlyManagedNodes,
        int nodeMinPercent, int nodesMinNum, int failInLastStep) {
        // Bad arguments give false with an error log instead of an exception: both lists must be
        // non-null, nodeMinPercent must be in 1..100, nodesMinNum at least 1 and failInLastStep
        // not negative. Empty fault lists are accepted here, unlike the node-and-instance variant.
        if (ValidateUtil.isNull(faultNodes, newlyManagedNodes) || nodeMinPercent <= 0
            || nodeMinPercent > ONE_HUNDRED_PERCENT || nodesMinNum <= 0 || failInLastStep < 0) {
            LOG.error("FaultTolerant result check failed: illegal input.");
            return false;
        }
        
        // Both checks are worked out before being combined so getResult can log which one failed.
        // Example: 10 managed nodes, 2 faulty, none failed earlier, minimums 80 percent and 5
        // nodes: success 8, 8 * 100 / 10 = 80, so the node check passes.
        boolean enoughSuccessed =
            haveEnoughNodesSuccessed(faultNodes.size(), newlyManagedNodes.size(), nodeMinPercent, nodesMinNum,failInLastStep);
        // With an empty fault list this forecast returns true at once, because no instance can be
        // lost.
        boolean forecastEnoughInstance = haveEnoughInstance(faultNodes);
        return getResult(enoughSuccessed, forecastEnoughInstance);
    }
    
    /*
     * <pre> Check the fault tolerant result with both fault nodes and fault instances.
     * </pre>
     *
     * @param faultNodes fail add nodes
     *
     * @param newlyManagedNodes add success nodes
     *
     * @return true:pass the and else.
     */
    public boolean getNodeAndInstanceFaultTolerantResult(List<ManagedNode> faultNodes,
        List<ManagedRoleInstance> faultInstances, List<ManagedNode> newlyManagedNodes, int nodeMinPercent,
        int nodesMinNum, int failInLastStep) {
        // Here an empty fault node list or fault instance list counts as illegal input and gives
        // false, because the instance forecast takes the cluster from faultNodes.get(0).
        if (ValidateUtil.isNull(faultNodes, faultInstances, newlyManagedNodes) || nodeMinPercent <= 0
            || nodeMinPercent > ONE_HUNDRED_PERCENT || nodesMinNum <= 0 || failInLastStep < 0 || faultNodes.isEmpty()
            || faultInstances.isEmpty()) {
            LOG.error("FaultTolerant result check failed: illegal input.");
            return false;
        }
        
        boolean enoughSuccessed =
            haveEnoughNodesSuccessed(faultNodes.size(), newlyManagedNodes.size(), nodeMinPercent, nodesMinNum,failInLastStep);
        // In this forecast an instance counts as failed when its node is among faultNodes or when
        // the instance itself is in faultInstances.
        boolean forecastEnoughInstance = haveEnoughInstance(faultNodes, faultInstances);
        return getResult(enoughSuccessed, forecastEnoughInstance);
    }
    
    /**
     * <pre>
     * Forecast if all instance will install over fault. if all instance install failed. do not install instance and clear
     * all instance information.
     * </pre>
     *
     * @param faultNodes
     * @return
     */
    public boolean haveEnoughInstance(List<ManagedNode> faultNodes, List<ManagedRoleInstance> faultInstances) {
        // faultNodes must be non-empty; the cluster for every node is taken from the first one.
        ManagedCluster cluster = clsHandles.getManagedClusterById(faultNodes.get(0).getClusterId());
        Map<String, ServiceState> serviceStateMap = forecastServiceStateMap(faultNodes, cluster, faultInstances);
        // A null map, which the forecast returns when the cluster lookup gives null, is treated as
        // failure.
        if (serviceStateMap == null) {
            return false;
        }
        // Passes when no service is forecast INSTALL_FAILED; a cluster with no services yields an
        // empty map and therefore passes.
        return !serviceStateMap.values().contains(ServiceState.INSTALL_FAILED);
    }
    
    public boolean haveEnoughInstance(List<ManagedNode> faultNodes) {
        // With no fault nodes no instance is lost, so the check passes. Otherwise the cluster is
        // taken from the first fault node, and all its nodes are assumed to belong to that one
        // cluster.
        if (faultNodes.isEmpty()) {
            return true;
        }
        ManagedCluster cluster = clsHandles.getManagedClusterById(faultNodes.get(0).getClusterId());
        // No instance list is passed here, so only an instance's placement on a fault node makes
        // it count as failed.
        Map<String, ServiceState> serviceStateMap = forecastServiceStateMap(faultNodes, cluster);
        if (serviceStateMap == null) {
            return false;
        }
        return !serviceStateMap.values().contains(ServiceState.INSTALL_FAILED);
    }
    
    /**
     *
     * <pre>
     * get managed nodes from a step execute result. always init or setup.
     * </pre>
     *
     * @param step
     * @param newlyManagedNodes
     * @return failed node list.
     */
    public List<ManagedNode> getFaultNodesByStep(Step step, List<ManagedNode> newlyManagedNodes) {
        // On null input this returns an empty list, while the sibling step methods below return
        // null; callers can iterate the result without a null check.
        List<ManagedNode> faultManagedNodes = new ArrayList<>();
        if (ValidateUtil.isNull(step, newlyManagedNodes)) {
            return faultManagedNodes;
        }
        
        // Every failure outcome is taken, whatever its failed type, so nodes that could not be
        // reached and nodes where execution failed are both included.
        List<Outcome> outComes = step.getStepProgress().getFailureDetails();
        List<Node> failureNodes = new ArrayList<>();
        for (Outcome c : outComes) {
            failureNodes.addAll(c.getNodeInfos());
        }
        // Matches by id against every managed node. Null ids never match, and a node listed in two
        // outcomes is added twice because nothing removes duplicates.
        for (Node n : failureNodes) {
            String nodeId = n.getId();
            for (ManagedNode managedNode : newlyManagedNodes) {
                String managedNodeId = managedNode.getId();
                if (nodeId != null && managedNodeId != null && managedNodeId.equals(nodeId)) {
                    faultManagedNodes.add(managedNode);
                }
            }
        }
        return faultManagedNodes;
    }
    
    /**
     * Returns null on null input; otherwise a possibly empty list of the managed nodes reported
     * under failed type 2.
     */
    public List<ManagedNode> getUnconnectedNodesByStep(Step step, List<ManagedNode> newlyManagedNodes) {
        if (ValidateUtil.isNull(step, newlyManagedNodes)) {
            return null;
        }
        
        List<Outcome> outComes = step.getStepProgress().getFailureDetails();
        List<Node> failureNodes = new ArrayList<>();
        List<ManagedNode> faultManagedNodes = new ArrayList<>();
        for (Outcome c : outComes) {
            // failed type 2: node cannot be connected
            if (2 == c.getFailedType()) {
                failureNodes.addAll(c.getNodeInfos());
            }
        }
        
        // Same id matching as getFaultNodesByStep, so failure nodes unknown in newlyManagedNodes
        // are dropped.
        for (Node fNode : failureNodes) {
            String nodeId = fNode.getId();
            for (ManagedNode managedNode : newlyManagedNodes) {
                String managedNodeId = managedNode.getId();
                if (nodeId != null && managedNodeId != null && managedNodeId.equals(nodeId)) {
                    faultManagedNodes.add(managedNode);
                }
            }
        }
        return faultManagedNodes;
    }
    
    /**
     * Returns null on null input; otherwise the managed nodes reported under failed type 1.
     */
    public List<ManagedNode> getExecuteFailedNodesByStep(Step step, List<ManagedNode> newlyManagedNodes) {
        if (ValidateUtil.isNull(step, newlyManagedNodes)) {
            return null;
        }
        
        List<Outcome> outComes = step.getStepProgress().getFailureDetails();
        List<Node> failureNodes = new ArrayList<>();
        List<ManagedNode> faultManagedNodes = new ArrayList<>();
        for (Outcome c : outComes) {
            // failed type 1: execution failed on node
            if (1 == c.getFailedType()) {
                failureNodes.addAll(c.getNodeInfos());
            }
        }
        // Ids are compared with equals only after both are known non-null, so nodes without an id
        // are skipped.
        for (Node n : failureNodes) {
            String nodeId = n.getId();
            for (ManagedNode managedNode : newlyManagedNodes) {
                String managedNodeId = managedNode.getId();
                if (nodeId != null && managedNodeId != null && managedNodeId.equals(nodeId)) {
                    faultManagedNodes.add(managedNode);
                }
            }
        }
        return faultManagedNodes;
    }
    
    /**
     * toBeSetupedNodes is only null-checked; the result is the raw Node list from every failure
     * outcome, not matched against any other list.
     */
    public List<Node> getFailedNodesByStep(Step step, List<NodeIdentity> toBeSetupedNodes) {
        if (ValidateUtil.isNull(step, toBeSetupedNodes)) {
            return null;
        }
        
        List<Outcome> outComes = step.getStepProgress().getFailureDetails();
        List<Node> failureNodes = new ArrayList<>();
        for (Outcome c : outComes) {
            failureNodes.addAll(c.getNodeInfos());
        }
        return failureNodes;
    }
    
    /**
     * Mirrors getFaultNodesByStep but reads the success details, and returns null rather than an
     * empty list on null input.
     */
    public List<ManagedNode> getSuccessedNodesByStep(Step step, List<ManagedNode> managedNodes) {
        if (ValidateUtil.isNull(step, managedNodes)) {
            return null;
        }
        List<Outcome> outComes = step.getStepProgress().getSuccessDetails();
        List<Node> successNodes = new ArrayList<>();
        List<ManagedNode> successManagedNodes = new ArrayList<>();
        for (Outcome c : outComes) {
            successNodes.addAll(c.getNodeInfos());
        }
        // Only managed nodes whose id appears in a success outcome are kept; the order follows the
        // outcomes, not managedNodes.
        for (Node n : successNodes) {
            String nodeId = n.getId();
            for (ManagedNode managedNode : managedNodes) {
                String managedNodeId = managedNode.getId();
                if (nodeId != null && managedNodeId != null && managedNodeId.equals(nodeId)) {
                    successManagedNodes.add(managedNode);
                }
            }
        }
        return successManagedNodes;
    }
    
    /**
     *
     * The number of source node minus the number of fault nodes is more than minimum. <br/>
     * The success percentage, counting nodes failed in last step too, must reach the minimum percent.
     *
     * @param faultNodes
     * @param newlyManagedNodes
     * @return
     */
    public boolean haveEnoughNodesSuccessed(int faultNodes, int newlyManagedNodes, int nodeMinPercent, int nodesMinNum,int failInLastStep) {
        // Two rules must both hold: the success count reaches nodesMinNum, and the rounded success
        // percentage over all attempted nodes reaches nodeMinPercent.
        String resMessage = "start to check whether have enough nodes init or setup sccucessed.";
        LOG.info(resMessage);
        // Rejecting zero managed nodes also keeps the divisor below positive when failInLastStep
        // is not negative.
        if (faultNodes < 0 || newlyManagedNodes <= 0) {
            resMessage = "no node to check fault.";
            LOG.error(resMessage);
            return false;
        }

        // If faultNodes exceeds newlyManagedNodes the result is negative and fails any positive
        // minimum count.
        int successNum = newlyManagedNodes - faultNodes;
        if (successNum < nodesMinNum) {
            resMessage = "node init or setup fault overmany.";
            LOG.error(resMessage);
            return false;
        }
        // The divisor adds nodes that failed in the previous step, so the percentage covers every
        // node attempted. Example: 10 managed, 1 faulty, 2 failed earlier: 9 * 100 / 12 = 75,
        // which fails a minimum of 80 even though 9 may pass the count check.
        if (Math.round(successNum * ONE_HUNDRED_PERCENT / (newlyManagedNodes + failInLastStep)) < nodeMinPercent) {
            resMessage = "node init or setup fault overmany.";
            LOG.error(resMessage);
            return false;
        }
        return true;
    }
    
    /**
     * Returns true only when both checks passed; every other combination logs its own reason and
     * returns false.
     */
    private boolean getResult(boolean enoughSuccessed, boolean forecastEnoughInstance) {
        String resMessage;
        
        if (enoughSuccessed && forecastEnoughInstance) {
            resMessage = "fault tolerant:continue install.";
            LOG.info(resMessage);
            return true;
        }
        
        if (enoughSuccessed) {
            resMessage = "install failed: no enough instances to install.";
        } else if (forecastEnoughInstance) {
            resMessage = "install failed: node init or setup fault overmany.";
        } else {
            resMessage = "install failed: node init or setup fault overmany and no enough instances to install.";
        }
        LOG.error(resMessage);
        return false;
    }
    
    /**
     * To judge if service can install successfully if add fail nodes to cluster. if any role install failed, service install
     * failed
     *
     * @param faultNodes: failed nodes
     * @param cluster: managed cluster
     * @return forecast state of each service, null if input is null
     */
    private Map<String, ServiceState> forecastServiceStateMap(List<ManagedNode> faultNodes, ManagedCluster cluster) {
        // Passing null for the instance list makes only fault-node placement count.
        return forecastServiceStateMap(faultNodes, cluster, null);
    }
    
    private Map<String, ServiceState> forecastServiceStateMap(List<ManagedNode> faultNodes, ManagedCluster cluster,
        List<ManagedRoleInstance> instances) {
        String resMessage = "start to forecast service state.";
        LOG.info(resMessage);
        
        // null is the signal for missing input; the callers above treat it as failure.
        if (ValidateUtil.isNull(faultNodes, cluster)) {
            return null;
        }
        
        // Each service maps to INSTALL_FAILED if any of its roles is forecast failed, otherwise to
        // UNAVAILABLE; the callers in this class only test for INSTALL_FAILED, so UNAVAILABLE
        // stands for "not failed".
        Map<String, ServiceState> serviceStateMap = new HashMap<>();
        List<ManagedService> services = cluster.getServices();
        for (ManagedService service : services) {
            String serviceName = service.getName();
            Map<String, RoleState> roleStateMap = forecastRolesState(faultNodes, service, instances);
            if (roleStateMap.values().contains(RoleState.INSTALL_FAILED)) {
                serviceStateMap.put(serviceName, ServiceState.INSTALL_FAILED);
                LOG.error("forcast Service state ,service :{} will install failed.", serviceName);
            } else {
                serviceStateMap.put(serviceName, ServiceState.UNAVAILABLE);
            }
        }
        return serviceStateMap;
    }
    
    /**
     * <pre>
     * Forecast the state of role in service.
     * </pre>
     *
     * @param clusterId
     * @param faultNodes
     * @param service
     * @return
     */
    public Map<String, RoleState> forecastRolesState(int clusterId, List<ManagedNode> faultNodes,
        ManagedService service) {
        // Delegates with a null instance list, so the result depends on fault-node placement
        // alone.
        return forecastRolesState(faultNodes, service, null);
    }
    
    public Map<String, RoleState> forecastRolesState(List<ManagedNode> faultNodes, ManagedService service,
        List<ManagedRoleInstance> instances) {
        // Keyed by role name; each role's thresholds come from the stack definition for the
        // service's pack, component and role name.
        Map<String, RoleState> roleStateMap = new HashMap<>();
        List<ManagedRole> roles = service.getRoles();
        for (ManagedRole role : roles) {
            String roleName = role.getName();
            // minimumSuccessPc is a whole-number percentage compared with the rounded success
            // share; minMaxInstances[0] is the minimum count of surviving instances.
            int minimumSuccessPc = stackDef.getInstanceMinimality(service.getComponentPackName(),
                service.getComponentName(), roleName);
            int[] minMaxInstances = stackDef.getMinMaxInstances(service.getComponentPackName(),
                service.getComponentName(), roleName);
            String resMessage = "start to check whether will enough instances for role:{}";
            LOG.info(resMessage, roleName);
            
            RoleState roleState = forecastRoleState(faultNodes, instances, role.getRoleInstances(), minimumSuccessPc,
                minMaxInstances);
            if (roleState == RoleState.INSTALL_FAILED) {
                LOG.warn("forcast the role:{} will failed.", roleName);
            }
            roleStateMap.put(roleName, roleState);
        }
        return roleStateMap;
    }
    
    /**
     * <pre>
     * Forecast the state of role.
     * </pre>
     *
     * @param faultNodes
     * @param roleInstances
     * @param minimumSuccessPc
     * @param minMaxInstances
     * @return
     *         <p/>
     *         <pre>
     * Do not check node's state here. The input node maybe not the nodes instance
     * had used.
     * </pre>
     */
    private RoleState forecastRoleState(List<ManagedNode> faultNodes, List<ManagedRoleInstance> roleInstances,
        int minimumSuccessPc, int[] minMaxInstances) {
        // Delegates with a null fault-instance list.
        return forecastRoleState(faultNodes, null, roleInstances, minimumSuccessPc, minMaxInstances);
    }
    
    private RoleState forecastRoleState(List<ManagedNode> faultNodes, List<ManagedRoleInstance> faultInstances,
        List<ManagedRoleInstance> roleInstances, int minimumSuccessPc, int[] minMaxInstances) {
        // A role with no instances is forecast as failed whatever its thresholds, so any service
        // holding an empty role fails the forecast too.
        if (roleInstances == null || roleInstances.size() == 0) {
            return RoleState.INSTALL_FAILED;
        }
        
        int totalInstancesNum = roleInstances.size();
        int failInstancesNum = 0;
        // The continue statements make an instance count once even when both its node and the
        // instance itself are listed as faulty. Membership uses List.contains, so ManagedNode and
        // ManagedRoleInstance equality decide matches.
        for (ManagedRoleInstance instance : roleInstances) {
            ManagedNode associateNode = instance.getAssociatedNode();
            if (faultNodes != null && associateNode != null) {
                if (faultNodes.contains(associateNode)) {
                    failInstancesNum++;
                    continue;
                }
            }
            
            if (faultInstances != null) {
                if (faultInstances.contains(instance)) {
                    failInstancesNum++;
                    continue;
                }
            }
        }
        
        // Both thresholds must hold. Example: 3 instances, 1 on a fault node, leaves 2; 2 * 100 /
        // 3 rounds to 67, so with minimum count 1 the role passes a 60 percent minimum but fails a
        // 70 percent one. minMaxInstances must have at least one element.
        int successInstanceNum = totalInstancesNum - failInstancesNum;
        if (successInstanceNum >= minMaxInstances[0]
            && Math.round(((successInstanceNum * ONE_HUNDRED_PERCENT) / totalInstancesNum)) >= minimumSuccessPc) {
            return RoleState.UNAVAILABLE;
        }
        
        return RoleState.INSTALL_FAILED;
    }
    
    public boolean instanceFaultTolerant(RoleImpl operand, EnumSet<RoleInstanceState> stateToExpectNegative,
        EventType.OperationCategory operationCategory) {
        // Any null argument gives false with an error log instead of an exception.
        if (ValidateUtil.isNull(operand, stateToExpectNegative, operationCategory)) {
            LOG.error("the role you input is null.");
            return false;
        }
        
        ManagedService service = operand.getAssociatedService();
        int minimumSuccessPc = stackDef.getInstanceMinimality(service.getComponentPackName(),
            service.getComponentName(), operand.getName());
        int[] minMaxInstances = stackDef.getMinMaxInstances(service.getComponentPackName(),
            service.getComponentName(), operand.getName());
        // A role with no instances fails; this also keeps the percentage below from dividing by
        // zero.
        int allInstances = operand.getRoleInstances().size();
        if (allInstances == 0) {
            LOG.error("this role {} have no instance to check.", operand);
            return false;
        }
        
        // Faulty here means the instance's state for the given operation category is in
        // stateToExpectNegative.
        int faultInstances = countFaultInstances(operand, stateToExpectNegative, operationCategory);
        LOG.info("faultInstance num is {}", faultInstances);
        
        // Example: 4 instances with 1 faulty leaves 3; 3 * 100 / 4 = 75, which passes if the
        // minimum count is at most 3 and the minimum percentage at most 75.
        int notFailedInstances = allInstances - faultInstances;
        if (notFailedInstances >= minMaxInstances[0]
            && Math.round(((notFailedInstances * ONE_HUNDRED_PERCENT) / allInstances)) >= minimumSuccessPc) {
            return true;
        }
        LOG.error("this role {} tolerant fault failed.", operand);
        
        return false;
    }
    
    /**
     * Counts instances whose state for the category lies in the negative set, the reverse of
     * getFailedInstancesByState, which collects states outside an expected set.
     */
    private int countFaultInstances(RoleImpl operand, EnumSet<RoleInstanceState> stateToExpectNegative,
        EventType.OperationCategory operationCategory) {
        int faultInstances = 0;
        for (ManagedRoleInstance instance : operand.getRoleInstances()) {
            if (stateToExpectNegative.contains(instance.getState(operationCategory))) {
                faultInstances++;
            }
        }
        return faultInstances;
    }
    
    /**
     * Each map value is the number of instances the role was meant to have; its current instance
     * list counts as installed. The first role that fails, or that has no service or cluster, ends
     * the loop with false.
     */
    public boolean instanceFaultTolerant(Map<ManagedRole, Integer> allRoleInstance) {
        for (Map.Entry<ManagedRole, Integer> roleInstance : allRoleInstance.entrySet()) {
            ManagedRole managedRole = roleInstance.getKey();
            ManagedService managedService = managedRole.getAssociatedService();
            if (ValidateUtil.isNull(managedService)) {
                LOG.warn("Failed install Role {} patch", managedRole);
                return false;
            }
            if (ValidateUtil.isNull(managedService.getAssociatedCluster())) {
                LOG.warn("Failed install Role {} patch", managedRole);
                return false;
            }
            if (!forcastEntityInstallState(managedService, managedRole, allRoleInstance)) {
                return false;
            }
        }
        return true;
    }
    
    public boolean instanceFaultTolerantForService(ManagedService service,
        Map<ManagedRole, Integer> allRoleInstance) {
        // A null service or null role list gives false; otherwise every role of the service must
        // pass, and each must be a key of allRoleInstance.
        if (ValidateUtil.isNull(service)) {
            LOG.error("The service you input is null.");
            return false;
        }
        List<ManagedRole> roles = service.getRoles();
        if (ValidateUtil.isNull(roles)) {
            return false;
        }
        for (ManagedRole role : roles) {
            if (!forcastEntityInstallState(service, role, allRoleInstance)) {
                return false;
            }
        }
        return true;
    }
    
    private boolean forcastEntityInstallState(ManagedService service, ManagedRole role,
        Map<ManagedRole, Integer> allRoleInstance) {
        int minimumSuccessPc = stackDef.getInstanceMinimality(service.getComponentPackName(),
            service.getComponentName(), role.getName());
        int[] minMaxInstances = stackDef.getMinMaxInstances(service.getComponentPackName(),
            service.getComponentName(), role.getName());
        // The difference between the planned count and the role's current instances is taken as
        // the fault count. The map value is unboxed, so a role absent from the map throws a
        // NullPointerException.
        int installInstances = role.getRoleInstances().size();
        int allInstances = allRoleInstance.get(role);
        int faultInstances = allInstances - installInstances;
        LOG.info("Role {} faultInstance num is {}", role.getName(), faultInstances);
        
        // Example: planned 5, now 4, so 1 faulty; 4 * 100 / 5 = 80, which passes a minimum of 80
        // percent if the minimum count is at most 4.
        if (installInstances >= minMaxInstances[0]
            && Math.round(((installInstances * ONE_HUNDRED_PERCENT) / allInstances)) >= minimumSuccessPc) {
            return true;
        }
        LOG.error("this role {} tolerant fault failed.", role);
        return false;
    }
    
    /**
     * faultNodes must be non-null. A null cluster is logged and nothing is removed.
     */
    public void removeFaultNodesFromCluster(ManagedCluster newCluster, List<ManagedNode> faultNodes) {
        if (newCluster == null) {
            LOG.error("cluster is not exists.");
            return;
        }
        ClusterHandle clsh = newCluster.getClusterDef();
        for (ManagedNode mNode : faultNodes) {
            // Nodes that OMSUtil does not recognize as OMS nodes are detached and destroyed before
            // leaving the cluster handle's allocated nodes.
            if (!OMSUtil.isOMSNode(mNode.getHostIP())) {
                mNode.detach();
                mNode.destroy();
                clsh.removeAllocatedNode(mNode);
            } else {
                // An OMS node is kept as an entity: it leaves the allocated nodes, loses its
                // cluster id (-1), cluster link and AZ, and is persisted so the cleared state is
                // stored.
                clsh.removeAllocatedNode(mNode);
                // addOrUpdate takes a list, so the single node is wrapped in one.
                List<ManagedNode> omsNodeList = new ArrayList<>();
                omsNodeList.add(mNode);
                mNode.setClusterId(-1);
                mNode.setAssociatedCluster(null);
                mNode.setAz("");
                entityPersister.addOrUpdate(omsNodeList);
            }
        }
        
    }
    
    public List<ManagedRoleInstance> getFaultInstanceFromCluster(ManagedCluster newCluster,
        List<ManagedNode> faultNodes) {
        // newCluster must be non-null. A cluster without services gives null; otherwise the result
        // may be empty.
        List<ManagedService> services = newCluster.getServices();
        if (services == null || services.isEmpty()) {
            return null;
        }
        
        List<ManagedRoleInstance> tmpInstanceList;
        List<ManagedRoleInstance> resultInstanceList = new ArrayList<ManagedRoleInstance>();
        for (ManagedService service : services) {
            // A service whose lookup gives null, because it has no roles or faultNodes is null, is
            // skipped instead of stopping the collection.
            tmpInstanceList = getInstanceFromService(service, faultNodes);
            if (tmpInstanceList != null) {
                resultInstanceList.addAll(tmpInstanceList);
            }
        }
        return resultInstanceList;
    }
    
    /**
     * Get fault instances by fault nodes from manage service/
     *
     * @param service: manage service
     * @param faultNodes: fault nodes
     * @return null: error, >=0 : success
     */
    private List<ManagedRoleInstance> getInstanceFromService(ManagedService service, List<ManagedNode> faultNodes) {
        // null marks bad input or a service with no roles; roles without instances are skipped.
        if (ValidateUtil.isNull(service, faultNodes)) {
            return null;
        }
        
        List<ManagedRole> roles = service.getRoles();
        if (roles == null || roles.isEmpty()) {
            return null;
        }
        
        List<ManagedRoleInstance> instanceList = new ArrayList<ManagedRoleInstance>();
        List<ManagedRoleInstance> roleInstances;
        ManagedNode node;
        for (ManagedRole role : roles) {
            roleInstances = role.getRoleInstances();
            if (roleInstances == null || roleInstances.isEmpty()) {
                continue;
            }
            for (ManagedRoleInstance roleInstance : roleInstances) {
                node = roleInstance.getAssociatedNode();
                // An instance is collected when its associated node is in faultNodes, using
                // ManagedNode equality.
                if (faultNodes.contains(node)) {
                    instanceList.add(roleInstance);
                }
            }
        }
        return instanceList;
    }
    
    /**
     * start forecast service state when expand host. only forecast, if one service failed, we
     * do not install any service.
     *
     * @param faultInstances
     * @param stackName
     * @param isIgnoreRatio
     * @return
     */
    public boolean forecastServiceStateBeforeAddInstance(List<ManagedRoleInstance> faultInstances, String stackName,
        boolean isIgnoreRatio) {
        LOG.info("Forecast service state before add instance enter.");
        // Null input gives false; the log text mentions names that are not parameters of this
        // overload.
        if (ValidateUtil.isNull(faultInstances, stackName)) {
            LOG.error("faultNodeList, allNodeList or clusterHandle is null.");
            return false;
        }
        
        // No fault instances means no role can lose anything, so the forecast passes.
        if (CollectionUtils.isEmpty(faultInstances)) {
            return true;
        }
        
        ManagedRole managedRole = null;
        // The set makes each role be forecast once even when several of its instances failed; it
        // relies on ManagedRole equals and hashCode.
        Set<ManagedRole> managedRoleSet = new HashSet<>();
        for (ManagedRoleInstance managedRoleInstance : faultInstances) {
            managedRole = managedRoleInstance.getAssociatedRole();
            if (managedRole != null) {
                LOG.info("[Fault tolerant process] found role {} in fault node need to forcast.", managedRole);
                managedRoleSet.add(managedRole);
            }
        }
        
        for (ManagedRole role : managedRoleSet) {
            String componentName = role.getAssociatedService().getComponentName();
            String packName = role.getAssociatedService().getComponentPackName();
            String roleName = role.getName();
            int[] minMaxInstances = stackDef.getMinMaxInstances(packName, componentName, roleName);
            // With isIgnoreRatio the percentage minimum stays 0, leaving only the minimum instance
            // count to enforce.
            int minimumSuccessPc = 0;
            
            if (!isIgnoreRatio) {
                minimumSuccessPc = stackDef.getInstanceMinimality(packName, componentName, roleName);
            }
            
            // faultNodes is null here, so an instance counts as failed only when it is itself in
            // faultInstances. Each role must have an associated service.
            RoleState resultState = forecastRoleState(null, faultInstances, role.getRoleInstances(), minimumSuccessPc,
                minMaxInstances);
            // The first failing role ends the forecast with false; the log shows only the minimum
            // count, not the maximum.
            if (RoleState.INSTALL_FAILED.equals(resultState)) {
                LOG.error("[Fault tolerant process] forecast role {} failed. minimumSuccessPc = " + minimumSuccessPc
                    + " minMaxInstances = " + minMaxInstances[0], role);
                return false;
            }
        }
        LOG.info("Forecast service state success, continue install.");
        return true;
    }
    
    public boolean forecastServiceStateBeforeAddInstance(List<ManagedNode> faultNodeList, ClusterHandle clusterHandle,
        boolean isIgnoreRatio) {
        LOG.info("Forecast service state before add instance enter.");
        // Null node list or handle gives false; clusterHandle is only null-checked.
        if (ValidateUtil.isNull(faultNodeList, clusterHandle)) {
            LOG.error("faultNodeList, allNodeList or clusterHandle is null.");
            return false;
        }
        
        // Fault instances are every instance hosted on the fault nodes; nodes hosting none give an
        // empty list and the forecast passes.
        List<ManagedRoleInstance> faultInstanceList = getFaultNodesInstances(faultNodeList);
        if (CollectionUtils.isEmpty(faultInstanceList)) {
            return true;
        }
        
        ManagedRole managedRole = null;
        Set<ManagedRole> managedRoleSet = new HashSet<>();
        for (ManagedRoleInstance managedRoleInstance : faultInstanceList) {
            managedRole = managedRoleInstance.getAssociatedRole();
            if (managedRole != null) {
                LOG.info("[Fault tolerant process] found role {} in fault node need to forcast.", managedRole);
                managedRoleSet.add(managedRole);
            }
        }
        
        // Each distinct role owning an instance on a fault node is forecast once.
        for (ManagedRole role : managedRoleSet) {
            String componentName = role.getAssociatedService().getComponentName();
            String packName = role.getAssociatedService().getComponentPackName();
            String roleName = role.getName();
            int[] minMaxInstances = stackDef.getMinMaxInstances(packName, componentName, roleName);
            int minimumSuccessPc;
            
            if (isIgnoreRatio) {
                minimumSuccessPc = 0;
            } else {
                minimumSuccessPc = stackDef.getInstanceMinimality(packName, componentName, roleName);
            }
            
            // The fault node list is passed instead of fault instances, so an instance fails when
            // its associated node is among them.
            RoleState resultState = forecastRoleState(faultNodeList, role.getRoleInstances(), minimumSuccessPc,
                minMaxInstances);
            if (RoleState.INSTALL_FAILED.equals(resultState)) {
                LOG.error("[Fault tolerant process] forecast role {} failed. minimumSuccessPc = " + minimumSuccessPc
                    + " minMaxInstances = " + minMaxInstances[0], role);
                return false;
            }
        }
        LOG.info("Forecast service state success, continue install.");
        return true;
    }
    
    /**
     * To judge if expand instance successfully if fault instance happens. if any role install failed,
     * service install failed.
     *
     * @param faultInstance :currenct fail instance
     * @param faultInstances: failed instances.
     * @param totalInstances: total instances
     * @return False: have no enough instance ,True: have enough instance.
     */
    public boolean instanceFaultTolerantPolicyExpand(ManagedRoleInstance faultInstance,
        List<ManagedRoleInstance> faultInstances, List<ManagedRoleInstance> totalInstances, String stackName) {
        // Any null argument gives false with an error log.
        if (ValidateUtil.isNull(faultInstance, faultInstances, totalInstances, stackName)) {
            LOG.error("[Fault tolerant failed]: Input parameter(s) is null.");
            return false;
        }
        ManagedRole role = faultInstance.getAssociatedRole();
        if (role == null) {
            LOG.error("Cannot get associate manage role, tolerant failed.");
            return false;
        }
        
        String roleName = faultInstance.getAssociatedRole().getName();
        String componentName = role.getAssociatedService().getComponentName();
        Role roleDefination;
        LOG.info("roleName {}, servieName {}.", roleName, componentName);
        
        // Expansion uses its own thresholds: the role definition's step minimum as the minimum
        // count and the expand minimality as the minimum percentage.
        roleDefination = stackDef.getComponentRole(stackName, role.getAssociatedService().getComponentPackName(),
            role.getAssociatedService().getComponentName(), roleName);
        int minExpandInstanceNum = roleDefination.getStepMin();
        int minExpandSuccessPc = stackDef.getExpandMinimality(role.getAssociatedService().getComponentPackName(),
            componentName, roleName);
        // When both expand thresholds are zero the role may end with no new instances, so it
        // passes at once.
        if (0 == minExpandInstanceNum && 0 == minExpandSuccessPc) {
            return true;
        }
        
        // Instances are matched to the role by role name alone, for both the fault list and the
        // total list.
        List<ManagedRoleInstance> roleFaultInstances = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance instance : faultInstances) {
            if (roleName.equals(instance.getAssociatedRole().getName())) {
                roleFaultInstances.add(instance);
            }
        }
        
        List<ManagedRoleInstance> roleTotalInstances = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance instance : totalInstances) {
            if (roleName.equals(instance.getAssociatedRole().getName())) {
                roleTotalInstances.add(instance);
            }
        }
        
        int totalInstancesNum = roleTotalInstances.size();
        int failedInstanceNum = roleFaultInstances.size();
        int successInstanceNum = totalInstancesNum - failedInstanceNum;
        
        // Example: 5 instances to add, 2 failed, leaves 3; 3 * 100 / 5 = 60, which passes a 60
        // percent minimum if the step minimum is at most 3.
        if (successInstanceNum >= minExpandInstanceNum
            && Math.round(successInstanceNum * ONE_HUNDRED_PERCENT / totalInstancesNum) >= minExpandSuccessPc) {
            return true;
        }
        
        LOG.error("The role ["
            + roleName
            + "] fault tolerant failed, because it doesn't meet following requirements :  1:successInstanceNum >= minInstancesNum 2:successInstanceNum*100/totalInstancesNum >= minimumSuccessPc\n serviceName:"
            + componentName + " roleName:" + roleName + " minExpandInstanceNum:" + minExpandInstanceNum
            + " minExpandSuccessPc:" + minExpandSuccessPc + " totalInstancesNum:" + totalInstancesNum
            + " successInstanceNum:" + successInstanceNum);
        return false;
        
    }
    
    /**
     * To judge if expand instance one instance successfully if fault instance happens. if any role
     * install failed, service install failed.
     *
     * @param toBeSetupedInstancesMap :Add instances map
     * @param faultInstancesMap : Failed add instances map
     * @param minNum : The minimum number of success entities
     * @param faultInstances: failed instances.
     * @param totalInstances: total instances
     * @param stackName: stack name
     * @return WARNING: fault tolerant success, FAILURE: fault tolerant failed or some roles do not meet requirements.
     */
    public Step.StepStatus faultTolerantPolicyForExpand(Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap,
        Map<String, List<ManagedRoleInstance>> faultInstancesMap, int minNum,
        List<ManagedRoleInstance> faultInstances, List<ManagedRoleInstance> totalInstances, String stackName) {
        // The per-role maps are keyed by role name. A WARNING result means faults occurred but
        // every affected role stayed within its thresholds.
        LOG.info("Fault tolerant for expand instance enter.");
        // Any null argument gives FAILURE.
        if (ValidateUtil.isNull(toBeSetupedInstancesMap, faultInstancesMap, faultInstances, totalInstances, stackName)) {
            LOG.error("[Fault tolerant failed]: Input parameter(s) is null.");
            return Step.StepStatus.FAILURE;
        }
        
        // A global count comes first: total instances minus faulty ones must reach minNum before
        // any role is checked.
        if (totalInstances.size() - faultInstances.size() < minNum) {
            LOG.error("[Fault tolerant failed]: Total entities number is less than {}", minNum);
            return Step.StepStatus.FAILURE;
        }
        
        Role roleDefination;
        boolean faultTolerantSuccessForRole = true;
        // Only roles present in both maps are checked; since map keys are unique, each inner loop
        // matches at most once and breaks.
        for (String faultRoleName : faultInstancesMap.keySet()) {
            for (String totalRoleName : toBeSetupedInstancesMap.keySet()) {
                if (faultRoleName.equals(totalRoleName)) {
                    String roleName = faultRoleName;
                    // Service, component and pack names come from the role's first fault instance,
                    // so each list in faultInstancesMap must be non-empty.
                    String serviceName = faultInstancesMap.get(roleName).get(0).getAssociatedService().getName();
                    String componentName =
                        faultInstancesMap.get(roleName).get(0).getAssociatedService().getComponentName();
                    String componentPackName =
                        faultInstancesMap.get(roleName).get(0).getAssociatedService().getComponentPackName();
                    roleDefination = stackDef.getComponentRole(stackName, componentPackName, componentName, roleName);
                    int minExpandInstanceNum = roleDefination.getStepMin();
                    int minExpandSuccessPc =
                        stackDef.getExpandMinimality(componentPackName, componentName, roleName);
                    // This break accepts the role without a count or percentage check.
                    if (0 == minExpandInstanceNum && 0 == minExpandSuccessPc) {
                        // can be no instance
                        break;
                    }
                    // The role's total comes from the to-be-setup map and its failures from the
                    // fault map, not from the flat lists.
                    int totalInstancesNum = toBeSetupedInstancesMap.get(roleName).size();
                    int failedInstanceNum = faultInstancesMap.get(roleName).size();
                    int successInstanceNum = totalInstancesNum - failedInstanceNum;
                    if (successInstanceNum >= minExpandInstanceNum && Math
                        .round(successInstanceNum * ONE_HUNDRED_PERCENT / totalInstancesNum) >= minExpandSuccessPc) {
                        // this role fault tolerant succeed.
                        break;
                    }
                    
                    LOG.error("The role ["
                        + roleName
                        + "] fault tolerant failed, "
                        + "because it doesn't meet following requirements :  1:successInstanceNum >=" 
                        + " minInstancesNum 2:successInstanceNum*100/totalInstancesNum "
                        + ">= minimumSuccessPc\n serviceName:" + serviceName + " roleName:"
                        + roleName + " minExpandInstanceNum:" + minExpandInstanceNum
                        + " minExpandSuccessPc:" + minExpandSuccessPc + " totalInstancesNum:"
                        + totalInstancesNum + " successInstanceNum:" + successInstanceNum);
                    
                    // On failure, every instance of the role in totalInstances is merged into the
                    // caller's faultInstances list in place. The HashSet removes duplicates, so
                    // the list's order may change.
                    Set<ManagedRoleInstance> tmpfaultInstances = new HashSet<>();
                    tmpfaultInstances.addAll(faultInstances);
                    for (ManagedRoleInstance instance : totalInstances) {
                        if (roleName.equals(instance.getAssociatedRole().getName())) {
                            tmpfaultInstances.add(instance);
                        }
                    }
                    faultInstances.clear();
                    faultInstances.addAll(tmpfaultInstances);
                    
                    // If widening makes every instance faulty the method returns FAILURE at once;
                    // otherwise it marks the failure and goes on, widening faultInstances for each
                    // further failing role.
                    if (totalInstances.size() == faultInstances.size()) {
                        LOG.error("[Fault tolerant failed]: All instances to be installed have been failed.");
                        return Step.StepStatus.FAILURE;
                    } else {
                        faultTolerantSuccessForRole = false;
                        break;
                    }
                }
            }
        }
        
        // Partial failure also returns FAILURE, but only after all roles have been processed and
        // their instances added to faultInstances.
        if (!faultTolerantSuccessForRole) {
            LOG.error("[Fault tolerant warning]: Found some roles do not meet requirements, "
                + "all instances of these roles will be deleted later.");
            return Step.StepStatus.FAILURE;
        }
        LOG.info("Fault tolerant success.");
        return Step.StepStatus.WARNING;
        
    }
    
    /**
     * Each map value is an instance count checked against the role's minimum (index 0) and, when
     * defined, maximum (index 1); the first violation gives false.
     */
    public boolean isInstancesMeetLowestConfig(Map<ManagedRoleInstance, Integer> instance2CountMap,
        ClusterHandle clusterHandle) {
        for (Map.Entry<ManagedRoleInstance, Integer> tmp : instance2CountMap.entrySet()) {
            ManagedRoleInstance instance = tmp.getKey();
            Integer count = tmp.getValue();
            
            ManagedRole role = instance.getAssociatedRole();
            ManagedService service = role.getAssociatedService();
            int[] minMaxInstances = null;
            if (!ValidateUtil.isNull(role, service)) {
                minMaxInstances = stackDef.getMinMaxInstances(service.getComponentPackName(), service.getComponentName(),
                    role.getName());
            }
            // A missing or empty count definition skips that entry instead of failing the whole
            // check.
            if (minMaxInstances == null || minMaxInstances.length < 1) {
                LOG.warn("stack defination of instance minMaxInstance illegal, {minMaxInstances}", minMaxInstances);
                continue;
            }
            
            if (count < minMaxInstances[0]) {
                LOG.error("Fault Tolerant Validate failed, due to {} intance cannot meet min config", instance.getName());
                return false;
            }
            // The maximum is only enforced when the stack definition gives a second element.
            if (minMaxInstances.length >= 2 && count > minMaxInstances[1]) {
                LOG.error("Fault Tolerant Validate failed, due to {} instance cannnot meet max config",
                    instance.getName());
                return false;
            }
        }
        return true;
    }
    
    public List<ManagedRoleInstance> removeFaultInstanceFromCluster(List<ManagedRoleInstance> faultInstaceList,
        int clusterId, ConfigurationsSummary configSummary) {
        // Without a ClusterHandle for clusterId the method returns null and changes neither the
        // model nor the config summary.
        ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
        if (clsHandle == null) {
            return null;
        }
        
        // The summary is cleaned first, while each instance still links to its node and role,
        // which the summary lookup needs.
        if (null != configSummary) {
            removeInstancesConfigFromSummary(faultInstaceList, configSummary);
        }
        
        int length = faultInstaceList.size();
        ManagedRoleInstance managedRoleInstance = null;
        
        // Walks the list from last to first; the list itself is not modified and is returned as
        // given.
        for (int i = length - 1; i >= 0; i--) {
            managedRoleInstance = faultInstaceList.get(i);
            ManagedRole role = managedRoleInstance.getAssociatedRole();
            ManagedService service = role.getAssociatedService();
            ManagedCluster cluster = service.getAssociatedCluster();
            if (ValidateUtil.isNull(managedRoleInstance, role, service, cluster)) {
                continue;
            }
            String instanceName = managedRoleInstance.getName();
            // The instance's runtime config holder is deleted before the instance is detached from
            // its role and destroyed.
            configRuntimeRepository.deleteRoleInstanceHolder(clsHandle, service.getName(), role.getName(),
                managedRoleInstance);
            role.detach(managedRoleInstance);
            role.destroy(managedRoleInstance);
            
            // When the role loses its last instance its stack role definitions are reloaded for
            // this cluster, then the role is detached from the service and destroyed.
            if (CollectionUtils.isEmpty(role.getRoleInstances())) {
                configDefinitionRepository.reloadStackRoleDefinitions(clsHandle.getStackName(), clsHandle.getStackModel(),
                    clsHandle.getManagedCluster().getId(), service.getName(), role.getName());
                service.detach(role);
                service.destroy(role);
            }
            
            // When the last role of a service goes, the service is removed and its config holder
            // is restored and cleared. The alarm shield of the service is deleted only then.
            if (CollectionUtils.isEmpty(service.getRoles())) {
                cluster.detach(service);
                cluster.destroy(service);
                configRuntimeRepository.restoreAndClearServiceConfigHolder(clsHandle, clsHandle.getManagedCluster(),
                    service);
                
                // Delete alarm shield of the service.
                AlarmsCollector.deleteShieldAlarm(service.getName(),
                    String.valueOf(cluster.getClusterDef().getAsCluster().getId()));
            }
            
            LOG.warn("[Fault tolearnt process] Remove RoleInstance " + instanceName + " success.");
        }
        
        return faultInstaceList;
    }
    
    /**
     * Remove fault instance from config.
     *
     * @param faultInstances : fault instancesS
     * @param configSummary : config summary
     */
    public void removeInstancesConfigFromSummary(List<ManagedRoleInstance> faultInstances,
        ConfigurationsSummary configSummary) {
        // Null input is ignored. Each instance must have an associated role; its node may be null,
        // in which case that instance is skipped.
        LOG.info("[Fault tolerant process] remove fault instance config from summary enter");
        if (ValidateUtil.isNull(configSummary, faultInstances)) {
            return;
        }
        
        ManagedNode managedNode = null;
        String roleName = null;
        
        for (ManagedRoleInstance instace : faultInstances) {
            managedNode = instace.getAssociatedNode();
            roleName = instace.getAssociatedRole().getName();
            removeOneInstanceConfig(managedNode, roleName, configSummary);
        }
    }
    
    // remove fail instance from config.
    private void removeOneInstanceConfig(ManagedNode node, String roleName, ConfigurationsSummary configSummary) {
        // Finds the role configuration by role name, then the instance entry by host IP, and
        // removes only the first match across all components.
        if (ValidateUtil.isNull(node, roleName)) {
            return;
        }
        
        List<ComponentConfigurations> components = configSummary.getComponents();
        if (components == null) {
            return;
        }
        
        String tmpRoleName = null;
        String tmpHostIp = null;
        for (ComponentConfigurations componentConfigurations : components) {
            List<RoleConfigurations> roles = componentConfigurations.getChildren();
            if (roles == null) {
                continue;
            }
            
            for (RoleConfigurations roleConfigurations : roles) {
                if (roleConfigurations == null) {
                    continue;
                }
                
                tmpRoleName = roleConfigurations.getRoleName();
                // Each role configuration must have a non-null role name, since equals is called
                // on it.
                if (!tmpRoleName.equals(roleName)) {
                    continue;
                }
                
                List<RoleInstanceConfiguration> instances = roleConfigurations.getChildren();
                for (RoleInstanceConfiguration roleInstanceConfiguration : instances) {
                    tmpHostIp = roleInstanceConfiguration.getNode().getIpAddress();
                    if (node.getHostIP().equals(tmpHostIp)) {
                        LOG.warn(
                            "[Fault tolerant process] remove fault instance config from summary. role:{},node:{}",
                            tmpRoleName, tmpHostIp);
                        // Returning straight after removing keeps the for-each iterator from
                        // advancing over the changed list, which would throw
                        // ConcurrentModificationException.
                        instances.remove(roleInstanceConfiguration);
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Get all instance by fault nodes.
     *
     * @param faultNodeList: fault node list
     * @return a list of instance.
     */
    public List<ManagedRoleInstance> getFaultNodesInstances(List<ManagedNode> faultNodeList) {
        // Null input gives an empty list; otherwise every instance hosted on every fault node, in
        // node order.
        List<ManagedRoleInstance> managedInstanceList = new ArrayList<>();
        if (faultNodeList == null) {
            LOG.warn("Found no instances, due to faultNodeList is null.");
            return managedInstanceList;
        }
        
        List<ManagedRoleInstance> tmpInstance = null;
        for (ManagedNode managedNode : faultNodeList) {
            tmpInstance = managedNode.getHostedRoleInstances();
            if (!CollectionUtils.isEmpty(tmpInstance)) {
                managedInstanceList.addAll(tmpInstance);
            }
        }
        
        return managedInstanceList;
    }
    
    /**
     * remove all fail instance from request.
     *
     * @param faultInstanceList : fault instances
     * @param requestEntityList : the request entities
     */
    public void removeFaultInstanceFromRequest(List<ManagedRoleInstance> faultInstanceList,
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> requestEntityList) {
        // Null input is logged and ignored.
        if (ValidateUtil.isNull(faultInstanceList, requestEntityList)) {
            LOG.warn("Invalid parameters, faultInstances or requestEntities is null.");
            return;
        }
        // removeAll drops the fault instances by equality; the pass below then drops roles and
        // services that are empty in the live model.
        requestEntityList.removeAll(faultInstanceList);
        
        Iterator<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> iterator =
            requestEntityList.iterator();
        // Emptiness is read from each role's instances and each service's roles, so entities drop
        // out here only if those links were already removed, for example by
        // removeFaultInstanceFromCluster.
        while (iterator.hasNext()) {
            ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> managedEntity =
                iterator.next();
            if (ValidateUtil.isNull(managedEntity)) {
                LOG.warn("Found invalid entity {}", managedEntity);
                continue;
            }
            
            if (managedEntity instanceof ManagedRole) {
                ManagedRole managedRole = (ManagedRole) managedEntity;
                if (CollectionUtils.isEmpty(managedRole.getRoleInstances())) {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                    LOG.info("[Fault tolerant process] remove empty role {} from reqeust.", managedRole);
                }
                
            } else if (managedEntity instanceof ManagedService) {
                ManagedService managedService = (ManagedService) managedEntity;
                if (CollectionUtils.isEmpty(managedService.getRoles())) {
                    iterator.remove();
                    LOG.info("[Fault tolerant process] remove empty managed service {} from reqeust.", managedService);
                }
            }
        }
    }
    
    public List<ManagedRoleInstance> getFailedInstancesByState(
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installEntities,
        EventType.OperationCategory opCategory, EnumSet<RoleInstanceState> stateToExpect) {
        // Null input gives an empty list with an error log.
        List<ManagedRoleInstance> faultInstanceList = new ArrayList<>();
        if (ValidateUtil.isNull(installEntities, opCategory, stateToExpect)) {
            LOG.error("Invalid parameters, installEntities, opCategory or stateToExpect is null.");
            return faultInstanceList;
        }
        
        // Convert entity to instance
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpEntities =
            new ArrayList<>();
        // For lifecycle operations only entities applicable to that category are converted; for
        // other categories the list is used as given.
        if (EventType.OperationCategory.OP_CATEGORY_LIFECYCLE.equals(opCategory)) {
            for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : installEntities) {
                if (entity.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                    tmpEntities.add(entity);
                }
            }
        } else {
            tmpEntities = installEntities;
        }
        List<ManagedRoleInstance> allInstances = clusterUtil.convertEntitiesToRoleInstances(tmpEntities);
        
        // set failed instance according state
        for (ManagedRoleInstance instance : allInstances) {
            // An instance counts as failed when its state for the category is outside the expected
            // set.
            if (!stateToExpect.contains(instance.getState(opCategory))) {
                faultInstanceList.add(instance);
            }
        }
        
        if (!CollectionUtils.isEmpty(faultInstanceList)) {
            LOG.info("Found failed instances, opCategory:{}, stateToExpect:{}", opCategory.toString(), stateToExpect);
            for (ManagedRoleInstance managedRoleInstance : faultInstanceList) {
                LOG.info("failed instance: {}, current state: {}", managedRoleInstance,
                    managedRoleInstance.getState(opCategory).toString());
            }
        }
        
        return faultInstanceList;
    }
    
    public void clearFaultInstancesFromCluster(
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installEntities,
        EnumSet<RoleInstanceState> stateToExpect, EventType.OperationCategory opCategory, int clusterId,
        ConfigurationsSummary configSummary) {
        // Gathers instances outside the expected states and removes them from the model and, when
        // given, from the config summary.
        List<ManagedRoleInstance> roleInstances =
            getFailedInstancesByState(installEntities, opCategory, stateToExpect);
        
        this.removeFaultInstanceFromCluster(roleInstances, clusterId, configSummary);
    }
    
    /**
     *
     * Forecast the config operation of one node. Check result from instance state: if instance failed, check result according
     * to role <br/>
     *
     * @param operationFailInstanceList :
     * @return true : process success false: forcast operation state error.
     */
    public boolean getCurrentConfigOperationFaultResult(List<ManagedRoleInstance> operationFailInstanceList) {
        // Each failed instance's role decides through its own config fault-tolerance check; the
        // first role that fails makes the result false.
        if (ValidateUtil.isNull(operationFailInstanceList)) {
            LOG.error("FaultTolerant result get failed: illegal input.");
            return false;
        }
        for (ManagedRoleInstance managedRoleInstance : operationFailInstanceList) {
            ManagedRole role = managedRoleInstance.getAssociatedRole();
            if (!role.isConfigFaultTolerantSuccess()) {
                LOG.error("Fault failed, service : {}, role: {}.", role.getAssociatedService(), role);
                return false;
            }
            
        }
        return true;
    }
    
    /**
     * find fault nodes from deploy failed instance.
     *
     * @param faultInstanceList
     * @return
     */
    public List<ManagedNode> findNodeFromInstanceList(Collection<RoleInstance> faultInstanceList) {
        // Scans every known node for each failed instance and matches by node id; a node hosting
        // two failed instances is added twice.
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        List<ManagedNode> faultCloudNodes = new ArrayList<ManagedNode>();
        for (RoleInstance faultInstance : faultInstanceList) {
            for (ManagedNode managedNode : managedNodes) {
                if (faultInstance.getNode().getId().equals(managedNode.getId())) {
                    faultCloudNodes.add(managedNode);
                }
            }
        }
        return faultCloudNodes;
    }
    
}
