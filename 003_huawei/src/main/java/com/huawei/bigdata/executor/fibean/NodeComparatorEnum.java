/*
 * Names the node fields a listing can be sorted by, each carrying a description string that equals
 * its constant name.
 */
package com.huawei.bigdata.executor.fibean;

/**
 * 
 * <p>Title: NodeComparatorEnum </p>
 * <p>Description: NodeComparatorEnum</p>
 */
public enum NodeComparatorEnum
{
    ipAddress("ipAddress"), cpuUsage("cpuUsage"), memUsage("memUsage"),
    diskUsage("diskUsage"), hostName("hostName"), rack("rack"),
    health("health"), networkSpeed("networkSpeed"),
    businessIpAddress("businessIpAddress"), operationalStatus("operationalStatus");
    
    private String description;
    
    private NodeComparatorEnum(String description)
    {
        this.description = description;
    }

    @Override
    public String toString()
    {
        // Returns the description, which matches name() for every constant, so the string form is
        // the field name itself.
        return description;
    }

}
