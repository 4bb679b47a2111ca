/*
 * Flat holder of one cluster's list entry: the id is an int and every other field a string stored
 * exactly as set, with no enums, parsing or checks.
 */
package com.huawei.bigdata.om.web.model.cluster;

/**
 * A cluster's identity, stack, mode and state as the cluster list shows it.
 */
public class ClusterInfo
{
    /**
     * Primitive, so an unset id reads 0, not null; ClustersInfo carries a list of these objects.
     */
    private int id;

    private String name;

    private String description;

    /**
     * stack and stackModel are separate strings; nothing here checks that one fits the other.
     */
    private String stack;

    private String stackModel;

    private String version;

    /**
     * azMode and azSwitch are free text rather than booleans or enums, so any value the filler
     * sets is kept as is.
     */
    private String azMode;

    private String azSwitch;

    /**
     * The operation mode and clusterState are plain strings too, so any value passes unchanged.
     */
    private String clusterOperationMode;

    private String clusterState;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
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

    public String getStackModel()
    {
        return stackModel;
    }

    public void setStackModel(String stackModel)
    {
        this.stackModel = stackModel;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getAzMode()
    {
        return azMode;
    }

    public void setAzMode(String azMode)
    {
        this.azMode = azMode;
    }

    public String getAzSwitch()
    {
        return azSwitch;
    }

    public void setAzSwitch(String azSwitch)
    {
        this.azSwitch = azSwitch;
    }

    public String getClusterOperationMode()
    {
        return clusterOperationMode;
    }

    public void setClusterOperationMode(String clusterOperationMode)
    {
        this.clusterOperationMode = clusterOperationMode;
    }

    public String getClusterState()
    {
        return clusterState;
    }

    public void setClusterState(String clusterState)
    {
        this.clusterState = clusterState;
    }
}
