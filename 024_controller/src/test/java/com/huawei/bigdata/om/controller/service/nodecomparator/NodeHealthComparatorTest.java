/*
 * Sorts a node with GOOD health and a node with no health status in ascending health order, and
 * expects the node without a status first.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NodeHealthComparatorTest {
    @Test
    void nodesWithoutHealthStatusSortFirst() {
        Node good = node("good", EntityHealthState.GOOD);
        Node unset = node("unset", null);
        List<Node> nodes = new ArrayList<>(Arrays.asList(good, unset));

        // The list starts with the GOOD node, so the unset node has to move forward. This shows
        // the order comes from the comparator and not from the input order.
        nodes.sort(new NodeHealthComparator(NodeQueryCondition.SortOrder.ASC));

        assertEquals(Arrays.asList(unset, good), nodes);
    }

    /**
     * Builds a node with only its id and health status set; every other field keeps Node's
     * defaults.
     */
    private static Node node(String id, EntityHealthState state) {
        Node node = new Node();
        node.setId(id);
        node.setHealthStatus(state);
        return node;
    }
}
