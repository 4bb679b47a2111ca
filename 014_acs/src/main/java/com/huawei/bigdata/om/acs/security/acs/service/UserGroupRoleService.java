/*
 * Keeps a user group's role bindings consistent in three places: per-user role entries pushed
 * through UserRoleCommon.synUsersRoleToAos, LDAP inner-group membership, and the group-to-role
 * record written by UserRoleCommon.setUserGroupRoleToAos. Adding and removing only touch the sync
 * and the group record, while modifying first diffs the group's old and new roles and then runs
 * every step in a fixed order: user sync, LDAP assignments, LDAP removals, group record. Each step
 * that fails makes the method return that failing Result at once, so later steps are skipped and
 * earlier ones stay applied. The class holds no state beyond static constants, and every role
 * lookup goes through a roleInfoMap keyed by role name.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.extern.security.aos.service.ModifyGroupInfoRequest;
import com.huawei.bigdata.om.acs.extern.security.aos.service.SynUserRequest;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserGroupRoleServiceInterface;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.author.plugin.extern.common.SynUserInfo;
import com.huawei.bigdata.om.author.plugin.extern.common.SynUserType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.wcc.framework.log.AppLogger;

/**
 * 用户组与角色关联服务，进行添加用户组角色、修改用户组角色、删除用户组角色这3个操作<br>
 * 
 */
public class UserGroupRoleService extends AbstractService implements UserGroupRoleServiceInterface
{
    
    private static final AppLogger LOG = AppLogger.getInstance(UserGroupRoleService.class);
    
    /**
     * User type value that marks a machine account; both sync builders skip users whose
     * getUserType equals it.
     */
    private static final String MACHINE_ACCOUNT = "1";
    
    /**
     * Users whose getDefaultUser value equals this are skipped by both sync builders, like machine
     * accounts.
     */
    private static final String DEFAULT_ACCOUNT = "0";
    
    /**
     * Registers the service under the USER_GROUP_ROLE_SERVICE name held by AbstractService.
     */
    public UserGroupRoleService()
    {
        super(ServiceName.USER_GROUP_ROLE_SERVICE.getServiceName());
    }
    
    /**
     * Binds the request's roles to the group. When isSyn is true, per-user add-role entries are
     * pushed first, and a failed push returns before the group record is written. The group record
     * is then written with roleList as additions and null deletions.
     */
    @Override
    public Result addUserGroupRole(UserGroupRequest userGroupRequest, Map<String, User> usersMap,
            boolean isSyn)
    {
        LOG.info("addGroupRole enter.");
        
        String groupName = userGroupRequest.getGroupName();
        List<String> roleList = userGroupRequest.getRoleList();
        
        if (isSyn)
        {
            List<SynUserInfo> synUserInfos = assembleSynUserInfo(userGroupRequest, usersMap);
            SynUserRequest synUserRequest = new SynUserRequest();
            synUserRequest.setSynUserInfos(synUserInfos);
            
            Result synUserResult = UserRoleCommon.synUsersRoleToAos(synUserRequest);
            if (ResultEnum.SUCCESS.getResultCode() != synUserResult.getResultCode())
            {
                LOG.error("synUsersRoleToAos failed.");
                return synUserResult;
            }
        }
        
        Result result = UserRoleCommon.setUserGroupRoleToAos(groupName, roleList, null);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
        {
            LOG.error("setUserGroupRoleToAos faild.");
            return result;
        }
        
        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * Reads every role currently bound to the group and sends them all as deletions with null
     * additions. Only the group record changes here; LDAP membership and per-user sync are left
     * alone.
     */
    @Override
    public Result removeUserGroupRole(UserGroup userGroup)
    {
        String userGroupName = userGroup.getGroupName();
        LOG.info("remove user group: {} enter.", userGroupName);
        
        List<String> roleList = UserRoleCommon.getGroupBandRoles(userGroupName);
        Result setUserRoleResult = UserRoleCommon.setUserGroupRoleToAos(userGroupName, null, roleList);
        if (ResultEnum.SUCCESS.getResultCode() != setUserRoleResult.getResultCode())
        {
            LOG.error("set usergroup: {} role information to Aos faild.", userGroupName);
            return setUserRoleResult;
        }
        
        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * Builds one MODIFY_USER entry per listed user, each carrying the request's full role list as
     * add roles and no delete roles. The user list must be non-null, and each name in it must be a
     * key in usersMap because its User is dereferenced directly.
     */
    private List<SynUserInfo> assembleSynUserInfo(UserGroupRequest userGroupRequest,
            Map<String, User> usersMap)
    {
        LOG.info("userGroupRequest is {}.", userGroupRequest);
        List<SynUserInfo> synUserInfos = new ArrayList<SynUserInfo>();
        List<String> userNameList = userGroupRequest.getUserList();
        
        List<String> roleList = userGroupRequest.getRoleList();
        
        SynUserInfo synUserInfo = new SynUserInfo();
        SynUserType type = SynUserType.MODIFY_USER;
        
        // With no users, a single entry with only the type and roles is returned and no user name
        // is set.
        if (userNameList.isEmpty() || (0 == userNameList.size()))
        {
            synUserInfo.setType(type);
            if (null != roleList && !roleList.isEmpty())
            {
                synUserInfo.setAddRoleList(roleList);
            }
            synUserInfos.add(synUserInfo);
            
            return synUserInfos;
        }
        
        for (String userName : userNameList)
        {
            User curUser = usersMap.get(userName);
            
            // Skipped users get no entry, so the result can be shorter than the user list or even
            // empty.
            if (curUser.getUserType().equals(MACHINE_ACCOUNT)
                    || curUser.getDefaultUser().equals(DEFAULT_ACCOUNT))
            {
                LOG.info("mechine user or default user no need to syn,user name is {}",
                        curUser.getUserName());
                continue;
            }
            
            SynUserInfo synUser = new SynUserInfo();
            synUser.setUserName(curUser.getUserName());
            synUser.setUsertype(curUser.getUserType());
            synUser.setType(type);
            
            if (null != roleList && !roleList.isEmpty())
            {
                synUser.setAddRoleList(roleList);
            }
            
            synUserInfos.add(synUser);
        }
        
        return synUserInfos;
    }
    
    /**
     * Builds per-user role changes for a group modification. For each user it works out every role
     * the user should end up holding, sends that whole set as add roles, and sends as delete roles
     * only those group roles the user loses that no other source still grants. addRoleList and
     * deleteRoleList are the role diff computed in modifyUserGroupRole; oldGroupRoleList is the
     * group's roles before the change.
     */
    private List<SynUserInfo> assembleSynUserInfo(ModifyGroupInfoRequest modifyGroupInfo,
            List<String> addRoleList, List<String> deleteRoleList, Map<String, User> usersMap,
            Map<String, RoleInformation> roleInfoMap)
    {
        LOG.info("modify group info is {}.", modifyGroupInfo);
        String groupName = modifyGroupInfo.getGroupName();
        List<String> userNameList = modifyGroupInfo.getUserList();
        List<String> oldGroupRoleList = modifyGroupInfo.getOldGroupRoleList();
        
        List<String> addUsers = modifyGroupInfo.getAddUserList();
        List<String> removeUsers = modifyGroupInfo.getRemoveUserList();
        // Removed users are appended to the user list so that they also get an entry that strips
        // the group's old roles.
        if (null != removeUsers && !removeUsers.isEmpty())
        {
            userNameList.addAll(modifyGroupInfo.getRemoveUserList());
        }
        
        SynUserType type = SynUserType.MODIFY_USER;
        
        List<SynUserInfo> synUserInfos = new ArrayList<SynUserInfo>();
        SynUserInfo synUserInfo = new SynUserInfo();
        // With no users at all, a single nameless entry carries the group-level add and delete
        // lists unchanged.
        if (userNameList.isEmpty() || (0 == userNameList.size()))
        {
            synUserInfo.setType(type);
            if (null != addRoleList && !addRoleList.isEmpty())
            {
                synUserInfo.setAddRoleList(addRoleList);
            }
            
            if (null != deleteRoleList && !deleteRoleList.isEmpty())
            {
                synUserInfo.setDelRoleList(deleteRoleList);
            }
            
            synUserInfos.add(synUserInfo);
            
            return synUserInfos;
        }
        
        // Roles the group keeps across the change: old roles minus deleted roles. With old {A, B}
        // and deletions {B}, this holds {A}.
        Set<String> groupConstantRoleList = new HashSet<String>();
        groupConstantRoleList.addAll(oldGroupRoleList);
        if ((null != deleteRoleList) && !deleteRoleList.isEmpty())
        {
            groupConstantRoleList.removeAll(deleteRoleList);
        }
        
        for (String userName : userNameList)
        {
            User curUser = usersMap.get(userName);
            
            if (curUser.getUserType().equals(MACHINE_ACCOUNT)
                    || curUser.getDefaultUser().equals(DEFAULT_ACCOUNT))
            {
                LOG.info("mechine user or default user no need to syn,user name is {}",
                        curUser.getUserName());
                continue;
            }
            
            SynUserInfo synUser = new SynUserInfo();
            synUser.setUserName(curUser.getUserName());
            synUser.setUsertype(curUser.getUserType());
            synUser.setType(type);
            
            List<String> userRoleList = curUser.getRoleList();
            
            // The group list is copied so that removing this group below leaves the User object's
            // own list unchanged.
            List<String> groupList = new ArrayList<String>(curUser.getGroupList());
            
            // For users who are not newly added, every occurrence of this group is dropped, so
            // groupRoleList reflects only the user's other groups. The i-- keeps the index on the
            // element that shifted into the removed slot.
            if (!addUsers.contains(userName))
            {
                for (int i = 0; i < groupList.size(); i++)
                {
                    if (groupList.get(i).equals(groupName))
                    {
                        groupList.remove(i);
                        i--;
                    }
                }
            }
            
            List<String> groupRoleList = getGroupsBandRoles(groupList, roleInfoMap);
            
            // The target role set starts as the user's directly held roles plus the roles from the
            // other groups.
            Set<String> userRealRoleSet = new HashSet<String>(10);
            userRealRoleSet.addAll(userRoleList);
            userRealRoleSet.addAll(groupRoleList);
            
            // Users who stay in the group also get the group's kept roles and its added roles.
            // Removed users get neither, so those roles survive for them only if another source
            // grants them.
            if (!removeUsers.contains(userName))
            {
                userRealRoleSet.addAll(groupConstantRoleList);
                userRealRoleSet.addAll(addRoleList);
            }
            
            Set<String> userAddRoleSet = new HashSet<String>(10);
            Set<String> userDeleteRoleSet = new HashSet<String>(10);
            
            // The whole target set is sent as additions, not just the newly gained roles.
            userAddRoleSet.addAll(userRealRoleSet);
            
            // A removed user loses every role the group had before the change.
            if (removeUsers.contains(userName))
            {
                userDeleteRoleSet.addAll(oldGroupRoleList);
            }
            
            // A member who is neither added nor removed loses only the roles deleted from the
            // group.
            if (!(removeUsers.contains(userName)) && !addUsers.contains(userName)
                    && (null != deleteRoleList) && !deleteRoleList.isEmpty())
            {
                userDeleteRoleSet.addAll(deleteRoleList);
            }
            
            // Any role the user still reaches through another source is dropped from deletions.
            // With old {A, B}, new {B, C} and a staying member whose own role is X: adds are {X,
            // B, C} and deletes are {A}. If another group of that user binds A, then A is in the
            // add set and deletes become empty.
            if ((null != userDeleteRoleSet) && !userDeleteRoleSet.isEmpty())
            {
                userDeleteRoleSet.removeAll(userAddRoleSet);
            }
            
            List<String> realAddRoleList = new ArrayList<String>(userAddRoleSet);
            List<String> realDelRoleList = new ArrayList<String>(userDeleteRoleSet);
            
            if (null != realAddRoleList && !realAddRoleList.isEmpty())
            {
                synUser.setAddRoleList(realAddRoleList);
            }
            if (null != realDelRoleList && !realDelRoleList.isEmpty())
            {
                synUser.setDelRoleList(realDelRoleList);
            }
            
            synUserInfos.add(synUser);
        }
        
        return synUserInfos;
    }
    
    /**
     * Copies only non-null, non-empty values into the request. Any field whose value is empty is
     * not set, so it keeps whatever the new ModifyGroupInfoRequest starts with.
     */
    private ModifyGroupInfoRequest assembleModifyGroupInfo(UserGroupRequest userGroup,
            List<String> oldRoles, List<String> addUsers, List<String> removeUsers)
    {
        ModifyGroupInfoRequest modifyGroupInfo = new ModifyGroupInfoRequest();
        if (null != userGroup.getGroupName() && !userGroup.getGroupName().isEmpty())
        {
            modifyGroupInfo.setGroupName(userGroup.getGroupName());
        }
        
        if (null != userGroup.getRoleList() && !userGroup.getRoleList().isEmpty())
        {
            modifyGroupInfo.setRoleList(userGroup.getRoleList());
        }
        
        if (null != userGroup.getUserList() && !userGroup.getUserList().isEmpty())
        {
            modifyGroupInfo.setUserList(userGroup.getUserList());
        }
        
        if (null != addUsers && !addUsers.isEmpty())
        {
            modifyGroupInfo.setAddUserList(addUsers);
        }
        
        if (null != removeUsers && !removeUsers.isEmpty())
        {
            modifyGroupInfo.setRemoveUserList(removeUsers);
        }
        
        if (null != oldRoles && !oldRoles.isEmpty())
        {
            modifyGroupInfo.setOldGroupRoleList(oldRoles);
        }
        
        return modifyGroupInfo;
    }
    
    /**
     * Returns the deduplicated union of the roles bound to each group, collected through a
     * HashSet, so the order is not fixed. It returns an empty list for a null or empty group list,
     * for a list holding only "supergroup", and when roleInfoMap is null or empty.
     */
    private List<String> getGroupsBandRoles(List<String> groupList,
            Map<String, RoleInformation> roleInfoMap)
    {
        LOG.info("enter getGroupsBandRoles.");
        List<String> roleList = new ArrayList<String>(10);
        
        if ((null == groupList) || groupList.isEmpty()
                || ((1 == groupList.size()) && groupList.contains("supergroup")))
        {
            LOG.info("groupList is empty, no need ger band roles.");
            return roleList;
        }
        
        if ((null == roleInfoMap) || roleInfoMap.isEmpty())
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
     * Applies a new role list to a group. When the caller passes no role information, it is
     * fetched through RestClient, and it is an error if it is still empty. The old roles are
     * diffed against the new ones and optionally synced per user. LDAP inner groups are then
     * updated, added ones for the whole group and removed ones per member, and finally the group
     * record is written.
     */
    @Override
    public Result modifyUserGroupRole(UserGroupRequest userGroup, List<String> addUsers,
            List<String> removeUsers, Map<String, User> usersMap,
            Map<String, RoleInformation> roleInfoMap, boolean isSyn)
    {
        LOG.info("modifyUserGroupRole enter.");
        if ((null == roleInfoMap) || roleInfoMap.isEmpty())
        {
            roleInfoMap = RestClient.getInstance().getRoleInfoMap();
        }
        if ((null == roleInfoMap) || roleInfoMap.isEmpty())
        {
            LOG.error("Roleinfomation from aos is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "Roleinfomation from aos is empty.");
        }
        
        String groupName = userGroup.getGroupName();
        
        List<String> oldRoles = UserRoleCommon.getGroupBandRoles(groupName, roleInfoMap);
        
        List<String> newRoles = userGroup.getRoleList();
        
        // Set difference in both directions. With old roles {A, B} and new roles {B, C},
        // deleteRoles is {A} and addRoles is {C}. newRoles must be non-null because contains is
        // called on it.
        List<String> deleteRoles = new ArrayList<String>(10);
        List<String> addRoles = new ArrayList<String>(10);
        for (String roleName : oldRoles)
        {
            if (!newRoles.contains(roleName))
            {
                deleteRoles.add(roleName);
                LOG.info("deleteRoles add " + roleName);
            }
        }
        for (String roleName : newRoles)
        {
            if (!oldRoles.contains(roleName))
            {
                addRoles.add(roleName);
                LOG.info("addRoles add " + roleName);
            }
        }
        
        // The user sync runs before any LDAP change and uses the membership changes in addUsers
        // and removeUsers even when the role list itself is unchanged.
        if (isSyn)
        {
            ModifyGroupInfoRequest modifyGroupInfo = assembleModifyGroupInfo(userGroup, oldRoles,
                    addUsers, removeUsers);
            
            List<SynUserInfo> synUserInfos = assembleSynUserInfo(modifyGroupInfo, addRoles,
                    deleteRoles, usersMap, roleInfoMap);
            
            SynUserRequest synUserRequest = new SynUserRequest();
            synUserRequest.setSynUserInfos(synUserInfos);
            
            Result synUserRoleResult = UserRoleCommon.synUsersRoleToAos(synUserRequest);
            if (ResultEnum.SUCCESS.getResultCode() != synUserRoleResult.getResultCode())
            {
                LOG.error("syn users role to AOS faild.");
                return synUserRoleResult;
            }
        }
        
        // When the role list is unchanged, the method succeeds here: no LDAP work is done and the
        // group record is not rewritten, although a sync may already have been sent above.
        if (deleteRoles.isEmpty() && addRoles.isEmpty())
        {
            return new Result(ResultEnum.SUCCESS);
        }
        
        // Roles are mapped to inner LDAP group names. If role changes exist but neither list maps
        // to any inner group, the call fails as an inner error.
        List<String> addInnerGroupList = UserRoleCommon.converRolesToInnerGroups(null, addRoles,
                roleInfoMap);
        LOG.info("converRolesToInnerGroups addInnerGroupList:" + addInnerGroupList);
        List<String> deleteInnerGroupList = UserRoleCommon.converRolesToInnerGroups(null,
                deleteRoles, roleInfoMap);
        LOG.info("converRolesToInnerGroups deleteInnerGroupList:" + deleteInnerGroupList);
        if (addInnerGroupList.isEmpty() && deleteInnerGroupList.isEmpty())
        {
            LOG.error("conver role to inner group faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "conver role to inner group faild.");
        }
        
        if (!addInnerGroupList.isEmpty())
        {
            // Each added inner group gets the whole user group as a member in a single LDAP call;
            // the first failure returns and the remaining inner groups are not processed.
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
            Result result = null;
            for (String strAddInnerGroupName : addInnerGroupList)
            {
                result = ldapService.assignGroupMembers(userGroup.getGroupName(), strAddInnerGroupName);
                if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
                {
                    LOG.error("add users in group {} to role {} faild",
                            new Object[] {userGroup.getGroupName(), strAddInnerGroupName});
                    return result;
                }
            }
        }
        
        if (!deleteInnerGroupList.isEmpty())
        {
            // Removal is done member by member with the deleted role names, not the converted
            // inner group list, so that a user who keeps a role through another path is not pulled
            // out of its inner group.
            Result removeUsersInGroupFromRolesResult = removeUsersInGroupFromRoles(groupName,
                    deleteRoles, roleInfoMap);
            if (ResultEnum.SUCCESS.getResultCode() != removeUsersInGroupFromRolesResult
                    .getResultCode())
            {
                LOG.error("remove users in group: {} from roles faild.", groupName);
                return removeUsersInGroupFromRolesResult;
            }
        }
        
        // The group record is written last, with both the added and the deleted roles, only after
        // every LDAP step has succeeded.
        Result setUserRoleResult = UserRoleCommon.setUserGroupRoleToAos(groupName, addRoles,
                deleteRoles);
        if (ResultEnum.SUCCESS.getResultCode() != setUserRoleResult.getResultCode())
        {
            LOG.error("setUserGroupRoleToAos faild.");
            return setUserRoleResult;
        }
        
        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * Looks up the group's members in LDAP and removes each of them from the inner groups of the
     * deleted roles. An empty member list is only logged; the per-user loop then does nothing and
     * the call succeeds.
     */
    public Result removeUsersInGroupFromRoles(String groupName, List<String> deleteRoleList,
            Map<String, RoleInformation> roleInfoMap)
    {
        LOG.info("removeUserGroupRole enter.");
        
        LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        List<String> usersInGroup = ldapService.getUsersFromGroup(groupName);
        if (usersInGroup.isEmpty())
        {
            LOG.info("users count of group {} is 0.", groupName);
        }
        
        Result result = removeUsersInGroupFromInnerGroups(groupName, deleteRoleList, usersInGroup,
                roleInfoMap);
        if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            LOG.error("remove users in group: {} from roles faild.", groupName);
            return result;
        }
        
        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * For each member, collects the inner group of every role that
     * UserRoleCommon.isUserCanRemoveFromInnerGroup allows removing for that user and group. It
     * then removes the user from all of them in one setUserRoleToInnerGroup call with no
     * additions. A user with nothing removable is skipped without a call.
     */
    private Result removeUsersInGroupFromInnerGroups(String groupName, List<String> roleList,
            List<String> usersInGroup, Map<String, RoleInformation> roleInfoMap)
    {
        LOG.info("removeUsersInGroupFromInnerGroups enter the method, groupName:{}, roleList:{}, usersInGroup:{}",
                new Object[] {groupName, roleList, usersInGroup});
        // The role map is checked here as well because this path is also reachable through the
        // public removeUsersInGroupFromRoles.
        if ((null == roleInfoMap) || roleInfoMap.isEmpty())
        {
            LOG.error("query role info from aos faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "query role info from aos faild.");
        }
        
        RoleInformation roleInformation = null;
        List<String> deleteInnerGroupList = new ArrayList<String>(10);
        
        Result result = null;
        for (String user : usersInGroup)
        {
            // The list is reused across users, so it must be cleared for each one, or a user would
            // also be removed from the previous user's inner groups.
            deleteInnerGroupList.clear();
            
            for (String role : roleList)
            {
                roleInformation = roleInfoMap.get(role);
                if (UserRoleCommon.isUserCanRemoveFromInnerGroup(user, groupName, roleInformation))
                {
                    deleteInnerGroupList.add(roleInformation.getInnerGroupName());
                }
            }
            
            if (!deleteInnerGroupList.isEmpty())
            {
                LOG.info("start delete inner groups:" + deleteInnerGroupList);
                result = UserRoleCommon.setUserRoleToInnerGroup(user, null, deleteInnerGroupList);
                // A failure for one user is logged and returned at once.
                if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
                {
                    LOG.error("remove user: {} from  InnerGroupList faild.", user);
                    return result;
                }
            }
        }
        
        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * No lifecycle work is needed, since the service keeps no resources or per-instance state.
     */
    @Override
    public void start() throws Exception
    {
    }
    
    @Override
    public void stop() throws Exception
    {
    }
    
}
