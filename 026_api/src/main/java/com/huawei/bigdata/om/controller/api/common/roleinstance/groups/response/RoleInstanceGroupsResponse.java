/*
 * Wraps a collection of WebRoleInstanceGroup items as one response object. Unlike the request and
 * bean types beside it, it carries no JAXB annotations; Lombok supplies a no-argument constructor
 * and one taking the collection.
 */
package com.huawei.bigdata.om.controller.api.common.roleinstance.groups.response;

import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.WebRoleInstanceGroup;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RoleInstanceGroupsResponse
{
    /**
     * Package-private and null when built with the no-argument constructor; equals and hashCode
     * treat null as a value of its own.
     */
    Collection<WebRoleInstanceGroup> roleInstanceGroups;

    public Collection<WebRoleInstanceGroup> getRoleInstanceGroups()
    {
        return roleInstanceGroups;
    }

    public void setRoleInstanceGroups(Collection<WebRoleInstanceGroup> roleInstanceGroups)
    {
        this.roleInstanceGroups = roleInstanceGroups;
    }
    protected boolean canEqual(Object other)
    {
        return other instanceof RoleInstanceGroupsResponse;
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof RoleInstanceGroupsResponse))
            return false;
        RoleInstanceGroupsResponse other = (RoleInstanceGroupsResponse)o;
        if (!other.canEqual(this))
            return false;
        Object this$roleInstanceGroups = getRoleInstanceGroups(); Object other$roleInstanceGroups = other.getRoleInstanceGroups(); return this$roleInstanceGroups == null ? other$roleInstanceGroups == null : this$roleInstanceGroups.equals(other$roleInstanceGroups);
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // With a null collection the hash is 1*59 + 0 = 59.
        Object $roleInstanceGroups = getRoleInstanceGroups(); result = result * 59 + ($roleInstanceGroups == null ? 0 : $roleInstanceGroups.hashCode()); return result;
    }

    public String toString() {
        return "RoleInstanceGroupsResponse(roleInstanceGroups=" + getRoleInstanceGroups() + ")";
    }

}
