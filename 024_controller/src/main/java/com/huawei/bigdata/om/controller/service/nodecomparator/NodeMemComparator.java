/*
 * Orders nodes by the fraction of memory in use, worked out from the available and total memory
 * strings.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.lang3.math.NumberUtils;

public class NodeMemComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = 2618667978897691130L;
	public NodeMemComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
        // Null or non-numeric text parses to 0.0, and a total of 0 makes the usage 0.
        double availableMemory1 = NumberUtils.toDouble(o1.getAvailableMemory());
        double totalMemory1 = NumberUtils.toDouble(o1.getTotalMemory());
        double availableMemory2 = NumberUtils.toDouble(o2.getAvailableMemory());
        double totalMemory2 = NumberUtils.toDouble(o2.getTotalMemory());
	    double memUsage1 = calculateUsage(availableMemory1, totalMemory1);
	    double memUsage2 = calculateUsage(availableMemory2, totalMemory2);
		return Double.compare(memUsage1, memUsage2);
		
	}
	private static double calculateUsage(double availableMemory, double totalMemory)
	{
	    // For example, total 16 and available 4 give (16 - 4) / 16 = 0.75. Without the zero check
	    // the ratio would come out NaN or infinite.
	    return totalMemory == 0 ? 0 : ((totalMemory - availableMemory) / totalMemory);
	}

}
