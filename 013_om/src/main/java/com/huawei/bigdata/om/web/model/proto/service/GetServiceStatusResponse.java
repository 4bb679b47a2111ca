/*
 * Carries the service as a Component from the controller.api.model package, not as the web Service
 * model. The field is null until set and keeps the caller's reference.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.web.model.proto.Response;

/**
 * A service of a cluster with its state.
 */
public class GetServiceStatusResponse extends Response
{
    private Component service;

    public Component getService()
    {
        return service;
    }

    public void setService(Component service)
    {
        this.service = service;
    }
}
