/*
 * Extends Response with a collection of roles, so a role listing carries whatever the base
 * response holds plus the roles.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import java.util.Collection;

import com.huawei.bigdata.om.web.model.cluster.Role;
import com.huawei.bigdata.om.web.model.proto.Response;

/**
 * @Function GetRolesResponse
 *
 */
public class GetRolesResponse
    extends Response
{
    /**
     * Null until setRoleList is called. The getter returns this same collection rather than a
     * copy.
     */
    private Collection<Role> roleList;

    public Collection<Role> getRoleList()
    {
        return roleList;
    }

    public void setRoleList(Collection<Role> roleList)
    {
        this.roleList = roleList;
    }
}
