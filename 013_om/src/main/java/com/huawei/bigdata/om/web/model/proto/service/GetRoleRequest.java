/*
 * The two names together pick the role. Neither setter checks for null or blank text, so an
 * incomplete request is accepted here unchanged.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A role of a service of a cluster.
 */
public class GetRoleRequest extends Request
{
    private String serviceName;

    private String roleName;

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
}
