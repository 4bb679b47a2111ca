package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A service of a cluster, looked up by name in the cluster's stack.
 */
public class GetServiceRequest extends Request
{
    private String serviceName;

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }
}
