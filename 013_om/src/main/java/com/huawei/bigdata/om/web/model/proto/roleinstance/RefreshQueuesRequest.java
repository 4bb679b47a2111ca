package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A refresh of a service's queues by one of its scripts.
 */
public class RefreshQueuesRequest extends Request
{
    private String scriptName;

    private String args;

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
}
