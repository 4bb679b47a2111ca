/*
 * Reports one cluster's numeric id, name, description, stack and version back to a caller, adding
 * these fields to those of Response. clusterId is a primitive int and reads 0 until set; the
 * string fields read null.
 */
package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.web.model.proto.Response;

/**
 * A cluster's identity, stack and version.
 */
public class GetClusterResponse extends Response
{
    private int clusterId;

    private String name;

    private String description;

    private String stack;

    private String version;

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getStack()
    {
        return stack;
    }

    public void setStack(String stack)
    {
        this.stack = stack;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
