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
        // A null host name on o1 places o1 first; otherwise names compare as case-sensitive text.
        // Also used for unmapped sort keys.
        if (o1.getHostName() != null)
        {
            return o1.getHostName().compareTo(o2.getHostName());
        }
        return -1;
    }
    
    
}
