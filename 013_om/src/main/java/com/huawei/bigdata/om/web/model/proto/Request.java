package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.AbstractModel;

/**
 * Base of the requests the web console builds for the controller: the request id, the cluster and
 * its stack the request is about, and the operator's own password that confirms an operation.
 */
public class Request extends AbstractModel
{
    private static final long serialVersionUID = 1L;

    private long clusterId;

    private String stack;

    private String userPassword;

    public long getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(long clusterId)
    {
        this.clusterId = clusterId;
    }

    public String getStack()
    {
        return stack;
    }

    public void setStack(String stack)
    {
        this.stack = stack;
    }

    public String getUserPassword()
    {
        return userPassword;
    }

    public void setUserPassword(String userPassword)
    {
        this.userPassword = userPassword;
    }
}
