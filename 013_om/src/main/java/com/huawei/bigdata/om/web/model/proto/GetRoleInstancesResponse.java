/*
 * Extends Response with a collection of RoleInstance entries; the field is null until
 * setRoleInstanceList stores a collection, and that reference is kept as is.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.RoleInstance;

import java.util.Collection;

public class GetRoleInstancesResponse extends Response {

    private Collection<RoleInstance> roleInstanceList;

    public Collection<RoleInstance> getRoleInstanceList() {
        return roleInstanceList;
    }

    public void setRoleInstanceList(Collection<RoleInstance> roleInstanceList) {
        this.roleInstanceList = roleInstanceList;
    }

}
