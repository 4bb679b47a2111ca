/*
 * Declares the Kerberos account operations, each returning a Result: adding a user from an add
 * request, resetting a password with a notify flag, unlocking a user by name, and changing a
 * password from a modify request.
 */
package com.huawei.bigdata.om.acs.security.acs.service.serviceinterface;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;

public interface KerberosServiceInterface
{
    Result addUser(AddUserRequest user);
    
    Result resetPassword(User user, boolean isNeedNotify);
    
    Result unlockUser(String userName);
    
    Result modifyPassword(ModifyUserPwdRequest request);
}
