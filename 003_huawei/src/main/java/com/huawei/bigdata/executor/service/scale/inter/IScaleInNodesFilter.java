package com.huawei.bigdata.executor.service.scale.inter;

import com.huawei.bigdata.common.exception.ScaleInException;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.scale.ScaleInContext;

import java.util.List;
import java.util.Map;

/**
 * Scale-in filter in order to find illegal nodes to avoid scaling in those nodes.
 *
 */
public interface IScaleInNodesFilter {

    /**
     * Overload without a context. count is the total number of nodes wanted, not a per-agent map.
     */
    List<Node> getOptimumNodes(int count) throws ScaleInException;

    /**
     * Filtering nodes based on single component, such as DataNode/NodeManager
     * @param scaleInCount for each agent(node) that to be scale in
     * @param context holds all nodes objects of the running cluster
     * @return list of nodes after filtered
     * @throws ScaleInException super class exception
     */
    List<Node> getOptimumNodes(Map<String, Integer> scaleInCount, ScaleInContext context) throws ScaleInException;

    /**
     * Checking whether a node is invalid
     * @param componentName such as DataNode/NodeManager
     * @return true if the node is invalid
     */
    boolean isInvalidNode(String componentName);
}
