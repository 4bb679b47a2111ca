package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: a role as it is given to a user.
 */
public class SimpleRoleBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String roleID;

    private String roleName;

    private String roleDesc;

    private String roleType;

    private String appId;

    private String isDefaultRole;

    public String getRoleID()
    {
        return roleID;
    }

    public void setRoleID(String roleID)
    {
        this.roleID = roleID;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getRoleDesc()
    {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc)
    {
        this.roleDesc = roleDesc;
    }

    public String getRoleType()
    {
        return roleType;
    }

    public void setRoleType(String roleType)
    {
        this.roleType = roleType;
    }

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getIsDefaultRole()
    {
        return isDefaultRole;
    }

    public void setIsDefaultRole(String isDefaultRole)
    {
        this.isDefaultRole = isDefaultRole;
    }
}
