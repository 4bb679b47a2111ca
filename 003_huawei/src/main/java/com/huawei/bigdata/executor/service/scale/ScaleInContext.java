/*
 * Collects the node groupings used during one scale-in decision: nodes excluded per service,
 * abnormal nodes per key, nodes per role, non-role node names, abnormal task nodes, stopped nodes,
 * metric names and a node group. The two lookup methods return the first key whose set contains a
 * given node. The flattening getters merge every set into a new one. The object is mutable and has
 * no synchronization.
 */
package com.huawei.bigdata.executor.service.scale;

import com.huawei.bigdata.executor.service.beans.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleInContext {
    private static final Logger LOG = LoggerFactory.getLogger(ScaleInContext.class);

    /**
     * no-scale-in nodes, key is service name, value is the no-scale-in nodes.
     */
    private Map<String, Set<Node>> noScaleInNodes = new HashMap<>();

    /**
     * Keyed by a string that getAbnormalNodeRole hands back for a matching node.
     */
    private Map<String, Set<Node>> abnormalNodes = new HashMap<>();

    private Map<String, List<Node>> roleNodes = new HashMap<>();

    /**
     * Unlike the other maps, the values here are sets of strings rather than Node objects.
     */
    private Map<String, Set<String>> nonRoleNodes = new HashMap<>();

    private Set<Node> abnormalTaskNodes = new HashSet<>();

    private List<Node> stoppedNodes = new ArrayList<>();

    private Set<String> metricList = new HashSet<>();

    private String nodeGroup;

    public ScaleInContext() {
    }

    /**
     * The arguments are stored by reference, not copied, so the caller's later changes show
     * through here.
     */
    public ScaleInContext(Map<String, Set<Node>> abnormalNodes, Map<String, List<Node>> roleNodes,
        Set<String> metricList) {
        this.abnormalNodes = abnormalNodes;
        this.roleNodes = roleNodes;
        this.metricList = metricList;
    }

    /**
     * Scans entries in HashMap order. A node listed under several services may therefore return
     * any one of them. Returns "" when the node is absent or the map is empty or null. Membership
     * uses the sets' own equality.
     */
    public String getNoScaleInService(Node node) {
        if (MapUtils.isEmpty(noScaleInNodes)) {
            return "";
        }
        for (Map.Entry<String, Set<Node>> entry : noScaleInNodes.entrySet()) {
            if (entry.getValue().contains(node)) {
                return entry.getKey();
            }
        }
        return "";
    }

    public String getAbnormalNodeRole(Node node) {
        if (MapUtils.isEmpty(abnormalNodes)) {
            return "";
        }
        for (Map.Entry<String, Set<Node>> entry : abnormalNodes.entrySet()) {
            if (entry.getValue().contains(node)) {
                return entry.getKey();
            }
        }
        return "";
    }

    public Map<String, List<Node>> getRoleNodes() {
        return roleNodes;
    }

    /**
     * Builds a fresh set on every call, so a node listed under two services appears once and
     * changes to the result leave this context untouched.
     */
    public Set<Node> getNoScaleInNodes() {
        Set<Node> result = new HashSet<>();
        for (Set<Node> set : noScaleInNodes.values()) {
            result.addAll(set);
        }
        return result;
    }

    public Set<Node> getAbnormalNodes() {
        Set<Node> result = new HashSet<>();
        for (Set<Node> set : abnormalNodes.values()) {
            result.addAll(set);
        }
        return result;
    }

    public Set<String> getMetricList() {
        return metricList;
    }

    public void setNonRoleNodes(Map<String, Set<String>> nonRoleNodes) {
        this.nonRoleNodes = nonRoleNodes;
    }

    public Map<String, Set<String>> getNonRoleNodes() {
        return nonRoleNodes;
    }

    public void setNoScaleInNodes(Map<String, Set<Node>> noScaleInNodes) {
        this.noScaleInNodes = noScaleInNodes;
    }

    public void setAbnormalTaskNodes(Set<Node> abnormalTaskNodes) {
        this.abnormalTaskNodes = abnormalTaskNodes;
    }

    public Set<Node> getAbnormalTaskNodes() {
        return abnormalTaskNodes;
    }

    /**
     * Appends in order and skips any node already in the list, checked with List.contains. For
     * example, existing [A] plus [B, A, B] becomes [A, B], because the second B is caught after
     * the first is added.
     */
    public void addStoppedNodes(List<Node> nodes) {
        for (Node n : nodes) {
            if (!stoppedNodes.contains(n)) {
                stoppedNodes.add(n);
            }
        }
    }

    public List<Node> getStoppedNodes() {
        // Returns a copy, so callers cannot alter the internal list.
        return new ArrayList<>(stoppedNodes);
    }

    public String getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    @Override
    public String toString() {
        // abnormalTaskNodes and nodeGroup are not included in this text.
        return "ScaleInContext[noScaleInNodes=" + noScaleInNodes + ", abnormalNodes=" + abnormalNodes + ", roleNodes="
            + roleNodes + ", nonRoleNodes=" + nonRoleNodes + ", metricList=" + metricList +
            ", stoppedNodes=" + stoppedNodes + "]";
    }
}
