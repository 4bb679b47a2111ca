/*
 * Pairs a Service model with a user name and password, storing references only and checking
 * nothing.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * Instances to add to a service of a cluster, with the account used on their nodes.
 */
public class RoleInstanceAddRequest extends Request
{
    /**
     * The instances to add travel inside this Service object. The setter keeps the caller's
     * reference, so later changes to that object show through.
     */
    private Service service;

    private String userName;

    /**
     * This is held as plain text for as long as the request object lives.
     */
    private String password;

    public Service getService()
    {
        return service;
    }

    public void setService(Service service)
    {
        this.service = service;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

}
