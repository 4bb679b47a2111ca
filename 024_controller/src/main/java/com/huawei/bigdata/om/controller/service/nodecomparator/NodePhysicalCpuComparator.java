/*
 * Orders nodes by physical CPU count parsed as integers, so "2" comes before "12".
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.lang3.math.NumberUtils;

public class NodePhysicalCpuComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = 7340792376240489137L;

	public NodePhysicalCpuComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
        // When both counts exist they are parsed with NumberUtils.toInt, which yields 0 for
        // anything unparsable. When one is null, that node sorts first, and two nulls compare
        // equal.
        if (o1.getPhysicalNoOfCPUs() != null && o2.getPhysicalNoOfCPUs() != null)
        {
            int cpuCore1 = NumberUtils.toInt(o1.getPhysicalNoOfCPUs());
            int cpuCore2 = NumberUtils.toInt(o2.getPhysicalNoOfCPUs());
            return Integer.compare(cpuCore1, cpuCore2);
        }
        return compareNullByAscOrder(o1.getPhysicalNoOfCPUs(), o2.getPhysicalNoOfCPUs());
	}

}
