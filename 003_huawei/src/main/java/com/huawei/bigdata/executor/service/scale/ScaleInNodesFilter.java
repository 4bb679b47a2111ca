/*
 * Picks scale-in candidate nodes from the hosts of the context's node group, either by total count
 * or by per-availability-zone counts. Both paths first drop invalid hosts: those that are
 * abnormal, protected from scale-in, or matched by a metric check. They then prune the survivors
 * in place with getAppropriateNodes and take nodes in the order the host list came back, without
 * ranking. The context is only read, and candidate lists are shrunk by iterator removal. A
 * ScaleInException with NODE_NOT_MEET_SCALEIN_CONDITION is thrown whenever too few nodes remain at
 * any check.
 */
package com.huawei.bigdata.executor.service.scale;

import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ScaleInException;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.scale.inter.IScaleInNodesFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleInNodesFilter implements IScaleInNodesFilter {
    private static final Logger LOG = LoggerFactory.getLogger(ScaleInNodesFilter.class);

    /**
     * Passed to filterNodeOnAzCondition as filt, so each zone is cut down to exactly its requested
     * count.
     */
    private static final boolean IS_FILTNODE = true;

    private ScaleInContext scaleInContext;

    private Map<String, ScaleInConfig> configMap;

    private ScaleInPrepareOpertor prepareOpertor;

    public ScaleInNodesFilter(ScaleInContext scaleInContext) {
        this.scaleInContext = scaleInContext;
    }

    public ScaleInNodesFilter(ScaleInContext scaleInContext, Map<String, ScaleInConfig> configMap,
        ScaleInPrepareOpertor prepareOperator) {
        this.scaleInContext = scaleInContext;
        this.configMap = configMap;
        this.prepareOpertor = prepareOperator;
    }

    @Override
    public List<Node> getOptimumNodes(int nodeNum) throws ScaleInException {
        if (nodeNum < 1) {
            LOG.error("Invalid parameter.");
            return new ArrayList<>();
        }

        List<Node> coreNodes = FiMngSourceClient.getAllHosts(scaleInContext.getNodeGroup());

        return filterNodeWithoutMetrics(coreNodes, nodeNum);
    }

    /**
     * Filter out invalid nodes (abnormal, protected or excluded by metric checks), then remove the
     * nodes that do not satisfy the scale-in conditions and take the requested number of nodes
     * @param allHosts all hosts collection in fi
     * @param reduceNum the number of shrink
     * @return List<Node> return list of available nodes
     */
    private List<Node> filterNodeWithoutMetrics(List<Node> allHosts, int reduceNum) throws ScaleInException {
        // Example: 10 hosts with 3 invalid leaves 7, which passes a request for 5. If the in-place
        // pruning below then removes 3, only 4 remain and the second check throws.
        List<Node> notInvalidNodes = getNoInvalidNodes(allHosts);
        if (notInvalidNodes.size() < reduceNum) {
            LOG.error("No suitable node");
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        }

        //Remove the nodes that do not meet the scale-in conditions
        getAppropriateNodes(notInvalidNodes, scaleInContext);
        if (notInvalidNodes.size() >= reduceNum) {
            // Returns a subList view backed by the pruned list, holding its first reduceNum nodes
            // in host-list order.
            return notInvalidNodes.subList(0, reduceNum);
        } else {
            LOG.error("Number of eligible nodes is less than the target number,reduceNum ={},notInvalidNodes info {}",
                reduceNum, JsonUtils.objToJson(notInvalidNodes));
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        }
    }

    /**
     * Except for nodes filtered under health conditions, filter according to AZ conditions
     * @return az filtered and eligible node list
     */
    @Override
    public List<Node> getOptimumNodes(Map<String, Integer> shortScaledAzNodesNum, ScaleInContext scaleInContext)
        throws ScaleInException {
        // Unlike the count path, this lookup uses the node group of the context passed in, not the
        // one given to the constructor.
        List<Node> allHosts = FiMngSourceClient.getAllHosts(scaleInContext.getNodeGroup());
        List<Node> noInvalidNodes = getNoInvalidNodes(allHosts);
        return filterNodeOnAzCondition(noInvalidNodes, shortScaledAzNodesNum, scaleInContext, IS_FILTNODE);
    }

    /**
     * Keeps hosts in their original order and tests them by host name only.
     */
    private List<Node> getNoInvalidNodes(List<Node> coreNodes) {
        List<Node> results = new ArrayList<>();
        for (Node node : coreNodes) {
            if (!isInvalidNode(node.getHostName())) {
                LOG.debug("{} is normal.", node);
                results.add(node);
            }
        }

        return results;
    }

    private List<Node> filterNodeOnAzCondition(List<Node> noInvalidNodes, Map<String, Integer> shortScaledAzNodesNum,
        ScaleInContext scaleInContext, boolean filt) throws ScaleInException {
        LOG.info(
            "Filter other shrink nodes under az conditions, nodes to be filtered {},Filter condition {},\n" +
                "Whether to intercept the number of nodes {}.", JsonUtils.objToJson(noInvalidNodes),
                JsonUtils.objToJson(shortScaledAzNodesNum), filt);

        // The per-zone counts are summed, so {az1: 2, az2: 1} requires 3 valid nodes overall
        // before any zone is examined.
        int reduceNum = getSuppleScaledNodeNum(shortScaledAzNodesNum);
        int allNoInvalidNodes = noInvalidNodes.size();
        if (allNoInvalidNodes < reduceNum) {
            LOG.error("Insufficient total number of suitable nodes,allNoInvalidNodes num {},reduceNum {}.",
                allNoInvalidNodes, reduceNum);
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        }

        List<Node> approxAzNodes = new ArrayList<>();

        //Process the number of nodes in all azs in turn
        for (Map.Entry<String, Integer> entry : shortScaledAzNodesNum.entrySet()) {
            String azName = entry.getKey();
            Integer azReduceNum = entry.getValue();

            //The list of hosts to be filtered under the current az
            List<Node> tmpAzNodes = new ArrayList<>();

            //Filter out all eligible nodes under the current az
            for (Node node : noInvalidNodes) {
                // Zones are matched by exact string equality, so a node whose zone is not a key in
                // the map is never selected.
                if (azName.equals(node.getAz())) {
                    tmpAzNodes.add(node);
                }
            }

            int size = tmpAzNodes.size();
            // Each zone is checked twice, first on valid nodes and again after pruning. For
            // example, a zone asking for 2 with 3 valid nodes still throws if pruning leaves 1.
            if (size >= azReduceNum) {
                getAppropriateNodes(tmpAzNodes, scaleInContext);
                if (tmpAzNodes.size() >= azReduceNum) {
                    // With filt true each zone contributes exactly its count. With false every
                    // pruned node of the zone is returned.
                    if (filt) {
                        approxAzNodes.addAll(tmpAzNodes.subList(0, azReduceNum));
                    } else {
                        approxAzNodes.addAll(tmpAzNodes);
                    }
                } else {
                    LOG.error(
                        "The number of nodes that meet the scaling conditions is less than the target number.azname={},Suitable node info {}.",
                        azName, JsonUtils.objToJson(tmpAzNodes));

                    throw new ScaleInException(
                        ErrorCodeUtils.genClusterShrinkErrorCode(
                            ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                        ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
                }
            } else {
                LOG.error("The nodesTotalNum {} in the current az {} is less than the reduce number {}.", size, azName,
                    azReduceNum);
                throw new ScaleInException(
                    ErrorCodeUtils.genClusterShrinkErrorCode(
                        ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
            }
        }

        return approxAzNodes;
    }

    /**
     * An empty map gives 0, so the global check passes and the result is an empty list.
     */
    private int getSuppleScaledNodeNum(Map<String, Integer> shortScaledAzNodesNum) {
        Collection<Integer> integers = shortScaledAzNodesNum.values();
        int targetNum = 0;
        for (Integer integer : integers) {
            targetNum += integer.intValue();
        }
        return targetNum;
    }

    /**
     * Modifies nodeList in place, so callers see the shortened list. Protected-service removal
     * runs before metric-based removal.
     */
    private void getAppropriateNodes(List<Node> nodeList, ScaleInContext scaleInContext) throws ScaleInException {
        LOG.info("Filter abnormal shrinking interrupts");

        //Remove nodes hosting instances that must not be scaled in
        checkExistNoScaleInInstance(nodeList, scaleInContext);

        //Remove nodes excluded by the metric checks
        checkNonRoleNode(nodeList, scaleInContext);

        //Check the role nodes that are part of the scale-in candidates
        checkOutServiceCondition(nodeList, scaleInContext);
    }

    private void checkOutServiceCondition(List<Node> nodeList, ScaleInContext scaleInContext) throws ScaleInException {
        if (CollectionUtils.isEmpty(nodeList)) {
            return;
        }

        for (Map.Entry<String, List<Node>> entry : scaleInContext.getRoleNodes().entrySet()) {
            //Get the instances that the current role can shrink in
            List<Node> roleNodes = entry.getValue();
            List<Node> scaleinNodes = filterRoleInstances(nodeList, roleNodes);
            if (CollectionUtils.isEmpty(scaleinNodes)) {
                continue;
            }
        }
    }

    private List<Node> filterRoleInstances(List<Node> nodeList, List<Node> roleNodes) throws ScaleInException {
        if (CollectionUtils.isEmpty(nodeList) || CollectionUtils.isEmpty(roleNodes)) {
            return new ArrayList<Node>();
        }

        return (List) CollectionUtils.intersection(nodeList, roleNodes);
    }

    private void checkNonRoleNode(List<Node> nodeList, ScaleInContext scaleInContext) {
        // An empty map of metric-check results means nothing is removed.
        Map<String, Set<String>> nonRuleNodes = scaleInContext.getNonRoleNodes();
        if (MapUtils.isEmpty(nonRuleNodes)) {
            return;
        }

        Iterator<Node> inter = nodeList.iterator();
        while (inter.hasNext()) {
            Node node = inter.next();

            //Remove the node if any metric check excluded its host
            for (Map.Entry<String, Set<String>> entry : nonRuleNodes.entrySet()) {
                if (entry.getValue().contains(node.getHostName())) {
                    inter.remove();
                    break;
                }
            }
        }
    }

    private void checkExistNoScaleInInstance(List<Node> nodeList, ScaleInContext scaleInContext) {
        Iterator<Node> inter = nodeList.iterator();
        while (inter.hasNext()) {
            Node node = inter.next();
            String noScaleInService = scaleInContext.getNoScaleInService(node);
            // A node is dropped whenever the context reports a non-empty service name for it.
            if (StringUtils.isNotEmpty(noScaleInService)) {
                inter.remove();
            }
        }
    }

    //Check whether it is an abnormal node, the main filtering conditions: nodes without shrink, abnormal nodes, unqualified calculation types
    @Override
    public boolean isInvalidNode(String hostName) {
        // A null or empty host name logs an error and reports the host as not invalid.
        if (StringUtils.isEmpty(hostName)) {
            LOG.error("Invalid parameter.");
            return false;
        }

        // Abnormal and protected nodes are combined into one copy and compared by host name, not
        // by Node equality.
        List<Node> noSupportNodes = new ArrayList<>(scaleInContext.getAbnormalNodes());
        noSupportNodes.addAll(scaleInContext.getNoScaleInNodes());

        for (Node node : noSupportNodes) {
            if (node.getHostName().equals(hostName)) {
                return true;
            }
        }

        // Null or empty metric-check sets are skipped, and a host in any other set counts as
        // invalid.
        for (Set<String> nodes : scaleInContext.getNonRoleNodes().values()) {
            if (CollectionUtils.isNotEmpty(nodes) && nodes.contains(hostName)) {
                return true;
            }
        }

        return false;
    }
}
