/*
 * Static helpers that move lists of managed nodes between the isolated and transient operation
 * states, and that check hosts before an operation. setIsolatedHostTransient accepts only ISOLATED
 * or TRANSIENT nodes and marks each node and its hosted role instances TRANSIENT.
 * setStateToIsolation later re-isolates the nodes still TRANSIENT. cancelIsolationAll de-isolates
 * nodes and drops their isolation info, while verifyHostStatus rejects unknown or isolated hosts.
 * CollectionUtils.isEmpty treats null like an empty list, so every helper except verifyHostStatus
 * does nothing on null or empty input.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;

public class IsolationTool {

    /**
     * The state check runs node by node inside the loop, so a bad node throws only after earlier
     * nodes and their instances have already been switched to TRANSIENT; those changes are not
     * undone.
     */
    public static void setIsolatedHostTransient(List<ManagedNode> nodeList) {
        if (CollectionUtils.isEmpty(nodeList)) {
            return;
        }
        for (ManagedNode managedNode : nodeList) {
            NodeOperationState curState = managedNode.getNodeOperationState();
            if (curState != NodeOperationState.ISOLATED && curState != NodeOperationState.TRANSIENT) {
                throw new IllegalStateException(String.format(Locale.ENGLISH,
                        "The Node %s state is %s, only support ISOLATED or TRANSIENT state.", managedNode.getHostBusinessIP(), curState));
            }
            managedNode.setNodeOperationState(NodeOperationState.TRANSIENT);
            List<ManagedRoleInstance> instanceList = managedNode.getHostedRoleInstances();
            for (ManagedRoleInstance managedRoleInstance : instanceList) {
                managedRoleInstance.setOperationStatus(EntityOperationState.TRANSIENT);
            }
        }
    }

    public static void setStateToIsolation(List<ManagedNode> nodeList) {
        if (CollectionUtils.isEmpty(nodeList)) {
            return;
        }
        for (ManagedNode managedNode : nodeList) {
            NodeOperationState curState = managedNode.getNodeOperationState();
            // Only nodes currently TRANSIENT are isolated again; ISOLATED nodes and nodes in any
            // other state are left as they are.
            if (curState != NodeOperationState.ISOLATED && curState == NodeOperationState.TRANSIENT) {
                managedNode.isolateAll();
            }
        }
    }
  
    public static void cancelIsolationAll(List<ManagedNode> nodeList) {
        if (CollectionUtils.isEmpty(nodeList)) {
            return;
        }
        for (ManagedNode managedNode : nodeList) {
            managedNode.deisolateAll();
            // The isolation info is cleared after de-isolation, so a later isolateAll starts from
            // an empty record.
            managedNode.getNodeIsolationInfo().clear();
        }
    }
    
    public static void isolateAll(List<ManagedNode> nodeList) {
        if (CollectionUtils.isEmpty(nodeList)) {
            return;
        }
        for (ManagedNode managedNode : nodeList) {
            managedNode.isolateAll();
        }
    }
    
    /**
     * Unlike the other helpers, an empty or null list is an error here; each host is looked up by
     * IP, and the first unknown or ISOLATED host throws.
     */
    public static void verifyHostStatus(List<Node> nodeList) {
        if (CollectionUtils.isEmpty(nodeList)) {
            throw new IllegalArgumentException("Host list is empty.");
        }
        for (Node node : nodeList) {
            ManagedNode managedNode = ManagedNode.getManagedNodeByIP(node.getIpAddress());
            if (managedNode == null) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Get managednode failed by %s.", node));
            }
            if (managedNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "The node %s is in isolated status.", managedNode.getId()));
            }
        }
    }
    
}
