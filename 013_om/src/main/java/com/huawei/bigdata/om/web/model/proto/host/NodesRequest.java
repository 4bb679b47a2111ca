/*
 * Holds the Node list to act on plus an account name and password, on top of whatever Request
 * supplies. Every field is null until set, and the list is stored and returned by reference.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.proto.Request;
import java.util.List;

/**
 * Hosts to operate on, with the operator's own password.
 */
public class NodesRequest extends Request
{
    private List<Node> nodeList;

    public List<Node> getNodeList()
    {
        return nodeList;
    }

    public void setNodeList(List<Node> nodeList)
    {
        this.nodeList = nodeList;
    }

    /**
     * The fields are declared between the accessors; the order in the source has no effect on
     * behaviour.
     */
    private String userName;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    private String password;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
