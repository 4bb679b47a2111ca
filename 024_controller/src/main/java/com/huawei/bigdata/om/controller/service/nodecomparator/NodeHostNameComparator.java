package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

public class NodeHostNameComparator extends NodeComparator implements Serializable
{

    private static final long serialVersionUID = -7741982170933608400L;

    public NodeHostNameComparator(NodeQueryCondition.SortOrder order)
    {
        super(order);
    }
    
    @Override
    public int ascComparator(Node o1, Node o2)
    {
        // A null host name sorts first; otherwise names compare as case-sensitive text.
        // Also used for unmapped sort keys.
        return compareNullByAscOrder(o1.getHostName(), o2.getHostName());
    }
    
    
}
