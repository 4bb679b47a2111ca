/*
 * Sorts nodes by reported operating-system version under the shared null-first text rule.
 * Descending order reverses it, so nodes with a null version end up last.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

public class NodeOsVersionComparator extends NodeComparator implements Serializable
{

    private static final long serialVersionUID = -444832321818925906L;

    public NodeOsVersionComparator(NodeQueryCondition.SortOrder order)
    {
        super(order);
    }
    
    @Override
    public int ascComparator(Node o1, Node o2)
    {
        // Versions compare as plain strings, so "7.10" sorts before "7.9". A null version sorts
        // first.
        return compareNullByAscOrder(o1.getOsVersion(), o2.getOsVersion());
    }
    
}
