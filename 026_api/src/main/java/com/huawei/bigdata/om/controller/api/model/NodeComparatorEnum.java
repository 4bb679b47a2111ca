/*
 * Lists the node attributes that can be named, and resolves two kinds of text to a constant:
 * nameOf matches the constant name exactly, while nameOfParameter matches a fixed set of parameter
 * keys. Both return null when nothing matches, so callers must handle a null result.
 */
package com.huawei.bigdata.om.controller.api.model;

import org.apache.commons.lang.StringUtils;

public enum NodeComparatorEnum
{
    clusterName("clusterName"), hostType("hostType"), ipAddress("ipAddress"), cpuCore("cpuCore"), cpuUsage("cpuUsage"),
    memUsage("memUsage"), diskUsage("diskUsage"), hostName("hostName"), rack("rack"), health("health"),
    networkSpeed("networkSpeed"), networkSpeedWrite("networkSpeedWrite"), businessIpAddress("businessIpAddress"),
    operationalStatus("operationalStatus"), runningStatus("runningStatus"), firewallOn("firewallOn"),
    osType("osType"), platform("platform"), physicalCpu("physicalCpu"), gpu("gpu"), az("az");
    
    /**
     * Every constant passes its own name as description, so toString returns the same text as
     * name() for each of them.
     */
    private String description;
    
    private NodeComparatorEnum(String description)
    {
        this.description = description;
    }
    
    public String toString()
    {
        return description;
    }
    
    /**
     * Scans values() in declaration order with null-safe, case-sensitive StringUtils.equals;
     * "cpuUsage" returns cpuUsage, while "cpuusage" or null return null.
     */
    public static NodeComparatorEnum nameOf(String name)
    {
        for (NodeComparatorEnum n : values())
        {
            if (StringUtils.equals(n.name(), name))
            {
                return n;
            }
        }
        return null;
    }
    
    /**
     * Maps lowercase, mostly underscore-separated keys to constants, for example "cpu_usage" to
     * cpuUsage; matching is exact and case-sensitive. health and operationalStatus have no key
     * here, and "physicalCpu" must be given in camel case, so any other string, including null,
     * yields null.
     */
    public static NodeComparatorEnum nameOfParameter(String name)
    {
		if (StringUtils.equals("clustername", name))
		{
        	return clusterName;
    	}
        if (StringUtils.equals("host_type", name))
        {
            return hostType;
        }
        if (StringUtils.equals("hostname", name))
        {
            return hostName;
        }
        if (StringUtils.equals("ip", name))
        {
            return ipAddress;
        }
        if (StringUtils.equals("business_ip", name))
        {
            return businessIpAddress;
        }
        if (StringUtils.equals("rack", name))
        {
            return rack;
        }
        if (StringUtils.equals("running_status", name))
        {
            return runningStatus;
        }
		if (StringUtils.equals("cpu_core", name))
        {
            return cpuCore;
        }
        if (StringUtils.equals("cpu_usage", name))
        {
            return cpuUsage;
        }
        if (StringUtils.equals("mem_usage", name))
        {
            return memUsage;
        }
        if (StringUtils.equals("disk_usage", name))
        {
            return diskUsage;
        }
		// network_read maps to networkSpeed, while network_write maps to networkSpeedWrite.
		if (StringUtils.equals("network_read", name))
        {
            return networkSpeed;
        }
        if (StringUtils.equals("network_write", name))
        {
            return networkSpeedWrite;
        }
        if (StringUtils.equals("firewall_on", name))
        {
            return firewallOn;
        }
		if (StringUtils.equals("os_type", name))
        {
            return osType;
        }
        if (StringUtils.equals("platform", name))
        {
            return platform;
        }
        if (StringUtils.equals("physicalCpu", name))
        {
            return physicalCpu;
        }
        if (StringUtils.equals("gpu", name))
        {
            return gpu;
        }
        if (StringUtils.equals("az", name))
        {
            return az;
        }
        return null;
    }
}
