/*
 * Declares the operations on AD users: listing all of them or one by name, synchronizing them,
 * updating or removing one, and reading the integration model setting as a string.
 */
package com.huawei.bigdata.om.acs.security.acs.service.serviceinterface;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;

public interface AdUserServiceInterface
{
    ListUserResponse getAllAdUsers();
    
    boolean synchroAdUsers();
    
    ListUserResponse getAdUser(String userName);
    
    Result updateAdUser(User user);
    
    String getAdIntegrationModel();
    
    Result removeAdUser(String userName);
}
