package com.galaxmanager.iam.itfc.service.rolemanagement;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.request.AddRoleRequest;
import com.galaxmanager.iam.itfc.model.request.IamRoleRequest;
import com.galaxmanager.iam.itfc.model.request.ListRoleRequest;
import com.galaxmanager.iam.itfc.model.request.ModifyRoleRequest;
import com.galaxmanager.iam.itfc.model.response.IamRoleResponse;
import com.galaxmanager.iam.itfc.model.response.ListRoleResponse;

/**
 * Stand-in for the IAM SDK: the roles of the manager's users and their privileges.
 */
public interface IRoleManagement
{
    ListRoleResponse listRole(String loginUserId, ListRoleRequest request);

    Result addRole(String loginUserId, AddRoleRequest request);

    Result modifyRole(String loginUserId, ModifyRoleRequest request);

    Result deleteRole(String loginUserId, String roleName, String appId, String roleType);

    IamRoleResponse getRoleInfoFromIam(String loginUserId, IamRoleRequest request);
}
