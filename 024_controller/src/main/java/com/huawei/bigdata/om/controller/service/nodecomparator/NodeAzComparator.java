package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 可用区ID 比较器 
 * 
 */
public class NodeAzComparator extends NodeComparator implements Serializable
{
    private static final long serialVersionUID = -2012172806096527064L;

    public NodeAzComparator(NodeQueryCondition.SortOrder order)
    {
        super(order);
    }
    
    /**
     * Both az values must be non-empty to compare as text; otherwise nodes lacking the value are
     * placed first.
     */
    @Override
    public int ascComparator(Node o1, Node o2)
    {
        if (StringUtils.isNotEmpty(o1.getAz()) && StringUtils.isNotEmpty(o2.getAz()))
        {
            return o1.getAz().compareTo(o2.getAz());
        }
        return Boolean.compare(StringUtils.isNotEmpty(o1.getAz()), StringUtils.isNotEmpty(o2.getAz()));
    }
}
