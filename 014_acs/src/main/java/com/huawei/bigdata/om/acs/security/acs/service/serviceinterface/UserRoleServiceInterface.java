/*
 * Declares how users are bound to roles: adding, syncing by SynUserType, changing and removing
 * role assignments. Role-aware calls take a String-keyed map of RoleInformation. Modify and sync
 * calls also take the AD or Kerberos user objects involved. The interface also declares password
 * change, password reset and the independent-user setting.
 */
package com.huawei.bigdata.om.acs.security.acs.service.serviceinterface;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.author.plugin.extern.common.SynUserType;

import java.util.Map;

public interface UserRoleServiceInterface
{
    /**
     * AddIamUserListTask calls this only when the user has roles, or groups beyond a lone
     * supergroup entry; that is the same case in which it fetched the roleInfoMap it passes here.
     */
    Result addUserRole(User user, Map<String, RoleInformation> roleInfoMap);
    
    Result synUserRole(User user, SynUserType synUserType, Map<String, RoleInformation> roleInfoMap, User adUser);
    
    Result modifyUserRole(String userName,
        Map<String, RoleInformation> roleInfoMap, User adUser, User krbUser, boolean isKrbUserChanged);
    
    Result removeUserRole(User user);
    
    Result removeUserWithoutRole(User user);
    
    Result modifyUserPassword(ModifyUserPwdRequest modifyPwdRequest);
    
    Result resetUserPassword(ResetPasswordRequest resetPassworRequest);
    
    Result setUserIndepdt(SetUserIndepdtRequest request);
    
    
}
