/*
 * Carries the hosts chosen for a health check and turns them into controller Node objects.
 * toNodeList walks nodeList in order, copies each entry's host name and IP address into a fresh
 * Node, and returns a new list, so changing the result never touches nodeList.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.web.model.host.HealthCheckHost;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * health check request
 * <p>
 *
 */
public class HostHealthCheckRequest
{
    /**
     * Starts as an empty list, so toNodeList works even if setNodeList is never called;
     * setNodeList can still put null here.
     */
    private List<HealthCheckHost> nodeList = new ArrayList<HealthCheckHost>();

    public List<HealthCheckHost> getNodeList()
    {
        return nodeList;
    }

    public void setNodeList(final List<HealthCheckHost> nodeList)
    {
        this.nodeList = nodeList;
    }

    /**
     * health check request 2 node list
     *  
     * @return node list, empty if there are no hosts
     */
    public List<Node> toNodeList()
    {
        List<Node> tmpList = new ArrayList<Node>();
        // A null list gives an empty result instead of an exception.
        if (null == this.nodeList)
        {
            return tmpList;
        }
        int cnt = this.nodeList.size();
        // Only host name and IP address are copied; every other field keeps whatever a new Node
        // holds. For example, two hosts give a two-element list in the same order.
        for (int i = 0; i < cnt; i++)
        {
            Node node = new Node();
            node.setHostName(this.nodeList.get(i).getHostName());
            node.setIpAddress(this.nodeList.get(i).getIpAddress());
            tmpList.add(node);
        }
        return tmpList;
    }
}
