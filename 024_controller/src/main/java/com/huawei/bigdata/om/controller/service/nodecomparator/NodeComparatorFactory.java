/*
 * Maps a NodeComparatorEnum sort key to the matching node comparator, and builds each one new with
 * the requested sort order. A single instance is created eagerly and shared through getInstance,
 * and the private constructor keeps callers from making others. Keys that have no case here fall
 * back to host-name ordering after an error is logged.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.NodeComparatorEnum;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取比较器
 * 
 */
public class NodeComparatorFactory
{
    private static final Logger LOG = LoggerFactory.getLogger(NodeComparatorFactory.class);
    
    /**
     * Initialised when the class loads, so getInstance needs no locking.
     */
    private static NodeComparatorFactory factory = new NodeComparatorFactory();
    
    private NodeComparatorFactory()
    {
        
    }
    
    public static NodeComparatorFactory getInstance()
    {
        return factory;
    }
    
    /**
     * Returns a new comparator on each call. The order is only stored here, so a null order fails
     * later, when compare runs. A null param throws NullPointerException at the switch.
     */
    public NodeComparator getComparator(NodeComparatorEnum param, NodeQueryCondition.SortOrder order)
    {
        switch (param)
        {
            case clusterName:
                return new NodeClusterNameComparator(order);
            case hostType:
                return new NodeHostTypeComparator(order);
            case ipAddress:
                return new NodeIpComparator(order);
            case hostName:
                return new NodeHostNameComparator(order);
            case cpuCore:
                return new NodeCpuCoreComparator(order);
            case cpuUsage:
                return new NodeCpuComparator(order);
            case memUsage:
                return new NodeMemComparator(order);
            case diskUsage:
                return new NodeDiskComparator(order);
            case rack:
                return new NodeRackComparator(order);
            case health:
                return new NodeHealthComparator(order);
            case networkSpeed:
                return new NodeNetworkSpeedComparator(order);
            case networkSpeedWrite:
                return new NodeNetworkSpeedWriteComparator(order);
            case operationalStatus:
                return new NodeOperationalStatusComparator(order);
            case runningStatus:
                return new NodeRunningStatusComparator(order);
            case firewallOn:
                return new NodeFirewallOnComparator(order);
            // The osType key sorts by OS version text, and the platform key sorts by CPU
            // architecture.
            case osType:
                return new NodeOsVersionComparator(order);
            case platform:
                return new NodeCpuArchitectureComparator(order);
            case physicalCpu:
                return new NodePhysicalCpuComparator(order);
            case gpu: return new NodeGPUComparator(order);
            case az: return new NodeAzComparator(order);
            // Reached for any enum constant not listed above; the caller still gets a usable
            // comparator that orders by host name.
            default:
                LOG.error("default Comparator to return !!");
                return new NodeHostNameComparator(order);
        }
    }
}
