/*
 * Carries out user account operations by calling the LDAP, Kerberos, role, lock and AD services,
 * which it looks up by name from AccountServiceMain on every call. Most write paths first fetch
 * the stored entry through findUser, then call the services one after another and stop at the
 * first result whose code is not SUCCESS. Once every step succeeds, LdapUserServiceDaoImpl is told
 * of the change, and the failed-login record of the name is cleared where a password or account
 * changes. Upgrade, realm change and disaster-recovery sync all reuse addUserWithDes,
 * forceModifyUser and forceRemoveUser. The only instance state is remindUserTable, which
 * updateRemindUserTable rebuilds and getRemindDays reads.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.AcsCommonResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeHandleEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyDetailResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchAccountResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IndepdtStatusResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IsFirstLoginResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.LockUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemindDaysResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemoveUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SyncDrUser;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SyncDrUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UnlockUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UpgradeUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.service.IUserService;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.dao.impl.LdapUserServiceDaoImpl;
import com.huawei.bigdata.om.acs.security.acs.repository.LdapRepository;
import com.huawei.bigdata.om.acs.security.acs.task.UserStatusQueryTask;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.AdUserServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.KerberosServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserLockServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserRoleServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.KerberosUtil;
import com.huawei.bigdata.om.acs.security.acs.util.UpgradeUtil;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.disaster.api.model.synchronize.DRSynchronizeOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Controller;
import org.wcc.framework.log.AppLogger;

/**
 * The user operations of the account service. A user lives in three places: its LDAP entry and
 * group memberships (LdapService), its Kerberos principal (KerberosService, through the scripts)
 * and its roles in the authorization service (UserRoleService). Each operation validates the
 * request, writes them in that order and undoes the LDAP entry when a later step fails. It also
 * serves the REST contract IUserService (the Spring instance hands the work to the same LDAP,
 * Kerberos and role services).
 */
@Controller
public class UserService extends AbstractService implements IUserService {
    private static final AppLogger LOG = AppLogger.getInstance(UserService.class);

    /**
     * Default language for listings when none is given, and the key that picks the English half of
     * a per-language description in addUserWithDes.
     */
    private static final String ENGLISH = "en-us";

    /**
     * A user whose only group is this one needs no call to the role service (see needRoles).
     */
    private static final String SUPER_GROUP = "supergroup";

    /**
     * addUser refuses a new user once the total reaches this count; it is also passed to
     * ListUserRequest for the listings that should cover all users.
     */
    private static final int MAX_USER_NUMBER = 1000;

    /**
     * Format of the password expiry time that updateRemindUserTable parses; a string that does not
     * match is logged and that user is skipped.
     */
    private static final String LOCAL_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String CHINESE = "zh-cn";

    /**
     * Source of the default realm (listUserWithReal, modifyUserAfterTransformRegion) and of the
     * independent-user switch.
     */
    private static final ACSConfiguration CONFIG = new ACSConfiguration();

    /**
     * Days until the password expires, for the users inside the prompt period of the default
     * policy; rebuilt by updateRemindUserTable.
     */
    private final Map<String, Integer> remindUserTable = new ConcurrentHashMap<>();

    public UserService() {
        // Registers this instance with AbstractService under the user service name.
        super(ServiceName.USER_SERVICE.getServiceName());
    }

    private static Object service(ServiceName name) {
        // The lookup runs on every call, so this class holds no references to the other services
        // and always uses whatever instance is registered at that moment.
        return AccountServiceMain.getInstance().getService(name);
    }

    private static LdapServiceInterface ldapService() {
        return (LdapServiceInterface) service(ServiceName.LDAP_SERVICE);
    }

    private static KerberosServiceInterface kerberosService() {
        return (KerberosServiceInterface) service(ServiceName.KERBEROS_SERVICE);
    }

    private static UserRoleServiceInterface userRoleService() {
        return (UserRoleServiceInterface) service(ServiceName.USER_ROLE_SERVICE);
    }

    private static boolean isSuccess(Result result) {
        // A null result counts as a failure, so callers can pass a service answer straight in
        // without checking it for null first.
        return result != null && result.getResultCode() == ResultEnum.SUCCESS.getResultCode();
    }

    /**
     * The users of the page, each with its locked state from the check script (UserStatusQueryTask).
     */
    public ListUserResponse listUser(ListUserRequest listUserRequest) {
        // The language and filter of the request are passed on separately from the request itself.
        ListUserResponse response = ldapService().listUser(listUserRequest, listUserRequest.getLan(),
                listUserRequest.getFilter());
        if (response != null && response.getUsers() != null) {
            // A single status task is shared by all users of the page; it sets each user's locked
            // state in place on the response objects.
            UserStatusQueryTask statusQuery = new UserStatusQueryTask();
            response.getUsers().forEach(statusQuery::queryUserStatus);
        }
        return response;
    }

    public ListUserResponse listUserInternal(ListUserRequest listUserRequest) {
        return ldapService().listUserInternal(listUserRequest, true);
    }

    /**
     * The user of exactly that name (with its locked state, as listUser gives it): a list of one,
     * or an empty list when there is none.
     */
    public ListUserResponse queryUserByName(String userName, String lan) {
        // A blank name is refused before LDAP is queried.
        if (StringUtils.isBlank(userName)) {
            return new ListUserResponse(ResultEnum.ERR_INVALID_PARAM);
        }
        ListUserRequest listUserRequest = new ListUserRequest(userName);
        listUserRequest.setLan(lan);
        ListUserResponse response = ldapService().listUser(listUserRequest, lan, true, "");
        if (response != null && response.getUsers() != null) {
            // Same locked-state lookup as listUser, so both methods answer users in the same
            // shape.
            response.getUsers().forEach(new UserStatusQueryTask()::queryUserStatus);
        }
        return response;
    }

    public ListUserResponse queryAdUser(String userName) {
        AdUserServiceInterface adUserService = (AdUserServiceInterface) service(ServiceName.AD_USER_SERVICE);
        // The AD service is looked up and called directly; no check is made here on the name.
        return adUserService.getAdUser(userName);
    }

    private User findUser(String userName) {
        // Returns null when the lookup fails, returns no users, or returns only users whose names
        // differ from userName; StringUtils.equals is case-sensitive, so "Alice" does not match
        // "alice".
        ListUserResponse response = ldapService().listUserInternal(new ListUserRequest(userName), false);
        if (response == null || !isSuccess(response) || response.getUsers() == null) {
            return null;
        }
        for (User user : response.getUsers()) {
            if (user != null && StringUtils.equals(userName, user.getUserName())) {
                return user;
            }
        }
        return null;
    }

    private static boolean needRoles(User user) {
        // True when the user has any role, or any group other than a lone supergroup. Example:
        // roles [] and groups [supergroup] gives false; groups [supergroup, hadoop] or roles
        // [Manager] gives true.
        List<String> roleList = user.getRoleList();
        List<String> groupList = user.getGroupList();
        // The lists may be null; a null list counts as empty.
        return (roleList != null && !roleList.isEmpty()) || (groupList != null && !groupList.isEmpty()
                && !(groupList.size() == 1 && groupList.contains(SUPER_GROUP)));
    }

    public Result addUser(AddUserRequest addUserRequest) {
        // Checks run in order: request fields, existing name, user count, roles, sub-accounts and
        // reserved names; writes start only after all of them pass.
        if (addUserRequest == null) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "addUserRequest is empty.");
        }
        String userName = addUserRequest.getUserName();
        Result checkResult = UserServiceValidator.checkAddUserParams(addUserRequest, true);
        if (!isSuccess(checkResult)) {
            return checkResult;
        }
        LdapServiceInterface ldapService = ldapService();
        ListUserResponse existing = ldapService.listUserInternal(new ListUserRequest(userName), false);
        // A name that matches only while ignoring case is reported with
        // ERR_USER_IGNORE_CASE_EXIST, and that code lets creation go on; any other answer with a
        // total above zero means the name is taken.
        if (existing != null && existing.getTotal() > 0
                && ResultEnum.ERR_USER_IGNORE_CASE_EXIST.getResultCode() != existing.getResultCode()) {
            LOG.error("The user {} already exist.", userName);
            return new Result(ResultEnum.ERR_USER_EXIST);
        }
        ListUserResponse all = ldapService.listUserInternal(new ListUserRequest(0, MAX_USER_NUMBER), true);
        // The limit counts existing users: with 999 stored one more can be added, with 1000 the
        // request is refused.
        if (all != null && MAX_USER_NUMBER <= all.getTotal()) {
            return new Result(ResultEnum.ERR_USER_EXCEED_LIMIT);
        }
        // Stays null when no roles are needed; addUserRole is only reached under the same
        // needRoles test, so the null map is never handed on.
        Map<String, RoleInformation> roleMap = null;
        if (needRoles(addUserRequest)) {
            roleMap = RestClient.getInstance().getRoleInfoMap();
            checkResult = checkModifyRoleName(addUserRequest.getRoleList(), roleMap);
            if (!isSuccess(checkResult)) {
                return checkResult;
            }
        }
        // Default users skip the Kerberos sub-account and reserved-name checks.
        if (!UserUtil.isDefaultUser(addUserRequest)) {
            if (!ldapService.hasNoKrbSubaccount(userName)) {
                return new Result(ResultEnum.ERR_ACCOUNT_IN_USE);
            }
            if (ldapService.isReservedUser(userName)) {
                return new Result(ResultEnum.ERR_ACCOUNT_RESERVED);
            }
        }
        // The request itself is changed, so LDAP, Kerberos, roles and the DAO all see the same
        // creation time, in epoch milliseconds as a string.
        if (StringUtils.isBlank(addUserRequest.getCreateTime())) {
            addUserRequest.setCreateTime(String.valueOf(System.currentTimeMillis()));
        }
        // LDAP is written first; a failure here needs no undo because nothing has been written
        // yet.
        Result result = ldapService.addUser(addUserRequest);
        if (!isSuccess(result)) {
            return result;
        }
        result = kerberosService().addUser(addUserRequest);
        if (!isSuccess(result)) {
            LOG.error("add kerberos user {} failed.", userName);
            // The Kerberos step failed after the LDAP entry was created, so that entry is removed
            // before the error is returned.
            rollBack(addUserRequest);
            return result;
        }
        if (needRoles(addUserRequest)) {
            // roleMap was fetched and checked above, because needRoles gives the same answer for
            // the same request.
            result = userRoleService().addUserRole(addUserRequest, roleMap);
            if (!isSuccess(result)) {
                LOG.error("add role of user {} failed.", userName);
                rollBack(addUserRequest);
                return result;
            }
        }
        // The DAO gets the user only after LDAP, Kerberos and roles all succeeded.
        LdapUserServiceDaoImpl dao = new LdapUserServiceDaoImpl();
        dao.addUser(addUserRequest);
        dao.addKrbUser(addUserRequest);
        // Drops any failed-login record still kept under this name, so the new account does not
        // inherit it.
        deleteUserFailedRecord(userName);
        LOG.info("Add user {} successfully.", userName);
        return new Result(ResultEnum.SUCCESS);
    }

    private void rollBack(User user) {
        // Only the LDAP entry is removed; a failure is logged but not returned, so the caller
        // still answers with the error that caused the rollback.
        Result removeResult = ldapService().removeUser(user);
        if (!isSuccess(removeResult)) {
            LOG.error("ldap roll back failed, user name is {}.", user.getUserName());
        }
    }

    public Result removeUser(RemoveUserResquest removeUserResquest) {
        // Null request and blank name are both answered as invalid parameters.
        if (removeUserResquest == null || StringUtils.isBlank(removeUserResquest.getUserName())) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name is empty.");
        }
        String userName = removeUserResquest.getUserName();
        User user = findUser(userName);
        if (user == null) {
            return new Result(ResultEnum.ERR_USER_NOTEXIST);
        }
        // The admin account and the default users can only be removed through forceRemoveUser.
        if (StringUtils.equals(userName, UserUtil.ADMIN) || UserUtil.isDefaultUser(user)) {
            return new Result(ResultEnum.ERR_CANNOT_RM_DEFAULTUSER);
        }
        return removeFoundUser(user);
    }

    /**
     * Removes the users of the list one by one as removeUser does; the names that could not be
     * removed are answered with their results.
     */
    public AcsCommonResponse batchRemoveUser(BatchNameRequest batchNameRequest, String loginName) {
        // A missing list is refused outright; an empty list removes nothing and answers SUCCESS.
        if (batchNameRequest == null || batchNameRequest.getUserList() == null) {
            BatchAccountResponse response = new BatchAccountResponse(ResultEnum.ERR_INVALID_PARAM, null);
            return new AcsCommonResponse(response.getResultCode(), response);
        }
        Map<String, Result> resultMap = new HashMap<>();
        // Each name goes through every check of removeUser, with loginName as the acting
        // administrator. Failures are kept by name, so a name listed twice keeps only its last
        // result. Example: ["bob", "admin"] with bob removed gives FAILURE with {admin:
        // ERR_CANNOT_RM_DEFAULTUSER}.
        for (String userName : batchNameRequest.getUserList()) {
            RemoveUserResquest removeUserResquest = new RemoveUserResquest();
            removeUserResquest.setUserName(userName);
            removeUserResquest.setAdminUserName(loginName);
            Result result = removeUser(removeUserResquest);
            if (!isSuccess(result)) {
                resultMap.put(userName, result);
            }
        }
        BatchAccountResponse response = resultMap.isEmpty() ? new BatchAccountResponse(ResultEnum.SUCCESS, null)
                : new BatchAccountResponse(ResultEnum.FAILURE, resultMap);
        return new AcsCommonResponse(response.getResultCode(), response);
    }

    /**
     * Removes a user without the checks of removeUser: used for the built-in users of the
     * components, which the controller removes itself.
     */
    public Result forceRemoveUser(String userName) {
        // The name must exist, but admin and default users are not refused here.
        if (StringUtils.isBlank(userName)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name is empty.");
        }
        User user = findUser(userName);
        if (user == null) {
            return new Result(ResultEnum.ERR_USER_NOTEXIST);
        }
        return removeFoundUser(user);
    }

    private Result removeFoundUser(User user) {
        String userName = user.getUserName();
        // LDAP removal comes first; if it fails, nothing else is touched and its result is
        // returned.
        Result result = ldapService().removeUser(user);
        if (!isSuccess(result)) {
            return result;
        }
        // Users that needed role records at creation are removed with their roles, the others
        // through removeUserWithoutRole. A failure here is only logged, and the method still goes
        // on and answers SUCCESS.
        result = needRoles(user) ? userRoleService().removeUserRole(user) : userRoleService().removeUserWithoutRole(user);
        if (!isSuccess(result)) {
            LOG.warn("remove the roles of user {} failed: {}.", userName, result);
        }
        LdapUserServiceDaoImpl dao = new LdapUserServiceDaoImpl();
        dao.removeUser(userName);
        dao.removeKrbUser(userName);
        deleteUserFailedRecord(userName);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Changes a user as an administrator asks: the fields are checked, the roles in the
     * authorization service follow the new role and group lists.
     */
    public Result modifyUser(User user) {
        if (user == null) {
            // Null is refused before the validator, which receives false for its second argument.
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user is empty.");
        }
        Result checkResult = UserServiceValidator.checkModifyUserParams(user, false);
        if (!isSuccess(checkResult)) {
            return checkResult;
        }
        User oldUser = findUser(user.getUserName());
        if (oldUser == null) {
            return new Result(ResultEnum.ERR_USER_NOTEXIST);
        }
        // The creation time always comes from the stored entry, so a request cannot change it.
        user.setCreateTime(oldUser.getCreateTime());
        // From here on, both stored lists are non-null, which the role comparison in
        // modifyUserRole can rely on.
        if (oldUser.getGroupList() == null) {
            oldUser.setGroupList(new ArrayList<>());
        }
        if (oldUser.getRoleList() == null) {
            oldUser.setRoleList(new ArrayList<>());
        }
        // A request that leaves groups or roles out keeps the stored ones. Copies are used so that
        // later changes to the request lists cannot alter oldUser, which is compared against the
        // request.
        if (user.getGroupList() == null) {
            user.setGroupList(new ArrayList<>(oldUser.getGroupList()));
        }
        if (user.getRoleList() == null) {
            user.setRoleList(new ArrayList<>(oldUser.getRoleList()));
        }
        // Unlike addUser, the role map is always fetched here, because modifyUserRole receives it
        // even when the new role list is empty.
        Map<String, RoleInformation> roleMap = RestClient.getInstance().getRoleInfoMap();
        checkResult = checkModifyRoleName(user.getRoleList(), roleMap);
        if (!isSuccess(checkResult)) {
            return checkResult;
        }
        // LDAP changes first and the roles second; each failure is returned at once, without
        // undoing earlier steps.
        Result result = ldapService().modifyUser(user, false);
        if (!isSuccess(result)) {
            return result;
        }
        result = userRoleService().modifyUserRole(user.getUserName(), roleMap, oldUser, user, true);
        if (!isSuccess(result)) {
            return result;
        }
        new LdapUserServiceDaoImpl().modifyUser(user);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Rewrites a user without the checks of modifyUser: used for the built-in users, whose
     * descriptions and groups the service sets itself.
     */
    public Result forceModifyUser(User user) {
        if (user == null) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user is empty.");
        }
        // The true flag passed here (modifyUser passes false) marks the forced path, and
        // completeUserInfo then runs on the same user before the DAO is updated.
        Result result = ldapService().modifyUser(user, true);
        if (!isSuccess(result)) {
            return result;
        }
        result = ldapService().completeUserInfo(user, true);
        if (!isSuccess(result)) {
            return result;
        }
        new LdapUserServiceDaoImpl().modifyUser(user);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Adds, changes or removes the built-in users of the components as an upgrade step asks.
     */
    public Result upgradeUser(UpgradeUserRequest upgradeUserRequest) {
        // Both the request and its type are needed, since the type decides which changes
        // UpgradeUtil derives.
        if (upgradeUserRequest == null || upgradeUserRequest.getType() == null) {
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }
        // The stored users are read up front so that getUserChangeMap can decide per user whether
        // to add, modify or remove.
        ListUserResponse all = ldapService().listUserInternal(new ListUserRequest(0, MAX_USER_NUMBER), true);
        if (all == null || !isSuccess(all)) {
            return new Result(ResultEnum.ERR_INNER_ERR);
        }
        UpgradeEnum type = upgradeUserRequest.getType();
        Map<AddUserRequestWithDes, UpgradeHandleEnum> changeMap =
                UpgradeUtil.getUserChangeMap(upgradeUserRequest, type, all.getUsers());
        for (Map.Entry<AddUserRequestWithDes, UpgradeHandleEnum> entry : changeMap.entrySet()) {
            AddUserRequestWithDes user = entry.getKey();
            Result result;
            // ADD goes through the full addUser checks, while MODIFY and REMOVE take the forced
            // paths; any other handle value is reported as a user of another type.
            switch (entry.getValue()) {
                case ADD:
                    result = addUserWithDes(user);
                    break;
                case MODIFY:
                    result = forceModifyUser(user);
                    break;
                case REMOVE:
                    result = forceRemoveUser(user.getUserName());
                    break;
                default:
                    result = new Result(ResultEnum.ERR_UPGRADE_DATA.getResultCode(),
                            "The user " + user.getUserName() + " exists with another type.");
            }
            // The loop stops at the first failure and earlier changes stay applied. The error text
            // joins the handle's type string, the user name and the cause, such as "<type> user
            // hdfs failed: <desc>".
            if (!isSuccess(result)) {
                LOG.error("Fail to upgrade user {}: {}.", user.getUserName(), result);
                return new Result(ResultEnum.ERR_UPGRADE_DATA.getResultCode(),
                        entry.getValue().getTypeStr() + " user " + user.getUserName() + " failed: "
                                + result.getResultDesc());
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    public Result modifyPassword(ModifyUserPwdRequest modifyUserPwdRequest) {
        // The validator runs before anything is written; Kerberos comes before the role service,
        // and each failure returns at once.
        Result result = UserServiceValidator.modifyUserPwdRequestCheckParams(modifyUserPwdRequest, false);
        if (!isSuccess(result)) {
            return result;
        }
        result = kerberosService().modifyPassword(modifyUserPwdRequest);
        if (!isSuccess(result)) {
            return result;
        }
        result = userRoleService().modifyUserPassword(modifyUserPwdRequest);
        if (!isSuccess(result)) {
            return result;
        }
        // Reached only after both services accepted the new password.
        deleteUserFailedRecord(modifyUserPwdRequest.getUserName());
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * An administrator gives a user a new password, which the user must change at the next login.
     */
    public Result resetPassword(ResetPasswordRequest resetPasswordRequest) {
        Result result = UserServiceValidator.resetPasswordRequestCheckParams(resetPasswordRequest, false);
        if (!isSuccess(result)) {
            return result;
        }
        // The user must exist; the new password is placed on the stored entry, which is then sent
        // to Kerberos.
        User user = findUser(resetPasswordRequest.getUserName());
        if (user == null) {
            return new Result(ResultEnum.ERR_USER_NOTEXIST);
        }
        user.setPassword(resetPasswordRequest.getNewPassword());
        // The true flag goes along with this reset; the role service is told only after Kerberos
        // succeeded.
        result = kerberosService().resetPassword(user, true);
        if (!isSuccess(result)) {
            return result;
        }
        result = userRoleService().resetUserPassword(resetPasswordRequest);
        if (!isSuccess(result)) {
            return result;
        }
        deleteUserFailedRecord(resetPasswordRequest.getUserName());
        return new Result(ResultEnum.SUCCESS);
    }

    public Result setIndepdt(SetUserIndepdtRequest setUserIndepdtRequest) {
        // The name and the set type are both required; the password is checked against the named
        // user before the role service is asked to change anything.
        if (setUserIndepdtRequest == null || StringUtils.isBlank(setUserIndepdtRequest.getUserName())
                || setUserIndepdtRequest.getIndepdtSetType() == null) {
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }
        Result result = UserUtil.setIndepdtCheckPwd(setUserIndepdtRequest.getUserName(),
                setUserIndepdtRequest.getPassword());
        if (!isSuccess(result)) {
            return result;
        }
        return userRoleService().setUserIndepdt(setUserIndepdtRequest);
    }

    /**
     * Days until the password of the user expires when that is inside the prompt period, else -1.
     */
    public RemindDaysResponse getRemindDays(String userName) {
        RemindDaysResponse response = new RemindDaysResponse();
        response.setResultCode(ResultEnum.SUCCESS.getResultCode());
        response.setResultDesc(ResultEnum.SUCCESS.getResultDesc());
        // Example: with alice mapped to 3, the answer is "3" with remindPwd true; for a name
        // missing from the table, it is "-1" with remindPwd false.
        Integer days = remindUserTable.get(userName);
        response.setRemindDays(String.valueOf(days == null ? -1 : days));
        response.setRemindPwd(days != null);
        return response;
    }

    /**
     * Rebuilds the table of users whose password expires within the prompt days of the default
     * policy.
     */
    public Result updateRemindUserTable() {
        LdapServiceInterface ldapService = ldapService();
        // The whole rebuild is abandoned if the user list cannot be read; the old table then stays
        // as it was.
        ListUserResponse all = ldapService.listUserInternal(new ListUserRequest(0, MAX_USER_NUMBER), true);
        if (all == null || !isSuccess(all) || all.getUsers() == null) {
            return new Result(ResultEnum.ERR_INNER_ERR);
        }
        // The prompt days come from the extra policy named "default"; a blank or non-numeric value
        // gives 0. The cast requires that the registered LDAP service be a LdapService.
        int promptDays = NumberUtils.toInt(((LdapService) ldapService).queryExtraPasswordPolicy("default"), 0);
        Map<String, Integer> table = new ConcurrentHashMap<>();
        long now = System.currentTimeMillis();
        for (User user : all.getUsers()) {
            QueryPwdPolicyDetailResponse expired = ldapService.queryPasswordExpiredTimeByUsername(user.getUserName());
            // Users with no expiry time, a blank one, or "0" are skipped.
            if (!isSuccess(expired) || StringUtils.isBlank(expired.getPasswordExpiredTime())
                    || "0".equals(expired.getPasswordExpiredTime())) {
                continue;
            }
            try {
                long expireAt = new SimpleDateFormat(LOCAL_TIME_PATTERN).parse(expired.getPasswordExpiredTime()).getTime();
                // toDays rounds down: expiry 36 hours from now gives 1, so with 7 prompt days the
                // user is stored with 1. An expiry already past fails expireAt > now and is left
                // out.
                long days = TimeUnit.MILLISECONDS.toDays(expireAt - now);
                if (expireAt > now && days <= promptDays) {
                    table.put(user.getUserName(), (int) days);
                }
            } catch (ParseException e) {
                LOG.warn("The expire time of user {} can not be read.", user.getUserName());
            }
        }
        // New values go in before stale names are dropped, so a name present before and after the
        // rebuild never disappears for a concurrent reader.
        remindUserTable.putAll(table);
        remindUserTable.keySet().retainAll(table.keySet());
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * A user logs in for the first time while the password still carries the expiry that a new
     * or reset password gets (the first second of 1970).
     */
    public IsFirstLoginResponse isFirstLogin(String userName) {
        IsFirstLoginResponse response = new IsFirstLoginResponse();
        // The result code and description are copied from the LDAP lookup.
        QueryPwdPolicyDetailResponse expired = ldapService().queryPasswordExpiredTimeInLdapByUsername(userName);
        response.setResultCode(expired.getResultCode());
        response.setResultDesc(expired.getResultDesc());
        // Only a successful lookup whose time starts with "19700101" counts as a first login.
        response.setFirstLogin(isSuccess(expired) && StringUtils.startsWith(expired.getPasswordExpiredTime(), "19700101"));
        return response;
    }

    /**
     * The group check and the role check of a user to add, in that order.
     */
    public List<Result> checkGroupAndRole(AddUserRequest addUserRequest, Map<String, RoleInformation> roleMap) {
        // Callers get two results, group check then role check, unless reading groups from LDAP
        // fails; the list then holds only ERR_BIND_LDAP.
        List<Result> results = new ArrayList<>(2);
        List<UserGroup> userGroups = new ArrayList<>();
        LdapRepository ldapRepository = null;
        try {
            // The repository is destroyed in the finally block whether or not the read succeeded.
            ldapRepository = new LdapRepository();
            userGroups = ldapRepository.getAllGroupInfosIncludeWheelG(ENGLISH);
        } catch (Exception e) {
            LOG.error("query user groups failed.", e);
            results.add(new Result(ResultEnum.ERR_BIND_LDAP));
            return results;
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        // With the ignore flag set, this check also drops unknown groups from the request before
        // the role check runs.
        results.add(checkModifyGroupName(addUserRequest, userGroups, addUserRequest.isIgnoreInexistentGroup()));
        results.add(checkModifyRoleName(addUserRequest.getRoleList(), roleMap));
        return results;
    }

    /**
     * Each role named once and known to the authorization service.
     */
    public Result checkModifyRoleName(List<String> roleList, Map<String, RoleInformation> roleMap) {
        // An empty or null role list passes without needing the role map.
        if (roleList == null || roleList.isEmpty()) {
            return new Result(ResultEnum.SUCCESS);
        }
        // Duplicates are found before the map is consulted. Example: ["r1", "r1"] gives a set of
        // size 1 against a list of size 2, so it is refused.
        if (new HashSet<>(roleList).size() != roleList.size()) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "Duplicate role name.");
        }
        // A null or empty map is treated as a failed query of the authorization service, not as
        // "no roles exist".
        if (roleMap == null || roleMap.isEmpty()) {
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "query role info from aos failed.");
        }
        for (String roleName : roleList) {
            // Names must match map keys exactly; the first unknown one is reported.
            if (!roleMap.containsKey(roleName)) {
                return new Result(ResultEnum.ERR_ROLE_NOTEXIST.getResultCode(), "The role " + roleName + " does not exist.");
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Each group of the user named once and existing; with ignoreInexistentGroup the missing ones
     * are dropped from the request instead.
     */
    public Result checkModifyGroupName(AddUserRequest addUserRequest, List<UserGroup> userGroups,
            boolean ignoreInexistentGroup) {
        List<String> groupList = addUserRequest.getGroupList();
        if (groupList == null || groupList.isEmpty()) {
            return new Result(ResultEnum.SUCCESS);
        }
        // The duplicate test runs before the existence test, even when unknown groups will be
        // ignored.
        if (new HashSet<>(groupList).size() != groupList.size()) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "Duplicate group name.");
        }
        List<String> existing = new ArrayList<>();
        if (userGroups != null) {
            for (UserGroup userGroup : userGroups) {
                existing.add(userGroup.getGroupName());
            }
        }
        // Example: groups [g1, g2, g3] with g1 and g2 existing leaves missing [g3]. Without the
        // flag, the answer is ERR_GROUP_NOTEXIST; with the flag, the request keeps [g1, g2].
        List<String> missing = new ArrayList<>(groupList);
        missing.removeAll(existing);
        if (missing.isEmpty()) {
            return new Result(ResultEnum.SUCCESS);
        }
        if (!ignoreInexistentGroup) {
            return new Result(ResultEnum.ERR_GROUP_NOTEXIST.getResultCode(), "The groups " + missing + " do not exist.");
        }
        // A new list replaces the request's list, so the list object the caller passed in is not
        // changed.
        List<String> kept = new ArrayList<>(groupList);
        kept.removeAll(missing);
        addUserRequest.setGroupList(kept);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * The request with the group added to its groups when it is not there yet.
     */
    public AddUserRequest addExtraGroup(AddUserRequest addUserRequest, String groupName) {
        // The request's list is copied before the group is added, so the original list object is
        // never changed in place; the same request object is returned.
        List<String> groupList = addUserRequest.getGroupList() == null ? new ArrayList<>()
                : new ArrayList<>(addUserRequest.getGroupList());
        if (!groupList.contains(groupName)) {
            groupList.add(groupName);
        }
        addUserRequest.setGroupList(groupList);
        return addUserRequest;
    }

    public void deleteUserFailedRecord(String userName) {
        // The lock service may not be registered; then there is no record to clear, and nothing is
        // done.
        UserLockServiceInterface userLockService = (UserLockServiceInterface) service(ServiceName.USER_LOCK_SERVICE);
        if (userLockService != null) {
            userLockService.deleteFailedRecord(userName);
        }
    }
    /**
     * The user of that name with all its groups (compcommon too), or every user when the name is
     * blank.
     */
    public ListUserResponse queryAllUser(String userName, String lan) {
        // A blank language falls back to English.
        String language = StringUtils.isBlank(lan) ? ENGLISH : lan;
        if (StringUtils.isBlank(userName)) {
            return ldapService().listUser(new ListUserRequest(0, MAX_USER_NUMBER), language, true, "");
        }
        return ldapService().listUser(new ListUserRequest(userName), language, true, "");
    }

    /**
     * The user of the request, whose name may also carry the realm suffix ("." and the lowercased
     * default realm), as the built-in users of the components do.
     */
    public ListUserResponse listUserWithReal(AddUserRequestWithDes addUserRequestWithDes) {
        if (addUserRequestWithDes == null || StringUtils.isBlank(addUserRequestWithDes.getUserName())) {
            return new ListUserResponse(ResultEnum.ERR_INVALID_PARAM);
        }
        String userName = addUserRequestWithDes.getUserName();
        // The plain name is tried first; the realm form is tried only when that query succeeds and
        // finds nobody. Example: "hdfs" with default realm "HADOOP.COM" is retried as
        // "hdfs.hadoop.com". A failed first query is returned as it is.
        ListUserResponse response = queryAllUser(userName, ENGLISH);
        if (isSuccess(response) && response.getTotal() == 0) {
            return queryAllUser(userName + "." + StringUtils.lowerCase(CONFIG.getDefaultRealm()), ENGLISH);
        }
        return response;
    }

    public ListGroupsByUserResponse queryAllGroupsByUser(String userName) {
        if (StringUtils.isBlank(userName)) {
            // A blank name is refused before LDAP is asked.
            return new ListGroupsByUserResponse(ResultEnum.ERR_INVALID_PARAM);
        }
        return ldapService().getGroupNamesByUser(userName);
    }

    public ListStringResponse getAllUserNames(String filter, String lan) {
        // The answer is always SUCCESS; the names come from the DAO, in English when no language
        // is given.
        ListStringResponse response = new ListStringResponse();
        response.setResultCode(ResultEnum.SUCCESS.getResultCode());
        response.setList(new LdapUserServiceDaoImpl().getAllUserNames("", "", filter,
                StringUtils.isBlank(lan) ? ENGLISH : lan));
        return response;
    }

    /**
     * The independent-user switch of the settings (acs.indepdt.switch), ON or OFF.
     */
    public IndepdtStatusResponse getIndepdtInConfig() {
        // The value is upper-cased, so "on" in the settings is answered as "ON"; an unset key
        // gives "OFF".
        return new IndepdtStatusResponse(ResultEnum.SUCCESS,
                StringUtils.upperCase(CONFIG.getString("acs.indepdt.switch", "OFF")));
    }

    /**
     * Adds a user whose description comes per language, kept as "English#Chinese" as the
     * built-in groups keep theirs.
     */
    public Result addUserWithDes(AddUserRequestWithDes addUserRequestWithDes) {
        if (addUserRequestWithDes == null) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "addUserRequest is empty.");
        }
        // Without descriptions, the request's own description is left as it is.
        Map<String, String> desc = addUserRequestWithDes.getDesc();
        if (desc != null && !desc.isEmpty()) {
            String enDesc = "";
            String cnDesc = "";
            // Language keys match without regard to case, and keys other than the two languages
            // are ignored. Example: {"EN-US": "Admin", "zh-cn": "X"} gives "Admin#X"; only an
            // English text gives "Admin#".
            for (Map.Entry<String, String> entry : desc.entrySet()) {
                if (ENGLISH.equalsIgnoreCase(entry.getKey())) {
                    enDesc = entry.getValue();
                } else if (CHINESE.equalsIgnoreCase(entry.getKey())) {
                    cnDesc = entry.getValue();
                }
            }
            addUserRequestWithDes.setDescription(enDesc + "#" + cnDesc);
        }
        // The request then goes through every check of addUser.
        return addUser(addUserRequestWithDes);
    }

    /**
     * After the realm changed from oldRealm, the built-in users named after the old realm are
     * removed and added again under the names of the new one.
     */
    public Result modifyUserAfterTransformRegion(List<AddUserRequestWithDes> users, String oldRealm) {
        // Both the user list and the old realm are required; an empty list does nothing and
        // answers SUCCESS.
        if (users == null || StringUtils.isBlank(oldRealm)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }
        String newSuffix = StringUtils.lowerCase(CONFIG.getDefaultRealm());
        String oldSuffix = StringUtils.lowerCase(oldRealm);
        for (AddUserRequestWithDes user : users) {
            // The old name is derived by replacing each occurrence of the lower-cased new realm
            // with the lower-cased old one. Example: new realm "B.COM", old realm "A.COM":
            // "hdfs.b.com" becomes "hdfs.a.com".
            String oldName = StringUtils.replace(user.getUserName(), newSuffix, oldSuffix);
            // A name without the new realm in it stays unchanged, and nothing is removed for it.
            if (!StringUtils.equals(oldName, user.getUserName()) && findUser(oldName) != null) {
                Result result = forceRemoveUser(oldName);
                if (!isSuccess(result)) {
                    return result;
                }
            }
            // The user is added when absent, otherwise rewritten; the loop stops at the first
            // failure, leaving earlier users already moved.
            Result result = findUser(user.getUserName()) == null ? addUserWithDes(user) : forceModifyUser(user);
            if (!isSuccess(result)) {
                LOG.error("Fail to move user {} to the new realm: {}.", user.getUserName(), result);
                return result;
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    public Result lockUser(LockUserResquest lockUserResquest) {
        if (lockUserResquest == null || StringUtils.isBlank(lockUserResquest.getUserName())) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name is empty.");
        }
        // The user must exist in LDAP; the lock itself is done through KerberosUtil, not through
        // the Kerberos service.
        if (findUser(lockUserResquest.getUserName()) == null) {
            return new Result(ResultEnum.ERR_USER_NOTEXIST);
        }
        return KerberosUtil.lockUser(lockUserResquest.getUserName());
    }

    public Result unlockUser(UnlockUserRequest unlockUserRequest) {
        if (unlockUserRequest == null || StringUtils.isBlank(unlockUserRequest.getUserName())) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name is empty.");
        }
        if (findUser(unlockUserRequest.getUserName()) == null) {
            return new Result(ResultEnum.ERR_USER_NOTEXIST);
        }
        Result result = kerberosService().unlockUser(unlockUserRequest.getUserName());
        // The failed-login record is cleared only when Kerberos unlocked the user.
        if (isSuccess(result)) {
            deleteUserFailedRecord(unlockUserRequest.getUserName());
        }
        return result;
    }

    /**
     * The users named in the request (every user when it names none); unknown names are skipped.
     */
    public BatchExportResponse<User> exportUser(BatchExportRequest batchExportRequest) {
        BatchExportResponse<User> response = new BatchExportResponse<>();
        // Every user is read first and the request's names are matched against them, so a name
        // listed twice is still exported once.
        ListUserResponse all = ldapService().listUser(new ListUserRequest(0, MAX_USER_NUMBER), ENGLISH, "");
        if (all == null || !isSuccess(all)) {
            response.setResultCode(all == null ? ResultEnum.ERR_INNER_ERR.getResultCode() : all.getResultCode());
            return response;
        }
        List<User> users = all.getUsers() == null ? new ArrayList<>() : all.getUsers();
        // A null request or an empty name list exports every user.
        List<String> names = batchExportRequest == null ? null : batchExportRequest.getUserList();
        if (names != null && !names.isEmpty()) {
            List<User> chosen = new ArrayList<>();
            for (User user : users) {
                if (names.contains(user.getUserName())) {
                    chosen.add(user);
                }
            }
            users = chosen;
        }
        // An empty result is answered as ERR_USER_NOTEXIST, though the empty list is still
        // attached.
        response.setResultCode(users.isEmpty() ? ResultEnum.ERR_USER_NOTEXIST.getResultCode()
                : ResultEnum.SUCCESS.getResultCode());
        response.setExportList(users);
        return response;
    }

    public ListUserResponse listAdUser(ListUserRequest listUserRequest) {
        if (listUserRequest == null) {
            return new ListUserResponse(ResultEnum.ERR_INVALID_PARAM);
        }
        // AD users are listed from the DAO, not through the AD service.
        return new LdapUserServiceDaoImpl().listAdUser(listUserRequest);
    }

    public Result removeAdUser(String userName) {
        return adUserService().removeAdUser(userName);
    }

    /**
     * Synchronizes the users of the AD server now and answers the AD users known afterwards.
     */
    public ListUserResponse syschroUsers() {
        // Synchronization must succeed before the AD users are read; otherwise only ERR_INNER_ERR
        // is answered.
        if (!adUserService().synchroAdUsers()) {
            return new ListUserResponse(ResultEnum.ERR_INNER_ERR);
        }
        return adUserService().getAllAdUsers();
    }

    public String queryAdIntegrationModel() {
        // The integration mode comes from the AD service as it stands.
        return adUserService().getAdIntegrationModel();
    }

    /**
     * Applies the user changes of the disaster-recovery peer; answers the names that failed.
     */
    public ListStringResponse syncDrUser(SyncDrUserRequest syncDrUserRequest) {
        ListStringResponse response = new ListStringResponse();
        List<String> failed = new ArrayList<>();
        // A null request or user list answers SUCCESS with an empty list.
        if (syncDrUserRequest != null && syncDrUserRequest.getUsers() != null) {
            for (SyncDrUser syncDrUser : syncDrUserRequest.getUsers()) {
                User user = syncDrUser.getUser();
                // Entries without a user or a name are skipped and are not counted as failures.
                if (user == null || StringUtils.isBlank(user.getUserName())) {
                    continue;
                }
                Result result;
                // DELETE removes through the forced path; otherwise an absent user is added with
                // all the checks of addUser, and a present one is rewritten with forceModifyUser.
                if (DRSynchronizeOperation.DELETE.toString().equals(syncDrUser.getOperationType())) {
                    result = forceRemoveUser(user.getUserName());
                } else if (findUser(user.getUserName()) == null) {
                    // A user that is not already an AddUserRequest is wrapped in one, and when the
                    // peer sent no confirmation, the password is used as the confirmation.
                    AddUserRequest addUserRequest = user instanceof AddUserRequest ? (AddUserRequest) user
                            : new AddUserRequest(user);
                    if (addUserRequest.getConfirmPassword() == null) {
                        addUserRequest.setConfirmPassword(user.getPassword());
                    }
                    result = addUser(addUserRequest);
                } else {
                    result = forceModifyUser(user);
                }
                if (!isSuccess(result)) {
                    LOG.error("Fail to synchronize user {}: {}.", user.getUserName(), result);
                    failed.add(user.getUserName());
                }
            }
        }
        // The code is ERR_INNER_ERR when any name failed, and the list carries those names.
        response.setResultCode(failed.isEmpty() ? ResultEnum.SUCCESS.getResultCode()
                : ResultEnum.ERR_INNER_ERR.getResultCode());
        response.setList(failed);
        return response;
    }

    private static AdUserServiceInterface adUserService() {
        // Looked up anew on each call, like the other services.
        return (AdUserServiceInterface) service(ServiceName.AD_USER_SERVICE);
    }
}
