package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.Result;
import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the IAM SDK: roles found by id, each with its privileges.
 */
public class IamRoleResponse extends Result<List<IamRoleResponse.RoleBean>>
{
     /**
     * A role with its privileges.
     */
    public static class RoleBean implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private String roleID;

        private String roleName;

        private String roleDesc;

        private List<String> privilegeList;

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

        public List<String> getPrivilegeList()
        {
            return privilegeList;
        }

        public void setPrivilegeList(List<String> privilegeList)
        {
            this.privilegeList = privilegeList;
        }
    }
}
