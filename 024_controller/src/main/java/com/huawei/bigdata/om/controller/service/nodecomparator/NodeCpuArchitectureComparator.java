package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

/**
 * Node 对应的cpu架构的排序比较器
 * 
 */
public class NodeCpuArchitectureComparator extends NodeComparator implements Serializable
{
    
    private static final long serialVersionUID = 7679619341498572781L;
    
    public NodeCpuArchitectureComparator(NodeQueryCondition.SortOrder order)
    {
        super(order);
    }
    
    @Override
    public int ascComparator(Node o1, Node o2)
    {
        // A null architecture sorts before any reported one; otherwise architectures compare as text, so
        // the order is alphabetical.
        return compareNullByAscOrder(o1.getCpuArchitecture(), o2.getCpuArchitecture());
    }
    
}
