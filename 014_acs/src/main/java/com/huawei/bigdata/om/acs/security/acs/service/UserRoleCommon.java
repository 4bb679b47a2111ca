/*
 * Static helpers that link users, internal groups and roles. They build LDAP membership requests,
 * send group-role changes and user-role syncs to the AOS side through RestClient, and read role
 * information to find which roles bind a group or which internal groups back a list of roles. Role
 * data arrives as a map from role name to RoleInformation, whose UsersAndGroups holds maps keyed
 * by user and group names; the helpers only test keys in those maps. Blank names and empty maps
 * are logged and answered with ERR_INVALID_PARAM, false or an empty list. The only state is a
 * logger and name constants, and every LDAP call looks up the service from AccountServiceMain at
 * call time.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SetUserToGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.extern.security.aos.service.SetUserGroupRoleRequest;
import com.huawei.bigdata.om.acs.extern.security.aos.service.SynUserRequest;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.UsersAndGroups;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

public class UserRoleCommon {

    private static final AppLogger LOG = AppLogger.getInstance(UserGroupRoleService.class);

    public static final String SYSTEM_ADMINSTRATOR = "System_administrator";

    public static final String MANAGER_ADMINSTRATOR = "Manager_administrator";

    /**
     * Group name that hasSuperGroup looks for in a user's group list.
     */
    public static final String SUPERGROUP = "supergroup";

    /**
     * 设置用户到指定的组，这里修改用户在组中的信息。
     */
    protected static Result setUserRoleToInnerGroup(String userName, List<String> addInnerGroupList,
            List<String> deleteInnerGroupList) {
        // A blank user name is rejected before any LDAP lookup. Null or empty add and delete lists
        // are left unset on the request rather than set as empty lists, so LDAP receives only the
        // changes actually asked for.
        LOG.debug("enter setUserRoleToInnerGroup.");
        if (StringUtils.isBlank(userName)) {
            LOG.error("userName is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "userName is empty.");
        }

        SetUserToGroupRequest setUserToGroupRequest = new SetUserToGroupRequest();
        setUserToGroupRequest.setUserName(userName);
        if (null != addInnerGroupList && !addInnerGroupList.isEmpty()) {
            setUserToGroupRequest.setAddGroupList(addInnerGroupList);
        }
        if (null != deleteInnerGroupList && !deleteInnerGroupList.isEmpty()) {
            setUserToGroupRequest.setDeleteGroupList(deleteInnerGroupList);
        }
        LdapServiceInterface ldapServiceInterface = (LdapServiceInterface) AccountServiceMain.getInstance()
                .getService(ServiceName.LDAP_SERVICE);
        return ldapServiceInterface.setUserToGroup(setUserToGroupRequest);
    }

    /**
     * Returns true only when the LDAP listing for the user yields at least one user and that first
     * user's group list contains supergroup. An unknown user or a null first entry yields false.
     */
    private static boolean hasSuperGroup(String userName) {
        // 查询用户所在组信息
        LdapServiceInterface ldapServiceInterface = (LdapServiceInterface) AccountServiceMain.getInstance()
                .getService(ServiceName.LDAP_SERVICE);
        ListUserResponse listUserResponse = ldapServiceInterface.listUser(new ListUserRequest(userName), "en-us", true,
                "");
        if (CollectionUtils.isEmpty(listUserResponse.getUsers())) {
            // 用户不存在
            return false;
        }
        // Only the first user in the listing is checked.
        User user = listUserResponse.getUsers().get(0);
        if (user == null) {
            return false;
        }

        // 判断是否存在supergroup
        List<String> userGroupList = user.getGroupList();
        return userGroupList.contains(SUPERGROUP);
    }

    /**
     * Forwards the sync request unchanged; the Result is whatever RestClient returns.
     */
    protected static Result synUsersRoleToAos(SynUserRequest synUserRequset) {
        LOG.info("UserRoleCommon synUserRoleToAos");
        return RestClient.getInstance().synUserRole(synUserRequset);
    }

    /**
     * 设置用户组新增和删除的角色，并同步到aos
     */
    protected static Result setUserGroupRoleToAos(String groupName, List<String> addRoleList,
            List<String> deleteRoleList) {
        // A blank group name is rejected before any remote call. As with setUserRoleToInnerGroup,
        // empty role lists stay unset on the request.
        if (StringUtils.isBlank(groupName)) {
            LOG.error("The group name is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The group name is empty.");
        }
        SetUserGroupRoleRequest setUserGroupRoleRequest = new SetUserGroupRoleRequest();
        setUserGroupRoleRequest.setUserGroupName(groupName);
        if (null != addRoleList && !addRoleList.isEmpty()) {
            setUserGroupRoleRequest.setAddRoleList(addRoleList);
        }
        if (null != deleteRoleList && !deleteRoleList.isEmpty()) {
            setUserGroupRoleRequest.setDelRoleList(deleteRoleList);
        }

        return RestClient.getInstance().setUserGroupRole(setUserGroupRoleRequest);
    }

    /**
     * 判断用户是否能从内部用户组中移除。
     * 指定了忽略的用户组且用户直接属于该角色，或用户属于该角色关联的其他用户组时，不能移除。
     */
    protected static boolean isUserCanRemoveFromInnerGroup(String userName, String ignoreGroupName,
            RoleInformation roleInformation) {
        // A null user or role gives false. If ignoreGroupName is given and the user appears
        // directly in the role's user map, the answer is false. Next, each group bound to the
        // role, except ignoreGroupName, is asked for its LDAP members, and membership in any of
        // them gives false. Otherwise the answer is true. Example: role R binds G1 and G2 with G1
        // ignored; a user in G2 gets false, and a user only in G1 gets true.
        if (null != userName && null != roleInformation) {
            UsersAndGroups usersAndGroups = roleInformation.getUsersAndGroups();
            String roleName = roleInformation.getName();
            // The direct-membership test runs only when an ignored group was named; without one,
            // only group membership is checked.
            if (!StringUtils.isBlank(ignoreGroupName)) {
                Map<String, String> userMap = usersAndGroups.getUsers();
                if (userMap.containsKey(userName)) {
                    // 角色中包含了用户，那么去除失败。
                    LOG.info("user: {} is exist in role: {}.", userName, roleName);
                    return false;
                }
            }

            LdapServiceInterface ldapServiceInterface = (LdapServiceInterface) AccountServiceMain.getInstance()
                    .getService(ServiceName.LDAP_SERVICE);

            Map<String, String> groups = usersAndGroups.getGroups();

            List<String> usersInGroupTemp = null;
            Iterator<String> iterator = groups.keySet().iterator();
            String group = null;
            while (iterator.hasNext()) {
                group = iterator.next();
                // A null ignoreGroupName never equals a group name here, so no group is skipped
                // when none was named.
                if (group.equals(ignoreGroupName)) {
                    continue;
                }
                // Makes one LDAP member lookup per bound group and stops at the first group
                // containing the user.
                usersInGroupTemp = ldapServiceInterface.getUsersFromGroup(group);
                if (usersInGroupTemp.contains(userName)) {
                    LOG.info("user: {} in group： {} is exist in role: {}.", userName, group, roleName);
                    return false;
                }
            }
            return true;
        } else {
            LOG.info("user: {} or RoleInformation: {} is empty.", userName, roleInformation);
            return false;
        }
    }

    /**
     * 根据用户组信息获取绑定的角色列表.
     */
    public static List<String> getGroupBandRoles(String groupName) {
        // Fetches all role information through RestClient, then delegates to the two-argument
        // overload. A blank name, or a null or empty map, returns an empty list without
        // delegating.
        List<String> bandRoleList = new ArrayList<>(10);
        if (StringUtils.isBlank(groupName)) {
            LOG.error("groupName: {} is invalid.", groupName);
            return bandRoleList;
        }
        Map<String, RoleInformation> roleInfoMap = RestClient.getInstance().getRoleInfoMap();
        if (null == roleInfoMap || roleInfoMap.isEmpty()) {
            LOG.error("query roleinfomation from aos faild.");
            return bandRoleList;
        }
        return getGroupBandRoles(groupName, roleInfoMap);
    }

    /**
     * 根据用户组信息获取绑定的角色列表.
     */
    public static List<String> getGroupBandRoles(String groupName, Map<String, RoleInformation> roleInfoMap) {
        // Collects the name of every role whose groups map has groupName as a key. Example: with
        // R1 binding G, R2 binding H and R3 binding G, the group G yields R1 and R3.
        List<String> bandRoleList = new ArrayList<>(10);
        if (StringUtils.isBlank(groupName)) {
            LOG.error("groupName: {} is invalid.", groupName);
            return bandRoleList;
        }

        if (null == roleInfoMap || roleInfoMap.isEmpty()) {
            LOG.error("query roleinfomation from aos faild.");
            return bandRoleList;
        }
        RoleInformation roleInfoMation = null;
        Map<String, RoleInformation> roleInfoTemp = roleInfoMap;
        UsersAndGroups usersAndGroups = null;
        Map<String, String> groupMap = null;
        // The result follows the iteration order of the supplied map.
        for (Entry<String, RoleInformation> roleEntry : roleInfoTemp.entrySet()) {
            roleInfoMation = roleEntry.getValue();
            usersAndGroups = roleInfoMation.getUsersAndGroups();
            groupMap = usersAndGroups.getGroups();
            if (groupMap.containsKey(groupName) && !bandRoleList.contains(roleEntry.getKey())) {
                bandRoleList.add(roleEntry.getKey());
                LOG.info("groupName: {} band role:{} ", groupName, roleEntry.getKey());
            }
        }
        return bandRoleList;
    }

    /**
     * 将角色列表转换为内部用户组列表，用户组名称是RoleInformation中的InnerGroupName字段值
     */
    public static List<String> converRolesToInnerGroups(String userName, List<String> addRoleList,
            Map<String, RoleInformation> roleIfoMapTem, boolean retryFlag) {
        LOG.debug("enter converRolesToInnerGroups.");
        // Blank role names and roles missing from the map are skipped; every other role adds its
        // InnerGroupName in input order, without removing duplicates. Example: roles [R1, "", X]
        // with X unknown yield only R1's inner group. A null or empty role list returns an empty
        // list.
        List<String> userInnerGroupList = new ArrayList<>(10);
        if (null != addRoleList && !addRoleList.isEmpty()) {
            if (null == roleIfoMapTem || roleIfoMapTem.isEmpty()) {
                LOG.error("roleMap is empty.");
                return userInnerGroupList;
            }
            
            RoleInformation roleInformation = null;
            String strInnnerGroupName = null;
            for (String addRoleName : addRoleList) {
                if (StringUtils.isBlank(addRoleName)) {
                    // 跳过空的角色名
                    continue;
                }
                roleInformation = roleIfoMapTem.get(addRoleName);
                if (null == roleInformation) {
                    // aos中不存在该角色，跳过
                    LOG.error("role: {} info is not exist in aos.", addRoleName);
                    continue;
                }
                strInnnerGroupName = roleInformation.getInnerGroupName();
                userInnerGroupList.add(strInnnerGroupName);
            }
        }
        return userInnerGroupList;
    }

    /**
     * 将角色列表转换为内部用户组列表，用户组名称是RoleInformation中的InnerGroupName字段值
     */
    public static List<String> converRolesToInnerGroups(String userName, List<String> addRoleList,
        Map<String, RoleInformation> roleIfoMapTem) {
        // Same conversion with retryFlag set to false.
        return converRolesToInnerGroups(userName, addRoleList, roleIfoMapTem, false);
       
    }
}
