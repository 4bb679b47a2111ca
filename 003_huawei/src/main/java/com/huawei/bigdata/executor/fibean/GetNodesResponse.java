/*
 * Pairs a collection of Node objects with an int total; the total is set separately, so it can
 * differ from the number of nodes in the collection.
 */
package com.huawei.bigdata.executor.fibean;

import com.huawei.bigdata.executor.service.beans.Node;

import java.util.Collection;

public class GetNodesResponse
{

    private Collection<Node> nodeList;

    private int total;

    public Collection<Node> getNodeList()
    {
        return nodeList;
    }

    public void setNodeList(Collection<Node> nodeList)
    {
        this.nodeList = nodeList;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

}
