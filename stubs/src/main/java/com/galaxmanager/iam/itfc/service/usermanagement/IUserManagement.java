package com.galaxmanager.iam.itfc.service.usermanagement;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.request.AddUserRequest;
import com.galaxmanager.iam.itfc.model.request.ListUserRequest;
import com.galaxmanager.iam.itfc.model.request.ModifyUserRequest;
import com.galaxmanager.iam.itfc.model.request.PasswordRequest;
import com.galaxmanager.iam.itfc.model.request.SelfModifyRequest;
import com.galaxmanager.iam.itfc.model.response.ListUserResponse;

/**
 * Stand-in for the IAM SDK: the manager's user accounts. Each call names the signed-in user that
 * makes it.
 */
public interface IUserManagement
{
    ListUserResponse listUser(String loginUserId, ListUserRequest request);

    Result addUser(String loginUserId, AddUserRequest request);

    Result modifyUser(String loginUserId, ModifyUserRequest request);

    Result deleteUser(String loginUserId, String userName, String domainType);

    Result modifyPassWord(String loginUserId, PasswordRequest request);

    Result resetPassWord(String loginUserId, PasswordRequest request);

    Result modifySelfInfo(String loginUserId, SelfModifyRequest request);
}
