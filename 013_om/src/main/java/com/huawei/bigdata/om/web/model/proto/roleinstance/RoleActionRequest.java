/*
 * Holds the parameters of a role action as plain strings on top of Request. Each getter returns
 * its field exactly as the setter stored it, with no parsing and no checks.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A role action to run on instances.
 */
public class RoleActionRequest extends Request
{
    private String serviceName;

    private String roleName;

    private String scriptName;

    /**
     * The arguments come as one string, and nothing here splits them into parts.
     */
    private String args;

    /**
     * All target instances share one string, which reaches readers exactly as the caller sent it.
     */
    private String instances;

    /**
     * This is kept as text rather than a number, so null, empty or non-numeric values are all
     * accepted here; converting it is left to the reader.
     */
    private String minPassPercentage;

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
}
