package com.galaxmanager.iam.itfc.model.request;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: a page of roles of an application whose name matches.
 */
public class ListRoleRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String appId;

    private String roleName;

    private String roleType;

    private String limit;

    private String offset;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getRoleType()
    {
        return roleType;
    }

    public void setRoleType(String roleType)
    {
        this.roleType = roleType;
    }

    public String getLimit()
    {
        return limit;
    }

    public void setLimit(String limit)
    {
        this.limit = limit;
    }

    public String getOffset()
    {
        return offset;
    }

    public void setOffset(String offset)
    {
        this.offset = offset;
    }
}
