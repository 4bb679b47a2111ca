/*
 * Describes a real-time monitoring query: the target object, the metrics wanted, and the service,
 * group and node names they belong to. Every field starts as an empty string or an empty list, so
 * getters return non-null until a setter is given null. Setters store references as passed.
 */
package com.huawei.bigdata.om.web.model;

import java.util.ArrayList;
import java.util.List;

public class MonitorRealCondition
{
    private String objectId = "";

    private String objectType = "";

    private String ip = "";

    private List<String> metricList = new ArrayList<String>();

    // 指标归属组
    private String metricGroup = "";

    // 指标所属服务名
    private String serverName = "";

    // 各服务上哪些角色归属组指标信息
    private List<String> nodeName = new ArrayList<String>();

    private String metricType = "";

    public String getMetricGroup()
    {
        return metricGroup;
    }

    public void setMetricGroup(String metricG)
    {
        this.metricGroup = metricG;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String name)
    {
        this.serverName = name;
    }

    public List<String> getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(List<String> name)
    {
        this.nodeName = name;
    }

    public String getMetricType()
    {
        return metricType;
    }

    public void setMetricType(String type)
    {
        this.metricType = type;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String id)
    {
        this.objectId = id;
    }

    public String getObjectType()
    {
        return objectType;
    }

    public void setObjectType(String type)
    {
        this.objectType = type;
    }

    /**
     * Reads and writes the ip field; the accessor name differs from the field name.
     */
    public String getObjectIP()
    {
        return ip;
    }

    public void setObjectIP(String ipAddr)
    {
        this.ip = ipAddr;
    }

    public List<String> getMetricList()
    {
        return metricList;
    }

    public void setMetricList(List<String> metric)
    {
        this.metricList = metric;
    }

    @Override
    public String toString()
    {
        // Prints only serverName and metricList and leaves the other fields out.
        return new StringBuilder("MonitorRealCondition=[serverName=").append(this.serverName).append(", metricList=")
                .append(this.metricList).append("]").toString();
    }
}
