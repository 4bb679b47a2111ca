/*
 * Wraps a single Role in a Response. The role stays null until setRole is called, and nothing
 * checks it.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.web.model.cluster.Role;
import com.huawei.bigdata.om.web.model.proto.Response;

/**
 * A role of a service.
 */
public class GetRoleResponse extends Response
{
    private Role role;

    public Role getRole()
    {
        return role;
    }

    public void setRole(Role role)
    {
        this.role = role;
    }
}
