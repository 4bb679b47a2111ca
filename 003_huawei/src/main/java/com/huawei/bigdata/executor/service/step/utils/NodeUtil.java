/*
 * Converts between the node types used across steps and tracks which nodes have already succeeded.
 * The IP helpers trim and de-duplicate addresses. convertNode maps mixed raw node objects into
 * distribution Nodes, and convertEntity wraps failed node names as FailEntity. saveNodeOperateInfo
 * and isRetryRequired share the successNodeInfos record, read and written through FiMngClient. The
 * first appends the IPs of nodes that did not fail, and the second uses that record to return only
 * the nodes not yet recorded, so a rerun skips nodes that finished.
 */
package com.huawei.bigdata.executor.service.step.utils;

import com.google.common.base.Joiner;
import com.huawei.bigdata.distribution.model.MasterNode;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.FailEntity;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.om.common.utils.InnerErrorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeUtil {
    private static final Logger LOG = LoggerFactory.getLogger(NodeUtil.class);

    public static List<String> getNodeIpList(List<Node> nodes) {
        // Null or empty input yields a new empty list rather than null.
        if (CollectionUtils.isEmpty(nodes)) {
            return new ArrayList<>();
        }
        // A set drops repeated IPs after trimming, so the returned order is not that of the input.
        Set<String> nodeIps = new HashSet<>();
        for (Node node : nodes) {
            nodeIps.add(node.getIpAddress().trim());
        }
        return new ArrayList<>(nodeIps);
    }

    public static List<String> getNodeIps(List<com.huawei.bigdata.executor.service.clustersetup.Node> nodes) {
        if (CollectionUtils.isEmpty(nodes)) {
            return new ArrayList<>();
        }
        // Same trimming and de-duplication as getNodeIpList, for the cluster-setup Node type.
        Set<String> nodeIps = new HashSet<>();
        for (com.huawei.bigdata.executor.service.clustersetup.Node node : nodes) {
            nodeIps.add(node.getIpAddress().trim());
        }
        return new ArrayList<>(nodeIps);
    }

    public static String getNodeIpListAsStr(List<Node> nodes) {
        // Joined with a bare comma and no spaces, in the set's order.
        return Joiner.on(',').join(getNodeIpList(nodes));
    }

    public static List<Node> convertNode(List rawNodes) {
        List<Node> distributedNodeList = new ArrayList<>();
        // Each raw item is matched by type; the built Node gets an empty first argument and the IP
        // twice. Items of any other type are skipped without error.
        for (Object raw : rawNodes) {
            if (raw instanceof com.huawei.bigdata.executor.service.clustersetup.Node) {
                com.huawei.bigdata.executor.service.clustersetup.Node node = (com.huawei.bigdata.executor.service.clustersetup.Node) raw;
                distributedNodeList.add(
                    new Node("", node.getIpAddress(), node.getIpAddress(), node.getHostName()));
            } else if (raw instanceof Instance) {
                Instance instance = (Instance) raw;
                // Instance carries no host name here, so its IP also fills that slot.
                distributedNodeList.add(new Node("", instance.getIp(), instance.getIp(), instance.getIp()));
            } else if (raw instanceof MasterNode) {
                MasterNode node = (MasterNode) raw;
                distributedNodeList.add(
                    new Node("", node.getManagementIp(), node.getManagementIp(), node.getHostName()));
            } else if (raw instanceof HostPatchState) {
                HostPatchState hostPatchState = (HostPatchState) raw;
                distributedNodeList.add(
                    new Node("", hostPatchState.getIp(), hostPatchState.getIp(), hostPatchState.getHostname()));
            } else if (raw instanceof Node) {
                // Nodes already of the target type are passed through as they are.
                distributedNodeList.add((Node) raw);
            }
        }
        return distributedNodeList;
    }

    public static Collection<FailEntity> convertEntity(List<String> failedNodes) {
        Collection<FailEntity> failEntities = new HashSet<FailEntity>();
        if (CollectionUtils.isEmpty(failedNodes)) {
            return failEntities;
        }
        // Failed names are de-duplicated first, so a node listed twice gives one FailEntity; null
        // or empty input gives an empty collection.
        Set<String> faultNodes = new HashSet<String>(failedNodes);
        for (String failedNode : faultNodes) {
            FailEntity failEntity = new FailEntity();
            failEntity.setFailEntity(failedNode);
            failEntities.add(failEntity);
        }
        return failEntities;
    }

    public static List<com.huawei.bigdata.executor.service.clustersetup.Node> isRetryRequired(FiMngClient mngClient,
            List<com.huawei.bigdata.executor.service.clustersetup.Node> nodes) {
        try {
            List<String> allNodes = NodeUtil.getNodeIps(nodes);
            LOG.info("Information about all nodes in the current request: {}.", allNodes);
            List<String> successNodes = mngClient.readNodesInfo("webapps/executor/WEB-INF/classes/successNodeInfos");
            LOG.info("Successful node information: {}.", successNodes);

            // An empty record means nothing has succeeded yet, so the request's own list is
            // returned unchanged.
            if (successNodes.isEmpty()) {
                LOG.info("All nodes need to be processed.");
                return nodes;
            }

            List<com.huawei.bigdata.executor.service.clustersetup.Node> nodeToRetry = new ArrayList<>();
            // For request IPs A, B and C with A recorded as done, B and C remain.
            allNodes.removeAll(successNodes);
            if (allNodes.size() == 0) {
                LOG.info("No nodes need to be processed.");
                return nodeToRetry;
            }

            // The remaining IPs are mapped back to the original Node objects by trimmed IP, so two
            // request nodes sharing an IP are both returned.
            for (String nodeIp : allNodes) {
                for (com.huawei.bigdata.executor.service.clustersetup.Node node : nodes) {
                    if (nodeIp.equals(node.getIpAddress().trim())) {
                        nodeToRetry.add(node);
                    }
                }
            }
            LOG.info("Filtered Pending Nodes: {}.", nodeToRetry);
            return nodeToRetry;
        } catch (Exception ex) {
            // Any failure, including reading the record, ends as InnerErrorException.
            throw new InnerErrorException("Failed to get historical node information.");
        }
    }

    public static void saveNodeOperateInfo(FiMngClient mngClient,
            List<com.huawei.bigdata.executor.service.clustersetup.Node> nodes, List<String> failedNodes) {
        try {
            List<String> allNodes = NodeUtil.getNodeIps(nodes);
            // Nodes not in failedNodes count as successful; if every node failed, the record is
            // left untouched.
            allNodes.removeAll(failedNodes);
            if (allNodes.size() == 0) {
                return;
            }
            LOG.info("Adding the node information that is saved successfully: {}.", allNodes);
            List<String> successNodes = mngClient.readNodesInfo("webapps/executor/WEB-INF/classes/successNodeInfos");
            // The new IPs are appended to the stored list and the whole list is written back to
            // the same path isRetryRequired reads.
            successNodes.addAll(allNodes);
            mngClient.writeNodesInfo(successNodes, "webapps/executor/WEB-INF/classes/successNodeInfos");

        } catch (IOException ex) {
            // Only IOException is converted here.
            throw new InnerErrorException("Failed to save the node information.");
        }
    }
}
