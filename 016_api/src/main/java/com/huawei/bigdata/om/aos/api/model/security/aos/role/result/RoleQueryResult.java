/*
 * Plain result object, with no JAXB annotations, that holds a return code, a total count and a
 * list of roles, set through one of two constructors or through the setters.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.result;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;

import java.util.List;

/**
 * Result of a role query: the return code, one page of roles and the total count.
 */
public class RoleQueryResult
{
    /**
     * Stays null when the one-argument constructor is used, so callers must check for null before
     * reading roles.
     */
    private List<Role> roles = null;

    private int retCode = 0;

    private int totalCount = 0;

    /**
     * Sets only the code; totalCount stays 0 and roles stays null.
     */
    public RoleQueryResult(int retCode)
    {
        this.retCode = retCode;
    }

    /**
     * Keeps the given list itself, with no copy, and does not check totalCount against its size.
     */
    public RoleQueryResult(int retCode, int totalCount, List<Role> roles)
    {
        this.retCode = retCode;
        this.totalCount = totalCount;
        this.roles = roles;
    }

    public List<Role> getRoles()
    {
        return roles;
    }

    public void setRoles(List<Role> roles)
    {
        this.roles = roles;
    }

    public int getRetCode()
    {
        return retCode;
    }

    public void setRetCode(int retCode)
    {
        this.retCode = retCode;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }
}
