package com.galaxmanager.iam.itfc.model.request;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the IAM SDK: new description and privileges of a role.
 */
public class ModifyRoleRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String roleName;

    private String roleDesc;

    private String roleType;

    private String appId;

    private List<String> privilegeList;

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

    public List<String> getPrivilegeList()
    {
        return privilegeList;
    }

    public void setPrivilegeList(List<String> privilegeList)
    {
        this.privilegeList = privilegeList;
    }
}
