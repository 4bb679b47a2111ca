/*
 * Wraps one Service model in a Response. The field stays null until setService is called, and it
 * holds the caller's reference.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.Response;

/**
 * A service of a cluster.
 */
public class GetServiceResponse extends Response
{
    private Service service;

    public Service getService()
    {
        return service;
    }

    public void setService(Service service)
    {
        this.service = service;
    }
}
