/*
 * Returns one Node, on top of whatever Response supplies; it is null until set.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.proto.Response;

/**
 * A host of a cluster.
 */
public class GetNodeResponse extends Response
{
    private Node node;

    public Node getNode()
    {
        return node;
    }

    public void setNode(Node node)
    {
        this.node = node;
    }
}
