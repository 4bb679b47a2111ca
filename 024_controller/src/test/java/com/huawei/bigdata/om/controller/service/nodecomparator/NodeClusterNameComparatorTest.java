/*
 * Sorts three nodes with cluster names c1, null and a in ascending cluster-name order. It expects
 * the unnamed node first, then a, then c1.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NodeClusterNameComparatorTest {
    @Test
    void nodesWithoutClusterNameSortFirst() {
        Node c1 = node("c1");
        Node unnamed = node(null);
        Node a = node("a");
        List<Node> nodes = new ArrayList<>(Arrays.asList(c1, unnamed, a));

        // Sorting must not throw on the null cluster name; in ascending order the null sorts
        // before every named cluster.
        nodes.sort(new NodeClusterNameComparator(NodeQueryCondition.SortOrder.ASC));

        assertEquals(Arrays.asList(unnamed, a, c1), nodes);
    }

    private static Node node(String clusterName) {
        Node node = new Node();
        node.setClusterName(clusterName);
        return node;
    }
}
