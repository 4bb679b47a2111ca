/*
 * Translates user, user group, role, password policy and permission models between the REST API
 * layer (APIUser, APIUserRole, APIAuth* types) and the backend security models (User, UserGroup,
 * Role, RolePermission, PasswordPolicy), in both directions, through static methods. The class has
 * no mutable fields; its only fields are constants pairing the API's "HM"/"MM" strings and
 * booleans with the backend's older "0"/"1" codes. Role permissions form a tree: a RolePermission
 * holds ServicePermissions, each holding ResourceSetPermissions that wrap a ResourcePermission
 * with a Resource and two maps keyed by authorization name. The private helpers walk this tree one
 * level at a time, and the inner ones (convert2ResSetPerm, convert2Resources,
 * convert2Authorizations) are shared by the role, view, resource-query and depend-permission
 * conversions. Passwords that arrive Base64-encoded are decoded only when the caller passes the
 * decoding switch.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.acs.api.model.security.acs.group.GroupSourceEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.RolePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.ServicePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.resource.ResourceInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ResourceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ServiceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.service.ComponentService;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewItem;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewResourceOperation;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewResourceType;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.DependPermissionQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.PermissionViewDetail;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.RecursiveType;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.Resource;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.ResourceDependPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.ResourcePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.ResourceSetPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformationWithoutTime;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.UsersAndGroups;
import com.huawei.bigdata.om.web.api.model.auth.APIAuth;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthDependPermission;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthMeta;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthResource;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthResourceModel;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthResources;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthService;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthServices;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthView;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthViews;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;
import com.huawei.bigdata.om.web.api.model.auth.APIUserNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicy;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicyUnAuth;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRole;
import com.huawei.bigdata.om.web.api.model.ui.ExtraPermissionRequest;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.model.security.role.AddRoleRequest;
import com.huawei.bigdata.om.web.model.security.role.CommandRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 将REST API安全面接口层模型转换为iManager安全面接口层模型
 */
public class AuthModelConverter {
    /**
     * 兼容统一版接口层(0)
     */
    public static final String HUMAN_MACHINE_ACCOUNT_OLD = "0";

    /**
     * 最新的统一接口层用户类型(HM)
     */
    public static final String HUMAN_MACHINE_ACCOUNT_NEW = "HM";

    /**
     * 兼容统一版接口层(1)
     */
    public static final String MACHINE_MACHINE_ACCOUNT_OLD = "1";

    /**
     * 最新的统一接口层用户类型(MM)
     */
    public static final String MACHINE_MACHINE_ACCOUNT_NEW = "MM";

    /**
     * 旧的统一接口层锁定用户标志
     */
    public static final String USER_STATUS_LOCKED_OLD = "1";

    /**
     * 新的统一接口层锁定用户标志
     */
    public static final boolean USER_STATUS_LOCKED_NEW = true;

    /**
     * 旧的统一接口层未锁定用户标志
     */
    public static final String USER_STATUS_NOT_LOCKED_OLD = "0";

    /**
     * 新的统一接口层未锁定用户标志
     */
    public static final boolean USER_STATUS_NOT_LOCKED_NEW = false;

    /**
     * 旧的统一接口层默认用户标志
     */
    public static final String DEFAULT_USER_OLD = "0";

    /**
     * 新的统一接口层用户是默认用户标志
     */
    public static final boolean DEFAULT_USER_NEW = true;

    /**
     * 旧的统一接口层普通用户标志
     */
    public static final String COMMON_USER_OLD = "1";

    /**
     * 旧的统一接口层密码最小生命周期标志
     */
    public static final String DEFAULT_MIN_LIFE = "0";

    /**
     * 新的统一接口层普通用户标志
     */
    public static final boolean COMMON_USER_NEW = false;

    /**
     * 普通用户角色标志
     */
    public static final boolean COMMOM_USER_ROLE = false;

    /**
     * 授权资源递归(是)
     */
    public static final boolean AUTH_RESOURCE_RECURSION_YES = true;

    /**
     * 授权资源递归(否)
     */
    public static final boolean AUTH_RESOURCE_RECURSION_NO = false;

    /**
     * iManager权限配置视图项是否支持列举
     */
    public static final boolean VIEWITEM_SUPPORT_LIST = true;

    /**
     * Name of the group whose membership marks a user as independent; convert2ModifyUser adds or
     * removes it, and convert2APIUser reads it to set the independent type.
     */
    private static final String INDEPDT_GROUP = "independent";

    /**
     * Old default-user code that convert2APIUser treats as a domain user; because it differs from
     * DEFAULT_USER_OLD ("0"), such a user is reported with defaultUser false and domainUser true.
     */
    public static final String DOMAIN_USER = "2";

    /**
     * 转换为更新用户对象
     *
     * @param apiUser 用户相关属性
     * @param hasIndepdtGroup 是否有独立用户组
     * @return 更新用户对象
     */
    public static User convert2ModifyUser(APIUser apiUser, boolean hasIndepdtGroup) {
        // Builds the base user with every field from convert2AddUser, including the group list,
        // which the following steps then adjust for the independent group.
        User user = convert2AddUser(apiUser);

        // The adjustment below works directly on the list returned by getUserGroups; if that list
        // is null, the contains call throws NullPointerException.
        List<String> groupList = apiUser.getUserGroups();

        // Keeps independent-group membership in step with the flag: groups [g1] with true become
        // [g1, independent], and [g1, independent] with false become [g1]; the contains checks
        // keep the name from being added twice.
        if (hasIndepdtGroup) {
            if (!groupList.contains(INDEPDT_GROUP)) {
                groupList.add(INDEPDT_GROUP);
            }
        } else {
            if (groupList.contains(INDEPDT_GROUP)) {
                groupList.remove(INDEPDT_GROUP);
            }
        }

        // Stores the adjusted list again, replacing the one convert2AddUser set.
        user.setGroupList(groupList);

        return user;
    }

    /**
     * 转换为新建用户对象
     *
     * @param apiUser 用户相关属性
     * @return 新建用户对象
     */
    public static User convert2AddUser(APIUser apiUser) {
        // Only "HM" counts as human-machine, so "MM" and any other value become the
        // machine-machine code "1"; a null user type throws NullPointerException at equals.
        User user = new User();
        user.setUserName(apiUser.getUserName());

        // 用户类型，0：人机，1：机机
        user.setUserType(
            apiUser.getUserType().equals(HUMAN_MACHINE_ACCOUNT_NEW) ? HUMAN_MACHINE_ACCOUNT_OLD : MACHINE_MACHINE_ACCOUNT_OLD);

        // 密码策略只在人机用户才有
        if (apiUser.getUserType().equals(HUMAN_MACHINE_ACCOUNT_NEW)) {
            // Machine-machine users leave the backend password policy unset.
            user.setPasswordPolicy(apiUser.getPwdPolicy());
        }

        // A null password, description or primary group becomes an empty string, so the backend
        // object never holds null for these three fields; the group and role lists are passed on
        // as given, null included.
        user.setPassword(apiUser.getPassword() == null ? "" : apiUser.getPassword());
        user.setDescription(apiUser.getDescription() == null ? "" : apiUser.getDescription());
        user.setPrimaryGroup(apiUser.getPrimaryGroup() == null ? ""  : apiUser.getPrimaryGroup());
        user.setGroupList(apiUser.getUserGroups());
        user.setRoleList(apiUser.getUserRoles());

        // 默认用户，1：普通用户，0：默认用户
        user.setDefaultUser(AuthModelConverter.COMMON_USER_OLD);
        // Maps the API source enum onto the backend enum constant with the same name.
        user.setUserSource(convert2UserSource(apiUser.getUserSource()));
        return user;
    }

    /**
     * Maps each API user source onto the same-named backend constant; any other constant falls
     * back to MRS_MANAGER_USER, and a null source throws NullPointerException at the switch.
     */
    private static UserSourceEnum convert2UserSource(
            com.huawei.bigdata.om.web.api.model.auth.UserSourceEnum userSource) {
        switch (userSource) {
            case MRS_MANAGER_USER:
                return UserSourceEnum.MRS_MANAGER_USER;
            case IAM_SYNCHRONIZE_USER:
                return UserSourceEnum.IAM_SYNCHRONIZE_USER;
            case DR_SYNCHRONIZE_USER:
                return UserSourceEnum.DR_SYNCHRONIZE_USER;
            default:
                return UserSourceEnum.MRS_MANAGER_USER;
        }
    }

    /**
     * 对传入的API用户对象中的属性进行重新解码
     *
     * @param apiUser 用户对象
     * @param isEncoded  解码开关
     */
    public static void reConstructApiUser(APIUser apiUser, boolean isEncoded) {
        // Only the password is decoded, in place on the given object, and only when the caller
        // marks it as Base64-encoded; every other field stays untouched. Run this before
        // convert2AddUser or convert2ModifyUser so that the decoded password is what gets copied.
        if (isEncoded) {
            apiUser.setPassword(SessionConverter.base64Decode(apiUser.getPassword()));
        }
    }

    /**
     * 转换为REST API安全面用户对象
     *
     * @param user 用户详细信息对象
     * @param indepdtInConfig 独立用户组配置文件参数
     * @return APIUser
     */
    public static APIUser convert2APIUser(User user, String indepdtInConfig) {
        // Reverse of convert2AddUser: the old type "0" becomes "HM" and any other value becomes
        // "MM".
        APIUser apiUser = new APIUser();
        apiUser.setUserName(user.getUserName());

        // 用户类型，0：人机，1：机机
        apiUser.setUserType(
            user.getUserType().equals(HUMAN_MACHINE_ACCOUNT_OLD) ? HUMAN_MACHINE_ACCOUNT_NEW : MACHINE_MACHINE_ACCOUNT_NEW);
        apiUser.setPrimaryGroup(user.getPrimaryGroup());

        apiUser.setPassword(user.getPassword());
        // The create time is converted from its barred format to ISO 8601 only when present; an
        // empty or null value leaves the API create time unset.
        if (StringUtils.isNotEmpty(user.getCreateTime())) {
            apiUser.setCreateTime(APIUtils.toISO8601TimeFromTimeWithBar(user.getCreateTime()));
        }

        apiUser.setDescription(user.getDescription());
        apiUser.setUserGroups(user.getGroupList());
        // The default and locked flags below compare the old codes exactly: defaultUser "0" gives
        // true while "1" or "2" give false, and locked "1" gives true while any other value gives
        // false.
        apiUser.setUserRoles(user.getRoleList());

        // 默认用户，true：默认用户，false：普通用户
        apiUser.setDefaultUser(user.getDefaultUser().equals(DEFAULT_USER_OLD));

        // 锁定的用户，true：锁定用户，false：未锁定用户
        apiUser.setLocked(user.getUserLocked().equals(USER_STATUS_LOCKED_OLD));
        apiUser.setUserSource(convert2APIUserSource(user.getUserSource()));
        // Copies the backend's custom-policy flag as is.
        apiUser.setIamCustomPolicyUser(user.isIamCustomPolicyUser());

        // The independent type has three values. Membership in the independent group gives YES
        // whatever the configuration says; otherwise the configuration value "ON" (exact and
        // case-sensitive) gives NO and anything else gives NONE. For example, groups [g1] with
        // "OFF" yield NONE, and a null configuration value throws at equals when the user is not
        // in that group.
        if (user.getGroupList().contains(INDEPDT_GROUP)) {
            apiUser.setIndepdtType(APIUser.IndepdtType.YES);
        } else {
            if (indepdtInConfig.equals("ON")) {
                apiUser.setIndepdtType(APIUser.IndepdtType.NO);
            } else {
                apiUser.setIndepdtType(APIUser.IndepdtType.NONE);
            }
        }

        // The domain-user flag is only ever set to true here; for any other default-user code it
        // keeps whatever value APIUser starts with.
        if (user.getDefaultUser().equals(DOMAIN_USER)) {
            apiUser.setDomainUser(true);
        }

        // Maps the synchronization code "0", "1", "2" or "3" onto SYNCHRO, EMPOWER, CONFLICT or
        // INVALID; any other string falls back to SYNCHRO, and a null status throws
        // NullPointerException at the string switch.
        switch (user.getSynchroStatus()) {
            case "0":
                apiUser.setSynchroStatus(APIUser.AdUserSynchroStatus.SYNCHRO);
                break;
            case "1":
                apiUser.setSynchroStatus(APIUser.AdUserSynchroStatus.EMPOWER);
                break;
            case "2":
                apiUser.setSynchroStatus(APIUser.AdUserSynchroStatus.CONFLICT);
                break;
            case "3":
                apiUser.setSynchroStatus(APIUser.AdUserSynchroStatus.INVALID);
                break;
            default:
                apiUser.setSynchroStatus(APIUser.AdUserSynchroStatus.SYNCHRO);
                break;
        }
        return apiUser;
    }

    /**
     * Outbound mirror of convert2UserSource, with the same fallback to MRS_MANAGER_USER for any
     * other constant.
     */
    public static com.huawei.bigdata.om.web.api.model.auth.UserSourceEnum convert2APIUserSource(
            UserSourceEnum userSource) {
        switch (userSource) {
            case MRS_MANAGER_USER:
                return com.huawei.bigdata.om.web.api.model.auth.UserSourceEnum.MRS_MANAGER_USER;
            case IAM_SYNCHRONIZE_USER:
                return com.huawei.bigdata.om.web.api.model.auth.UserSourceEnum.IAM_SYNCHRONIZE_USER;
            case DR_SYNCHRONIZE_USER:
                return com.huawei.bigdata.om.web.api.model.auth.UserSourceEnum.DR_SYNCHRONIZE_USER;
            default:
                return com.huawei.bigdata.om.web.api.model.auth.UserSourceEnum.MRS_MANAGER_USER;
        }
    }

    /**
     * 转换为用户组对象
     *
     * @param userGroup 用户组相关信息
     * @return 用户组请求对象
     */
    public static UserGroupRequest convert2UserGroupRequest(APIUserGroup userGroup) {
        // Copies the group name, description, roles and users one to one; only the source enum
        // needs translating.
        UserGroupRequest userGroupRequest = new UserGroupRequest();
        userGroupRequest.setGroupName(userGroup.getName());
        userGroupRequest.setGroupDesc(userGroup.getDescription());
        userGroupRequest.setRoleList(userGroup.getUserRoles());
        userGroupRequest.setUserList(userGroup.getUsers());
        userGroupRequest.setGroupSource(convert2GroupSource(userGroup.getGroupSource()));
        return userGroupRequest;
    }

    /**
     * Same mapping pattern as convert2UserSource, applied to groups: same-named constants map
     * across, any other constant falls back to MRS_MANAGER_GROUP, and null throws.
     */
    private static GroupSourceEnum convert2GroupSource(
            com.huawei.bigdata.om.web.api.model.auth.GroupSourceEnum groupSource) {
        switch (groupSource) {
            case MRS_MANAGER_GROUP:
                return GroupSourceEnum.MRS_MANAGER_GROUP;
            case IAM_SYNCHRONIZE_GROUP:
                return GroupSourceEnum.IAM_SYNCHRONIZE_GROUP;
            case DR_SYNCHRONIZE_GROUP:
                return GroupSourceEnum.DR_SYNCHRONIZE_GROUP;
            default:
                return GroupSourceEnum.MRS_MANAGER_GROUP;
        }
    }

    /**
     * Outbound counterpart of convert2GroupSource, with the same fallback.
     */
    public static com.huawei.bigdata.om.web.api.model.auth.GroupSourceEnum convert2APIGroupSource(
            GroupSourceEnum groupSource) {
        switch (groupSource) {
            case MRS_MANAGER_GROUP:
                return com.huawei.bigdata.om.web.api.model.auth.GroupSourceEnum.MRS_MANAGER_GROUP;
            case IAM_SYNCHRONIZE_GROUP:
                return com.huawei.bigdata.om.web.api.model.auth.GroupSourceEnum.IAM_SYNCHRONIZE_GROUP;
            case DR_SYNCHRONIZE_GROUP:
                return com.huawei.bigdata.om.web.api.model.auth.GroupSourceEnum.DR_SYNCHRONIZE_GROUP;
            default:
                return com.huawei.bigdata.om.web.api.model.auth.GroupSourceEnum.MRS_MANAGER_GROUP;
        }
    }

    /**
     * 转换为REST API安全面用户组对象
     *
     * @param userGroup 用户组详细对象
     * @return API用户组对象
     */
    public static APIUserGroup convert2APIUserGroup(UserGroup userGroup) {
        APIUserGroup apiUserGroup = new APIUserGroup();
        // The gid string becomes the API group id and is also used below to decide the
        // system-group flag.
        apiUserGroup.setId(userGroup.getGidNumber());
        apiUserGroup.setName(userGroup.getGroupName());
        apiUserGroup.setDescription(userGroup.getGroupDesc());
        apiUserGroup.setUsers(userGroup.getUserList());
        apiUserGroup.setUserRoles(userGroup.getRoleList());
        apiUserGroup.setSource(userGroup.getSource());
        apiUserGroup.setServiceName(userGroup.getServiceName());
        apiUserGroup.setGroupSource(convert2APIGroupSource(userGroup.getGroupSource()));
        // A group counts as a system group when its gid lies in the half-open range [10000,
        // 20000): "10500" gives true, while "20000" and "9999" give false. The string is parsed
        // twice, and a null or non-numeric gid throws NumberFormatException.
        apiUserGroup.setSysUserGroup(Integer.valueOf(userGroup.getGidNumber()) < 20000
                && Integer.valueOf(userGroup.getGidNumber()) >= 10000);
        return apiUserGroup;
    }

    /**
     * 转换为新建角色对象
     *
     * @param userRole 角色相关信息
     * @return 角色对象
     */
    public static AddRoleRequest convert2Role(APIUserRole userRole) {
        // Roles created through this API are never default roles, so the default flag is fixed to
        // false.
        AddRoleRequest role = new AddRoleRequest();
        RoleInformationWithoutTime roleInfo  = new RoleInformationWithoutTime();
        roleInfo.setName(userRole.getName());
        roleInfo.setDefaultFlag(false);
        roleInfo.setDescription(userRole.getDescription());
        roleInfo.setUsersAndGroups(convert2UsersAndGroups(userRole.getUsers(), userRole.getUserGroups()));
        role.setRoleInfo(roleInfo);
        // The role's permissions are built from its auth model list; a null list throws
        // NullPointerException in convert2RolePerm's loop.
        role.setRolePerm(convert2RolePerm(userRole.getAuthModel()));
        return role;
    }

    /**
     * Builds one ServicePermission per auth model, in list order, and wraps them all in a single
     * RolePermission.
     */
    private static RolePermission convert2RolePerm(List<APIAuthResourceModel> authModelList) {
        RolePermission rolePermission = new RolePermission();
        List<ServicePermission> servicePermissions = new ArrayList<>();
        for (APIAuthResourceModel authModel : authModelList) {
            ServicePermission servicePermission = convert2RolePermission(authModel);
            servicePermissions.add(servicePermission);
        }

        rolePermission.setServicePermissions(servicePermissions);
        return rolePermission;
    }

    /**
     * The backend keeps users and groups as maps that use each name as both key and value, so a
     * name listed twice collapses to one entry; for example, users [u1, u1, u2] give {u1=u1,
     * u2=u2}.
     */
    private static UsersAndGroups convert2UsersAndGroups(List<String> users, List<String> userGroups) {
        UsersAndGroups usersAndGroups = new UsersAndGroups();
        Map<String, String> usersMap = new HashMap<>();
        Map<String, String> groupsMap = new HashMap<>();
        for (String user : users) {
            usersMap.put(user, user);
        }

        for (String userGroup : userGroups) {
            groupsMap.put(userGroup, userGroup);
        }

        usersAndGroups.setUsers(usersMap);
        usersAndGroups.setGroups(groupsMap);
        return usersAndGroups;
    }

    /**
     * Copies the service name and source, then converts every resource of the service into a
     * resource-set permission.
     */
    private static ServicePermission convert2RolePermission(APIAuthResourceModel apiAuthResourceModel) {
        ServicePermission servicePermission = new ServicePermission();
        servicePermission.setServiceName(apiAuthResourceModel.getServiceName());
        servicePermission.setSource(apiAuthResourceModel.getSource());
        servicePermission.setResSetPerms(convert2ResSetPerm(apiAuthResourceModel.getResources()));
        return servicePermission;
    }

    /**
     * Each API resource becomes one resource-set permission, in list order; recursion true maps to
     * TOP_AND_SUB_RECURSIVE and false to ONLY_TOP_RESOURCE, the inverse of convert2Recursion.
     */
    private static List<ResourceSetPermission> convert2ResSetPerm(List<APIAuthResource> resources) {
        List<ResourceSetPermission> resSetPerms = new ArrayList<>();
        for (APIAuthResource res : resources) {
            ResourceSetPermission resSetPerm = new ResourceSetPermission();
            resSetPerm.setRecursiveType(res.isRecursion() ? RecursiveType.TOP_AND_SUB_RECURSIVE
                    : RecursiveType.ONLY_TOP_RESOURCE);
            resSetPerm.setResPerm(convert2ResPermission(res));
            resSetPerms.add(resSetPerm);
        }
        return resSetPerms;
    }

    /**
     * The API name, path and type become the resource name, full name and type. The authorization
     * list is read twice, once for the granted flags and once for the alterable flags, and the two
     * maps share the same authorization-name keys, which convert2Authorizations later relies on.
     */
    private static ResourcePermission convert2ResPermission(APIAuthResource apiAuthResource) {
        ResourcePermission resPermission = new ResourcePermission();
        Resource resource = new Resource();
        resource.setResourceName(apiAuthResource.getName());
        resource.setResourceFullName(apiAuthResource.getPath());
        resource.setResourceType(apiAuthResource.getType());
        resPermission.setResource(resource);
        resPermission.setPermissions(convert2Permissions(apiAuthResource.getAuthorizations()));
        resPermission.setPermissionViewDetails(convert2PermissionViewDetails(apiAuthResource.getAuthorizations()));

        return resPermission;
    }

    /**
     * Maps each authorization name to a view detail that holds only its alterable flag; when a
     * name repeats, the later entry replaces the earlier one.
     */
    private static Map<String, PermissionViewDetail> convert2PermissionViewDetails(List<APIAuth> apiAuthList) {
        Map<String, PermissionViewDetail> permissionViewDetails = new HashMap<>();
        for (APIAuth apiAuth : apiAuthList) {
            PermissionViewDetail permViewDetail = new PermissionViewDetail();
            permViewDetail .setAlterable(apiAuth.isAlterable());
            permissionViewDetails.put(apiAuth.getAuthName(), permViewDetail);
        }
        return permissionViewDetails;
    }

    /**
     * Maps each authorization name to whether it is granted; repeated names keep the last value,
     * so [read=true, read=false] gives {read=false}.
     */
    private static Map<String, Boolean> convert2Permissions(List<APIAuth> apiAuthList) {
        Map<String, Boolean> permissions = new HashMap<>();
        for (APIAuth apiAuth : apiAuthList) {
            permissions.put(apiAuth.getAuthName(), apiAuth.isHasAuth());
        }
        return permissions;
    }

    /**
     * 转换为REST API安全面权限信息对象
     *
     * @param serviceQueryRes 响应信息
     * @return API服务对象
     */
    public static APIAuthServices convert2AuthServices(ServiceQueryResponse serviceQueryRes) {
        // A null service list leaves the info list unset instead of setting an empty one.
        APIAuthServices authServices = new APIAuthServices();
        if (serviceQueryRes.getServices() != null) {
            authServices.setAuthServiceInfos(convert2AuthServiceInfos(serviceQueryRes.getServices()));
        }
        return authServices;
    }

    /**
     * Copies the name, component name, display name and description of each component service,
     * keeping their order.
     */
    private static List<APIAuthService> convert2AuthServiceInfos(List<ComponentService> services) {
        List<APIAuthService> authServiceInfos = new ArrayList<>();
        for (ComponentService componentService : services) {
            APIAuthService authService = new APIAuthService();
            authService.setName(componentService.getName());
            authService.setComponentName(componentService.getComponentName());
            authService.setDisplayName(componentService.getDisplayName());
            authService.setDescription(componentService.getDescription());
            authServiceInfos.add(authService);
        }

        return authServiceInfos;
    }

    /**
     * 转换为REST API安全面用户密码策略对象
     *
     * @param passwordPolicy 密码策略对象
     * @return API用户密码策略对象
     */
    public static APIUserPwdPolicy convert2APIUserPwdPolicy(PasswordPolicy passwordPolicy) {
        // The backend stores policy values as strings, so each numeric field is parsed with
        // Integer.valueOf; a null or non-numeric value throws NumberFormatException.
        APIUserPwdPolicy userPwdPolicy = new APIUserPwdPolicy();
        userPwdPolicy.setFailureCountInterval(Integer.valueOf(passwordPolicy.getFailureCountInterval()));
        userPwdPolicy.setHistory(Integer.valueOf(passwordPolicy.getHistory()));
        userPwdPolicy.setLockoutDuration(Integer.valueOf(passwordPolicy.getLockoutDuration()));
        userPwdPolicy.setMaxFailure(Integer.valueOf(passwordPolicy.getMaxFailure()));
        userPwdPolicy.setMaxLife(Integer.valueOf(passwordPolicy.getMaxLife()));
        userPwdPolicy.setPwdPromptDays(Integer.valueOf(passwordPolicy.getPwdPromptDays()));
        userPwdPolicy.setMinClasses(Integer.valueOf(passwordPolicy.getMinClasses()));
        userPwdPolicy.setMinLength(Integer.valueOf(passwordPolicy.getMinLength()));
        userPwdPolicy.setPolicyName(passwordPolicy.getPolicyName());
        return userPwdPolicy;
    }

    /**
     * 转换为REST API未认证安全面用户密码策略对象
     *
     * @param passwordPolicy 密码策略对象
     * @return APIUserPwdPolicyUnAuth
     */
    public static APIUserPwdPolicyUnAuth convert2APIUserPwdPolicyUnAuth(PasswordPolicy passwordPolicy) {
        // Exposes only the complexity rules, minimum character classes and minimum length, for
        // callers who have not authenticated; both values are parsed as integers and throw on
        // non-numeric input.
        APIUserPwdPolicyUnAuth userPwdPolicyUnAuth = new APIUserPwdPolicyUnAuth();
        userPwdPolicyUnAuth.setMinClasses(Integer.valueOf(passwordPolicy.getMinClasses()));
        userPwdPolicyUnAuth.setMinLength(Integer.valueOf(passwordPolicy.getMinLength()));
        return userPwdPolicyUnAuth;
    }

    /**
     * 转换对象为iManger密码策略
     *
     * @param userPwdPolicy 用户密码策略对象
     * @return PasswordPolicy
     */
    public static PasswordPolicy convert2PasswordPolicy(APIUserPwdPolicy userPwdPolicy) {
        // Inverse of convert2APIUserPwdPolicy: each integer is written back as its decimal string
        // through the chained setters, so 8 becomes "8", and the minimum life is never taken from
        // the request.
        return new PasswordPolicy()
                .setFailureCountInterval(String.valueOf(userPwdPolicy.getFailureCountInterval()))
                .setHistory(String.valueOf(userPwdPolicy.getHistory()))
                .setLockoutDuration(String.valueOf(userPwdPolicy.getLockoutDuration()))
                .setMaxFailure(String.valueOf(userPwdPolicy.getMaxFailure()))
                .setMaxLife(String.valueOf(userPwdPolicy.getMaxLife()))
                .setMinClasses(String.valueOf(userPwdPolicy.getMinClasses()))
                .setMinLength(String.valueOf(userPwdPolicy.getMinLength()))
                .setPwdPromptDays(String.valueOf(userPwdPolicy.getPwdPromptDays()))
                // 密码最小生命周期统一以0处理
                .setMinLife(DEFAULT_MIN_LIFE)
                .setPolicyName(userPwdPolicy.getPolicyName());
    }

    /**
     * 转换为REST API安全面角色对象
     *
     * @param role 统一后台输出角色对象
     * @return API用户角色对象
     */
    public static APIUserRole convert2APIUserRole(Role role) {
        // Every field is read from the nested role info, so the role must carry a role info object
        // and a users-and-groups object.
        APIUserRole userRole = new APIUserRole();
        userRole.setDescription(role.getRoleInfo().getDescription());
        userRole.setName(role.getRoleInfo().getName());
        userRole.setSysUserRole(role.getRoleInfo().getDefaultFlag());

        // System roles keep the raw creation time as a string, while all other roles have it
        // formatted to ISO 8601.
        userRole.setCreateTime(userRole.isSysUserRole() ? String.valueOf(role.getRoleInfo().getCtime()) : APIUtils.toISO8601Time(role.getRoleInfo().getCtime()));
        // Users and groups come back as the key sets of the backend maps, so their order follows
        // the maps' iteration order.
        userRole.setUsers(convert2ListUser(role.getRoleInfo().getUsersAndGroups().getUsers()));
        userRole.setUserGroups(convert2ListUserGroups(role.getRoleInfo().getUsersAndGroups().getGroups()));
        userRole.setAuthModel(convert2AuthModel(role.getRolePerm()));
        return userRole;
    }

    /**
     * A null role permission yields an empty list; otherwise each service permission becomes one
     * auth model, in order.
     */
    private static List<APIAuthResourceModel> convert2AuthModel(RolePermission rolePerm) {
        List<APIAuthResourceModel> authModel = new ArrayList<>();
        if (rolePerm != null) {
            for (ServicePermission servicePerm : rolePerm.getServicePermissions()) {
                authModel.add(convert2AuthResourceModel(servicePerm));
            }
        }

        return authModel;
    }

    private static APIAuthResourceModel convert2AuthResourceModel(ServicePermission servicePerm) {
        // Copies the service name and converts its resource sets through convert2Resources.
        APIAuthResourceModel authResourceModel = new APIAuthResourceModel();
        authResourceModel.setServiceName(servicePerm.getServiceName());
        authResourceModel.setResources(convert2Resources(servicePerm.getResSetPerms()));
        return authResourceModel;
    }

    private static List<APIAuthResource> convert2Resources(List<ResourceSetPermission> resSetPerms) {
        List<APIAuthResource> resources = new ArrayList<>();
        // Each resource-set permission becomes one API resource, in list order; a null list throws
        // in the loop.
        for (ResourceSetPermission resSetPerm : resSetPerms) {
            resources.add(convert2AuthResource(resSetPerm));
        }
        return resources;
    }

    /**
     * Reverses convert2ResPermission for one resource set: name, path and type come from the
     * wrapped resource, recursion from the recursive type, and authorizations from the two
     * permission maps.
     */
    private static APIAuthResource convert2AuthResource(ResourceSetPermission resSetPerm) {
        APIAuthResource resource = new APIAuthResource();
        resource.setName(resSetPerm.getResPerm().getResource().getResourceName());
        resource.setPath(resSetPerm.getResPerm().getResource().getResourceFullName());
        resource.setType(resSetPerm.getResPerm().getResource().getResourceType());
        resource.setRecursion(convert2Recursion(resSetPerm.getRecursiveType()));
        resource.setAuthorizations(convert2Authorizations(resSetPerm.getResPerm()));
        return resource;
    }

    /**
     * Only TOP_AND_SUB_RECURSIVE counts as recursive; any other type, null included, gives false.
     */
    private static boolean convert2Recursion(RecursiveType recursiveType) {
        if (recursiveType == RecursiveType.TOP_AND_SUB_RECURSIVE) {
            return true;
        }
        return false;
    }

    /**
     * Builds one authorization per entry of the granted-flag map, in that map's iteration order.
     * The alterable flag is set only when the view-detail map holds the same key; otherwise it
     * keeps the value APIAuth starts with. A null permission map yields an empty list.
     */
    private static List<APIAuth> convert2Authorizations(ResourcePermission resPerm) {
        List<APIAuth> authorizations = new ArrayList<>();
        Map<String, Boolean> permissions = resPerm.getPermissions();
        Map<String, PermissionViewDetail> permissionViewDetails = resPerm.getPermissionViewDetails();
        if (permissions != null) {
            Iterator<Map.Entry<String, Boolean>> iter = permissions.entrySet().iterator();
            while (iter.hasNext()) {
                APIAuth auth = new APIAuth();
                Map.Entry<String, Boolean> entry = iter.next();
                auth.setAuthName(entry.getKey());
                auth.setHasAuth(entry.getValue());
                if ((permissionViewDetails != null) && permissionViewDetails.containsKey(entry.getKey())) {
                    auth.setAlterable(permissionViewDetails.get(entry.getKey()).isAlterable());
                }
                authorizations.add(auth);
            }
        }
        return authorizations;
    }

    /**
     * Returns the map's keys and ignores its values; for maps built by convert2UsersAndGroups, the
     * values equal the keys.
     */
    private static List<String> convert2ListUser(Map<String, String> users) {
        List<String> apiUsers = new ArrayList<>();
        for (String key : users.keySet()) {
            apiUsers.add(key);
        }
        return apiUsers;
    }

    /**
     * Same as convert2ListUser, applied to group names.
     */
    private static List<String> convert2ListUserGroups(Map<String, String> userGroups) {
        List<String> apiUserGroups = new ArrayList<>();
        for (String key : userGroups.keySet()) {
            apiUserGroups.add(key);
        }
        return apiUserGroups;
    }

    /**
     * 转换为REST API安全面权限配置视图对象
     *
     * @param views 统一后台输出权限配置视图列表对象
     * @return 安全面配置视图项对象
     */
    public static APIAuthViews convert2APIAuthViews(List<ViewItem> views) {
        APIAuthViews authViews = new APIAuthViews();
        List<APIAuthView> authViewList = new ArrayList<>();
        // Each view item becomes one API view, in list order, carrying its name, description and
        // whether the caller holds that permission.
        for (ViewItem vItem : views) {
            APIAuthView authView = new APIAuthView();
            authView.setName(vItem.getName());
            authView.setDescription(vItem.getDescription());
            authView.setHasAuth(vItem.isHasPerm());
            // Items that support listing are shown as a tree, and all others as single items.
            authView.setViewType(vItem.isSupportList() ? APIAuthView.APIViewType.TREE : APIAuthView.APIViewType.ITEM);

            // Default resources are converted only when present; otherwise the view's default
            // resource stays unset.
            if (vItem.getDefaultResource() != null) {
                authView.setDefaultResource(convert2Resources(vItem.getDefaultResource()));
            }
            authViewList.add(authView);
        }
        authViews.setAuthViews(authViewList);
        return authViews;
    }

    /**
     * 转换为REST API安全面资源对象
     *
     * @param resources 安全面权限资源对象
     * @return APIAuthResources
     */
    public static APIAuthResources convert2APIAuthResources(ResourceQueryResponse resources) {
        // The total count and operation metadata are copied straight across, while each resource
        // type is matched against the response's display types inside convert2AuthResources.
        APIAuthResources authResources = new APIAuthResources();
        authResources.setTotalCount(resources.getTotalCount());
        authResources.setAuthMeta(convert2AuthMeta(resources.getDispOperations()));
        authResources.setAuthResources(convert2AuthResources(resources));
        return authResources;
    }

    /**
     * A null resource list yields an empty list rather than null.
     */
    private static List<APIAuthResource> convert2AuthResources(ResourceQueryResponse resources) {
        List<APIAuthResource> authResourceList = new ArrayList<>();
        if (resources.getResources() == null) {
            return authResourceList;
        }

        for (ResourceInformation resourceInfo : resources.getResources()) {
            APIAuthResource authResource = convert2AuthResource(resourceInfo, resources.getDispTypes());
            authResourceList.add(authResource);
        }
        return authResourceList;
    }

    /**
     * The type description starts as the raw resource type and is replaced by the description of
     * any display type whose type equals it. With several matches the last one wins, and with none
     * the raw type stays; for example, type T with display types [(S, d1), (T, d2)] gets d2.
     */
    private static APIAuthResource convert2AuthResource(ResourceInformation resourceInfo, List<ViewResourceType> dispTypes) {
        APIAuthResource authResource = new APIAuthResource();
        authResource.setName(resourceInfo.getResPerm().getResource().getResourceName());
        authResource.setPath(resourceInfo.getResPerm().getResource().getResourceFullName());
        authResource.setType(resourceInfo.getResPerm().getResource().getResourceType());
        authResource.setTypeDescription(resourceInfo.getResPerm().getResource().getResourceType());

        if (dispTypes != null) {
            for (ViewResourceType dispType : dispTypes) {
                if (dispType.getType().equals(resourceInfo.getResPerm().getResource().getResourceType())) {
                    authResource.setTypeDescription(dispType.getDescription());
                }
            }
        }

        // Copies whether the resource has children and builds its authorizations from the same
        // permission maps used for roles.
        authResource.setHasChildResource(resourceInfo.isHasSubResource());
        authResource.setAuthorizations(convert2Authorizations(resourceInfo.getResPerm()));
        return authResource;
    }

    /**
     * A null operation list yields an empty list; otherwise each operation becomes one meta entry,
     * with its operation name as the authorization name and its description copied.
     */
    private static List<APIAuthMeta> convert2AuthMeta(List<ViewResourceOperation> dispOperations) {
        List<APIAuthMeta> authMetaList = new ArrayList<>();
        if (dispOperations == null) {
            return authMetaList;
        }

        for (ViewResourceOperation viewRes : dispOperations) {
            APIAuthMeta authMeta = new APIAuthMeta();
            authMeta.setAuthName(viewRes.getOperation());
            authMeta.setAuthDescription(viewRes.getDescription());
            authMetaList.add(authMeta);
        }
        return authMetaList;
    }

    /**
     * 转换为修改用户密码请求对象
     *
     * @param userName 用户名
     * @param pwdModifyRequest 修改密码请求对象
     * @param isEncoded 解码开关
     * @return ModifyUserPwdRequest
     */
    public static ModifyUserPwdRequest convert2ModifyUserPwdRequest(String userName,
            APIUserPwdModifyRequest pwdModifyRequest, boolean isEncoded) {
        // The old and new passwords are Base64-decoded only when the request is marked as encoded.
        ModifyUserPwdRequest modifyUserRequest = new ModifyUserPwdRequest();
        modifyUserRequest.setUserName(userName);
        String oldPassword =
                isEncoded ?
                        SessionConverter.base64Decode(pwdModifyRequest.getOldPassword()) :
                        pwdModifyRequest.getOldPassword();
        modifyUserRequest.setOldPassword(oldPassword);

        String newPassword =
                isEncoded ?
                        SessionConverter.base64Decode(pwdModifyRequest.getNewPassword()) :
                        pwdModifyRequest.getNewPassword();
        modifyUserRequest.setNewPassword(newPassword);
        // The confirmation is filled with the same new password, so the two always match on the
        // backend request.
        modifyUserRequest.setConfirmPassword(newPassword);
        return modifyUserRequest;
    }

    /**
     * 转换为用户名列表对象
     *
     * @param userName 用户名
     * @return GetKeytabResquest
     */
    public static GetKeytabResquest convert2GetKeytabResquest(String userName) {
        // Wraps the single user name in a one-element list, the shape the keytab request takes.
        GetKeytabResquest getKeytabResquest = new GetKeytabResquest();
        List<String> users = new ArrayList<>();
        users.add(userName);
        getKeytabResquest.setUsers(users);
        return getKeytabResquest;
    }

    /**
     * 转换为用户名列表对象
     *
     * @param users 用户名列表
     * @return GetKeytabResquest
     */
    public static GetKeytabResquest convert2GetKeytabResquest(APIUserNames users) {
        // Hands the caller's name list to the request without changing it.
        GetKeytabResquest getKeytabResquest = new GetKeytabResquest();
        getKeytabResquest.setUsers(users.getUserNames());
        return getKeytabResquest;
    }

    /**
     * 转换为用户角色对象
     *
     * @param roleInfo 角色对象信息
     * @return APIUserRole
     */
    public static APIUserRole convert2APIUserRole(RoleInformation roleInfo) {
        // Unlike the Role overload, this one also copies the state and source and does not convert
        // permissions.
        APIUserRole userRole = new APIUserRole();
        userRole.setDescription(roleInfo.getDescription());
        userRole.setName(roleInfo.getName());
        userRole.setSysUserRole(roleInfo.getDefaultFlag());
        userRole.setStatus(roleInfo.getState());
        // A system role keeps its raw creation time only when the decimal string is shorter than
        // 13 characters. A 10-character value stays as is, while a 13-character value, or the
        // value of any non-system role, is formatted to ISO 8601.
        userRole.setCreateTime(userRole.isSysUserRole() && String.valueOf(roleInfo.getCtime()).length() < 13 ? String.valueOf(roleInfo.getCtime()): APIUtils.toISO8601Time(roleInfo.getCtime()));
        userRole.setUsers(convert2ListUser(roleInfo.getUsersAndGroups().getUsers()));
        userRole.setUserGroups(convert2ListUserGroups(roleInfo.getUsersAndGroups().getGroups()));
        userRole.setSource(roleInfo.getSource());
        return userRole;
    }

    /**
     * 转换API授权资源模型对象
     *
     * @param apiAuthResource 授权资源模型对象
     * @return ServicePermission
     */
    public static ServicePermission convert2ServicePermission(APIAuthResourceModel apiAuthResource) {
        // Works like convert2RolePermission but copies no source field; resource sets are built in
        // the same way.
        ServicePermission servicePermission = new ServicePermission();
        servicePermission.setServiceName(apiAuthResource.getServiceName());
        servicePermission.setResSetPerms(convert2ResSetPerm(apiAuthResource.getResources()));
        return servicePermission;
    }

    /**
     * 转换为REST API安全面资源所需依赖权限集对象
     *
     * @param dependPermissionResponse 资源所需依赖权限集对象
     * @return APIAuthDependPermission
     */
    public static APIAuthDependPermission convert2APIAuthDependPermission(DependPermissionQueryResponse dependPermissionResponse) {
        // Each depend permission becomes one auth model, in order; a null depend list throws
        // NullPointerException in the loop.
        APIAuthDependPermission apiAuthDependPermission = new APIAuthDependPermission();
        List<APIAuthResourceModel> dependPermissions = new ArrayList<>();
        for (ResourceDependPermission dependPermission : dependPermissionResponse.getDependPermission()) {
            dependPermissions.add(convert2APIAuthResourceModel(dependPermission));
        }
        apiAuthDependPermission.setDependPermissions(dependPermissions);
        return apiAuthDependPermission;
    }

    /**
     * The component name becomes the service name, and the permission resource sets pass through
     * the same convert2Resources path used for roles.
     */
    private static APIAuthResourceModel convert2APIAuthResourceModel(ResourceDependPermission dependPermission) {
        APIAuthResourceModel authResourceModel = new APIAuthResourceModel();
        authResourceModel.setServiceName(dependPermission.getComponentName());
        authResourceModel.setResources(convert2Resources(dependPermission.getPermissions()));
        return authResourceModel;
    }

    /**
     * 转换为额外权限执行参数
     *
     * @param extraPermissionRequest 额外权限请求参数
     * @return CommandRequest
     */
    public static CommandRequest convert2CommandRequest(ExtraPermissionRequest extraPermissionRequest) {
        // Uses the permission type as the command type and passes the parameters through
        // unchanged.
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommandType(extraPermissionRequest.getPermissionType());
        commandRequest.setParams(extraPermissionRequest.getParams());
        return commandRequest;
    }
}
