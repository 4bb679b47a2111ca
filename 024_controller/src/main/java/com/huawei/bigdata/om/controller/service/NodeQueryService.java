/*
 * Builds host (node) views for a cluster management controller, then filters, sorts and pages them
 * for the UI and for lighter lookups. The main queryNodes(NodeQueryCondition) flow is: query
 * converts the managed nodes of all hosts, one cluster, or the separately deployed OMS nodes, and
 * records them in a host-IP map. Then come mocked nodes, filter, sort, moving mocked nodes to the
 * head, page, stripping non-service role instances, and finally filling role instance details from
 * that IP map. Other entry points look nodes up by host name, by CPU/memory/platform spec, or by
 * disk count and size. The disk lookup uses real-time metrics fetched from MonitorQueryService and
 * regrouped per host. In the cluster-id lookups, 0 selects all nodes and -1 the separately
 * deployed OMS nodes.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.common.utils.IpRangeExpander;
import com.huawei.bigdata.om.controller.agent.nodesetup.SingleExpressionHostRangeExpressionEvaluator;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.ExpandCard;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeComparatorEnum;
import com.huawei.bigdata.om.controller.api.model.NodeFilterCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.QueryDiskCondition;
import com.huawei.bigdata.om.controller.api.model.QueryHostCondition;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.pm.query.MonitorQueryService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.nodecomparator.NodeComparator;
import com.huawei.bigdata.om.controller.service.nodecomparator.NodeComparatorFactory;
import com.huawei.bigdata.om.controller.service.nodecomparator.NodeDeployRoleComparator;
import com.huawei.bigdata.om.controller.service.nodecomparator.NodeRunningStatusComparator;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import io.netty.util.NetUtil;

import java.net.Inet6Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeQueryService {
    private static final Logger LOG = LoggerFactory.getLogger(NodeQueryService.class);

    private static final String HOST_NETWORK_READ_METRIC_RT = "dev_net_host_read_bytes_speed_rt";
    private static final String HOST_NETWORK_WRITE_METRIC_RT = "dev_net_host_write_bytes_speed_rt";
    private static final String HOST_CPU_METRIC_RT = "dev_cpu_surp_avg_rt";
    private static final String HOST_DISK_TOTAL_RT = "dev_host_disk_total_rt";
    private static final String HOST_DISK_FREE_RT = "dev_host_disk_free_rt";
    private static final String HOST_MEM_TOTAL_RT = "dev_mem_total_rt";
    private static final String HOST_MEM_FREE_RT = "dev_mem_free_rt";
    private static final String FIREWALL_METRICNAME = "dev_host_firewall_status_rt";

    /**
     * Real-time metric names requested by fetchRealTimeMetrics; getNodeInfo reads each one back by
     * the same key, so a name added here is ignored unless getNodeInfo also copies it onto the
     * Node.
     */
    private static final String[] HOST_STATUS_METRICS =
            {HOST_NETWORK_READ_METRIC_RT,
                    HOST_NETWORK_WRITE_METRIC_RT,
                    HOST_CPU_METRIC_RT,
                    HOST_DISK_TOTAL_RT,
                    HOST_DISK_FREE_RT,
                    HOST_MEM_TOTAL_RT,
                    HOST_MEM_FREE_RT,
                    FIREWALL_METRICNAME
            };
    /**
     * Removed from metric bean node names in getMetricResultMap so standby data lands under the
     * plain host name, e.g. "host1_standby" becomes "host1"; String.replace removes it wherever it
     * occurs, not just at the end.
     */
    private static final String STANDBY_DATA = "_standby";
    /**
     * In queryNodes this id skips non-service stripping and instance details; query() resolves the
     * same value to the separately deployed OMS nodes.
     */
    private static final int CURRENT_CLUSTER = -1;
    /**
     * Separator for comma-separated host name lists in filter conditions.
     */
    private static final String SPLITER = ",";

    /* Calc unit is KB and TB-to-GB conversion rate */
    private static final long MEMORY = 1024L;
    /**
     * Tolerance used by isValidateDiskSpace when the queried disk size is at most TERABYTE.
     */
    private static final long CONDITIONS_MEMORY = 100L;
    private static final long TERABYTE = 1024L;
    /**
     * Wider tolerance used by isValidateDiskSpace when the queried disk size exceeds TERABYTE.
     */
    private static final long HALF_TERABYTE = 500L;

    /**
     * Used for per-node conversion in query and queryHostInfo and for the single-cluster lookup in
     * fillInstanceVerboseInfo.
     */
    @Inject
    ClusterUtil util;
    @Autowired
    private Clusters clusters;
    @Autowired
    private StackDefinitions stackDef;

    @Autowired
    private MonitorQueryService monitorQueryService;
    @Autowired
    private SingleExpressionHostRangeExpressionEvaluator singleExpressionHostRangeExpressionEvaluator;

    /**
     * The order matters: filtering must precede sorting and paging so that totalSize counts every
     * match, and paging must precede the instance passes so that only the returned page is
     * enriched.
     */
    public NodeQueryResult queryNodes(NodeQueryCondition queryCondition) {
        NodeQueryResult queryResult = new NodeQueryResult();
        Map<String, ManagedNode> managedNodeFinder = new HashMap<>();

        // Also fills managedNodeFinder, keyed by host IP, which fillInstanceVerboseInfo needs
        // later.
        List<Node> nodes = query(queryCondition, managedNodeFinder);
        // Taken before mocked nodes are appended and before filtering, so it counts only real
        // nodes of the selected scope.
        queryResult.setOriginCount(nodes.size());

        // Mocked nodes take part in filtering
        if (!queryCondition.getMockedNodes().isEmpty()) {
            // Mocked nodes go through the same filter as real ones, so a mocked node that fails a
            // condition is dropped from the result.
            nodes.addAll(queryCondition.getMockedNodes());
        }
        filter(nodes, queryCondition.getFilterCondition(), queryCondition.getSelectNodes());
        // Count of all matches before paging, letting the caller compute the number of pages.
        queryResult.setTotalSize(nodes.size());
        sort(nodes, queryCondition);

        // Make mocked nodes at the head after sorting
        if (!queryCondition.getMockedNodes().isEmpty()) {
            // Runs after sort, so mocked nodes end up first while keeping their relative sorted
            // order.
            sortWithMockedNodes(nodes, queryCondition.getMockedNodes());
        }

        List<Node> pageNodes = page(nodes, queryCondition);

        if (queryCondition.getFilterCondition().getClusterId() != CURRENT_CLUSTER) {
            filterNonService(queryCondition.getFilterCondition().getClusterId(), pageNodes);
        }
        // Add role instance details
        if (queryCondition.isIncludeInstances() && queryCondition.getFilterCondition().getClusterId() != CURRENT_CLUSTER) {
            fillInstanceVerboseInfo(queryCondition.getFilterCondition().getClusterId(), pageNodes, managedNodeFinder);
        }
        queryResult.setNodes(pageNodes);

        return queryResult;
    }

    /**
     * Shared lookup by host name: the biConsumer decides which fields are copied from each
     * ManagedNode onto a fresh Node. Names with no managed node are silently dropped, result order
     * follows hostNames, and a repeated name yields repeated nodes. A null consumer or empty input
     * gives an empty result.
     */
    private NodeQueryResult queryNodeInfoByHostName(List<String> hostNames, BiConsumer<ManagedNode, Node> biConsumer) {
        if (CollectionUtils.isEmpty(hostNames) || biConsumer == null) {
            return new NodeQueryResult();
        }

        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        if (CollectionUtils.isEmpty(managedNodes)) {
            return new NodeQueryResult();
        }

        Map<String, ManagedNode> managedNodeMap = new HashMap<>();
        for (ManagedNode managedNode : managedNodes) {
            // If two managed nodes report the same host name, the later one replaces the earlier
            // in this map.
            managedNodeMap.put(managedNode.getHostName(), managedNode);
        }

        List<Node> nodes = new LinkedList<>();
        NodeQueryResult queryResult = new NodeQueryResult();

        for (String name : hostNames) {
            ManagedNode mNode = managedNodeMap.get(name);
            if (mNode != null) {
                Node node = new Node();
                biConsumer.accept(mNode, node);
                nodes.add(node);
            }
        }
        queryResult.setNodes(nodes);
        // totalSize is the number of names that were found, not the number requested.
        queryResult.setTotalSize(nodes.size());
        return queryResult;
    }

    /**
     * Copies only static hardware and location facts; total memory is set only when the managed
     * node has metrics attached.
     */
    public NodeQueryResult querySSpNodeInfoByHostNames(List<String> hostNames) {
        return queryNodeInfoByHostName(hostNames, (mNode, node) -> {
            node.setHostName(mNode.getHostName());
            node.setOsVersion(mNode.getOsVersion());
            node.setCpuArchitecture(mNode.getCpuArchitecture());
            node.setNoOfCPUs(mNode.getNoOfCPUs());
            node.setExpandCards(mNode.getExpandCardList());
            node.setAz(mNode.getAz());
            NodeMetrics nodeMetrics = mNode.getNodeMetrics();
            if (nodeMetrics != null) {
                node.setTotalMemory(nodeMetrics.getTotalMemory());
            }
        });
    }

    /**
     * For each node that has role instances, looks up the node's own cluster (node.getClusterId(),
     * not the clusterId argument), collects the names of NON_SERVICE components from that
     * cluster's packs, and replaces the node's instances with only those whose service name is not
     * in that set. Nodes without a cluster handle or components keep their instances.
     */
    private void filterNonService(int clusterId, List<Node> nodes) {
        for (Node node : nodes) {
            if (node.getInstances() == null || node.getInstances().isEmpty()) {
                continue;
            }

            ClusterHandle clusterHandle = clusters.getClusterHandleById(node.getClusterId());
            if (clusterHandle == null) {
                continue;
            }

            List<com.huawei.bigdata.om.controller.api.model.Component> componentList = stackDef.getAllComponents(
                    new HashSet<String>(clusterHandle.getClusterPacks())).getComponentList();
            if (CollectionUtils.isEmpty(componentList) || CollectionUtils.isEmpty(node.getInstances())) {
                continue;
            }

            // Rebuilt for every node because nodes may belong to clusters with different packs.
            Set<String> noServices = new HashSet<>();
            componentList.forEach(component -> {
                if (component.getServiceType()
                        == com.huawei.bigdata.om.controller.api.model.Component.ServiceType.NON_SERVICE) {
                    noServices.add(component.getName());
                }
            });

            Collection<RoleInstance> roleInstances = new ArrayList<>();
            node.getInstances().forEach(roleInstance -> {
                if (!noServices.contains(roleInstance.getServiceName())) {
                    roleInstances.add(roleInstance);
                }
            });

            // The node receives a new collection rather than having its existing one modified.
            node.setInstances(roleInstances);
        }
    }

    /**
     * Limit 0 with offset 0 means no paging; a negative limit or offset gives an empty page.
     * Example with 25 nodes: offset 20, limit 10 gives subList(20, 25), whose 5 entries are fewer
     * than 10, so 5 nodes are returned. An offset of 25 or more returns an empty list. A nonzero
     * offset with limit 0 cuts the tail to subList(0, 0), also empty. Non-empty results are views
     * backed by the input list.
     */
    private List<Node> page(List<Node> nodes, NodeQueryCondition queryCondition) {
        int limit = queryCondition.getLimit();
        int offset = queryCondition.getOffset();
        if (limit == 0 && offset == 0) {
            return nodes;
        }

        List<Node> resultNodeList = new ArrayList<>();
        if (offset < 0 || limit < 0) {
            return resultNodeList;
        }

        int totalSize = nodes.size();
        if (totalSize > offset) {
            resultNodeList = nodes.subList(offset, totalSize);
            if (resultNodeList.size() >= limit) {
                resultNodeList = resultNodeList.subList(0, limit);
            }
        }
        return resultNodeList;
    }

    /**
     * Same offset/limit rules as page, applied to ManagedNode lists.
     */
    private List<ManagedNode> pageManagedNodes(List<ManagedNode> managedNodes, NodeQueryCondition queryCondition) {
        int limit = queryCondition.getLimit();
        int offset = queryCondition.getOffset();
        if (limit == 0 && offset == 0) {
            return managedNodes;
        }

        List<ManagedNode> resultNodeList = new ArrayList<>();
        if (offset < 0 || limit < 0) {
            return resultNodeList;
        }

        int totalSize = managedNodes.size();
        if (totalSize > offset) {
            resultNodeList = managedNodes.subList(offset, totalSize);
            if (resultNodeList.size() >= limit) {
                resultNodeList = resultNodeList.subList(0, limit);
            }
        }
        return resultNodeList;
    }

    /**
     * Get all ndoes according to query conditions from ClusterHandle.
     * 'clusterId' from queryCondition must be provided.
     *
     * @param queryCondition   Query conditions.
     * @param managedNodeFinder Filled with the managed nodes keyed by host IP, to get node details.
     * @return List of queried nodes.
     */
    private List<Node> query(NodeQueryCondition queryCondition, Map<String, ManagedNode> managedNodeFinder) {
        List<Node> nodesList = new ArrayList<>();
        List<ManagedNode> allocatedNodes = new ArrayList<>();
        ClusterHandle clusterHandle = null;

        // Cluster id 0 selects every managed node, -1 the separately deployed OMS nodes, and any
        // other value the nodes allocated to that cluster.
        if (queryCondition.getFilterCondition().getClusterId() == 0) {
            allocatedNodes.addAll(ManagedNode.getAllNodes());
        } else if (queryCondition.getFilterCondition().getClusterId() == -1) {
            allocatedNodes.addAll(ManagedNode.getSeperateDeployOmsNodes());
        } else {
            int clusterId = queryCondition.getFilterCondition().getClusterId();
            clusterHandle = clusters.getClusterHandleById(clusterId);
            if (null == clusterHandle) {
                LOG.error("No ClusterHandle found with cluster id {}.", clusterId);
                return nodesList;
            }
            allocatedNodes = clusterHandle.getAllocatedNodes();
        }
        if (CollectionUtils.isEmpty(allocatedNodes)) {
            return nodesList;
        }
        // The try wraps the whole loop, so one failing conversion stops the rest; nodes converted
        // before the failure are still returned.
        try {
            for (ManagedNode managedNode : allocatedNodes) {
                nodesList.add(util.convertNode(managedNode,
                        queryCondition.isIncludeInstances(),
                        false,
                        null));

                // Keyed by host IP because fillInstanceVerboseInfo matches on node.getIpAddress().
                managedNodeFinder.put(managedNode.getHostIP(), managedNode);
            }
        } catch (Exception e) {
            LOG.error("node convert error when get nodes!", e);
        }
        return nodesList;
    }

    //Each special field query conditions needs a filter
    private void filter(List<Node> nodeList, NodeFilterCondition filterCondition, List<String> selectNodes) {
        // Removes non-matching nodes in place through the iterator. Base-info checks come first so
        // that metric parsing runs only for nodes that already passed. The host name map is built
        // once for the whole list.
        Iterator<Node> iter = nodeList.iterator();
        Map<String, String> hostMap = convertHostMap(filterCondition.getHostName());
        while (iter.hasNext()) {
            Node node = iter.next();
            if (!filterByBaseInfo(node, filterCondition, selectNodes, hostMap)) {
                iter.remove();
                continue;
            }
            if (!filterByRealtimeMetric(node, filterCondition)) {
                iter.remove();
            }
        }
    }

    // convert hosts to hashMap for search
    private Map<String, String> convertHostMap(String hostNames) {
        // An empty or null host name condition yields an empty map, which makes
        // isContainInHostNameList accept every node. Parts are not trimmed, so "a, b" stores " b".
        Map<String, String> hostMap = new HashMap<>();
        if (StringUtils.isNotEmpty(hostNames)) {
            for (String hostName : hostNames.split(SPLITER)) {
                hostMap.put(hostName, hostName);
            }
        }
        return hostMap;
    }

    /**
     * Fill instances basic info.
     *
     * @param clusterId       Filter condition
     * @param nodes           Nodes just queried, without instances info.
     * @param managedNodeFinder Mapping from host IPs to node.
     */
    private void fillInstanceVerboseInfo(int clusterId, List<Node> nodes, Map<String, ManagedNode> managedNodeFinder) {
        // With clusterId 0, every cluster is scanned, otherwise one. For each role instance, the
        // managed role instance with the same id (compared as strings) supplies the web UI
        // address, and the service's component type decides the service-role flag. The inner loop
        // stops at the first id match that reaches the flag; a missing cluster or service
        // continues scanning other managed instances.
        List<ClusterHandle> clusterHandles = new ArrayList<>();
        if (0 == clusterId) {
            clusterHandles = clusters.getClusters();
        } else {
            // A lookup that returns null is added anyway and then skipped with an error log by the
            // loop below.
            clusterHandles.add(util.getClusterHandleById(clusterId));
        }
        for (ClusterHandle clusterHandle : clusterHandles) {
            if (null == clusterHandle) {
                LOG.error("Get clusterHandle failed");
                continue;
            }

            String stackName = clusterHandle.getStackName();
            for (Node node : nodes) {
                ManagedNode managedNode = managedNodeFinder.get(node.getIpAddress());
                if (managedNode == null || node.getInstances() == null) {
                    continue;
                }
                for (RoleInstance roleInstance : node.getInstances()) {
                    for (ManagedRoleInstance mri : managedNode.getHostedRoleInstances()) {
                        if (StringUtils.equals(String.valueOf(mri.getId()), roleInstance.getId())) {
                            // Set before the cluster and service lookups, so the address is filled
                            // even when the service-role flag cannot be determined.
                            roleInstance.setWebUIAddress(ClusterUtil.getReverseProxyUrl(mri));
                            String serviceName = roleInstance.getServiceName();
                            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
                            if (null == managedCluster) {
                                continue;
                            }
                            ManagedService managedService = managedCluster.getService(serviceName);
                            if (null == managedService) {
                                continue;
                            }
                            boolean isServiceRole = stackDef.isComponentServiceType(managedService.getComponentPackName(),
                                    managedService.getComponentName());
                            roleInstance.setServiceRole(isServiceRole);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty toCheck means the condition is absent and always passes; a null src fails any
     * non-empty condition. Fuzzy mode is a case-insensitive substring test, otherwise exact
     * equality: src "node-01" with "NODE" passes fuzzy but fails exact.
     */
    private boolean isContainRelation(String src, String toCheck, boolean fuzzyMatch) {
        if (StringUtils.isEmpty(toCheck)) {
            return true;
        }
        if (fuzzyMatch) {
            if (src != null && src.toLowerCase().contains(toCheck.toLowerCase())) {
                return true;
            }
        } else if (src != null && StringUtils.equals(src, toCheck)) {
            return true;
        }
        return false;
    }

    /**
     * toCheck is a comma list of accepted statuses and src must equal one exactly, e.g. "RUNNING"
     * passes "STOPPED,RUNNING". Parts are not trimmed.
     */
    public boolean isRunningStatus(String src, String toCheck) {
        if (StringUtils.isEmpty(toCheck)) {
            return true;
        }
        String[] runningStatusArr = toCheck.split(",");
        boolean flag = false;
        for (int i = 0; i < runningStatusArr.length; i++) {
            if (src != null && StringUtils.equals(src, runningStatusArr[i])) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * A null expected number passes every node, and a null list counts as size 0, so an expected 0
     * matches nodes without expansion cards.
     */
    private boolean isListSizeEqual(List list, Integer number) {
        int size = (list == null) ? 0 : list.size();
        if (number == null || number == size) {
            return true;
        }
        return false;
    }

    /**
     * The special condition "--" selects nodes with no availability zone; otherwise the zone must
     * match exactly.
     */
    private boolean isAzMatch(String src, String toCheck) {
        if (StringUtils.isEmpty(toCheck)) {
            return true;
        }

        if (StringUtils.equals(toCheck, "--") && StringUtils.isEmpty(src)) {
            return true;
        }

        if (src != null && StringUtils.equals(src, toCheck)) {
            return true;
        }

        return false;
    }

    /**
     * Only the first card's model is compared, case-insensitively as a substring. A node without
     * cards has model "", which passes only when no model is requested.
     */
    private boolean isExpandCardModel(List<ExpandCard> expandCards, String gpuModel) {
        final String model = CollectionUtils.isEmpty(expandCards) ? "" : expandCards.get(0).getModel();
        if (!isContainRelation(model, gpuModel, true)) {
            return false;
        }
        return true;
    }

    /**
     * Compares the text form of the flag with the condition, so "true" or "false" must match
     * exactly, and a null flag becomes "null".
     */
    private boolean isContainRelationOfExclusiveMachine(Boolean isExclusiveMachine, String exclusiveMachine) {
        if (StringUtils.isEmpty(exclusiveMachine)) {
            return true;
        }
        return StringUtils.equals(String.valueOf(isExclusiveMachine), exclusiveMachine);
    }

    /**
     * Kept as a null guard before copying the metric values onto the node.
     */
    private void fillNodeRealTimeMetrics(Node node, Map<String, String> metricValueMap) {
        if (metricValueMap == null) {
            return;
        }
        getNodeInfo(node, metricValueMap);
    }

    /**
     * Joined with &&, so evaluation stops at the first failing check. The costly IP pattern
     * expansion runs only when plain IP comparison fails.
     */
    private boolean filterByBaseInfo(Node node, NodeFilterCondition filter, List<String> selectNodes, Map<String, String> hostMap) {
        // Every condition must hold. An IP or business IP passes if it matches by plain comparison
        // or falls inside the range or subnet pattern. A null node status is checked as UNKNOWN
        // for the health and running status.
        if (!(isContainInHostNameList(node.getHostName(), filter.getHostName(), hostMap, filter.isFuzzyMatch()) //base info filter
                && (isContainRelation(node.getIpAddress(), filter.getIp(), filter.isFuzzyMatch()) || isContainInIpPattern(node.getIpAddress(), filter.getIp())) //base info filter
                && (isContainRelation(node.getBusinessIpAddress(), filter.getBusinessIp(), filter.isFuzzyMatch()) || isContainInIpPattern(node.getBusinessIpAddress(), filter.getBusinessIp())) //base info filter
                && isContainRelation(node.getHostType().toString(), filter.getHostType(), false) //base info filter
                && isContainRelation(node.getRack(), filter.getRack(), filter.isRackFuzzyMatch()) //base info filter
                && isContainRelation(node.getNodeGroup(), filter.getNodeGroup(), false) //base info filter
                && isContainRelation((node.getNodeStatus() == null ? EntityHealthState.UNKNOWN : node.getNodeStatus()).toString(), filter.getHealth(), filter.isFuzzyMatch()) //status filter
                && isContainRelation(node.getOperationalState().toString(), filter.getOperationalStatus(), false)//status filter
                && isRunningStatus(NodeRunningStatusComparator.getNodeRunningStatus(node.getOperationalState(), node.getNodeStatus() == null ? EntityHealthState.UNKNOWN : node.getNodeStatus()).toString(), filter.getRunningStatus()) //status filter
                && isContainInServiceAndRole(node, filter.getService(), filter.getRoles(), filter.isIncludeServiceRoles(), selectNodes) //status filter
                && isContainRelation(node.getCpuArchitecture(), filter.getPlatform(), filter.isFuzzyMatch()) //base info filter
                && isContainRelation(node.getOsVersion(), filter.getOsType(), filter.isFuzzyMatch()) //base info filter
                && isAzMatch(node.getAz(), filter.getAz()) //base info filter
                && isListSizeEqual(node.getExpandCards(), filter.getGpuNumber()) //base info filter
                && isExpandCardModel(node.getExpandCards(), filter.getGpuModel()) //base info filter
                && isContainRelation(node.getPhysicalNoOfCPUs(), filter.getPhysicalCpu(), false) //base info filter
                && isContainRelationOfExclusiveMachine(node.isExclusiveMachine(), filter.getExclusiveMachine()) //base info filter
        )) {
            return false;
        }
        return true;
    }

    /**
     * Missing or unparsable metric strings count as 0 because of NumberUtils defaults. A node
     * without metrics therefore passes only if every lower bound is at most 0. Disk and memory are
     * converted to percent used before the bounds check.
     */
    private boolean filterByRealtimeMetric(Node node, NodeFilterCondition filter) {
        /*do filter with real time metric info*/
        double diskUsage = 0,    //disk usage
                memUsage = 0,    //memory usage
                cpuUsage = 0,    //CPU usage
                networkReadUsage = 0,    //Network speed in
                networkWriteUsage = 0;  //Network speed out

        try {
            diskUsage = calculateUsage(NumberUtils.toDouble(node.getAvailableHardDiskSpace(), 0), NumberUtils.toDouble(node.getTotalHardDiskSpace(), 0));
            memUsage = calculateUsage(NumberUtils.toDouble(node.getAvailableMemory(), 0), NumberUtils.toDouble(node.getTotalMemory(), 0));
            cpuUsage = NumberUtils.toDouble(node.getCpuUsage(), 0);
            networkReadUsage = NumberUtils.toDouble(node.getNetworkRead(), 0);
            networkWriteUsage = NumberUtils.toDouble(node.getNetworkWrite(), 0);
        } catch (Exception e) {
            LOG.warn("usageFilterHost failed, diskUsageRateStr = {}, memUsageRateStr = {}, cpuUsage = {},networkReadUsage = {}, networkWriteUsage = {}. Node is {}.",
                    diskUsage, memUsage, cpuUsage, networkReadUsage, networkWriteUsage, node.getIpAddress());
            LOG.warn("", e);
        }

        // All five values must lie within their bounds; isUsageInLimit includes both ends.
        if (!(isUsageInLimit(diskUsage, filter.getDiskUpper(), filter.getDiskLower())
                && isUsageInLimit(memUsage, filter.getMemUpper(), filter.getMemLower())
                && isUsageInLimit(cpuUsage, filter.getCpuUpper(), filter.getCpuLower())
                && isUsageInLimit(networkReadUsage, filter.getNetworkReadSpeedUpper(), filter.getNetworkReadSpeedLower())
                && isUsageInLimit(networkWriteUsage, filter.getNetworkWriteSpeedUpper(), filter.getNetworkWriteSpeedLower())
        )) {
            return false;
        }

        LOG.debug("Enter filter: networkReadUsage = {}, networkWriteUsage={}", networkReadUsage, networkWriteUsage);
        return true;
    }

    /**
     * Percent used from free and total amounts, e.g. 25 free of 100 total gives 75.0; a total of 0
     * gives 0 instead of dividing by zero.
     */
    private static double calculateUsage(double availabl, double total) {
        return (total == 0 ? 0 : (total - availabl) / total) * 100;
    }

    /**
     * Asks for the HOST_STATUS_METRICS values with an empty host list and regroups the answer per
     * host name into metric-name to value maps.
     */
    public Map<String, Map<String, String>> fetchRealTimeMetrics() {
        List<Map<String, List<BaseMetricInfoBean>>> realTimeResult = monitorQueryService.queryRealTimeBeanDataList(Collections.EMPTY_LIST, Arrays.asList(HOST_STATUS_METRICS));
        return getMetricResultMap(realTimeResult);
    }

    /**
     * Both bounds are inclusive. With upper 90 and lower 10, the value 90 passes and 95 fails. If
     * upper is below lower, no value passes.
     */
    private boolean isUsageInLimit(double value, double upperBound, double lowerBound) {
        boolean result = true;
        if (value > upperBound) {
            result = false;
        }
        if (value < lowerBound) {
            result = false;
        }
        return result;
    }

    /**
     * Turns the list of metric-name to bean-list maps into host to metric-name to value. A later
     * bean for the same host and metric overwrites an earlier one, so when active and standby data
     * share a stripped host name, the last value wins.
     */
    private Map<String, Map<String, String>> getMetricResultMap(List<Map<String, List<BaseMetricInfoBean>>> realTimeResult) {
        Map<String, Map<String, String>> resultMap = new HashMap<>();
        if (CollectionUtils.isEmpty(realTimeResult)) {
            LOG.error("getMetricResultMap failed, realTimeResult is empty");
            return resultMap;
        }
        for (Map<String, List<BaseMetricInfoBean>> realTimeData : realTimeResult) {
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : realTimeData.entrySet()) {
                List<BaseMetricInfoBean> baseMetric = entry.getValue();
                for (BaseMetricInfoBean bean : baseMetric) {
                    String hostName = bean.getNode().replace(STANDBY_DATA, "");
                    Map<String, String> metricMap = resultMap.get(hostName);
                    if (metricMap != null) {
                        metricMap.put(entry.getKey(), bean.getItemValue());
                    } else {
                        metricMap = new HashMap<>();
                        metricMap.put(entry.getKey(), bean.getItemValue());
                        resultMap.put(hostName, metricMap);
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Every metric is copied even when absent, so a missing key sets the field to null and
     * replaces any earlier value.
     */
    private Node getNodeInfo(Node node, Map<String, String> metricValueMap) {
        if (node == null || metricValueMap == null) {
            return node;
        }
        node.setNetworkRead(metricValueMap.get(HOST_NETWORK_READ_METRIC_RT));
        node.setNetworkWrite(metricValueMap.get(HOST_NETWORK_WRITE_METRIC_RT));
        node.setCpuUsage(metricValueMap.get(HOST_CPU_METRIC_RT));
        node.setTotalHardDiskSpace(metricValueMap.get(HOST_DISK_TOTAL_RT));
        node.setAvailableHardDiskSpace(metricValueMap.get(HOST_DISK_FREE_RT));
        node.setTotalMemory(metricValueMap.get(HOST_MEM_TOTAL_RT));
        node.setAvailableMemory(metricValueMap.get(HOST_MEM_FREE_RT));
        node.setFirewallOn(metricValueMap.get(FIREWALL_METRICNAME));
        return node;
    }

    /**
     * Deploy ordering uses NodeDeployRoleComparator; otherwise the order-by text must name a
     * NodeComparatorEnum constant, because Enum.valueOf throws IllegalArgumentException for
     * unknown names. Collections.sort is stable, so equal nodes keep their earlier order.
     */
    private void sort(List<Node> nodeList, NodeQueryCondition queryCondition) {
        NodeComparator comparator = null;
        if (queryCondition.isOrderByDeploy()) {
            comparator = new NodeDeployRoleComparator(queryCondition.getOrdeyBy(), queryCondition.getSortOrder());
        } else {
            comparator = NodeComparatorFactory.getInstance().getComparator(NodeComparatorEnum.valueOf(queryCondition.getOrdeyBy()), queryCondition.getSortOrder());
        }
        Collections.sort(nodeList, comparator);
    }

    /**
     * Pulls the nodes that equal a mocked node out of the sorted list and reinserts them at the
     * front. Inserting from the last to the first keeps their sorted order, e.g. [A, M1, B, M2]
     * becomes [M1, M2, A, B].
     */
    private void sortWithMockedNodes(List<Node> allNodes, List<Node> mockedNodes) {
        if (!mockedNodes.isEmpty()) {
            List<Node> extendRetainNodes = new ArrayList<>();
            Iterator<Node> sortedNodeIterator = allNodes.iterator();
            while (sortedNodeIterator.hasNext()) {
                Node node = sortedNodeIterator.next();
                if (mockedNodes.contains(node)) {
                    extendRetainNodes.add(node);
                    sortedNodeIterator.remove();
                }
            }
            for (int i = extendRetainNodes.size() - 1; i >= 0; i--) {
                allNodes.add(0, extendRetainNodes.get(i));
            }
        }
    }

    /**
     * Clusters without a managed cluster are skipped; an id of -1 returns the first remaining
     * handle, otherwise the one whose managed cluster id matches, or null.
     */
    private ClusterHandle getClusterHandle(ArrayList<ClusterHandle> clusters, int clusterId) {
        for (ClusterHandle clusterHandle : clusters) {
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                continue;
            }

            if (clusterId == -1) {
                return clusterHandle;
            }

            if (managedCluster.getId() == clusterId) {
                return clusterHandle;
            }
        }
        return null;
    }

    /**
     * Exact mode is a lookup in the prepared map. Fuzzy mode accepts any comma-separated part that
     * is a case-insensitive substring, so "node1" also matches "node10". An empty condition or map
     * passes every host.
     */
    private boolean isContainInHostNameList(String hostname, String hostNamePattern, Map<String, String> hostMap, boolean isFuzzyMatch) {
        if (StringUtils.isEmpty(hostNamePattern) || MapUtils.isEmpty(hostMap)) {
            return true;
        }
        if (isFuzzyMatch) {
            List<String> hostNameList = Arrays.asList(hostNamePattern.split(SPLITER));
            for (String name : hostNameList) {
                if (isContainRelation(hostname, name, isFuzzyMatch)) {
                    return true;
                }
            }
            return false;
        }
        return hostMap.get(hostname) != null;
    }

    /**
     * Judge if an ip in the pattern(maybe mixed with various format including ip, start-end, sub net)
     *
     * @param ip ip to check
     * @param pattern maybe mixed with various format including ip, start-end, sub net
     * @return true if the pattern is empty or contains the ip
     */
    private boolean isContainInIpPattern(String ip, String pattern) {
        if (StringUtils.isEmpty(pattern)) {
            return true;
        }
        Set<String> ipsSet = new HashSet<>();
        List<String> hostRangeExpressionList = IpRangeExpander.resolveExpression(pattern);
        // Each expression from IpRangeExpander is expanded to concrete hosts, and every host is
        // stored raw. Valid IPv6 hosts are also stored in the form produced by
        // Inet6Address.getHostAddress, so written forms such as "::1" and "0:0:0:0:0:0:0:1" meet
        // in the same form.
        for (String expression : hostRangeExpressionList) {
            String[] hosts = singleExpressionHostRangeExpressionEvaluator.expand(expression);
            Collections.addAll(ipsSet, hosts);
            for (String host : hosts) {
                if (NetUtil.isValidIpV6Address(host)) {
                    try {
                        ipsSet.add(Inet6Address.getByName(host).getHostAddress());
                    } catch (UnknownHostException e) {
                        LOG.error("Unknown host :" + host);
                    }
                } else {
                    ipsSet.add(host);
                }
            }
        }
        /*The input ip maybe abbreviation of ip fill in by users, cannot match ip in the pattern
        * So convert it to same format to match*/
        if (NetUtil.isValidIpV6Address(ip)) {
            try {
                ip = Inet6Address.getByName(ip).getHostAddress();
            } catch (UnknownHostException e) {
                LOG.error("Unknown host: {}.", ip);
            }
        }
        if (ipsSet.contains(ip)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies only when both the service and the role list are given. In include mode, a node
     * passes if it is in selectHosts or hosts an instance of that service with one of the roles.
     * In exclude mode, a node passes only if it hosts no such instance and is not in selectHosts.
     * Nodes without instances pass include mode only when selected, and exclude mode unless
     * selected. selectHosts must be non-null.
     */
    private boolean isContainInServiceAndRole(Node node, String serviceName, String roleNameList,
                                              boolean isIncludeServiceRoles, List<String> selectHosts) {
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(roleNameList)) {
            return true;
        }
        List<String> roleNames = Arrays.asList(roleNameList.split(","));
        Collection<RoleInstance> instances = node.getInstances();
        if (null != instances && instances.size() > 0) {
            if (isIncludeServiceRoles) {
                if (!selectHosts.isEmpty() && selectHosts.contains(node.getHostName())) {
                    return true;
                }
                for (RoleInstance instance : instances) {
                    if (StringUtils.equals(instance.getServiceName(), serviceName) &&
                            (roleNames.contains(instance.getRoleName()))) {
                        return true;
                    }
                }
                return false;
            } else {
                boolean isNodeAssignRole = true;
                for (RoleInstance instance : instances) {
                    if (StringUtils.equals(instance.getServiceName(), serviceName) &&
                            (roleNames.contains(instance.getRoleName()))) {
                        isNodeAssignRole = false;
                    }
                }
                if (isNodeAssignRole) {
                    if (!selectHosts.isEmpty() && selectHosts.contains(node.getHostName())) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        } else if (!isIncludeServiceRoles) {
            if (!selectHosts.isEmpty() && selectHosts.contains(node.getHostName())) {
                return false;
            }
            return true;
        } else {
            if (!selectHosts.isEmpty() && selectHosts.contains(node.getHostName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Get all nodes form memory.
     *
     * @return List of all hosts
     */
    public NodeQueryResult queryNodesList() {
        // Returns every managed node through the static ClusterUtil converter with no filtering or
        // paging.
        NodeQueryResult nodeQueryResult = new NodeQueryResult();
        List<Node> nodes = queryHostList();
        nodeQueryResult.setNodes(nodes);
        nodeQueryResult.setTotalSize(nodes.size());
        return nodeQueryResult;
    }

    /**
     * Get all listed ndoes according to query conditions.
     * clusterid filter is handled in queryHostInfo.
     *
     * @param queryHostCondition Query conditions.
     * @return List of queried hosts.
     */
    public NodeQueryResult queryNodes(QueryHostCondition queryHostCondition) {
        // queryHostCondition must be non-null, because its cluster id is read before the null
        // check below.
        NodeQueryResult queryResult = new NodeQueryResult();

        List<Node> nodes = queryHostInfo(queryHostCondition.getClusterId());

        // The spec filter runs only when a CPU core count is given; otherwise the nodes of the
        // cluster are returned unfiltered.
        if (queryHostCondition != null && StringUtils.isNotEmpty(queryHostCondition.getCpuCore())) {
            nodes = filter(nodes, queryHostCondition);
        }

        queryResult.setNodes(nodes);
        return queryResult;
    }

    /**
     * Same spec filter as queryNodes(QueryHostCondition), applied to a node list supplied by the
     * caller.
     */
    public NodeQueryResult filterQueryNodes(List<Node> nodes, QueryHostCondition queryHostCondition) {
        NodeQueryResult queryResult = new NodeQueryResult();

        if (queryHostCondition != null && StringUtils.isNotEmpty(queryHostCondition.getCpuCore())) {
            nodes = filter(nodes, queryHostCondition);
        }

        queryResult.setNodes(nodes);
        return queryResult;
    }

    /**
     * Keeps nodes whose CPU count, rounded memory and platform equal the condition strings, and
     * returns slim copies holding only identity and spec fields. The memory and platform
     * conditions must be non-null, and total memory must parse as a number, otherwise an exception
     * propagates.
     */
    private List<Node> filter(List<Node> nodes, QueryHostCondition queryHostCondition) {
        List<Node> newNodeList = new ArrayList<>();
        for (Node node : nodes) {
            if (!queryHostCondition.getCpuCore().equals(node.getNoOfCPUs())) {
                continue;
            }

            Double totalMemory = Double.parseDouble(node.getTotalMemory());
            // Rounds up after dividing by 1024, e.g. "65537" gives 64.0009 and then 65, so the
            // condition must be "65".
            long totalMem = (long) Math.ceil(totalMemory / MEMORY);
            if (!queryHostCondition.getMemory().equals(String.valueOf(totalMem))) {
                continue;
            }

            if (!queryHostCondition.getPlatform().equals(node.getCpuArchitecture())) {
                continue;
            }

            Node newNode = new Node();
            newNode.setHostName(node.getHostName());
            newNode.setIpAddress(node.getIpAddress());
            newNode.setHostType(node.getHostType());
            newNode.setNoOfCPUs(node.getNoOfCPUs());
            newNode.setTotalMemory(node.getTotalMemory());
            newNode.setCpuArchitecture(node.getCpuArchitecture());
            newNode.setClusterName(node.getClusterName());
            newNodeList.add(newNode);
        }
        return newNodeList;
    }

    /**
     * Gets all nodes from memory.
     *
     * @return List of all hosts
     */
    private List<Node> queryHostList() {
        // Uses the static single-argument converter, unlike queryHostInfo, which also passes the
        // OMS status.
        List<Node> nodesList = new ArrayList<>();
        Collection<ManagedNode> nodes = ManagedNode.getAllNodes();
        for (ManagedNode node : nodes) {
            nodesList.add(ClusterUtil.convertNode(node));
        }
        return nodesList;
    }

    /**
     * Get all ndoes of the given cluster from ClusterHandle.
     *
     * @param clusterId Cluster id, 0 for all nodes, -1 for separately deployed OMS nodes.
     * @return List of queried hosts.
     */
    public List<Node> queryHostInfo(int clusterId) {
        // Same cluster-id scoping as query, but without instance options. A conversion failure
        // stops the loop and keeps the nodes converted so far; the error is logged without the
        // exception.
        List<Node> nodesList = new ArrayList<>();
        List<ManagedNode> allocatedNodes = new ArrayList<>();
        ClusterHandle clusterHandle = null;

        if (clusterId == 0) {
            allocatedNodes.addAll(ManagedNode.getAllNodes());
        } else if (clusterId == -1) {
            allocatedNodes.addAll(ManagedNode.getSeperateDeployOmsNodes());
        } else {
            clusterHandle = clusters.getClusterHandleById(clusterId);
            if (null == clusterHandle) {
                LOG.error("No clusterhandle found with cluster id {}.", clusterId);
                return nodesList;
            }
            allocatedNodes = clusterHandle.getAllocatedNodes();
        }

        if (CollectionUtils.isEmpty(allocatedNodes)) {
            return nodesList;
        }

        try {
            // Fetched once and shared by every node conversion in this call.
            OMSStatusInfo omsStatusInfo = OMSUtil.getOMSStatus();
            for (ManagedNode managedNode : allocatedNodes) {
                Node node = util.convertNode(managedNode, omsStatusInfo);
                nodesList.add(node);
            }
        } catch (Exception e) {
            LOG.error("node convert error when get nodes!");
        }

        return nodesList;
    }

    /**
     * Fills each node with real-time metrics matched by host name, then filters by disk count and
     * size if a disk count is given. queryDiskCondition must be non-null, since its cluster id is
     * read before the null check.
     */
    public NodeQueryResult queryDiskNodes(QueryDiskCondition queryDiskCondition) {
        NodeQueryResult queryResult = new NodeQueryResult();

        List<Node> nodes = null;
        nodes = queryHostInfo(queryDiskCondition.getClusterId());
        Map<String, Map<String, String>> nodesMetrics = fetchRealTimeMetrics();
        for (Node node : nodes) {
            // Metric maps are keyed by host name with the standby suffix removed; nodes without
            // metrics keep their converted values.
            Map<String, String> metricMap = nodesMetrics.get(node.getHostName());
            if (metricMap == null) {
                continue;
            }
            fillNodeRealTimeMetrics(node, metricMap);
        }

        if (queryDiskCondition != null && StringUtils.isNotEmpty(queryDiskCondition.getDiskCount())) {
            nodes = filter(nodes, queryDiskCondition);
        }

        queryResult.setNodes(nodes);
        queryResult.setTotalSize(nodes.size());
        return queryResult;
    }

    /**
     * Requires both disk fields to be present. The disk count must equal the condition after
     * trimming only the node's value, and the size must lie within isValidateDiskSpace tolerance.
     * Matches are returned as slim copies.
     */
    private List<Node> filter(List<Node> nodes, QueryDiskCondition queryDiskCondition) {
        List<Node> newNodeList = new ArrayList<>();
        for (Node node : nodes) {
            if (!judgeDiskInfo(node)) {
                continue;
            }

            if (!queryDiskCondition.getDiskCount().equals(node.getDiskCount().trim())) {
                continue;
            }

            // Rounded up before comparison, e.g. "931.5" becomes 932. The string must parse,
            // otherwise NumberFormatException propagates.
            Double totalSpace = Double.parseDouble(node.getTotalHardDiskSpace());
            long totalDiskSpace = (long) Math.ceil(totalSpace);

            /*
            the data from fi agent is GB, compare it with the queried disk space
             */

            if (!isValidateDiskSpace(queryDiskCondition, totalDiskSpace)) {
                continue;
            }

            Node newNode = new Node();
            newNode.setHostName(node.getHostName());
            newNode.setIpAddress(node.getIpAddress());
            newNode.setHostType(node.getHostType());
            newNode.setDiskCount(node.getDiskCount());
            newNode.setTotalHardDiskSpace(node.getTotalHardDiskSpace());
            newNode.setClusterName(node.getClusterName());
            newNodeList.add(newNode);
        }
        return newNodeList;
    }

    /**
     * Above TERABYTE the difference must be under HALF_TERABYTE, otherwise under
     * CONDITIONS_MEMORY; both tests are strict. Query 2048 with node 1800 differs by 248 and
     * passes. Query 500 passes node 420 (80) but not 380 (120). Query exactly 1024 uses the
     * narrower tolerance.
     */
    private boolean isValidateDiskSpace(QueryDiskCondition queryDiskCondition, long totalDiskSpace) {
        long queryDiskSpace = Long.parseLong(queryDiskCondition.getTotalSpace());
        if (queryDiskSpace > TERABYTE) {
            if (Math.abs(queryDiskSpace - totalDiskSpace) < HALF_TERABYTE) {
                return true;
            } else {
                return false;
            }
        } else {
            if (Math.abs(queryDiskSpace - totalDiskSpace) < CONDITIONS_MEMORY) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Guards the trim and parse steps in the disk filter, which would fail on null values.
     */
    private boolean judgeDiskInfo(Node node) {
        if (null == node.getTotalHardDiskSpace()) {
            return false;
        }
        if (null == node.getDiskCount()) {
            return false;
        }
        return true;
    }
}
