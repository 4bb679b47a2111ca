/*
 * Flat holder of one role action's data; every field is set and read independently with no checks,
 * so clusterId reads 0 and each string null until set.
 */
package com.huawei.bigdata.om.web.model.cluster;

/**
 * An action a role offers (a script run on its instances), as the console shows it.
 */
public class Action
{
    /**
     * An int here, whereas Request holds clusterId as a long; passing this value into a Request
     * widens it without loss.
     */
    private int clusterId;

    private String serviceName;

    private String roleName;

    private String actionName;

    private String description;

    private String scriptName;

    /**
     * Arguments are one string; nothing here splits or quotes them.
     */
    private String args;

    /**
     * A single string rather than a list, so any separator between instances is a convention of
     * the code that fills and reads it.
     */
    private String instances;

    /**
     * A percentage kept as text; it is neither parsed nor bounded to 0-100 here.
     */
    private String minPassPercentage;

    /**
     * Independent of instances; nothing here keeps the two consistent.
     */
    private String instanceId;

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getActionName()
    {
        return actionName;
    }

    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getScriptName()
    {
        return scriptName;
    }

    public void setScriptName(String scriptName)
    {
        this.scriptName = scriptName;
    }

    public String getArgs()
    {
        return args;
    }

    public void setArgs(String args)
    {
        this.args = args;
    }

    public String getInstances()
    {
        return instances;
    }

    public void setInstances(String instances)
    {
        this.instances = instances;
    }

    public String getMinPassPercentage()
    {
        return minPassPercentage;
    }

    public void setMinPassPercentage(String minPassPercentage)
    {
        this.minPassPercentage = minPassPercentage;
    }

    public String getInstanceId()
    {
        return instanceId;
    }

    public void setInstanceId(String instanceId)
    {
        this.instanceId = instanceId;
    }
}
