package com.galaxmanager.iam.itfc.model.request;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: a role looked up by id.
 */
public class IamRoleRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String roleId;

    private String limit;

    private String offset;

    public String getRoleId()
    {
        return roleId;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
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
