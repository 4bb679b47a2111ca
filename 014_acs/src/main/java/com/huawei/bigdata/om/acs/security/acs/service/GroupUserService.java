/*
 * Works out and applies the membership changes for one user group. getAddAndRemove turns the
 * requested and current member lists into the names to bind and the names to unbind. checkNewUsers
 * confirms that each requested name maps to a known User whose name passes UserUtil.checkUserName.
 * addUsersToGroup and removeUsersInGroup then apply each change through the LDAP service. Both
 * service references are static and are fetched from AccountServiceMain on the first add or remove
 * call, so that registry must already hold them by then.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User group add user , remove user
 */
public class GroupUserService {
    private static final Logger LOG = LoggerFactory.getLogger(GroupUserService.class);

    public static final String ENGLISH = "en-us";

    /**
     * Static and shared by all callers; stays null until getService fills it on the first add or
     * remove call.
     */
    private static LdapServiceInterface ldapService;

    private static UserService userService;

    /**
     * Looks up each service only while its field is still null, so later calls reuse the first
     * lookup instead of asking AccountServiceMain again.
     */
    private static void getService() {
        LOG.info("getService enter. init userService and ldapService.");
        if (userService == null) {
            userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        }
        if (ldapService == null) {
            ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        }
    }

    /**
     * get add user list and remove user list in group
     *
     * @param newUsers newUsers
     * @param oldUsers oldUsers
     * @param addUsers addUsers
     * @param removeUsers removeUsers
     * @return Result
     */
    public static Result getAddAndRemove(List<String> newUsers, List<String> oldUsers, List<String> addUsers,
                                         List<String> removeUsers) {
        // A null requested or current list counts as a bind failure, and no lists are filled.
        if (newUsers == null || oldUsers == null) {
            LOG.error("Get add user list and remove user list failed.");
            return new Result(ResultEnum.ERR_GROUP_USER_BIND_FAIL);
        }
        if (addUsers == null || removeUsers == null) {
            addUsers = new ArrayList<>();
            removeUsers = new ArrayList<>();
        }

        // Worked example: old [a,b] and new [b,c] give intersect [b], so addUsers becomes [b,c]
        // minus [b] = [c] and removeUsers becomes [a,b] minus [b] = [a]. Names are appended to the
        // caller's lists, so anything already in them stays, and removeAll drops every copy of a
        // shared name, duplicates included.
        List<String> intersect = new ArrayList<>(oldUsers);
        addUsers.addAll(newUsers);
        removeUsers.addAll(oldUsers);
        intersect.retainAll(newUsers);
        addUsers.removeAll(intersect);
        removeUsers.removeAll(intersect);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * check that the new users exist and have valid names
     *
     * @param newUsers new users
     * @param allUserMap all existed user map
     * @return Result
     */
    public static Result checkNewUsers(List<String> newUsers, Map<String, User> allUserMap) {
        // Stops at the first name missing from allUserMap and returns ERR_USER_NOTEXIST. A null
        // newUsers leaves userList empty, which ends in SUCCESS.
        List<User> userList = new ArrayList<>();
        if (newUsers != null) {
            for (String userName : newUsers) {
                User curUser = allUserMap.get(userName);
                if (curUser == null) {
                    return new Result(ResultEnum.ERR_USER_NOTEXIST);
                }
                userList.add(curUser);
            }
        }
        // Name-rule failures are gathered for all users rather than stopping at the first, then
        // reported together under ERR_UNKNOWN_ERR with the names in the description.
        List<String> failedList = checkUserName(userList);
        if (!failedList.isEmpty()) {
            Result checkResult = new Result(ResultEnum.ERR_UNKNOWN_ERR);
            checkResult.setResultDesc("Failed users list:" + failedList.toString());
            return checkResult;
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * check user names
     *
     * @param userList user list
     * @return names of the users that failed the check
     */
    private static List<String> checkUserName(List<User> userList) {
        // Always returns a list and never null, so the caller can call isEmpty on it directly;
        // null or empty input gives an empty list.
        List<String> failedList = new ArrayList<>();
        if (userList == null || userList.isEmpty()) {
            LOG.warn("User list is empty.");
            return failedList;
        }
        for (int index = 0; index < userList.size(); index++) {
            User curUser = userList.get(index);
            Result result = UserUtil.checkUserName(curUser);
            // Compares numeric result codes, so any non-success code counts as a failed name.
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                failedList.add(curUser.getUserName());
            }
        }
        return failedList;
    }

    /**
     * add users to the group
     *
     * @param addUsers add user list
     * @param groupName user group name
     * @param failedList failed user list
     * @param allUserMap all user map
     * @return Result
     */
    public static Result addUsersToGroup(List<String> addUsers, String groupName, List<String> failedList,
                                         Map<String, User> allUserMap) {
        // Must run before the loop so that ldapService is set when the first bind is made.
        getService();
        Result result = new Result(ResultEnum.SUCCESS);
        // A null list is a no-op and returns SUCCESS without touching LDAP.
        if (addUsers == null) {
            return result;
        }
        for (String userName : addUsers) {
            LOG.info("add user {} in group {}", StringHelper.replaceBlank(userName),
                    StringHelper.replaceBlank(groupName));
            // A name absent from the map yields a null User, which is passed on to the LDAP
            // service as is.
            User curUser = allUserMap.get(userName);
            // true asks the LDAP service to bind the user to the group.
            result = ldapService.modifyUserAndGroupRelation(curUser, groupName, true);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                failedList.add(userName);
                LOG.warn("User {} bind userGroup {} failed.", StringHelper.replaceBlank(userName),
                        StringHelper.replaceBlank(groupName));
                // Stops at the first failure: only that name goes into failedList, users bound
                // before it stay bound, users after it are not tried, and the failing Result is
                // returned.
                break;
            }
        }
        return result;
    }

    /**
     * remove users in group
     *
     * @param removeUsers remove user list
     * @param groupName user group name
     * @param failedList failed user list
     * @param allUserMap all user map
     * @return result
     */
    public static Result removeUsersInGroup(List<String> removeUsers, String groupName, List<String> failedList,
                                            Map<String, User> allUserMap) {
        getService();
        Result result = new Result(ResultEnum.SUCCESS);
        if (removeUsers == null) {
            return result;
        }
        for (String userName : removeUsers) {
            LOG.info("remove user {} in group {}", StringHelper.replaceBlank(userName),
                    StringHelper.replaceBlank(groupName));
            User curUser = allUserMap.get(userName);
            // false asks the LDAP service to unbind the user from the group.
            result = ldapService.modifyUserAndGroupRelation(curUser, groupName, false);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                failedList.add(userName);
                LOG.warn("User {} unbind userGroup {} failed.", StringHelper.replaceBlank(userName),
                        StringHelper.replaceBlank(groupName));
                // As with adding, the loop stops at the first failed unbind, and earlier removals
                // are not undone.
                break;
            }
        }
        return result;
    }
}
