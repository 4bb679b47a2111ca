/*
 * Declares how user groups are added, removed and changed together with their roles. Adding and
 * modifying take a String-keyed map of member User details and an isNeedNotify flag. Modifying
 * also takes lists of roles to add and to remove, plus a String-keyed map of RoleInformation.
 */
package com.huawei.bigdata.om.acs.security.acs.service.serviceinterface;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;

import java.util.List;
import java.util.Map;

public interface UserGroupRoleServiceInterface
{
    
    Result addUserGroupRole(UserGroupRequest userGroup,
        Map<String, User> memberInfoMap, boolean isNeedNotify);
    
    Result removeUserGroupRole(UserGroup item);
    
    Result modifyUserGroupRole(UserGroupRequest user, List<String> addRoles,
        List<String> removeRoles, Map<String, User> memberInfoMap,
        Map<String, RoleInformation> roleInfoMap, boolean isNeedNotify);
    
}
