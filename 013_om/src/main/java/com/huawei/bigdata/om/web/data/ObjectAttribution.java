/*
 * Pairs a host name with a list of MetricTreeNode, both null until set, with plain accessors.
 */
package com.huawei.bigdata.om.web.data;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricTreeNode;

import java.util.List;

/**
 * 监控对象到host的映射
 */
public class ObjectAttribution
{
    /**
     * The fields are package-private, so classes in this package can read or write them without
     * going through the accessors.
     */
    String hostName = null;

    List<MetricTreeNode> hostAttribution = null;

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public List<MetricTreeNode> getHostAttribution()
    {
        return hostAttribution;
    }

    public void setHostAttribution(List<MetricTreeNode> hostAttribution)
    {
        this.hostAttribution = hostAttribution;
    }
}
