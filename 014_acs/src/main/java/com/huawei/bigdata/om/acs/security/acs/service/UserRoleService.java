/*
 * Pushes user role, group, password and independence changes to a remote role service, named Aos
 * in this code's own messages, through the RestClient singleton, and returns a Result for each
 * operation. addUserRole, modifyUserRole and removeUserRole merge a user's direct roles with the
 * roles bound to the user's groups, convert them to inner groups with UserRoleCommon, and then
 * call setUserRoleToAos. synUserRole and the password and independence methods instead build a
 * one-entry SynUserInfo list and send it as one SynUserRequest. A map from role name to
 * RoleInformation is the shared lookup for group-to-role binding and for removal checks; it is
 * either passed in or fetched from RestClient. Each multi-step method stops at the first step
 * whose result code is not SUCCESS and returns that step's Result.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IndepdtSetType;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.extern.security.aos.service.SetUserRoleRequest;
import com.huawei.bigdata.om.acs.extern.security.aos.service.SynUserRequest;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserRoleServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.EncodeUtil;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.author.plugin.extern.common.IndepdtType;
import com.huawei.bigdata.om.author.plugin.extern.common.SynUserInfo;
import com.huawei.bigdata.om.author.plugin.extern.common.SynUserType;
import com.huawei.bigdata.om.common.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * Holds no instance state: its only fields are the static logger and two string constants, and
 * each remote call fetches RestClient.getInstance() when it runs.
 */
public class UserRoleService extends AbstractService implements UserRoleServiceInterface
{
    private static final AppLogger LOG = AppLogger.getInstance(UserRoleService.class);

    /**
     * Compared with User.getUserType(); a user whose type equals this value is skipped by
     * synUserRole and synUserOperation, which then report success without any remote call.
     */
    private static final String MACHINE_ACCOUNT = "1";

    /**
     * Compared with User.getDefaultUser(); a user whose value equals this constant is skipped in
     * the same way as a machine account.
     */
    private static final String DEFAULT_ACCOUNT = "0";

    /**
     * Registers this service with AbstractService under the USER_ROLE_SERVICE name.
     */
    public UserRoleService()
    {
        super(ServiceName.USER_ROLE_SERVICE.getServiceName());
    }

    /**
     * Both lifecycle hooks do nothing, because no method here keeps a connection or other resource
     * between calls.
     */
    @Override
    public void start()
        throws Exception
    {

    }
    
    @Override
    public void stop()
        throws Exception
    {

    }

    /**
     * Grants roles to a newly created user. The grant set is the union of the user's direct roles
     * and the roles bound to the user's groups. The user is first added to the inner groups for
     * that union, and only then is the direct roleList sent to Aos. Nothing remote happens when
     * the union maps to no inner groups.
     */
    @Override
    public Result addUserRole(User user, Map<String, RoleInformation> roleMap)
    {
        LOG.info("enter addUserRole.user is {}", user);
        if (null == user)
        {
            LOG.error("user is null.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "userName is null.");
        }

        String userName = user.getUserName();
        if (StringUtils.isBlank(userName))
        {
            LOG.error("userName is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "userName is empty.");
        }

        List<String> groupList = user.getGroupList();
        List<String> roleList = user.getRoleList();

        // 用户没有角色，且没有组或只在默认用户组supergroup中时，直接返回
        if ((roleList == null || roleList.isEmpty())
            && ((groupList == null || groupList.isEmpty()) || 1 == groupList.size() && groupList.contains("supergroup")))

        {
            // Reached when there are no direct roles and the user has no groups, or has only the
            // one group supergroup. For example, roleList [] with groupList ["supergroup"] returns
            // SUCCESS here, before roleMap is checked.
            LOG.info("roleList and groupList is empty, no need add user role.");
            return new Result(ResultEnum.SUCCESS);
        }

        // The role map is required only from this point on, so a user with nothing to grant
        // succeeds even when the lookup from Aos failed.
        if (null == roleMap || roleMap.isEmpty())
        {
            LOG.error("Failed to query role information from aos. roleMap is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                "Failed to query role information from aos. roleMap is empty.");
        }

        // Returns an empty list when the groups are null, empty or only supergroup. Otherwise it
        // returns the deduplicated roles bound to the listed groups.
        List<String> groupRoleList = getGroupsBandRoles(user.getGroupList(), roleMap);
        // The set removes duplicates between direct and group roles. For example, roleList [r1]
        // plus group roles [r1, r2] gives {r1, r2}.
        Set<String> roles = new HashSet<String>(10);
        if (roleList != null)
        {
            roles.addAll(roleList);
        }
        roles.addAll(groupRoleList);

        // An empty result skips both the inner-group step and the Aos step, and the method still
        // returns SUCCESS.
        List<String> addInnerGroupList = UserRoleCommon.converRolesToInnerGroups(userName, new ArrayList<String>(roles),
            roleMap);

        if (!addInnerGroupList.isEmpty())
        {
            // 设置用户角色到内部用户组
            Result setUserToGroupResult = UserRoleCommon.setUserRoleToInnerGroup(userName, addInnerGroupList, null);
            // The inner groups are changed before Aos is called. When Aos then fails, the group
            // changes made just before stay in place, because nothing here reverses them.
            if (setUserToGroupResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
            {
                LOG.error("set user: {} to group faild.", userName);
                return setUserToGroupResult;
            }

            // 设置用户角色到Aos
            Result setUserRoleResult = setUserRoleToAos(userName, roleList, null);
            if (setUserRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
            {
                LOG.error("set user: {} role information to Aos faild.", userName);
                return setUserRoleResult;
            }
        }

        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Applies the difference between oldUser and newUser. Inner groups receive the combined direct
     * and group-derived changes, while Aos receives only the direct role changes. oldUser, newUser
     * and all four of their lists must be non-null, because isEmpty and contains are called on
     * them directly.
     */
    @Override
    public Result modifyUserRole(String userName, Map<String, RoleInformation> roleMap, User oldUser, User newUser,
        boolean isSyn)
    {
        LOG.info("modify user role user:{}.", StringHelper.replaceBlank(userName));
        List<String> oldGroups = oldUser.getGroupList();
        List<String> newGroups = newUser.getGroupList();

        List<String> oldRoles = oldUser.getRoleList();
        List<String> newRoles = newUser.getRoleList();

        // When all four lists are empty there is no difference to apply.
        if (oldRoles.isEmpty() && newRoles.isEmpty() && oldGroups.isEmpty() && newGroups.isEmpty())
        {
            LOG.info("the role or group list of user {} is empty. the role of information need not be set",
                newUser.getUserName());
            return new Result(ResultEnum.SUCCESS);
        }

        // 获取需要删除和添加的角色列表
        List<String> deleteRolesFromAos = new ArrayList<String>(10);
        List<String> deleteRolesFromLdap = new ArrayList<String>(10);
        List<String> addRoles = new ArrayList<String>(10);
        // Direct role difference. For example, old [a, b] and new [b, c] give deleteRolesFromAos
        // [a] and addRoles [c]. Blank names are ignored. Role a also goes to deleteRolesFromLdap
        // only if UserRoleCommon allows removal with an empty group name.
        for (String roleName : oldRoles)
        {
            if (StringUtils.isBlank(roleName))
            {
                continue;
            }
            else if (newRoles.contains(roleName))
            {
                continue;
            }
            deleteRolesFromAos.add(roleName);
            // With a null roleMap nothing enters deleteRolesFromLdap. A role name missing from the
            // map passes a null RoleInformation to the check.
            if (null != roleMap && UserRoleCommon.isUserCanRemoveFromInnerGroup(userName, "", roleMap.get(roleName)))
            {
                deleteRolesFromLdap.add(roleName);
            }
        }

        for (String roleName : newRoles)
        {
            if (StringUtils.isBlank(roleName))
            {
                continue;
            }
            else if (oldRoles.contains(roleName))
            {
                continue;
            }
            addRoles.add(roleName);
        }

        // 获取需要删除和添加的组对应的角色列表
        List<String> deleteGroups = new ArrayList<String>(10);
        List<String> addGroups = new ArrayList<String>(10);

        // Group difference, built the same way as the role difference: groups only in the old list
        // are deleted, groups only in the new list are added, and blank names are skipped.
        for (String groupName : oldGroups)
        {
            if (StringUtils.isBlank(groupName))
            {
                continue;
            }
            else if (newGroups.contains(groupName))
            {
                continue;
            }
            deleteGroups.add(groupName);
        }

        for (String groupName : newGroups)
        {
            if (StringUtils.isBlank(groupName))
            {
                continue;
            }
            else if (oldGroups.contains(groupName))
            {
                continue;
            }
            addGroups.add(groupName);
        }

        // Roles of the added groups are taken whole. Roles of the removed groups are kept only
        // when UserRoleCommon allows the user to leave the role's inner group through that group.
        List<String> addGroupRoleList = getGroupsBandRoles(addGroups, roleMap);
        List<String> deleteGroupRoleList = getDeleteGroupsBandRoles(userName, deleteGroups, roleMap);

        Set<String> addRolesSet = new HashSet<String>(10);
        addRolesSet.addAll(addRoles);
        addRolesSet.addAll(addGroupRoleList);

        Set<String> deleteRolesSet = new HashSet<String>(10);
        deleteRolesSet.addAll(deleteRolesFromLdap);
        deleteRolesSet.addAll(deleteGroupRoleList);
        // A role that is still granted, directly or through a new group, is never stripped. For
        // example, deletions {x, y} and additions {y} leave deletions {x}.
        deleteRolesSet.removeAll(addRolesSet);

        // The steps above tolerate a missing map, but the inner-group conversion needs it, so the
        // check sits here, after the difference is computed.
        if (null == roleMap || roleMap.isEmpty())
        {
            LOG.error("query role info from aos faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "query role info from aos faild.");
        }

        List<String> addInnerGroupList = UserRoleCommon.converRolesToInnerGroups(userName,
            new ArrayList<String>(addRolesSet), roleMap);

        // Only the deletion conversion passes the extra true argument; the addition conversion
        // uses the shorter overload.
        List<String> deleteInnerGroupList = UserRoleCommon.converRolesToInnerGroups(userName, new ArrayList<String>(
            deleteRolesSet), roleMap, true);

        // The empty branch means no inner-group call is made when there is nothing to add or
        // remove.
        if (deleteInnerGroupList.isEmpty() && addInnerGroupList.isEmpty())
        {

        }
        else
        {
            // 设置用户角色到内部用户组
            Result setUserToGroupResult = UserRoleCommon.setUserRoleToInnerGroup(userName, addInnerGroupList,
                deleteInnerGroupList);
            if (setUserToGroupResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
            {
                LOG.error("set user to group faild.");
                return setUserToGroupResult;
            }
        }

        // Aos is called only for direct role changes; group-derived roles reach the inner groups
        // alone. When neither direct list changed, no Aos call is made.
        if (deleteRolesFromAos.isEmpty() && addRoles.isEmpty())
        {

        }
        else
        {
            // 设置用户角色到Aos
            Result setUserRoleResult = setUserRoleToAos(userName, addRoles, deleteRolesFromAos);
            if (setUserRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
            {
                LOG.error("set user: {} role information to Aos faild.", userName);
                return setUserRoleResult;
            }
        }

        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Revokes a user's direct roles. The role map is fetched from RestClient here rather than
     * passed in. The converted inner-group list only decides whether Aos is called, and Aos then
     * receives the whole direct role list as deletions with no additions.
     */
    @Override
    public Result removeUserRole(User user)
    {
        LOG.info("enter removeUserRole.user:{}.", user);
        if (user == null)
        {
            LOG.error("user is null.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "user is null.");
        }

        Map<String, RoleInformation> roleMap = RestClient.getInstance().getRoleInfoMap();
        if (null == roleMap || roleMap.isEmpty())
        {
            LOG.error("query role info from aos faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "query role info from aos faild.");
        }

        String userName = user.getUserName();

        List<String> innerDeleteGroupList = UserRoleCommon.converRolesToInnerGroups(userName, user.getRoleList(),
            roleMap);

        // When no direct role maps to an inner group, the method returns SUCCESS without
        // contacting Aos.
        if (innerDeleteGroupList.isEmpty())
        {

        }
        else
        {
            // 设置角色到Aos
            Result setUserRoleResult = setUserRoleToAos(userName, null, user.getRoleList());
            if (setUserRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
            {
                LOG.error("set user: {} role information to Aos faild.", userName);
                return setUserRoleResult;
            }
        }

        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Sends a RESET_PASSWORD record that holds only the encoded new password and no old password.
     * The remote Result is returned whether or not it succeeded; the check only adds an error log.
     */
    @Override
    public Result resetUserPassword(ResetPasswordRequest resetPasswordRequest)
    {
        SynUserRequest synUserRequest = new SynUserRequest();
        List<SynUserInfo> synUserInfos = assembleSynUserInfo(resetPasswordRequest.getUserName(), null,
            resetPasswordRequest.getNewPassword(), SynUserType.RESET_PASSWORD, null, null);
        synUserRequest.setSynUserInfos(synUserInfos);

        // 同步用户信息到AOS
        Result synUserRoleResult = synUsersRoleToAos(synUserRequest);
        if (synUserRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            LOG.error("syn user: {} role information to Aos faild.", resetPasswordRequest.getUserName());
            return synUserRoleResult;
        }

        return synUserRoleResult;

    }

    /**
     * Removes a user record from Aos through synUserOperation. user must be non-null.
     */
    @Override
    public Result removeUserWithoutRole(User user)
    {
        String userName = user.getUserName();

        // 同步用户信息到AOS
        Result synUserRoleResult = synUserOperation(user);
        if (synUserRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            LOG.error("syn user: {} role information to Aos faild.", userName);
            return synUserRoleResult;
        }

        return new Result(ResultEnum.SUCCESS);

    }

    /**
     * Builds one sync record according to synUserType and sends it in a single request.
     * MODIFY_USER repeats the difference logic of modifyUserRole, but here the combined role sets
     * go into the record. For a type other than MODIFY_USER, DELETE_USER or ADD_USER, the list
     * stays empty and the request is still sent.
     */
    @Override
    public Result synUserRole(User user, SynUserType synUserType, Map<String, RoleInformation> roleMap, User oldUser)
    {

        List<SynUserInfo> synUserInfos = new ArrayList<SynUserInfo>();
        // for machine user and default user, no need to sync user
        if (MACHINE_ACCOUNT.equals(user.getUserType()) || DEFAULT_ACCOUNT.equals(user.getDefaultUser()))
        {
            // The constants are on the left of equals, so a null user type or default-user value
            // does not throw here. user and synUserType must be non-null.
            LOG.info("mechine user or default no need to syn, user name is {}", user.getUserName());
            return new Result(ResultEnum.SUCCESS);
        }

        if (synUserType.equals(SynUserType.MODIFY_USER))
        {
            LOG.info("modify user role user:{}.", StringHelper.replaceBlank(user.getUserName()));
            // In the MODIFY_USER branch, oldUser and all four of its and user's lists must be
            // non-null.
            List<String> oldGroups = oldUser.getGroupList();
            List<String> newGroups = user.getGroupList();

            List<String> oldRoles = oldUser.getRoleList();
            List<String> newRoles = user.getRoleList();

            if (oldRoles.isEmpty() && newRoles.isEmpty() && oldGroups.isEmpty() && newGroups.isEmpty())
            {
                LOG.info("the role or group list of user {} is empty. the role of information need not be set",
                    user.getUserName());
                return new Result(ResultEnum.SUCCESS);
            }

            // 获取需要删除和添加的角色列表
            List<String> deleteRolesFromAos = new ArrayList<String>(10);
            List<String> deleteRolesFromLdap = new ArrayList<String>(10);
            List<String> addRoles = new ArrayList<String>(10);
            // Same difference rules as modifyUserRole. For example, old [a] and new [a, b] add
            // only b and delete nothing.
            for (String roleName : oldRoles)
            {
                if (StringUtils.isBlank(roleName))
                {
                    continue;
                }
                else if (newRoles.contains(roleName))
                {
                    continue;
                }
                deleteRolesFromAos.add(roleName);
                if (null != roleMap
                    && UserRoleCommon.isUserCanRemoveFromInnerGroup(user.getUserName(), "", roleMap.get(roleName)))
                {
                    deleteRolesFromLdap.add(roleName);
                }
            }

            for (String roleName : newRoles)
            {
                if (StringUtils.isBlank(roleName))
                {
                    continue;
                }
                else if (oldRoles.contains(roleName))
                {
                    continue;
                }
                addRoles.add(roleName);
            }

            // 获取需要删除和添加的组对应的角色列表
            List<String> deleteGroups = new ArrayList<String>(10);
            List<String> addGroups = new ArrayList<String>(10);

            for (String groupName : oldGroups)
            {
                if (StringUtils.isBlank(groupName))
                {
                    continue;
                }
                else if (newGroups.contains(groupName))
                {
                    continue;
                }
                deleteGroups.add(groupName);
            }

            for (String groupName : newGroups)
            {
                if (StringUtils.isBlank(groupName))
                {
                    continue;
                }
                else if (oldGroups.contains(groupName))
                {
                    continue;
                }
                addGroups.add(groupName);
            }

            // The added roles come from the groups the user joined. The deleted roles come from
            // the groups the user left, filtered by the removal check.
            List<String> addGroupRoleList = getGroupsBandRoles(addGroups, roleMap);
            List<String> deleteGroupRoleList = getDeleteGroupsBandRoles(user.getUserName(), deleteGroups, roleMap);

            Set<String> addRolesSet = new HashSet<String>(10);
            addRolesSet.addAll(addRoles);
            addRolesSet.addAll(addGroupRoleList);

            Set<String> deleteRolesSet = new HashSet<String>(10);
            deleteRolesSet.addAll(deleteRolesFromLdap);
            deleteRolesSet.addAll(deleteGroupRoleList);
            // Drops any role the user still holds from the deletions, so a role present in both
            // sets is only added.
            deleteRolesSet.removeAll(addRolesSet);

            // The map is checked after the difference, as in modifyUserRole, so a missing map
            // fails the whole modify sync.
            if (null == roleMap || roleMap.isEmpty())
            {
                LOG.error("query role info from aos faild.");
                return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "query role info from aos faild.");
            }

            // Unlike modifyUserRole's Aos call, this record carries the group-derived roles as
            // well as the direct ones.
            synUserInfos = assembleSynUserInfo(user, SynUserType.MODIFY_USER, new ArrayList<String>(addRolesSet),
                new ArrayList<String>(deleteRolesSet));
        }
        else if (synUserType.equals(SynUserType.DELETE_USER))
        {

            // A delete sends all of the user's direct roles as deletions and needs no role map.
            synUserInfos = assembleSynUserInfo(user, SynUserType.DELETE_USER, null, user.getRoleList());
        }
        else if (synUserType.equals(SynUserType.ADD_USER))
        {
            List<String> groupList = user.getGroupList();
            List<String> roleList = user.getRoleList();

            // 用户没有角色，且没有组或只在默认用户组supergroup中时，直接返回
            if ((roleList == null || roleList.isEmpty())
                && ((groupList == null || groupList.isEmpty()) || 1 == groupList.size()
                    && groupList.contains("supergroup")))

            {
                // Same early exit as addUserRole: no roles, and no groups or only supergroup,
                // means nothing is sent.
                LOG.info("roleList and groupList is empty, no need add user role.");
                return new Result(ResultEnum.SUCCESS);
            }

            // A null or empty roleMap is tolerated here. getGroupsBandRoles then returns nothing,
            // and only the direct roles are sent.
            List<String> groupRoleList = getGroupsBandRoles(user.getGroupList(), roleMap);
            Set<String> roles = new HashSet<String>(10);
            if (roleList != null)
            {
                roles.addAll(roleList);
            }
            roles.addAll(groupRoleList);
            // For example, roleList [r1] with group roles [r2] sends an ADD_USER record whose add
            // list holds r1 and r2.
            synUserInfos = assembleSynUserInfo(user, SynUserType.ADD_USER, new ArrayList<String>(roles), null);
        }
        // The request is built once, after whichever branch ran, and always wraps exactly the list
        // that branch produced.
        SynUserRequest synUserRequest = new SynUserRequest();
        synUserRequest.setSynUserInfos(synUserInfos);

        // 同步用户信息到AOS
        Result synUserRoleResult = synUsersRoleToAos(synUserRequest);
        if (synUserRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            LOG.error("syn user: {} role information to Aos faild.", user.getUserName());
            return synUserRoleResult;
        }

        return new Result(ResultEnum.SUCCESS);
    }

    @Override
    public Result modifyUserPassword(ModifyUserPwdRequest modifyUserPwdRequest)
    {
        // Both the old and the new password are encoded before they are placed in the
        // MODIFY_PASSWORD record.
        List<SynUserInfo> synUserInfos = assembleSynUserInfo(modifyUserPwdRequest.getUserName(),
            modifyUserPwdRequest.getOldPassword(), modifyUserPwdRequest.getNewPassword(),
            SynUserType.MODIFY_PASSWORD, null, null);
        SynUserRequest synUserRequest = new SynUserRequest();
        synUserRequest.setSynUserInfos(synUserInfos);

        // 同步用户到AOS
        Result synUserRoleResult = synUsersRoleToAos(synUserRequest);
        if (synUserRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            LOG.error("syn user: {} role information to Aos faild.", modifyUserPwdRequest.getUserName());
            return synUserRoleResult;
        }

        // Returns the remote Result whether or not it succeeded.
        return synUserRoleResult;
    }

    /**
     * Collects the distinct roles bound to any of the given groups. It returns an empty list when
     * there are no groups, only supergroup, or no role map. Because of the HashSet, order is not
     * kept. supergroup is skipped only as the sole entry: ["supergroup", "g1"] looks up both
     * groups.
     */
    private List<String> getGroupsBandRoles(List<String> groupList, Map<String, RoleInformation> roleInfoMap)
    {
        LOG.info("enter getGroupsBandRoles.");
        List<String> roleList = new ArrayList<String>(10);

        if (null == groupList || groupList.isEmpty() || 1 == groupList.size() && groupList.contains("supergroup"))
        {
            LOG.info("groupList is empty, no need ger band roles.");
            return roleList;
        }

        if (null == roleInfoMap || roleInfoMap.isEmpty())
        {
            LOG.error("Failed to query role information from aos. roleMap is empty.");
            return roleList;
        }

        Set<String> roleSet = new HashSet<String>(10);
        for (String groupName : groupList)
        {
            roleSet.addAll(UserRoleCommon.getGroupBandRoles(groupName, roleInfoMap));
        }

        roleList.addAll(roleSet);
        return roleList;
    }

    /**
     * Has the same guards as getGroupsBandRoles, but each group's roles pass through the per-group
     * removal check before they are merged and deduplicated.
     */
    private List<String> getDeleteGroupsBandRoles(String deleteUserName, List<String> groupList,
        Map<String, RoleInformation> roleInfoMap)
    {
        LOG.info("enter getGroupsBandRoles.");
        List<String> roleList = new ArrayList<String>(10);

        if (null == groupList || groupList.isEmpty() || 1 == groupList.size() && groupList.contains("supergroup"))
        {
            LOG.info("groupList is empty, no need ger band roles.");
            return roleList;
        }

        if (null == roleInfoMap || roleInfoMap.isEmpty())
        {
            LOG.error("Failed to query role information from aos. roleMap is empty.");
            return roleList;
        }

        Set<String> roleSet = new HashSet<String>(10);
        for (String groupName : groupList)
        {
            roleSet.addAll(getDeleteGroupBandRoles(deleteUserName, groupName, roleInfoMap));
        }

        roleList.addAll(roleSet);
        return roleList;
    }

    /**
     * Keeps a bound role only when UserRoleCommon allows this user to leave that role's inner
     * group for this group. roleInfoMap is non-null here because the caller's guard has already
     * run.
     */
    private List<String> getDeleteGroupBandRoles(String deleteUserName, String groupName,
        Map<String, RoleInformation> roleInfoMap)
    {
        List<String> roleList = UserRoleCommon.getGroupBandRoles(groupName, roleInfoMap);
        List<String> deleteRoleList = new ArrayList<String>(10);
        for (String roleName : roleList)
        {
            // roleInfoMap.get returns null for a role name absent from the map, and that null is
            // passed on as is.
            if (UserRoleCommon.isUserCanRemoveFromInnerGroup(deleteUserName, groupName, roleInfoMap.get(roleName)))
            {
                deleteRoleList.add(roleName);
            }
        }
        return deleteRoleList;
    }

    /**
     * Requires non-null getUserType() and getDefaultUser() values, because equals is called on
     * them. Machine and default accounts return SUCCESS before any request is built.
     */
    private Result synUserOperation(User user)
    {
        String userName = user.getUserName();

        if (user.getUserType().equals(MACHINE_ACCOUNT) || user.getDefaultUser().equals(DEFAULT_ACCOUNT))
        {
            LOG.info("mechine user or default no need to syn, user name is {}", userName);
            return new Result(ResultEnum.SUCCESS);
        }

        // The delete record lists the user's direct roles as deletions; no role map is consulted.
        List<SynUserInfo> synUserInfos = assembleSynUserInfo(user, SynUserType.DELETE_USER, null, user.getRoleList());
        SynUserRequest synUserRequest = new SynUserRequest();
        synUserRequest.setSynUserInfos(synUserInfos);

        // 同步到AOS
        return synUsersRoleToAos(synUserRequest);
    }

    /**
     * Wraps one SynUserInfo in a new list. Optional fields are set only when they are non-empty,
     * so null or empty inputs leave them at whatever SynUserInfo holds by default. The user's
     * password is sent only in encoded form.
     */
    private List<SynUserInfo> assembleSynUserInfo(User user, SynUserType type, List<String> addRoleList,
        List<String> deleteRoleList)
    {
        LOG.info("UserRoleService assembleSynUserInfo,the SynUserType is" + type);
        List<SynUserInfo> synUserInfos = new ArrayList<SynUserInfo>();
        SynUserInfo synUserInfo = new SynUserInfo();
        synUserInfo.setUserName(user.getUserName());
        synUserInfo.setType(type);

        if (StringUtils.isNotEmpty(user.getUserType()))
        {
            synUserInfo.setUsertype(user.getUserType());
        }

        if (null != deleteRoleList && !deleteRoleList.isEmpty())
        {
            synUserInfo.setDelRoleList(deleteRoleList);
        }

        if (null != addRoleList && !addRoleList.isEmpty())
        {
            synUserInfo.setAddRoleList(addRoleList);
        }
        if (StringUtils.isNotEmpty(user.getPassword()))
        {
            synUserInfo.setPassword(EncodeUtil.encode(user.getPassword()));
        }
        synUserInfos.add(synUserInfo);

        return synUserInfos;
    }

    private List<SynUserInfo> assembleSynUserInfo(String userName, String oldPassword, String password,
        SynUserType type, List<String> addRoleList, List<String> deleteRoleList)
    {
        // Fills name and type, then adds each role list and password only when present.
        // oldPassword and password are each encoded separately.
        List<SynUserInfo> synUserInfos = new ArrayList<SynUserInfo>();
        SynUserInfo synUserInfo = new SynUserInfo();
        synUserInfo.setUserName(userName);
        synUserInfo.setType(type);

        if (null != deleteRoleList && !deleteRoleList.isEmpty())
        {
            synUserInfo.setDelRoleList(deleteRoleList);
        }

        if (null != addRoleList && !addRoleList.isEmpty())
        {
            synUserInfo.setAddRoleList(addRoleList);
        }

        if (null != oldPassword && StringUtils.isNotEmpty(oldPassword))
        {
            synUserInfo.setOldPassword(EncodeUtil.encode(oldPassword));
        }

        if (StringUtils.isNotEmpty(password))
        {
            synUserInfo.setPassword(EncodeUtil.encode(password));
        }
        synUserInfos.add(synUserInfo);

        return synUserInfos;
    }

    // SetUserIndepdtRequest的处理
    private List<SynUserInfo> assembleSynUserInfo(String userName, String password, IndepdtSetType indepdtSetType,
        SynUserType type, List<String> addRoleList, List<String> deleteRoleList)
    {
        LOG.info("UserRoleService assembleSynUserInfo,the SynUserType is" + type);
        List<SynUserInfo> synUserInfos = new ArrayList<SynUserInfo>();
        SynUserInfo synUserInfo = new SynUserInfo();
        synUserInfo.setUserName(userName);
        synUserInfo.setType(type);
        // Compares the toString values: text equal to IndepdtType.ON's text maps to ON, and any
        // other value maps to OFF. indepdtSetType must be non-null, or toString throws.
        synUserInfo
            .setIndepdtType(indepdtSetType.toString().equals(IndepdtType.ON.toString()) ? IndepdtType.ON : IndepdtType.OFF);

        if (null != deleteRoleList && !deleteRoleList.isEmpty())
        {
            synUserInfo.setDelRoleList(deleteRoleList);
        }

        if (null != addRoleList && !addRoleList.isEmpty())
        {
            synUserInfo.setAddRoleList(addRoleList);
        }
        if (StringUtils.isNotEmpty(password))
        {
            synUserInfo.setPassword(EncodeUtil.encode(password));
        }
        synUserInfos.add(synUserInfo);

        return synUserInfos;

    }

    /**
     * Thin wrapper that returns RestClient's Result unchanged, so callers decide how a failure is
     * handled.
     */
    private Result synUsersRoleToAos(SynUserRequest synUserRequset)
    {
        LOG.info("UserRoleService synUserRoleToAos");
        return RestClient.getInstance().synUserRole(synUserRequset);
    }

    /**
     * A blank user name is rejected with ERR_INVALID_PARAM before any network call. Null or empty
     * lists leave the matching request field unset. For example, removeUserRole passes a null add
     * list, so only deletions are sent.
     */
    private Result setUserRoleToAos(String userName, List<String> addRoleList, List<String> deleteRoleList)
    {
        if (StringUtils.isBlank(userName))
        {
            LOG.error("userName is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "userName is empty.");
        }

        SetUserRoleRequest setUserRoleRequest = new SetUserRoleRequest();
        setUserRoleRequest.setUserName(userName);
        if (null != addRoleList && !addRoleList.isEmpty())
        {
            setUserRoleRequest.setAddRoleList(addRoleList);
        }

        if (null != deleteRoleList && !deleteRoleList.isEmpty())
        {
            setUserRoleRequest.setDelRoleList(deleteRoleList);
        }

        return RestClient.getInstance().setUserRole(setUserRoleRequest);

    }

    @Override
    public Result setUserIndepdt(SetUserIndepdtRequest setUserIndepdtRequest)
    {

        // Builds a SET_INDEPDT record with the independence flag and the encoded password, and no
        // role lists.
        List<SynUserInfo> synUserInfos = assembleSynUserInfo(setUserIndepdtRequest.getUserName(),
            setUserIndepdtRequest.getPassword(), setUserIndepdtRequest.getIndepdtSetType(), SynUserType.SET_INDEPDT,
            null, null);
        SynUserRequest synUserRequest = new SynUserRequest();
        synUserRequest.setSynUserInfos(synUserInfos);

        // 同步用户信息到AOS
        Result synUserRoleResult = synUsersRoleToAos(synUserRequest);
        if (synUserRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            LOG.error("syn user: {} role information to Aos faild.", setUserIndepdtRequest.getUserName());
            return synUserRoleResult;
        }

        // Returns the remote Result whether or not it succeeded; the check above only logs a
        // failure.
        return synUserRoleResult;
    }

}
