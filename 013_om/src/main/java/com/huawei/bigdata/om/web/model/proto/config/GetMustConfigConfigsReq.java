package com.huawei.bigdata.om.web.model.proto.config;

import com.huawei.bigdata.om.web.model.proto.Request;
import java.util.List;

/**
 * The settings that must be given before the listed services of a stack are installed.
 */
public class GetMustConfigConfigsReq extends Request
{
    private String stackModel;

    private List<String> services;

    public String getStackModel()
    {
        return stackModel;
    }

    public void setStackModel(String stackModel)
    {
        this.stackModel = stackModel;
    }

    public List<String> getServices()
    {
        return services;
    }

    public void setServices(List<String> services)
    {
        this.services = services;
    }
}
