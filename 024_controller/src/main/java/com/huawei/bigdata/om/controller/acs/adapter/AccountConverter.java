/*
 * Converts user and group definitions read from a stack component into the request and model
 * objects of the account service API. Each conversion copies the plain fields and turns role
 * entries into their string values. It then attaches localized descriptions, looked up through the
 * StackLanguageRepository that AccountUtil supplies, keyed by stack, component and the
 * definition's description. toUserGroupRequest and toAddUserRequest produce requests with a
 * per-language description map. toUser produces a user model whose description is a single "en#cn"
 * string.
 */
package com.huawei.bigdata.om.controller.acs.adapter;

import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequestWithDes;
import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.model.stack.component.Group;
import com.huawei.bigdata.om.controller.model.stack.component.GroupList;
import com.huawei.bigdata.om.controller.model.stack.component.RoleList;
import com.huawei.bigdata.om.controller.model.stack.component.User;
import com.huawei.bigdata.om.controller.model.stack.component.UserRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.util.encrypt.PasswordUtil;

public class AccountConverter
{
    /**
     * A null group is reported as an AccountOperException whose message names the component and
     * stack, so the caller can tell which definition was missing.
     */
    public UserGroupRequestWithDes toUserGroupRequest(String stack, String componentName, Group group) throws AccountOperException {
        if (group == null) {
            throw new AccountOperException(MessageUtil.logFormat(
                    "Register default accounts failed. Cause:Group for component:{} and stack:{} is null.",
                    componentName, stack));
        }
        UserGroupRequestWithDes userGroupRequest = new UserGroupRequestWithDes();
        RoleList roleList = group.getRoleList();
        // Roles are appended to the request's own role list, and only the value of each UserRole
        // is kept. A missing or empty role list leaves that list as the request created it.
        if (roleList != null && CollectionUtils.isNotEmpty(roleList.getUserRole())) {
            for (UserRole userRole : roleList.getUserRole()) {
                userGroupRequest.getRoleList().add(userRole.getValue());
            }
        }
        userGroupRequest.setGroupName(group.getGroupName());
        userGroupRequest.setGroupDesc(group.getGroupDesc());
        userGroupRequest.setGroupSource(group.getGroupSource());
        userGroupRequest.setIamCustomPolicyGroup(group.isIamCustomPolicyGroup());
        StackLanguageRepository stackLanuageRepository = AccountUtil.getStackLanuageRepository();
        // The group description serves as the key for the localized lookup, and it is also stored
        // verbatim as groupDesc.
        userGroupRequest.setDesc(
                stackLanuageRepository.getAllLanRes(stack, componentName, group.getGroupDesc()));
        return userGroupRequest;
    }
    
    /**
     * Same shape as toUserGroupRequest, with group membership copied alongside roles and a
     * password prepared for the request.
     */
    public AddUserRequestWithDes toAddUserRequest(String stack, String componentName, User user)
            throws AccountOperException
    {
        if (user == null) {
            throw new AccountOperException(MessageUtil.logFormat(
                    "Register default accounts failed. Cause:User for component:{} and stack:{} is null.",
                    componentName, stack));
        }
        AddUserRequestWithDes addUserRequest = new AddUserRequestWithDes();
        GroupList groupList = user.getGroupList();
        if (groupList != null && CollectionUtils.isNotEmpty(groupList.getGroup())) {
            for (String group : groupList.getGroup()) {
                addUserRequest.getGroupList().add(group);
            }
        }
        RoleList roleList = user.getRoleList();
        if (roleList != null && CollectionUtils.isNotEmpty(roleList.getUserRole())) {
            for (UserRole userRole : roleList.getUserRole()) {
                addUserRequest.getRoleList().add(userRole.getValue());
            }
        }
        String password = user.getPassword();
        // A blank or null password is passed through unchanged. Any other value is decrypted with
        // PasswordUtil.decryptByAes256 before use.
        if (StringUtils.isNotBlank(password)){
            password = PasswordUtil.decryptByAes256(user.getPassword());
        }
        addUserRequest.setUserName(user.getUserName());
        addUserRequest.setUserType(String.valueOf(user.getUserType()));
        addUserRequest.setPassword(password);
        // Password and confirmation are always set to the same prepared value.
        addUserRequest.setConfirmPassword(password);
        addUserRequest.setPrimaryGroup(user.getPrimaryGroup());
        addUserRequest.setPhoneNum(user.getPhoneNum());
        addUserRequest.setEmail(user.getEmail());
        addUserRequest.setDescription(user.getDescription());
        // userType and defaultUser are stored as text through String.valueOf, so a null value
        // becomes the string "null".
        addUserRequest.setDefaultUser(String.valueOf(user.getDefaultUser()));
        addUserRequest.setUserSource(user.getUserSource());
        addUserRequest.setIamCustomPolicyUser(user.isIamCustomPolicyUser());
        StackLanguageRepository stackLanuageRepository = AccountUtil.getStackLanuageRepository();
        addUserRequest.setDesc(
                stackLanuageRepository.getAllLanRes(stack, componentName, user.getDescription()));
        return addUserRequest;
    }
    
    /**
     * Builds the API user model directly from the definition and passes the stored password as is,
     * unlike toAddUserRequest, which decrypts it. The group and role lists are fresh copies, so
     * they are never null.
     */
    public com.huawei.bigdata.om.acs.api.model.security.acs.user.User toUser(String stack, String componentName,
            User userDef) throws AccountOperException
    {
        com.huawei.bigdata.om.acs.api.model.security.acs.user.User user =
                new com.huawei.bigdata.om.acs.api.model.security.acs.user.User(userDef.getUserName(),
                String.valueOf(userDef.getUserType()),  userDef.getPassword(),
                userDef.getPhoneNum(), userDef.getEmail(), userDef.getDescription(),
                String.valueOf(userDef.getDefaultUser()), userDef.getPrimaryGroup(),
                userDef.getUserSource(), userDef.isIamCustomPolicyUser());
        StackLanguageRepository stackLanuageRepository = AccountUtil.getStackLanuageRepository();
        Map<String, String> descAll = stackLanuageRepository.getAllLanRes(stack, componentName, userDef.getDescription());
        // The per-language map is collapsed into one string, and that string is empty unless both
        // English and Chinese texts exist.
        user.setDescription(consistI18nDesc(descAll));
        user.setGroupList(fetchGroups(userDef.getGroupList()));
        user.setRoleList(fetchRoles(userDef.getRoleList()));
        return user;
    }


    // Joins the English and Chinese descriptions as "en#cn"; empty unless both are present.
    private String consistI18nDesc(Map<String, String> descAll){
        String enDesc = "";
        String cnDesc = "";
        if (descAll != null && !descAll.isEmpty()){
            for (Map.Entry<String, String> entry : descAll.entrySet()){
                // Keys match case-insensitively, so "en-US" and "zh-CN" are accepted; other
                // locales are ignored.
                if ("en-us".equalsIgnoreCase(entry.getKey())){
                    enDesc = entry.getValue();
                }else if ("zh-cn".equalsIgnoreCase(entry.getKey())){
                    cnDesc = entry.getValue();
                }
            }
        }
        String desc ="";
        // Example: {"en-us": "Admin", "zh-cn": "X"} gives "Admin#X". If either text is blank, the
        // result is "" and not just the half that exists.
        if(StringUtils.isNotBlank(enDesc) && StringUtils.isNotBlank(cnDesc)){
            desc = enDesc + "#" + cnDesc;
        }
        return desc;
    }
    /**
     * Copies the definition's group names into a new list; the result is empty, never null, when
     * there are no groups.
     */
    private List<String> fetchGroups(GroupList groupList) {
        List<String> result = new ArrayList<String>();
        if (groupList != null && CollectionUtils.isNotEmpty(groupList.getGroup())) {
            result.addAll(groupList.getGroup());
        }
        return result;
    }

    /**
     * Returns the UserRole values in definition order, or an empty list when there are none.
     */
    private List<String> fetchRoles(RoleList roleList) {
        List<String> result = new ArrayList<String>();
        if (roleList != null && CollectionUtils.isNotEmpty(roleList.getUserRole())) {
            List<UserRole> userRoles = roleList.getUserRole();
            for (UserRole userRole : userRoles) {
                result.add(userRole.getValue());
            }
        }
        return result;
    }
}
