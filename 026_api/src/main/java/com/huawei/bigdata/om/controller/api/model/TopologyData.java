/*
 * Groups topology nodes into OM nodes and other nodes, two lists that the constructor creates
 * empty and the setters may replace with caller-owned lists.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拓扑图数据结构
 *
 */
public class TopologyData
{
    /**
     * OM节点列表
     */
    private List<TopologyNode> omsNodeList;

    /**
     * 非OM节点列表
     */
    private List<TopologyNode> nodeList;

    /**
     * 构造函数
     */
    public TopologyData()
    {
        // Both lists start empty, so a fresh instance can be filled through the getters without a
        // null check.
        this.omsNodeList = new ArrayList<TopologyNode>();
        this.nodeList = new ArrayList<TopologyNode>();
    }


    /**
     * @return the nodeList
     */
    public List<TopologyNode> getNodeList()
    {
        return nodeList;
    }

    /**
     * @param nodeList the nodeList to set
     */
    public void setNodeList(List<TopologyNode> nodeList)
    {
        this.nodeList = nodeList;
    }

    /**
     * @return the omsNodeList
     */
    public List<TopologyNode> getOmsNodeList()
    {
        return omsNodeList;
    }

    /**
     * @param infrastructureNodeList the omsNodeList to set
     */
    public void setOmsNodeList(List<TopologyNode> infrastructureNodeList)
    {
        // Stores the caller's list itself, so later changes to it show here, and null is accepted.
        this.omsNodeList = infrastructureNodeList;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        // Locale.ENGLISH keeps the output independent of the default locale.
        return String.format(Locale.ENGLISH,
            "[omsNodeList=%s, nodeList=%s]",
            this.omsNodeList,
            this.nodeList);
    }
}
