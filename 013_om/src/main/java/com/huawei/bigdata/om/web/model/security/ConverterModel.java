/*
 * Copies web-layer request models into the API request types. getRole builds a RoleWithoutTime
 * from an AddRoleRequest's role information and permission. getAddUserEnety copies each user
 * field, one at a time, into the API AddUserRequest, which shares its simple name with the web
 * model.
 */
package com.huawei.bigdata.om.web.model.security;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleWithoutTime;
import com.huawei.bigdata.om.web.model.security.role.AddRoleRequest;

public class ConverterModel {

    public static RoleWithoutTime getRole(AddRoleRequest model) {

        RoleWithoutTime entity = new RoleWithoutTime();

        entity.setRoleInfo(model.getRoleInfo());
        entity.setRolePerm(model.getRolePerm());

        return entity;
    }

    /**
     * The parameter type is written fully qualified because the imported AddUserRequest is the API
     * type returned here; a null model throws NullPointerException on the first getter call.
     */
    public static AddUserRequest getAddUserEnety(com.huawei.bigdata.om.web.model.security.user.AddUserRequest model) {

        AddUserRequest entity = new AddUserRequest();
        entity.setUserName(model.getUserName());
        entity.setPassword(model.getPassword());
        entity.setConfirmPassword(model.getConfirmPassword());
        entity.setEmail(model.getEmail());
        entity.setPhoneNum(model.getPhoneNum());
        entity.setDescription(model.getDescription());
        entity.setDefaultUser(model.getDefaultUser());
        entity.setGroupList(model.getGroupList());
        entity.setRoleList(model.getRoleList());
        entity.setUserType(model.getUserType());
        entity.setCreateTime(model.getCreateTime());

        return entity;
    }

}
