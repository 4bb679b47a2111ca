/*
 * Manages directory users, groups and password policies. Most operations open a fresh
 * LdapRepository, do their reads and writes, and map BindLdapException and LDAPException result
 * codes onto ResultEnum values. Each repository is destroyed in a finally block, and the extra
 * password policy lookup uses a raw LDAPConnection from connectToLdap instead. The add, modify and
 * complete paths put DEFAULT_GROUP into a user's group list and use it as the fallback primary
 * group. Listing methods load every entry, filter in memory with the match helpers, then cut a
 * page with subList. Some paths also write through LdapUserServiceDaoImpl, read role data from
 * RestClient, or call services looked up from AccountServiceMain.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.BatchGroupResult;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.BatchResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SetUserToGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyDetailResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.common.exception.BindLdapException;
import com.huawei.bigdata.om.acs.security.acs.common.exception.GroupNotExistException;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.common.type.PolicyType;
import com.huawei.bigdata.om.acs.security.acs.dao.impl.LdapUserServiceDaoImpl;
import com.huawei.bigdata.om.acs.security.acs.repository.LdapRepository;
import com.huawei.bigdata.om.acs.security.acs.repository.LdapServiceDected;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserRoleServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.BeanUtil;
import com.huawei.bigdata.om.acs.security.acs.util.EncodeUtil;
import com.huawei.bigdata.om.acs.security.acs.util.GroupUtil;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.unboundid.ldap.sdk.DereferencePolicy;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.util.ssl.SSLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance fields, so calls share nothing but the static constants and CONFIG. Each
 * method gets its own repository or connection and releases it before returning. The constructor
 * registers the service with AbstractService under the LDAP service name.
 */
public class LdapService extends AbstractService implements LdapServiceInterface {
    private static final Logger LOG = LoggerFactory.getLogger(LdapService.class);

    /**
     *    默认gid
     */
    public static final String DEFAULT_GID_STR = "9888";

    /**
     *    可见GID取值起始值
     */
    public static final int START_VISIBLE_GID = 10000;

    /**
     * Group that addUser, addAdUser, modifyUser and completeUserInfo insert into a user's group
     * list, and the primary group used when none is usable. listUserBySpecifiedOption strips it
     * from returned group lists unless performance mode is on. addDefaultUserGroup gives it a
     * fixed gid.
     */
    public static final String DEFAULT_GROUP = "compcommon";
    
    /**
     * Account name that matchCriteria exempts from the userType, defaultUser and userSource
     * criteria, so it passes whatever values those filters hold.
     */
    public static final String ADMIN = "admin";

    /**
     * Shared configuration read for the LDAP login DN and encoded password, the search time limit,
     * the '@'-separated reserved user list and the admin account name.
     */
    private static final ACSConfiguration CONFIG = new ACSConfiguration();

    /**
     * Prompt-days value that queryExtraPasswordPolicy returns when the extra policy entry is
     * absent or the bind or search fails, so callers always get a string.
     */
    private static final String ERROR_DEFAULT_PROMPTDAYS = "0";

    /**
     * Numeric LDAP result code checked in addExtraPasswordPolicy and addPolicyCn. A match is
     * logged as an existing entry and reported as SUCCESS, so repeating those adds does not fail.
     */
    private static final int EXIST_RESULTCODE = 68;

    /**
     * Group name that listUserGroup(ListUserGroupRequest) always removes from its result, whatever
     * the filters say.
     */
    private static final String INDEPDT_GROUP = "independent";

    /**
     * Declared as Object but compared with equals against String filters. matchSource and
     * matchService treat a filter equal to "ALL" like a blank filter, so nothing is excluded.
     */
    private static final Object ALL = "ALL";
    
    /**
     * Group name that checkAndModifyUserGroups takes out of the inexistent list. When missing
     * groups are ignored, it therefore stays in the user's group list even though getAllGroupInfos
     * did not return it.
     */
    private static final String BACKUPGROUP = "wheel";
    
    
    private static final String DEFAULT_BACKUP = "backup/manager";

    /**
     * Registers under the name from ServiceName.LDAP_SERVICE. The service is looked up by that
     * name through AbstractService.
     */
    public LdapService() {
        super(ServiceName.LDAP_SERVICE.getServiceName());
    }
    
    /**
     * Creates a plain directory user. The method fills in the primary group, rejects duplicate
     * group names, appends DEFAULT_GROUP and checks every group against the catalogue. It then
     * requires the primary group in the list, rejects a case-insensitive name clash, and writes
     * entries only when the account DN is absent.
     */
    @Override
    public Result addUser(AddUserRequest addUserRequest) {
        if (addUserRequest == null) {
            LOG.error("addUserRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "addUserRequest is empty.");
        }
        String userName = addUserRequest.getUserName();
        LOG.info("Add user:{}.", userName);
        // 构建用户组list
        if (StringUtils.isBlank(addUserRequest.getPrimaryGroup())) {
            // A blank primary group becomes DEFAULT_GROUP. The setter acts on the request itself,
            // so the caller's object carries the change afterwards.
            addUserRequest.setPrimaryGroup(DEFAULT_GROUP);
        }
        List<String> groupList = addUserRequest.getGroupList();
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        // The duplicate check runs before DEFAULT_GROUP is appended. For example, [a, a] is
        // rejected here, while [a] passes and then becomes [a, compcommon].
        if (new HashSet<String>(groupList).size() != groupList.size()) {
            LOG.error("The group list has duplicate records.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The group list has duplicate records.");
        }
        if (!groupList.contains(DEFAULT_GROUP)) {
            groupList.add(DEFAULT_GROUP);
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            // The IncludeWheelG lookup is used here, while checkAndModifyUserGroups uses
            // getAllGroupInfos and removes wheel from the missing list by hand.
            List<UserGroup> userGroups = ldapRepository.getAllGroupInfosIncludeWheelG("en-us");
            // getInexistentGroup never reports blank names or DEFAULT_GROUP. If the group
            // catalogue comes back empty, no name is reported at all.
            List<String> inexistentGroups = getInexistentGroup(groupList, userGroups);
            if (CollectionUtils.isNotEmpty(inexistentGroups)) {
                if (!addUserRequest.isIgnoreInexistentGroup()) {
                    LOG.error("Groups:{} don't exist.", inexistentGroups);
                    return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
                }
                LOG.warn("Add user:{} with ignoring inexistent Groups:{}.",
                        addUserRequest.getUserName(), inexistentGroups);
                // Missing groups are dropped only when the request allows it. If the primary group
                // was one of them, the next check fails. For example, primary "x" with "x" missing
                // leaves a list without "x" and returns the primary-group error.
                groupList.removeAll(inexistentGroups);
            }
            if (!groupList.contains(addUserRequest.getPrimaryGroup())) {
                LOG.error("The group list must contain a primary group record.");
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                        "The group list must contain a primary group record.");
            }
            // getEntryExistsType result code 1 is mapped to ERR_USER_IGNORE_CASE_EXIST, and the
            // repository's description is copied into the returned Result so the caller sees its
            // detail.
            Result entryResult = ldapRepository.getEntryExistsType(userName);
            if (1 == entryResult.getResultCode()) {
                LOG.error("User {} already ignorecase exists.", userName);
                Result result = new Result(ResultEnum.ERR_USER_IGNORE_CASE_EXIST);
                result.setResultDesc(entryResult.getResultDesc());
                return result;
            }
            // cleanRedundantPeople is called before the existence test. Whatever it removes
            // therefore cannot make the account count as already present.
            ldapRepository.cleanRedundantPeople(userName);
            // People and group entries are written only when the account DN does not exist. If it
            // does exist, groups are left untouched and the method still reaches the r2c2 step and
            // returns SUCCESS.
            if (!ldapRepository.exists(ldapRepository.getAccountDn(userName))) {
                ldapRepository.addUserToPeople(userName, addUserRequest.getPrimaryGroup());
                ldapRepository.addUserToGroups(userName, groupList);
            }
            // Names containing '/' take the r2c2 path. Any stored r2c2 info is removed and
            // rewritten with the current primary group, and this happens even when the account
            // already existed.
            if (isOldFormatMachineAccount(userName)) {
                LOG.info("{} is r2c2 format machine-machine user name", userName);
                ldapRepository.removeR2C2FormatUserInfo(userName);
                ldapRepository.addR2C2FormatUserInfo(userName, addUserRequest.getPrimaryGroup());
            }
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap .");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                LOG.error("User {} already exists.", userName);
                return new Result(ResultEnum.ERR_USER_EXIST);
            }
            if (e.getResultCode() == ResultCode.UNWILLING_TO_PERFORM) {
                LOG.error("Unwilling to perform.");
                return new Result(ResultEnum.ERR_UNWILLING_PERFORM);
            }
            LOG.error("Add user operation failed . ");
            return new Result(ResultEnum.ERR_UNKNOWN_ERR);
        } finally {
            // The finally block also runs for the early returns inside try, so the repository is
            // destroyed on every exit after it was created.
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        LOG.info("Successful add user:{}.", userName);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 添加用户
     * @param addUserRequest 新增用户信息
     * @return Result 操作结果
     */
    @Override
    public Result addAdUser(AddUserRequest addUserRequest) {
        if (addUserRequest == null) {
            LOG.error("addUserRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "addUserRequest is empty.");
        }
        String userName = addUserRequest.getUserName();
        LOG.info("Add AD user:{}.", userName);
        // 构建用户组list
        if (StringUtils.isEmpty(addUserRequest.getPrimaryGroup())) {
            // Here isEmpty is used where addUser uses isBlank. A whitespace-only primary group is
            // therefore kept and fails the primary-group check unless a group with that name
            // exists.
            addUserRequest.setPrimaryGroup(DEFAULT_GROUP);
        }

        List<String> groupListTemp = addUserRequest.getGroupList();
        if (groupListTemp == null) {
            groupListTemp = new ArrayList<>();
        }

        // DEFAULT_GROUP is appended and the list is written back to the request before
        // deduplication, so the set built next already includes it.
        if (!groupListTemp.contains(DEFAULT_GROUP)) {
            groupListTemp.add(DEFAULT_GROUP);
            addUserRequest.setGroupList(groupListTemp);
        }

        List<String> groupList = addUserRequest.getGroupList();
        //去除用户组里面重复的组
        Set<String> set = new HashSet<String>(groupList);
        // Duplicates are removed silently through a HashSet instead of being rejected as in
        // addUser. The new list follows the set's iteration order, not the input order, and
        // replaces the request's list.
        List<String> listNew = new ArrayList<>(set);
        addUserRequest.setGroupList(listNew);
        groupList = listNew;

        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            // The same catalogue lookup as addUser, so wheel counts as an existing group for AD
            // users too.
            List<UserGroup> userGroups = ldapRepository.getAllGroupInfosIncludeWheelG("en-us");
            List<String> inexistentGroups = getInexistentGroup(groupList, userGroups);
            if (CollectionUtils.isNotEmpty(inexistentGroups)) {
                if (!addUserRequest.isIgnoreInexistentGroup()) {
                    LOG.error("Groups:{} don't exist.", inexistentGroups);
                    return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
                }

                LOG.warn("Add user:{} with ignoring inexistent Groups:{}.",
                        addUserRequest.getUserName(), inexistentGroups);
                groupList.removeAll(inexistentGroups);
            }
            // The primary group must survive the removal of missing groups. For example, primary
            // "x" with "x" missing and ignoring allowed returns ERR_INVALID_PARAM.
            if (!groupList.contains(addUserRequest.getPrimaryGroup())) {
                LOG.error("The group list must contain a primary group record.");
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                        "The group list must contain a primary group record.");
            }

            Result entryResult = ldapRepository.getEntryExistsType(userName);
            if (1 == entryResult.getResultCode()) {
                LOG.error("User {} already ignorecase exists.", userName);
                Result result = new Result(ResultEnum.ERR_USER_IGNORE_CASE_EXIST);
                result.setResultDesc(entryResult.getResultDesc());
                return result;
            }

            // Only a new account is written, in this order: the people entry from
            // addAdUserToPeople, then the DAO record, then group membership. An existing DN skips
            // all three and the method still returns SUCCESS.
            if (!ldapRepository.exists(ldapRepository.getAccountDn(userName))) {
                User user = new User();

                user.setUserName(addUserRequest.getUserName());
                user.setPassword(addUserRequest.getPassword());
                user.setPrimaryGroup(addUserRequest.getPrimaryGroup());
                user.setUserType(addUserRequest.getUserType());
                user.setDefaultUser(addUserRequest.getDefaultUser());
                // The creation time is formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
                // The request gets its own separately formatted timestamp before the DAO write, so
                // the two values can differ at a second boundary.
                user.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                user.setPasswordPolicy(addUserRequest.getPasswordPolicy());
                user.setPhoneNum(addUserRequest.getPhoneNum());
                user.setDescription(addUserRequest.getDescription());
                user.setUserLocked(addUserRequest.getUserLocked());
                user.setEmail(addUserRequest.getEmail());
                user.setGroupList(addUserRequest.getGroupList());
                user.setRoleList(addUserRequest.getRoleList());

                // The User is assembled field by field from the request, including the already
                // deduplicated group list, before it is written to the directory.
                ldapRepository.addAdUserToPeople(user);
                LdapUserServiceDaoImpl ldapUserServiceDao = new LdapUserServiceDaoImpl();

                addUserRequest.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                ldapUserServiceDao.addUser(addUserRequest);

                ldapRepository.addUserToGroups(userName, groupList);
            }
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap .");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {

            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                LOG.error("User {} already exists.", userName);
                return new Result(ResultEnum.ERR_USER_EXIST);
            }

            if (e.getResultCode() == ResultCode.UNWILLING_TO_PERFORM) {
                LOG.error("Unwilling to perform.");
                return new Result(ResultEnum.ERR_UNWILLING_PERFORM);
            }
            LOG.error("Add user operation failed . ");
            return new Result(ResultEnum.ERR_UNKNOWN_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }

        LOG.info("Successful add user:{}.", userName);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 添加用户组
     * @param request userGroup
     * @return Result
     */
    @Override
    public Result addUserGroup(UserGroupRequest request) {
        if (request == null) {
            LOG.error("userGroupRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "userGroupRequest is empty.");
        }
        UserGroup userGroup = new UserGroup();
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            // The gid is allocated before addGroup runs, so a failure during allocation leaves no
            // entry written.
            userGroup.setGidNumber(ldapRepository.getNewGid(request.getGroupName()));
            userGroup.setGroupName(request.getGroupName());
            userGroup.setGroupDesc(request.getGroupDesc());
            userGroup.setServiceName(request.getServiceName());
            userGroup.setSource(request.getSource());
            userGroup.setGroupSource(request.getGroupSource());
            userGroup.setIamCustomPolicyGroup(request.isIamCustomPolicyGroup());
            ldapRepository.addGroup(userGroup);
        } catch (BindLdapException e) {
            LOG.error("Bind to ldap error.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                LOG.error("User group {} already exists.", StringHelper.replaceBlank(request.getGroupName()));
                return new Result(ResultEnum.ERR_GROUP_EXIST);
            }
            LOG.error("add Inner UserGroup error:{}, {}", StringHelper.replaceBlank(request.getGroupName()), e);
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 添加默认用户组
     * @param request userGroup
     * @return Result
     */
    @Override
    public Result addDefaultUserGroup(UserGroupRequest request) {
        if (request == null) {
            LOG.error("userGroupRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "userGroupRequest is empty.");
        }
        UserGroup userGroup = new UserGroup();
        LdapRepository ldapRepository = null;
        String gidNumber = "";
        try {
            ldapRepository = new LdapRepository();
            // 将compcommon组单独放在9998的gid中
            if (request.getGroupName().equals(DEFAULT_GROUP)) {
                // The group name must be non-null here, because equals is called on it before the
                // repository is used.
                gidNumber = "9998";
            } else {
                gidNumber = ldapRepository.getNewDefaultGid(request.getGroupName());
            }
            userGroup.setGidNumber(gidNumber);
            userGroup.setGroupName(request.getGroupName());
            userGroup.setGroupDesc(request.getGroupDesc());
            userGroup.setSource(request.getSource());
            userGroup.setServiceName(request.getServiceName());
            ldapRepository.addGroup(userGroup);
        } catch (BindLdapException e) {
            LOG.error("Bind to ldap error.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                LOG.error("User group {} already exists.", StringHelper.replaceBlank(request.getGroupName()));
                return new Result(ResultEnum.ERR_GROUP_EXIST);
            }
            LOG.error("add Inner UserGroup error:{}.", StringHelper.replaceBlank(request.getGroupName()));
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 添加用户组
     * @param userGroup 用户组信息
     * @return Result
     */
    @Override
    public Result addInnerUserGroup(UserGroup userGroup) {
        if (userGroup == null) {
            LOG.error("userGroupRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "userGroupRequest is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            userGroup.setGidNumber(ldapRepository.getNewInnerGid(userGroup.getGroupName()));
            ldapRepository.addGroup(userGroup);
        } catch (BindLdapException e) {
            LOG.error("Bind to ldap error.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                // An existing inner group is logged as a warning, not an error, but
                // ERR_GROUP_EXIST is still returned.
                LOG.warn("User group {} already exists.", userGroup);
                return new Result(ResultEnum.ERR_GROUP_EXIST);
            }
            LOG.error("add Inner UserGroup={} error cause by LDAPException.", userGroup);
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Copies membership. Every current member of groupName is added to the group named roleName,
     * one addUserToGroup call per member. The loop stops at the first failure and does not undo
     * earlier additions.
     */
    @Override
    public Result assignGroupMembers(String groupName, String roleName) {
        if (StringUtils.isBlank(groupName) || StringUtils.isBlank(roleName)) {
            LOG.error("param is invalid. groupName: {}, roleName: {}",
                    StringHelper.replaceBlank(groupName), StringHelper.replaceBlank(roleName));
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }
        LOG.info("enter the method. groupName: {}, roleName: {}",
                StringHelper.replaceBlank(groupName), StringHelper.replaceBlank(roleName));

        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            List<String> groupMembers = ldapRepository.getGroupMembers(groupName);
            for (String groupMember : groupMembers) {
                ldapRepository.addUserToGroup(groupMember, roleName);
            }
        } catch (BindLdapException e) {
            LOG.error("Bind to ldap error.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            // NO_SUCH_OBJECT is reported as a missing role, because the group being written to is
            // the one named by roleName.
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.error("Role {} is not exists.", StringHelper.replaceBlank(roleName));
                return new Result(ResultEnum.ERR_ROLE_NOTEXIST);
            }

            LOG.error("assignGroupMembers error.");
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }

        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 查询用户
     * @param listUserRequest listUserRequest
     * @param lan 语言
     * @return ListUserResponse
     */
    @Override
    public ListUserResponse listUser(ListUserRequest listUserRequest, String lan, String filter) {
        return listUserBySpecifiedOption(listUserRequest, lan, false, filter);
    }

    /**
     * 查询用户
     * @param listUserRequest listUserRequest
     * @param lan 语言
     * @param isPerformaceOpt 是否性能优化
     * @return ListUserResponse
     */
    @Override
    public ListUserResponse listUser(ListUserRequest listUserRequest, String lan, boolean isPerformaceOpt, String filter) {
        return listUserBySpecifiedOption(listUserRequest, lan, isPerformaceOpt, filter);
    }

    /**
     * 解密信息
     * @param queryUsers 查询到的信息
     */
    public void decyptUserInfo(List<User> queryUsers) {
        String decyptPhone = null;
        String decyptEmail = null;
        int userAmount = 0;
        if (CollectionUtils.isEmpty(queryUsers)) {
            return;
        }
        userAmount = queryUsers.size();
        for (int i = 0; i < userAmount; i++) {
            try {
                decyptPhone = EncodeUtil.decode(queryUsers.get(i).getPhoneNum());
                decyptEmail = EncodeUtil.decode(queryUsers.get(i).getEmail());
                queryUsers.get(i).setPhoneNum(decyptPhone);
                queryUsers.get(i).setEmail(decyptEmail);
            } catch (Exception e) {
                LOG.error("Can't convert user info :", e);
            }
        }
    }

    /**
     * 按过滤条件匹配用户
     * @param user 用户信息
     * @param filter 过滤条件
     * @return 是否匹配
     */
    public boolean matchUser(User user, String filter) {
        if (null == user) {
            return false;
        }
        if (null == filter || filter.equals("") || StringUtils.isBlank(filter)) {
            return true;
        }
        String trimFilter = filter.trim();
        if (user.getUserName().contains(filter) || BeanUtil.matchFilter(user.getUserName(), trimFilter)) {
            return true;
        } else if (user.getDescription().contains(filter) || BeanUtil.matchFilter(user.getDescription(), trimFilter)) {
            return true;
        } else if (user.getCreateTime().contains(filter) || BeanUtil.matchFilter(user.getCreateTime(), trimFilter)) {
            return true;
        } else return false;
    }

    //模糊查询过滤，包含了用户组描述字段信息
    private boolean matchGroup(UserGroup userGroup, String filter) {
        if (null == userGroup) {
            return false;
        }
        if (null == filter || filter.equals("") || StringUtils.isBlank(filter)) {
            return true;
        }
        String trimFilter = filter.trim();
        if (userGroup.getGroupName().contains(filter) || BeanUtil.matchFilter(userGroup.getGroupName(), trimFilter)) {
            return true;
        } else if ((userGroup.getGroupDesc() != null && userGroup.getGroupDesc().contains(filter)) ||
                BeanUtil.matchFilter(userGroup.getGroupDesc(), trimFilter)) {
            return true;
        } else return false;
    }

    //按来源过滤
    private boolean matchSource(UserGroup userGroup, String sourceFilter) {
        if (null == userGroup) {
            return false;
        }
        if (null == sourceFilter || sourceFilter.equals("") || StringUtils.isBlank(sourceFilter)) {
            return true;
        }

        //ALL表示不过滤
        if (ALL.equals(sourceFilter)) {
            return true;
        }

        if (sourceFilter.equals(userGroup.getSource())) {
            return true;
        } else {
            return false;
        }
    }

    //匹配条件
    private boolean matchGroupSourceCriteria(UserGroup userGroup, String groupSource) {
        if (null == userGroup) {
            return false;
        }
        //空的情况下不筛选
        if (StringUtils.isBlank(groupSource)) {
            return true;
        }
        if (!groupSource.equals(userGroup.getGroupSource().getDescription())) {
            return false;
        }
        return true;
    }
    /**
     * Same rule as matchSource, applied to the group's service name.
     */
    private boolean matchService(UserGroup userGroup, String serviceFilter) {
        if (null == userGroup) {
            return false;
        }
        if (null == serviceFilter || serviceFilter.equals("") || StringUtils.isBlank(serviceFilter)) {
            return true;
        }

        if (ALL.equals(serviceFilter)) {
            return true;
        }

        if (serviceFilter.equals(userGroup.getServiceName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询用户
     * @param listUserRequest listUserRequest
     * @param lan 语言
     * @param isPerformaceOptimization 是否性能优化
     * @return ListUserResponse
     */
    private ListUserResponse listUserBySpecifiedOption(ListUserRequest listUserRequest, String lan, boolean isPerformaceOptimization, String filter) {

        LOG.debug("listUserRequest query.");
        if (listUserRequest == null) {
            LOG.error("listUserRequest is empty.");
            return new ListUserResponse(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "listUserRequest is empty.");
        }
        List<User> queryUsers = new ArrayList<>();
        List<User> queryUserInfos = new ArrayList<>();
        String queryUserName = listUserRequest.getQueryUserName();
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            // The named lookup ignores offset, limit, the type, default and source criteria, and
            // the text filter.
            if (StringUtils.isNotBlank(queryUserName)) {
                User userInfo = ldapRepository.getUserInfo(queryUserName, lan);
                if (null == userInfo) {
                    LOG.info("User: {} does not exist.", queryUserName);
                    // An unknown name gives SUCCESS with an empty list, not ERR_USER_NOTEXIST.
                    return new ListUserResponse(ResultEnum.SUCCESS);
                }
                // A blank primary group is filled from getPrimaryGroupByUserName before the user
                // is copied or returned.
                transformUserPrimaryGroup(ldapRepository, userInfo);
                User cloneUser = null;
                if (isPerformaceOptimization) {
                    cloneUser = userInfo;
                } else {
                    // Outside performance mode, DEFAULT_GROUP is removed from the clone's group
                    // list through the iterator, which avoids concurrent modification while
                    // looping.
                    cloneUser = userInfo.clone();
                    List<String> groupList = cloneUser.getGroupList();
                    Iterator<String> iter = groupList.iterator();
                    while (iter.hasNext()) {
                        String groupName = iter.next();
                        if (groupName.equals(DEFAULT_GROUP)) {
                            LOG.info("groupName: {} exist.", groupName);
                            iter.remove();
                        }
                    }
                    cloneUser.setGroupList(groupList);
                }
                queryUsers.add(cloneUser);
                decyptUserInfo(queryUsers);
                return new ListUserResponse(ResultEnum.SUCCESS, queryUsers, 1);
            }

            int offset = listUserRequest.getOffset();
            int limit = listUserRequest.getLimit();

            String userType = listUserRequest.getUserType();
            String defaultUser = listUserRequest.getDefaultUser();
            String userSource = listUserRequest.getUserSource();

            // transformGidToPrimaryGroup fills in missing primary groups for all loaded users,
            // with one repository lookup for each user whose primary group is blank.
            List<User> allUserInfos = transformGidToPrimaryGroup(ldapRepository,
                    ldapRepository.getAllUserInfos(lan, isPerformaceOptimization));

            for (User user : allUserInfos) {
                User cloneUser = null;
                if (isPerformaceOptimization) {
                    cloneUser = user;
                } else {
                    cloneUser = user.clone();
                    List<String> groupList = cloneUser.getGroupList();
                    Iterator<String> iter = groupList.iterator();
                    while (iter.hasNext()) {
                        String groupName = iter.next();
                        if (groupName.equals(DEFAULT_GROUP)) {
                            iter.remove();
                        }
                    }
                    cloneUser.setGroupList(groupList);
                }
                // Criteria are checked before the text filter, and only users that pass both enter
                // the list that is paged and counted.
                if (matchCriteria(cloneUser, userType, defaultUser, userSource)) {
                    if (matchUser(cloneUser, filter)) {
                        queryUserInfos.add(cloneUser);
                    }
                }
            }

            // 分页后对用户信息中的电话号码和邮箱地址进行解密
            queryUsers = queryUserInfos.subList(offset, (offset + limit) > queryUserInfos.size() ? queryUserInfos.size() : offset + limit);
            // Only the page cut out just above is decoded. subList gives a view of the matched
            // list, so the decoding acts on the shared User objects. For example, offset 20, limit
            // 10 and 25 matches gives subList(20, 25): 5 users and a total of 25. Offset 30 with
            // 25 matches throws IndexOutOfBoundsException, which becomes ERR_INVALID_PARAM.
            decyptUserInfo(queryUsers);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new ListUserResponse(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            // A missing subtree or user is reported as SUCCESS with no users, the same as an empty
            // directory.
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.info("User does not exist.");
                return new ListUserResponse(ResultEnum.SUCCESS);
            }
            LOG.error("Can't retrieve user:{}, errcode={}, errmsg={}.",queryUserName, e.getResultCode(), e.getMessage());
            return new ListUserResponse(ResultEnum.ERR_INNER_ERR);
        } catch (Exception exception) {
            // IndexOutOfBoundsException can only come from the page cut, for example a negative
            // offset or an offset past the match count. It is reported as a parameter error; any
            // other exception becomes ERR_INNER_ERR.
            if (exception instanceof IndexOutOfBoundsException) {
                LOG.error("limit or offset is wrong.");
                return new ListUserResponse(ResultEnum.ERR_INVALID_PARAM);
            }
            LOG.error("List users operation failed, e:", exception);
            return new ListUserResponse(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        // The total is the match count before paging, so clients can compute page counts from it.
        return new ListUserResponse(ResultEnum.SUCCESS, queryUsers, queryUserInfos.size());
    }

    /**
     * 内部查询所有用户
     * @param listUserRequest 查询请求
     * @param isPerformaceOptimization 是否性能优化
     * @return ListUserResponse
     */
    @Override
    public ListUserResponse listUserInternal(ListUserRequest listUserRequest, boolean isPerformaceOptimization) {
        LdapUserServiceDaoImpl ldapUserServiceDaoImpl = new LdapUserServiceDaoImpl();
        listUserRequest.setLan("en-us");
        listUserRequest.setFilter("");
        listUserRequest.setOrder(OrderEnum.DEFAULT);
        listUserRequest.setOrderBy("");
        return ldapUserServiceDaoImpl.listUser(listUserRequest);
    }

    /**
     * Loads every group and marks those failing the text, source, service or groupSource filters,
     * plus the independent group, then removes them in one call. Sorting follows unless the order
     * is DEFAULT, then the optional name restriction and the page. The request's order must be
     * non-null, because it is logged with toString.
     */
    @Override
    public ListUserGroupResponse listUserGroup(ListUserGroupRequest listUserGroupRequest) {
        LOG.info("Filter is:{}, sourceFilter is:{}, serviceFilter is:{}, order is :{}, orderBy is :{}",
                StringHelper.replaceBlank(listUserGroupRequest.getFilter()),
                StringHelper.replaceBlank(listUserGroupRequest.getSourceFilter()),
                StringHelper.replaceBlank(listUserGroupRequest.getServiceFilter()),
                StringHelper.replaceBlank(listUserGroupRequest.getOrder().toString()),
                StringHelper.replaceBlank(listUserGroupRequest.getOrderBy()));

        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            List<UserGroup> userGroups = ldapRepository.getAllGroupInfos(listUserGroupRequest.getLan());
            List<UserGroup> queryGroups = new ArrayList<UserGroup>();

            // Mismatches are gathered first and removed afterwards, so the loop never changes the
            // list it is walking.
            List<UserGroup> misMatchList = new ArrayList<>();
            for (UserGroup userGroup: userGroups) {
                if (!matchGroup(userGroup, listUserGroupRequest.getFilter()) || userGroup.getGroupName().equals(INDEPDT_GROUP)
                        || !matchSource(userGroup, listUserGroupRequest.getSourceFilter())
                        || !matchService(userGroup, listUserGroupRequest.getServiceFilter())
                        || !matchGroupSourceCriteria(userGroup, listUserGroupRequest.getGroupSource())) {
                    misMatchList.add(userGroup);
                }
            }
            userGroups.removeAll(misMatchList);

            // 对用户组进行排序
            if (!listUserGroupRequest.getOrder().equals(OrderEnum.DEFAULT)) {
                // Sorting happens before the name restriction, and getUsersByNames keeps the order
                // it is given, so the restricted list stays sorted.
                GroupUtil.sortUserGroup(userGroups, listUserGroupRequest.getOrder(), listUserGroupRequest.getOrderBy());
            }
            // 查询指定的用户组
            if (listUserGroupRequest.getGroupNames() != null && !listUserGroupRequest.getGroupNames().isEmpty()) {
                userGroups = getUsersByNames(listUserGroupRequest.getGroupNames(), userGroups);
            }

            int offset = listUserGroupRequest.getOffset();
            int limit = listUserGroupRequest.getLimit();
            // Paging does not throw for offsets up to the list size. For example, offset 5, limit
            // 10 and 8 groups gives subList(5, 8), which is 3 groups. Offset 9 with 8 groups gives
            // an empty page. A negative offset throws and becomes ERR_INVALID_PARAM.
            if (listUserGroupRequest.getOffset() <= userGroups.size()) {
                if (offset + limit > userGroups.size()) {
                    queryGroups = userGroups.subList(offset, userGroups.size());
                } else {
                    queryGroups = userGroups.subList(offset, offset + limit);
                }
            }

            // The total counts every group left after filtering and the name restriction, not just
            // the returned page.
            return new ListUserGroupResponse(ResultEnum.SUCCESS, queryGroups, userGroups.size());
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.", e);
            return new ListUserGroupResponse(ResultEnum.ERR_BIND_LDAP);
        } catch (Exception exception) {
            if (exception instanceof IndexOutOfBoundsException) {
                LOG.error("limit or offset is wrong.");
                return new ListUserGroupResponse(ResultEnum.ERR_INVALID_PARAM);
            }
            LOG.error("Can't retrieve groups");
            return new ListUserGroupResponse(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
    }

    /**
     * 查询指定用户组信息
     * @param groupNames 用户组名集合
     * @param userGroups 所有用户组集合
     * @return List<UserGroup> 将要查询出来的用户组
     */
    private List<UserGroup> getUsersByNames(List<String> groupNames, List<UserGroup> userGroups) {
        List<UserGroup> retUserGroups = new ArrayList<UserGroup>();
        for (UserGroup userGroup : userGroups) {
            if (groupNames.contains(userGroup.getGroupName())) {
                retUserGroups.add(userGroup);
            }
        }
        return retUserGroups;
    }

    @Override
    public List<String> getAllUserGroupNames(String filter, String lan) {
        List<String> userGroupNames = new ArrayList<>();
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            List<UserGroup> userGroups = ldapRepository.getAllGroupInfos(lan);
            List<UserGroup> misMatchList = new ArrayList<>();
            for (UserGroup userGroup: userGroups) {
                if (!matchGroup(userGroup, filter)) {
                    misMatchList.add(userGroup);
                }
            }
            userGroups.removeAll(misMatchList);
            for (UserGroup userGroup: userGroups) {
                userGroupNames.add(userGroup.getGroupName());
            }
        } catch (Exception e){
            return null;
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return userGroupNames;
    }

    @Override
    public ListUserGroupResponse listUserGroup(String groupName, String lan) {
        if (StringUtils.isBlank(groupName)) {
            return new ListUserGroupResponse(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                    "The groupName is empty.");
        }
        LdapRepository ldapRepository =null;
        try {
            ldapRepository = new LdapRepository();
            UserGroup groupInfo = ldapRepository.getGroupInfo(groupName, lan);
            if (groupInfo == null) {
                return new ListUserGroupResponse(ResultEnum.ERR_GROUP_NOTEXIST.getResultCode(),
                        "The groupName " + groupName + " does not exist.");
            }
            return new ListUserGroupResponse(ResultEnum.SUCCESS, Arrays.asList(groupInfo), 1);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new ListUserGroupResponse(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.info("Group {} does not exist.", StringHelper.replaceBlank(groupName));
                return new ListUserGroupResponse(ResultEnum.ERR_GROUP_NOTEXIST);
            }
            LOG.error("Can't retrieve group of name ：{}", StringHelper.replaceBlank(groupName));
            return new ListUserGroupResponse(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository !=null) {
                ldapRepository.destroy();
            }
        }
    }

    @Override
    public Result modifyUser(User user, boolean ignoreInexistentGroup) {
        LOG.debug("modify user:{}, ignore inexistent group:{}.", user, ignoreInexistentGroup);
        if (user == null) {
            LOG.error("The user is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();

            // checkAndModifyUserGroups may change the user: a null list becomes empty, missing
            // groups are dropped, and a missing primary group becomes DEFAULT_GROUP.
            Result checkresult = checkAndModifyUserGroups(ldapRepository, user, ignoreInexistentGroup);
            if (checkresult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                return checkresult;
            }

            checkresult = UserUtil.checkPrimaryGroup(user);
            if (checkresult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                return checkresult;
            }

            // Works on the difference from the stored user. For example, stored [a, b, compcommon]
            // and new [b, c] give add [c], remove [a, compcommon] and left [b]. DEFAULT_GROUP is
            // in neither left nor add, so add becomes [c, compcommon], and the final set is [b, c,
            // compcommon].
            User oldUser = ldapRepository.getLdapUserInfo(user.getUserName(), "en-us");
            List<String> groupsToAdd = new ArrayList<>(user.getGroupList());
            groupsToAdd.removeAll(oldUser.getGroupList());

            List<String> groupsToRemove = new ArrayList<>(oldUser.getGroupList());
            groupsToRemove.removeAll(user.getGroupList());

            List<String> groupsLeft = new ArrayList<>(oldUser.getGroupList());
            groupsLeft.removeAll(groupsToRemove);
            if (!groupsLeft.contains(DEFAULT_GROUP) && !groupsToAdd.contains(DEFAULT_GROUP)) {
                groupsToAdd.add(DEFAULT_GROUP);
            }
            groupsLeft.addAll(groupsToAdd);
            // The primary group is trimmed only for this check; setGidNumber later receives the
            // untrimmed value from the user.
            if (!groupsLeft.contains(user.getPrimaryGroup().trim())) {
                LOG.error("The group list must contain a primary group record.");
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                        "The group list must contain a primary group record.");
            }

            // The order matters. The people entry is updated first, memberships are removed before
            // they are added, so a group in both lists ends up a member, and the gid is set last
            // from the primary group.
            ldapRepository.updateUserInPeople(user);
            String userName = user.getUserName();
            ldapRepository.removeUserFromGroups(userName, groupsToRemove);
            ldapRepository.addUserToGroups(userName, groupsToAdd);
            // 设置主组对应的gidNumber
            String accountDn = ldapRepository.getUserDnForRetrieve(userName);
            ldapRepository.setGidNumber(accountDn, user.getPrimaryGroup());
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            // NO_SUCH_OBJECT from any step, including the stored-user read, is reported as a
            // missing user.
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.info("No such user: {}.", StringHelper.replaceBlank(user.getUserName()));
                return new Result(ResultEnum.ERR_USER_NOTEXIST);
            }
            LOG.info("Can't update user :{}", StringHelper.replaceBlank(user.getUserName()));
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Normalises and checks the user's group list. A null list is replaced on the user by an empty
     * one, and duplicates are rejected. Missing groups either fail the call or, when ignoring is
     * allowed, are dropped with wheel exempted and a missing primary group replaced by
     * DEFAULT_GROUP.
     */
    private Result checkAndModifyUserGroups(LdapRepository ldapRepository, User user, boolean ignoreInexistentGroup) {
        List<String> groupList = user.getGroupList();
        if (groupList == null) {
            groupList = new ArrayList<>();
            user.setGroupList(groupList);
        }
        if (new HashSet<String>(groupList).size() != groupList.size()) {
            LOG.error("The group list has duplicate records.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The group list has duplicate records.");
        }
        List<String> inexistentGroups = null;
        List<UserGroup> userGroups = null;
        try {
            userGroups = ldapRepository.getAllGroupInfos("en-us");
            LOG.info("groupSIze:{},group:{}", groupList.size(), StringHelper.replaceBlank(groupList.toString()));
        } catch (LDAPException e) {
            // NO_SUCH_OBJECT while reading the group catalogue is reported as ERR_GROUP_NOTEXIST;
            // other read failures become ERR_INNER_ERR.
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.error("Can't bind to ldap server to query groups.");
                return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
            }
            LOG.info("Can't get all groups.");
            return new Result(ResultEnum.ERR_INNER_ERR);
        }
        inexistentGroups = getInexistentGroup(groupList, userGroups);
        if (CollectionUtils.isNotEmpty(inexistentGroups)) {
            if (!ignoreInexistentGroup) {
                LOG.error("Groups:{} for user:{} don't exist. ", StringHelper.replaceBlank(inexistentGroups.toString()), StringHelper.replaceBlank(user.getUserName()));
                return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
            }
            // Wheel is taken out of the missing list, so it stays in the user's groups even though
            // getAllGroupInfos does not return it.
            Iterator<String> it = inexistentGroups.iterator();
            while(it.hasNext()) {
                if (StringUtils.equals(it.next(), BACKUPGROUP)){
                    it.remove();
                }
            }
            // For example, primary "x" with "x" missing and list [x, y] becomes primary compcommon
            // and list [x, y, compcommon]. The removeAll that follows then leaves [y, compcommon].
            if (inexistentGroups.contains(user.getPrimaryGroup())) {
                user.setPrimaryGroup(DEFAULT_GROUP);
                groupList.add(DEFAULT_GROUP);
            }
            // 忽略掉不存在的用户组
            groupList.removeAll(inexistentGroups);
            LOG.warn("Groups:{} for user:{} don't exist, ignore them.", StringHelper.replaceBlank(inexistentGroups.toString()), StringHelper.replaceBlank(user.getUserName()));
        }
        return new Result(ResultEnum.SUCCESS);
    }

    @Override
    public Result modifyUserGroup(UserGroupRequest userGroupRequest) {
        if (userGroupRequest == null) {
            LOG.error("userGroupRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "userGroupRequest is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            UserGroup userGroup = new UserGroup();
            userGroup.setGroupName(userGroupRequest.getGroupName());
            userGroup.setGroupDesc(userGroupRequest.getGroupDesc());
            userGroup.setGroupSource(userGroupRequest.getGroupSource());
            userGroup.setIamCustomPolicyGroup(userGroupRequest.isIamCustomPolicyGroup());
            ldapRepository.updateGroupDesc(userGroup);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_ATTRIBUTE) {
                LOG.warn("Group={} has no description.", StringHelper.replaceBlank(userGroupRequest.getGroupName()));
                return new Result(ResultEnum.SUCCESS);
            }
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.error("Group does not exist.");
                return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
            }
            LOG.info("Can't modify group :{}", StringHelper.replaceBlank(userGroupRequest.getGroupName()));
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    @Override
    public Result removeUser(User delUser) {
        String userName = delUser.getUserName();
        if (UserUtil.KBR_INNER_ACCOUNTS.contains(userName)) {
            LOG.error("Can't remove default User");
            return new Result(ResultEnum.ERR_CANNOT_RM_DEFAULTUSER);
        }
        List<String> groupList = getAllBindGroup(delUser);
        if (ValidateUtil.isNull(groupList)) {
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),"query role info from aos faild.");
        }

        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            removeUserDetail(ldapRepository, delUser, userName, groupList);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.error("User does not exist.");
                return new Result(ResultEnum.ERR_USER_NOTEXIST);
            }
            LOG.error("Can't delete user cause by LDAPException(code={}).", e.getResultCode());
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Removes in this order: the removeUserFromKrb entry (skipped for defaultUser "2"), then the
     * r2c2 info or user description, then the shared people entry and group memberships. The last
     * step runs only when no remaining name shares the account prefix.
     */
    private void removeUserDetail(LdapRepository ldapRepository, User delUser, String userName, List<String> groupList)
            throws BindLdapException, LDAPException {
        // getDefaultUser must be non-null, because equals is called on it directly.
        if (!delUser.getDefaultUser().equals("2")) {
            ldapRepository.removeUserFromKrb(userName);
        }
        if (isOldFormatMachineAccount(userName)) {
            ldapRepository.removeR2C2FormatUserInfo(userName);
        } else {
            ldapRepository.removeUserDesc(userName);
        }

        // Collects every remaining name whose part before '/' equals this user's. For example,
        // when "svc/host1" is deleted, the names "svc" and "svc/host2" are both collected under
        // "svc".
        List<String> allKrbUsers = ldapRepository.getAllUserNames();
        String accountCn = getAccountCn(userName);
        List<String> startWithCnUsers = new ArrayList<>();
        if (allKrbUsers != null) {
            for (String krbUser : allKrbUsers) {
                if (StringUtils.equals(accountCn, getAccountCn(krbUser))) {
                    startWithCnUsers.add(krbUser);
                }
            }
        }
        // This cleanup runs only when the prefix is a reserved user or belongs to a default user.
        // Collected names with no LDAP user are removed from the removeUserFromKrb side and
        // dropped from the list, which can let the shared entries be deleted below.
        if (!startWithCnUsers.isEmpty()) {
            // for reserved or default account prefix users, remove krb user mappings that have no ldap user
            Map<String, User> allLdapUsers = ldapRepository.getAllLdapUserMapInternal();
            User user = allLdapUsers.get(accountCn);
            if (isReservedUser(accountCn) || (user != null && UserUtil.isDefaultUser(user))) {
                LOG.info("User:{} still be used by mapping users:{}.", StringHelper.replaceBlank(accountCn), StringHelper.replaceBlank(startWithCnUsers.toString()));

                Iterator<String> iterator = startWithCnUsers.iterator();
                while (iterator.hasNext()) {
                    String krbUser = iterator.next();
                    if (allLdapUsers.get(krbUser) == null) {
                        LOG.info("Krb user:{} mapping user:{} has no LDAP user, need to remove.", StringHelper.replaceBlank(krbUser), StringHelper.replaceBlank(accountCn));
                        ldapRepository.removeUserFromKrb(krbUser);
                        iterator.remove();
                    }
                }
            }
        }
        // The people entry and group memberships are shared by every name with the same prefix, so
        // they are removed only when no such name remains.
        if (startWithCnUsers.isEmpty()) {
            ldapRepository.removeUserFromGroups(userName, groupList);
            ldapRepository.removeUserFromPeople(userName);
        }
    }

    /**
     * Same steps as removeUser, except removeUserFromKrb is always called and stale prefix
     * mappings are not cleaned up. Any remaining name with the same prefix therefore keeps the
     * shared entries.
     */
    public Result upgradeRemoveUser(User delUser) {
        String userName = delUser.getUserName();
        if (UserUtil.KBR_INNER_ACCOUNTS.contains(userName)) {
            LOG.error("Can't remove default User");
            return new Result(ResultEnum.ERR_CANNOT_RM_DEFAULTUSER);
        }

        LdapRepository ldapRepository = null;

        List<String> groupList = getAllBindGroup(delUser);
        if (ValidateUtil.isNull(groupList)) {
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),"query role info from aos faild.");
        }
        try {
            ldapRepository = new LdapRepository();
            ldapRepository.removeUserFromKrb(userName);
            if (isOldFormatMachineAccount(userName)) {
                ldapRepository.removeR2C2FormatUserInfo(userName);
            } else {
                ldapRepository.removeUserDesc(userName);
            }

            List<String> allKrbUsers = ldapRepository.getAllUserNames();
            String accountCn = getAccountCn(userName);
            List<String> startWithCnUsers = new ArrayList<>();
            if (allKrbUsers != null) {
                for (String krbUser : allKrbUsers) {
                    if (StringUtils.equals(accountCn, getAccountCn(krbUser))) {
                        startWithCnUsers.add(krbUser);
                    }
                }
            }
            if (startWithCnUsers.isEmpty()) {
                ldapRepository.removeUserFromGroups(userName, groupList);
                ldapRepository.removeUserFromPeople(userName);
            }
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.error("User does not exist.");
                return new Result(ResultEnum.ERR_USER_NOTEXIST);
            }
            LOG.error("Can't delete user cause by LDAPException(code={}).", e.getResultCode());
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Returns the union of the user's own groups and the inner groups that UserRoleCommon derives
     * from the user's roles together with the roles bound to each of those groups. An empty or
     * null role map returns null, which makes both remove methods fail early. The order of the
     * result follows a HashSet.
     */
    private List<String> getAllBindGroup(User user) {
        Map<String, RoleInformation> roleMap = RestClient.getInstance().getRoleInfoMap();
        if (MapUtils.isEmpty(roleMap)) {
            LOG.error("query role info from aos faild.");
            return null;
        }
        List<String> groupList = new ArrayList<>();
        groupList.addAll(user.getGroupList());

        HashSet<String> roleSet = new HashSet<>();

        roleSet.addAll(user.getRoleList());
        HashSet<String> groupSet = new HashSet<>();
        for(String groupName: groupList) {
            roleSet.addAll(UserRoleCommon.getGroupBandRoles(groupName, roleMap));
        }
        ArrayList<String>roleGroupList = new ArrayList<>();
        roleGroupList.addAll(roleSet);
        groupSet.addAll(UserRoleCommon.converRolesToInnerGroups(user.getUserName(), roleGroupList, roleMap));

        groupSet.addAll(groupList);

        List<String> retList = new ArrayList<>();
        retList.addAll(groupSet);

        return retList;

    }

    @Override
    public Result removeUserGroup(String groupName) {
        if (StringUtils.isBlank(groupName)) {
            LOG.error("The groupName is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The groupName is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            if (!ldapRepository.isGroupEmpty(groupName)) {
                return new Result(ResultEnum.ERR_GROUP_NOT_EMPTY);
            }
            ldapRepository.removeGroup(groupName);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.error("Group {} does not exist.", StringHelper.replaceBlank(groupName));
                return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
            }
            LOG.error("Can't delete user group");
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
            ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    @Override
    public Result hasUser(String groupName) {
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            if (!ldapRepository.isGroupEmpty(groupName)) {
                return new Result(ResultEnum.ERR_GROUP_NOT_EMPTY);
            }
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.error("Group {} does not exist.", groupName);
                return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
            }
            LOG.error("Can't delete user group");
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    @Override
    public Result setUserToGroup(SetUserToGroupRequest request) {
        if (request == null) {
            return new Result(ResultEnum.SUCCESS);
        }
        List<String> addGroupList = request.getAddGroupList();
        List<String> deleteGroupList = request.getDeleteGroupList();

        String userName = request.getUserName();
        LOG.info("setUserToGroup userName:{}", StringHelper.replaceBlank(userName));
        LOG.info("setUserToGroup addGroupList:{}", StringHelper.replaceBlank(addGroupList.toString()));
        LOG.info("setUserToGroup deleteGroupList:{}", StringHelper.replaceBlank(deleteGroupList.toString()));
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            ldapRepository.removeUserFromGroups(userName, deleteGroupList);
            ldapRepository.addUserToGroups(userName, addGroupList);
        } catch (BindLdapException e) {
            LOG.error("Bind to ldap error.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    @Override
    public boolean isDefaultGroup(String groupName) {
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            if (ldapRepository.isDefaultGroup(groupName)) {
                return true;
            }
        } catch (BindLdapException e) {

            LOG.error("Judge group:{} is defaultgroup or not encountered BindLdapException.", StringHelper.replaceBlank(groupName));
            return false;
        } catch (LDAPException e) {
            LOG.error("Judge group:{} is defaultgroup or not encountered LDAPExceptione.", StringHelper.replaceBlank(groupName));
            return false;
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return false;
    }

    /**
     * For example, "svc/host" counts as an old-format machine account and "svc" does not; a null
     * name gives false.
     */
    private boolean isOldFormatMachineAccount(String userName) {        
        return StringUtils.contains(userName, '/');
    }

    @Override
    public void start() throws Exception {
        LdapUserServiceDaoImpl ldapUserServiceDaoImpl = new LdapUserServiceDaoImpl();
        ldapUserServiceDaoImpl.loadUser();
    }

    @Override
    public void stop() throws Exception {

    }

    /**
     * Gets host and port from LdapServiceDected and the login DN and decoded password from CONFIG.
     * The SSL socket factory comes from a default SSLUtil. A failed connection is retried once
     * with identical parameters; a second failure throws BindLdapException carrying the first
     * attempt's message.
     */
    private LDAPConnection connectToLdap() throws BindLdapException {
        LDAPConnection ldapConnection = null;
        LdapServiceDected dected = new LdapServiceDected();
        // 管理节点地址
        int ldapPort = dected.getMaserAcsLdapPort();
        String ldapHost = dected.getMasterAcsLdapIp();

        String loginDN = CONFIG.getString("acs.ldap.logindn");
        String password = EncodeUtil.decode(CONFIG.getString("acs.ldap.password"));
        SSLUtil sslUtil = new SSLUtil();
        SSLSocketFactory ssf = null;
        try {
            // If the factory cannot be built, the stack trace is printed and ssf stays null, and
            // that null is passed to both connection attempts.
            ssf = sslUtil.createSSLSocketFactory();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        LOG.info("Connect to master ldap ip={}, port={}.", ldapHost, String.valueOf(ldapPort));

        try {
            /* 创建通向LDAP服务端的连接对象，并设置ldap对端的ip地址和端口 */
            ldapConnection = new LDAPConnection(ssf, ldapHost, ldapPort, loginDN, password);
            return ldapConnection;
        } catch (LDAPException e) {
            LOG.error("Connect to master ldap time out,try to connect oms ldap, exception = {}.", e.getResultCode());
            // 连接失败时重试一次
            try {
                ldapConnection = new LDAPConnection(ssf, ldapHost, ldapPort, loginDN, password);
                return ldapConnection;
            } catch (LDAPException le) {
                LOG.error("Connect to oms ldap failed.please check the oms ldap server, exception = {}.", e.getResultCode());
                throw new BindLdapException(e.getMessage());
            }
        }
    }

    /**
     * 销毁连接对象
     * @param ldapConnection ldapConnection
     */
    public void destroy(LDAPConnection ldapConnection) {
        try {
            if (ldapConnection != null && ldapConnection.isConnected()) {
                ldapConnection.close();
                ldapConnection = null;
            }
        } catch (Exception e) {
            LOG.error("ldapConnection disconnect error .");
        }
    }

    /**
     * 根据组名校验组是否存在
     * @param name 组名称
     * @param userGroups 组集合
     * @throws GroupNotExistException 组不存在
     */
    private void getGidByGroupName(String name, List<UserGroup> userGroups) throws GroupNotExistException {
        if (StringUtils.isBlank(name) || CollectionUtils.isEmpty(userGroups)) {
            return;
        }
        if (DEFAULT_GROUP.equals(name)) {
            return;
        }
        String gidNumber;
        for (UserGroup group : userGroups) {
            if (group.getGroupName().equals(name)) {
                gidNumber = group.getGidNumber();
                LOG.info("Group {} gidNumber is : {}", name, gidNumber);
                return;
            }
        }
        LOG.info("getGidByGroupName Group {} not exists", name);
        throw new GroupNotExistException("Group " + name + " does not exist.");
    }

    /**
     * Collects the names getGidByGroupName rejects, keeping their order and any repeats; a null or
     * empty list gives an empty result.
     */
    private List<String> getInexistentGroup(List<String> groupList, List<UserGroup> userGroups) {
        List<String> inexistentGroups = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(groupList)) {
            for (String groupName : groupList) {
                try {
                    getGidByGroupName(groupName, userGroups);
                } catch (GroupNotExistException e) {
                    inexistentGroups.add(groupName);
                }
            }
        }
        return inexistentGroups;
    }

    /**
     * 查询密码策略
     * @param policyType 用户类型，ldap中的不同策略cn用户类型表示
     * @return QueryPwdPolicyResponse 查询结果
     */
    @Override
    public QueryPwdPolicyResponse queryPasswordPolicy(PolicyType policyType) {
        LOG.info("queryPasswordPolicy enter the method.");

        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            PasswordPolicy passwordPolicy = ldapRepository.getPasswordPolicy(policyType);

            // 处理无密码策略的情况
            if (passwordPolicy == null || !StringUtils.isNotEmpty(passwordPolicy.getFailureCountInterval())) {
                return new QueryPwdPolicyResponse(ResultEnum.SUCCESS);
            }

            String promptDays = queryExtraPasswordPolicy(policyType.getPolicyName());
            passwordPolicy.setPwdPromptDays(promptDays);

            return new QueryPwdPolicyResponse(ResultEnum.SUCCESS, passwordPolicy);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new QueryPwdPolicyResponse(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("query PasswordPolicy faild.");
            return new QueryPwdPolicyResponse(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
    }

    /**
     * 查询扩展密码策略
     * @param policyName 当前用户的密码策略
     * @return String 提醒天数
     */
    public String queryExtraPasswordPolicy(String policyName) {
        LOG.info("queryExtraPasswordPolicy enter the method.");

        // 拼接扩展密码策略的dn
        String extraPolicyDn = String.format(Locale.ENGLISH, "cn=%s,cn=policy,dc=hadoop,dc=com",
                policyName);
        LDAPConnection ldapConnection = null;
        try {
            ldapConnection = connectToLdap();
            int timelimit = CONFIG.getInt("acs.ldap.timelimit");
            final SearchRequest searchRequest = new SearchRequest(extraPolicyDn,
                    SearchScope.SUB, DereferencePolicy.NEVER,
                    0, // sizeLimit
                    timelimit, false, "objectClass=pwdPolicy", null);
            SearchResult searchResult = ldapConnection.search(searchRequest);

            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries == null || searchEntries.size() <= 0) {
                return ERROR_DEFAULT_PROMPTDAYS;
            }
            Entry groupEntry = searchEntries.get(0);
            return BeanUtil.convertEntryToExtraPwdPolicy(groupEntry);
        } catch (BindLdapException e) {
            //连接异常时，获取不成功则不进行提醒
            LOG.error("Can't bind to ldap server. Exception code={}", e.getErrorCode());
            return ERROR_DEFAULT_PROMPTDAYS;
        } catch (LDAPException e) {
            //查询异常时，获取不成功则不进行提醒
            LOG.error("query extra PasswordPolicy faild. Exception code={}", e.getResultCode());
            return ERROR_DEFAULT_PROMPTDAYS;
        } finally {
            // The raw connection is closed on every path, including the early returns of the
            // default value.
            destroy(ldapConnection);
        }
    }

    @Override
    public QueryPwdPolicyDetailResponse queryPasswordExpiredTimeInLdapByUsername(String userName) {
        LOG.debug("queryPasswordExpiredTimeInLdapByUsername enter, userName = {}.", StringHelper.replaceBlank(userName));

        String userPasswordExpiredTimeInLdap = "";

        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            userPasswordExpiredTimeInLdap = ldapRepository.getUserPasswordExpiredTime(userName);
            if (StringUtils.isBlank(userPasswordExpiredTimeInLdap)) {
                LOG.error("Value of userPasswordExpiredTimeInLdap is blank.");
                return new QueryPwdPolicyDetailResponse(ResultEnum.ERR_INNER_ERR);
            }
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server, exception = {}.", e.getErrorCode());
            return new QueryPwdPolicyDetailResponse(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("query PasswordExpiredTimeInLdap faild, exception = {}.", e.getResultCode());
            return new QueryPwdPolicyDetailResponse(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }

        LOG.debug("expired time = {}.", userPasswordExpiredTimeInLdap);
        QueryPwdPolicyDetailResponse response = new QueryPwdPolicyDetailResponse(ResultEnum.SUCCESS, userPasswordExpiredTimeInLdap);
        LOG.debug("queryPasswordExpiredTimeInLdapByUsername queryPasswordExpiredTimeInLdapByUsername exit, response = {}.", response.getResultCode());

        return response;
    }

    @Override
    public QueryPwdPolicyDetailResponse queryPasswordExpiredTimeByUsername(String userName) {
        LOG.debug("queryPasswordExpiredTimeByUsername enter, userName = {}.", StringHelper.replaceBlank(userName));

        QueryPwdPolicyDetailResponse queryPwdPolicyDetailResponse = queryPasswordExpiredTimeInLdapByUsername(userName);
        if (queryPwdPolicyDetailResponse.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
            String userPasswordExpiredTime = queryPwdPolicyDetailResponse.getPasswordExpiredTime();

            String localValidityPeriod = BeanUtil.convertLdapTimeToLocalTime(userPasswordExpiredTime);
            if (StringUtils.isBlank(localValidityPeriod)) {
                LOG.error("convert ldap time to local time error.");
                return new QueryPwdPolicyDetailResponse(ResultEnum.ERR_INNER_ERR);
            }
            LOG.debug("get expired time = {}.", localValidityPeriod);
            queryPwdPolicyDetailResponse = new QueryPwdPolicyDetailResponse(ResultEnum.SUCCESS, localValidityPeriod);
            LOG.debug("queryPasswordExpiredTimeByUsername exit, response = {}.", queryPwdPolicyDetailResponse.getResultCode());
            return queryPwdPolicyDetailResponse;
        }

        LOG.info("queryPasswordExpiredTimeByUsername exit, response = {}.", queryPwdPolicyDetailResponse.getResultCode());
        return queryPwdPolicyDetailResponse;
    }

    /**
     * 修改密码策略
     * @param passwordPolicy 密码策略的详细信息
     * @param policyName 策略名称
     * @return Result 操作结果
     */
    @Override
    public Result modifyPasswordPolicy(PasswordPolicy passwordPolicy, String policyName) {
        LOG.info("Modify password policy enter the method.");
        if (null == passwordPolicy) {
            LOG.info("passwordPolicy is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "passwordPolicy is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            ldapRepository.updatePasswordPolicy(PolicyType.USER_MACHINE, passwordPolicy);
            Result result = modifyExtraPasswordPolicy(policyName, passwordPolicy.getPwdPromptDays());
            if (result != null && result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                return result;
            }

            // If the lock sync fails, it is run once more and the second result is returned
            // whether it succeeds or not.
            result = syncModifyLockPolicy(passwordPolicy);
            if (result != null && result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                return syncModifyLockPolicy(passwordPolicy);
            }
            if (result != null && result.getResultCode() == ResultEnum.SUCCESS.getResultCode() && PolicyType.USER_MACHINE.getPolicyName().equals(policyName)) {
                AuthenticationService authenticationService = (AuthenticationService)AccountServiceMain.getInstance().getService(ServiceName.AUTHENTICATION_SERVICE);
                authenticationService.setPasswordPolicy(passwordPolicy);
            }
            return new Result(ResultEnum.SUCCESS);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("modify PasswordPolicy faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "modify PasswordPolicy faild.");
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
    }

    /**
     * Writes a clone of the policy with failureCountInterval and lockoutDuration set to "0" to
     * USER_PERMANENT_LOCK; the setters act only on the clone.
     */
    private Result syncModifyLockPolicy(PasswordPolicy passwordPolicy) {
        LOG.info("sync modify lock policy enter the method.");
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            PasswordPolicy lockPolicy = passwordPolicy.clone();
            lockPolicy.setFailureCountInterval("0");
            lockPolicy.setLockoutDuration("0");
            ldapRepository.updatePasswordPolicy(PolicyType.USER_PERMANENT_LOCK, lockPolicy);
            return new Result(ResultEnum.SUCCESS);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("sync modify lockPolicy PasswordPolicy faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "modify PasswordPolicy faild.");
        } catch (CloneNotSupportedException e) {
            LOG.error("Failed to clone.", e);
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "modify PasswordPolicy faild.");
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
    }

    /**
     * 修改扩展密码策略
     * @param policyName 需要修改的策略
     * @param promptDays 修改的天数
     * @return Result 操作结果
     */
    public Result modifyExtraPasswordPolicy(String policyName, String promptDays) {
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            ldapRepository.updateExtraPasswordPolicy(policyName, promptDays);
            return new Result(ResultEnum.SUCCESS);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server. code={}.", e.getErrorCode());
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("modify PasswordPolicy faild. code={}.", e.getResultCode());
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "modify PasswordPolicy faild.");
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
    }

    /**
     * 添加密码策略
     * @param commonName cn
     * @param dn distinct name
     * @param objectClass 类型
     * @param passwordPolicy 密码策略信息
     * @return Result 操作结果
     */
    @Override
    public Result addPasswordPolicy(String commonName, String dn, String objectClass, PasswordPolicy passwordPolicy) {
        LOG.debug("enter the addPasswordPolicy method.");
        if (StringUtils.isEmpty(commonName) || StringUtils.isEmpty(dn)
                || StringUtils.isEmpty(objectClass) || passwordPolicy == null) {
            LOG.info("commonName, dn, objectClass or password policy is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "commonName, dn, objectClass or password policy is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            ldapRepository.addPasswordPolicy(commonName, dn, objectClass, passwordPolicy);
            return addExtraPasswordPolicy(commonName, passwordPolicy.getPwdPromptDays());
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("add PasswordPolicy faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "Failed to add password policy.");
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
                LOG.debug("leave the addPasswordPolicy method.");
            }
        }
    }
    /**
     * 添加扩展密码策略
     * @param commonName cn
     * @param promptDays 提示给用户的天数
     * @return Result 操作结果
     */
    @Override
    public Result addExtraPasswordPolicy(String commonName, String promptDays) {
        LOG.debug("enter the addExtraPasswordPolicy method.");
        if (StringUtils.isBlank(commonName) || StringUtils.isBlank(promptDays)) {
            LOG.info("commonName or promptDays is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "commonName or promptDays is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            ldapRepository.addExtraPasswordPolicy(commonName, promptDays);
            return new Result(ResultEnum.SUCCESS);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server. code={}.", e.getErrorCode());
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("add PasswordPolicy faild. Exception code={}.", e.getResultCode());
            if (e.getResultCode().intValue() == EXIST_RESULTCODE) {
                LOG.warn("extra password policy is existed.");
                return new Result(ResultEnum.SUCCESS);
            } else {
                return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                        "Failed to add password policy.");
            }
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
                LOG.debug("leave the addExtraPasswordPolicy method.");
            }
        }
    }

    /**
     * 删除密码策略
     * @param dn distinct Name
     * @return Result 操作结果
     */
    @Override
    public Result delPasswordPolicy(String dn) {
        LOG.debug("enter the delPasswordPolicy method.");
        if (StringUtils.isEmpty(dn)) {
            LOG.info("dn is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "distinguished name is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            ldapRepository.delPasswordPolicy(dn);
            return new Result(ResultEnum.SUCCESS);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("del PasswordPolicy faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "Failed to delete password policy.");
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
                LOG.debug("leave the delPasswordPolicy method.");
            }
        }
    }

    /**
     * check policy is existed
     * @param dn dn
     * @return boolean
     */
    @Override
    public boolean isExistPolicy(String dn) {
        LOG.debug("enter the isExistPolicy method,and dn is {}.", dn);
        if (StringUtils.isEmpty(dn)) {
            LOG.info("dn is empty.");
            return false;
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            if (!ldapRepository.exists(dn)) {
                return false;
            }
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return false;
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        LOG.debug("leave the isExistPolicy method.");
        return true;
    }

    /**
     * 将默认密码策略的锁定配置同步到机机用户密码策略
     * @return Result 操作结果
     */
    @Override
    public Result synchronizePolicym() {
        LOG.info("synchronizePolicym enter the method.");
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            PasswordPolicy policym = ldapRepository.getPasswordPolicy(PolicyType.MACHINE_MACHINE);
            PasswordPolicy defaultPolicy = ldapRepository.getPasswordPolicy(PolicyType.USER_MACHINE);
            policym.setMaxFailure(defaultPolicy.getMaxFailure());
            policym.setFailureCountInterval(defaultPolicy.getFailureCountInterval());
            policym.setLockoutDuration(defaultPolicy.getLockoutDuration());
            ldapRepository.updatePasswordPolicy(PolicyType.MACHINE_MACHINE, policym);
            return new Result(ResultEnum.SUCCESS);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("synchronizePolicym faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "synchronizePolicym faild.");
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
    }

    /**
     * 查询组下的用户
     * @param groupName groupName
     * @return List<String> 查询到的用户名称
     */
    @Override
    public List<String> getUsersFromGroup(String groupName) {
        List<String> users = new ArrayList<>();
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            return ldapRepository.getGroupMembers(groupName);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to Ldap server.");
            return users;
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                LOG.error("User group {} already exists.");
                return users;
            }
            LOG.error("Add group operation failed due to :");
            return users;
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
    }

    @Override
    public boolean hasNoKrbSubaccount(String name) {
        LdapUserServiceDaoImpl ldapUserServiceDaoImpl = new LdapUserServiceDaoImpl();
        return ldapUserServiceDaoImpl.hasNoKrbSubaccount(name);
    }

    /**
     * 通过用户名称查询用户组
     * @param userName 用户名
     * @return ListGroupsByUserResponse 用户组集合
     */
    @Override
    public ListGroupsByUserResponse getGroupNamesByUser(String userName) {
        LdapRepository ldapRepository = null;
        List<String> groupNamesByUser = new ArrayList<>(10);
        try {
            userName = URLDecoder.decode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            return new ListGroupsByUserResponse(ResultEnum.ERR_INNER_ERR);
        }
        try {
            ldapRepository = new LdapRepository();
            groupNamesByUser = ldapRepository.getGroupNamesByUser(userName);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server.");
            return new ListGroupsByUserResponse(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                // 检测是否为AD用户：存在的话，返回compcommon组
                UserService userService =
                        (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
                // The AD lookup goes through UserService from AccountServiceMain; any non-null
                // first user counts as a match.
                ListUserResponse queryUsers = userService.queryAdUser(userName);
                if (null != queryUsers && null != queryUsers.getUsers() && queryUsers.getUsers().size() > 0
                        && null != queryUsers.getUsers().get(0)) {
                    LOG.info("Exist Ad user {}.", userName);
                    groupNamesByUser.add("compcommon");
                    return new ListGroupsByUserResponse(ResultEnum.SUCCESS, groupNamesByUser);
                }

                LOG.info("User {} does not exist.", userName);
                return new ListGroupsByUserResponse(ResultEnum.ERR_USER_NOTEXIST);
            } else {
                return new ListGroupsByUserResponse(ResultEnum.ERR_INNER_ERR);
            }
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new ListGroupsByUserResponse(ResultEnum.SUCCESS, groupNamesByUser);
    }

    @Override
    public Result completeUserInfo(User user, boolean ignoreInexistentGroup) {
        if (user == null || StringUtils.isBlank(user.getUserName())) {
            return new Result(ResultEnum.ERR_INNER_ERR);
        }
        LOG.info("Complete user info of {}.", StringHelper.replaceBlank(user.getUserName()));
        String userName = user.getUserName();
        LdapRepository ldapRepository = null;

        if (user.getPrimaryGroup().isEmpty()) {
            user.setPrimaryGroup(DEFAULT_GROUP);
        }
        if (!user.getGroupList().contains(DEFAULT_GROUP)) {
            // A new list is built before DEFAULT_GROUP is added, so the list the user held is not
            // changed in place.
            List<String> groupList = new ArrayList<>(user.getGroupList());
            groupList.add(DEFAULT_GROUP);
            user.setGroupList(groupList);
        }
        try {
            ldapRepository = new LdapRepository();
            if (!ldapRepository.exists(ldapRepository.getUserDnForRetrieve(userName))) {
                ldapRepository.addR2C2FormatUserInfo(userName, user.getPrimaryGroup());
            }
            if (StringUtils.isBlank(user.getDefaultUser())) {
                if (isReservedUser(user.getUserName())) {
                    LOG.info("User:{} is reserved user.", StringHelper.replaceBlank(user.getUserName()));
                    user.setDefaultUser("0");
                } else {
                    user.setDefaultUser("1");
                }
            }
            if (StringUtils.isBlank(user.getUserType())) {
                    PolicyType userPolicy = ldapRepository.getUserPolicy(userName);
                    if (userPolicy == PolicyType.MACHINE_MACHINE) {
                        user.setUserType("1");
                    } else {
                        user.setUserType("0");
                    }
            }
           // modifyUser opens and destroys its own repository, so two repositories are open during
           // this call; its non-success Result is returned as it is.
           Result modifyResult = modifyUser(user, ignoreInexistentGroup);
           if (modifyResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
               return modifyResult;
           }
        } catch (BindLdapException e) {
            LOG.error("Bind to ldap error.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("uldap Complete user info error.");
            return new Result(ResultEnum.ERR_INNER_ERR);
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Fills in a blank primary group from getPrimaryGroupByUserName and leaves a set one as it is.
     */
    private void transformUserPrimaryGroup(LdapRepository ldapRepository, User user) {
        if (StringUtils.isBlank(user.getPrimaryGroup())) {
            String primaryGroupStr = ldapRepository.getPrimaryGroupByUserName(user.getUserName());
            user.setPrimaryGroup(primaryGroupStr);
        }
    }

    /**
     * Changes each user in place and returns a new list holding the same objects in the same
     * order.
     */
    private List<User> transformGidToPrimaryGroup(LdapRepository ldapRepository, List<User> userList) {
        List<User> resultList = new ArrayList<>();
        for (User user: userList) {
            transformUserPrimaryGroup(ldapRepository, user);
            resultList.add(user);
        }
        return resultList;
    }

    /**
     * Get reserved user list from config
     * @return userList
     */
    private List<String> getReservedUserList() {
        String userList = CONFIG.getString("acs.reserved.userlist");
        List<String> defaultUsers = new ArrayList<>(
                Arrays.asList(StringUtils.split(userList, '@')));
        return defaultUsers;
    }

    /**
     * Parse user account prefix
     * @param userName userName
     * @return user account prefix
     */
    private String getAccountCn(String userName) {
        return StringUtils.substringBefore(userName, "/");
    }

    @Override
    public boolean isReservedUser(String userName) {
        return getReservedUserList().contains(StringUtils.lowerCase(getAccountCn(userName)));
    }

    /**
     * 匹配用户类型
     * @param user 用户信息
     * @param userTypeCriteria 用户类型
     * @param defaultUserCriteria 默认用户标志
     * @param userSourceCriteria 用户模式
     * @return boolean
     */
    private boolean matchCriteria(User user, String userTypeCriteria, String defaultUserCriteria, String userSourceCriteria) {
        if (!StringUtils.equals(user.getUserName(), ADMIN)) {
            if (!StringUtils.isBlank(userTypeCriteria) && !StringUtils.equals(user.getUserType(), userTypeCriteria)) {
                return false;
            }
            if (!StringUtils.isBlank(defaultUserCriteria)) {
                if (!StringUtils.equals(defaultUserCriteria, user.getDefaultUser())) {
                    return false;
                }
            }
            if (!StringUtils.isBlank(userSourceCriteria)) {
                if (!StringUtils.equals(user.getUserSource().getDescription(), userSourceCriteria)) {
                    return false;
                }
            }
        }
        // exclude reserved users when filtering by defaultUser "1"
        if (StringUtils.equals(defaultUserCriteria, "1") && isReservedUser(user.getUserName())) {
            return false;
        }
        return true;
    }

    @Override
    public BatchResponse addRoleGroups(List<UserGroup> groups) {
        BatchResponse rsp = new BatchResponse();
        BatchGroupResult batchGroupResult = new BatchGroupResult();
        rsp.setDetail(batchGroupResult);

        Result result = null;

        if (groups != null && !groups.isEmpty()) {
            for (UserGroup group : groups) {
                result = addInnerUserGroup(group);
                if (result.getResultCode() != 0) {
                    LOG.warn("Add group:{} for role failed, result={}.", group, result);
                    batchGroupResult.getGroupResults().put(group.getGroupName(), result);
                }
            }
        } else {
            LOG.warn("Groups is empty, skip to add.");
        }
        return rsp;
    }

    /**
     * addPolicyCn
     * @param dn distinct name
     * @param objectClass 策略类型
     * @return Result 操作结果
     */
    @Override
    public Result addPolicyCn(String dn, String objectClass) {
        LOG.debug("enter the addPasswordPolicy cn method.");
        if (StringUtils.isBlank(dn) || StringUtils.isBlank(objectClass)) {
            LOG.info("dn or objectClass is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "dn or objectClass is empty.");
        }
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            ldapRepository.addPolicyCn(dn, objectClass);
            return new Result(ResultEnum.SUCCESS);
        } catch (BindLdapException e) {
            LOG.error("Can't bind to ldap server. Exception code={}.", e.getErrorCode());
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("add PasswordPolicy cn faild. Exception code={}.", e.getResultCode());
            if (e.getResultCode().intValue() == EXIST_RESULTCODE) {
                LOG.warn("extra password policy cn is existed.");
                return new Result(ResultEnum.SUCCESS);
            } else {
                return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                        "Failed to add password policy cn.");
            }
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
                LOG.debug("leave the addPasswordPolicy cn method.");
            }
        }
    }

    /**
     * 绑定或解绑用户和组的关系
     * @param user 用户信息
     * @param groupName 用户组名称
     * @param isBind true表示绑定，为false表示解绑定
     * @return Result 操作结果
     */
    @Override
    public Result modifyUserAndGroupRelation(User user, String groupName, boolean isBind) {
        LOG.debug("Enter the bindUserAndGroup method.");
        if (user == null) {
            return new Result(ResultEnum.ERR_USER_NOTEXIST);
        }
        LOG.debug("modify User And Group Relation: userName is {}, groupName is {}",
                StringHelper.replaceBlank(user.getUserName()), StringHelper.replaceBlank(groupName));
        List<String> groupList = new ArrayList<>();
        User userClone = user.clone();
        if (null == userClone.getGroupList()) {
            LOG.error("Fail to modify user and group relation, user's groupList is null");
            return new Result(ResultEnum.ERR_INNER_ERR);
        }
        groupList.addAll(userClone.getGroupList());
        String primaryGroup = userClone.getPrimaryGroup();
        if (groupList != null) {
            if (isBind) {
                groupList.add(groupName);
            } else {
                groupList.remove(groupName);
            }
        }
        // 如果修改的是解绑定的是主组，则需要将主组设置成compcommon组
        if (!isBind && StringUtils.equals(primaryGroup,groupName)) {
            userClone.setPrimaryGroup(DEFAULT_GROUP);
            primaryGroup = DEFAULT_GROUP;
        }
        // 解绑定时主组必须仍在用户组列表中（compcommon除外）
        if (!isBind && !groupList.contains(primaryGroup) && !primaryGroup.equals(DEFAULT_GROUP)) {
            // For example, groups [a, b] with primary a and unbinding b leaves [a], which is
            // accepted. Groups [b] with primary a and unbinding b returns ERR_PRIMARY_GROUP_EMPTY.
            LOG.error("The primaryGroup of user {} can't be emtry.", StringHelper.replaceBlank(userClone.getUserName()));
            return new Result(ResultEnum.ERR_PRIMARY_GROUP_EMPTY);
        }
        LdapRepository ldapRepository = null;
        userClone.setGroupList(groupList);
        try {
            ldapRepository = new LdapRepository();
            Result detailResult = modifyUserAndRoleDetail(userClone, ldapRepository, groupName, user, isBind);
            if (detailResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                return detailResult;
            }
        } catch (BindLdapException e) {
            LOG.error("Can't bind or unbind to ldap server. Exception code={}.", e.getErrorCode());
            return new Result(ResultEnum.ERR_BIND_LDAP);
        } catch (LDAPException e) {
            LOG.error("uldap Failed to bind user and group.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "Failed to bind user and group.");
        } finally {
            if (ldapRepository != null) {
                ldapRepository.destroy();
                LOG.debug("leave the modifyUserAndGroupRelation method.");
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Writes in this order: the people entry, the single membership change, the role update with
     * the old and new user, and then the DAO record. A failed role update returns early, leaving
     * the directory changes already written.
     */
    private static Result modifyUserAndRoleDetail(User userClone, LdapRepository ldapRepository, String groupName,
                                                  User user, boolean isBind) throws BindLdapException, LDAPException {
        // 修改ldap中信息
        ldapRepository.updateUserInPeople(userClone);
        if (isBind) {
            //绑定用户和组的关系
            ldapRepository.addUserToGroup(userClone.getUserName(), groupName);
        } else {
            //解绑用户和组的关系
            ldapRepository.removeUserFromGroup(userClone.getUserName(), groupName);
        }
        // 更新用户的角色信息
        Map<String, RoleInformation> roleMap = RestClient.getInstance().getRoleInfoMap();
        UserRoleServiceInterface userRoleService =
                (UserRoleServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.USER_ROLE_SERVICE);
        Result modifyRoleResult = userRoleService.modifyUserRole(userClone.getUserName(), roleMap,
                user, userClone, false);
        if (ResultEnum.SUCCESS.getResultCode() != modifyRoleResult.getResultCode()) {
            LOG.error("modify role faild.");
            return modifyRoleResult;
        }
        // 更新数据库
        LdapUserServiceDaoImpl ldapDao = new LdapUserServiceDaoImpl();
        ldapDao.updateUser(userClone);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Judge user is inner user or normal system user
     * @param userName userName
     * @param defaultUser 默认用户标志
     * @return boolean
     */
    @Override
    public boolean isInnerUser(String userName, String defaultUser) {
        if (StringUtils.equals(CONFIG.getString("acs.admin.account"), userName)) {
            return false;
        }
        return getReservedUserList().contains(userName) || UserUtil.KBR_INNER_ACCOUNTS.contains(userName)
                || "0".equals(defaultUser);
    }

}
