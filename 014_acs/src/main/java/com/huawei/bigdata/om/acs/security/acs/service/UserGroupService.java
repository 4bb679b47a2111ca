/*
 * Manages user groups kept in LDAP. It creates, lists, modifies, removes and exports groups, binds
 * them to roles taken from the role map served by RestClient, and keeps each group's member users
 * in step. Methods that change groups take the write side of the fair read-write lock in
 * groupsLock, and query methods take the read side, so within one instance a listing never sees a
 * group change half done. The batch IAM, batch-delete and disaster-recovery sync entry points loop
 * over the single-group methods, and each group gets its own lock cycle. The upgrade path
 * normalises the request, lets UpgradeUtil work out a change map against the groups already
 * stored, then applies add, modify and remove entries in turn, stopping at the first failure that
 * is not ERR_GROUP_NOT_EMPTY.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.google.common.collect.Lists;
import com.huawei.bigdata.om.acs.api.model.security.acs.AcsCommonResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.State;
import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeHandleEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.AddIamUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.DeleteIamUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.GroupSourceEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.IamOperationResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListIamUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ModifyIamUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SyncDrUserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SyncDrUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UpgradeUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchAccountResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.service.IUserGroupService;
import com.huawei.bigdata.om.acs.security.acs.client.ControllerUtil;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.dao.impl.LdapUserServiceDaoImpl;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserGroupRoleServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.GroupUtil;
import com.huawei.bigdata.om.acs.security.acs.util.UpgradeUtil;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.disaster.api.model.synchronize.DRSynchronizeOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.wcc.framework.log.AppLogger;

/**
 * 用户组服务
 */
@Controller
public class UserGroupService extends AbstractService implements IUserGroupService {
    /**
     * 日志服务
     */
    private static final AppLogger LOG = AppLogger.getInstance(UserGroupService.class);

    /**
     * 用户组锁
     */
    private ReadWriteLock groupsLock = new ReentrantReadWriteLock(true);

    /**
     * 查询用户组的偏移
     */
    private static final int MIN_QUERY_OFFSET = 0;

    /**
     * 查询用户组的上限
     */
    private static final int MAX_QUERY_LIMIT = 50000;

    /**
     * 查询用户的上限
     */
    private static final int MAX_USER_QUERY_LIMIT = 100000;

    /**
     * Inclusive length bounds, in characters, enforced by checkGroupName. A blank name is rejected
     * before the length test, so in practice the upper bound does the work: a 64-character name
     * passes and a 65-character one fails.
     */
    private static final int MIN_GROUP_NAME_LENGTH = 1;

    /**
     * Upper end of the inclusive name-length range checked in checkGroupName. The comparison is on
     * String.length, which counts UTF-16 units, and every character the format rule allows is a
     * single unit.
     */
    private static final int MAX_GROUP_NAME_LENGTH = 64;

    /**
     * The whole name must consist of one or more characters from the ideograph range given, ASCII
     * letters, digits, underscore, hyphen or space. For example "ops_team-1" matches, while
     * "ops.team" fails on the dot and is reported as containing invalid characters.
     */
    private static final String USER_GROUP_FORMAT_RULE = "^[\\u4e00-\\u9fa5a-zA-Z0-9\\_\\- ]+$";

    /**
     * 英文
     */
    public static final String ENGLISH = "en-us";

    /**
     * 中文
     */
    public static final String CHINESE = "zh-cn";

    /**
     * 系统错误码
     */
    private static final int ERROR_CODE = 500;

    /**
     * 成功错误码
     */
    private static final int SUCCESS_CODE = 200;

    /**
     * 部分成功错误码
     */
    private static final int PARTIALLY_SUCCESS_CODE = 300;

    /**
     * 操作成功返回值
     */
    public static final String OPREATION_RESULT_SUCCESS = "Operation succeeded";

    /**
     * 操作失败返回值
     */
    public static final String OPREATION_RESULT_FAILURE = "Operation failed";

    /**
     * 操作部分成功返回值
     */
    public static final String OPREATION_RESULT_PARTIALLY_SUCCESS = "Operation partially succeeded";

    /**
     * 查询语言
     */
    public static final String DEFAULT_QUERY_LANGUAGE = "en-us";

    /**
     * 空
     */
    private static final String BLANK = "";

    /**
     * 默认用户
     */
    private static final String DEFAULT_USER = "1";

    /**
     * Account name that addUserGroup and modifyUserGroup refuse to place in a group's member list,
     * answering ERR_ADD_ADMIN_TO_GROUP. The test is an exact, case-sensitive List.contains.
     */
    private static final String ADMIN_ACCOUNT = "admin";

    /**
     * Group name that removeUserGroup refuses to delete. modifyUserGroup exempts it from the ban
     * on editing default groups, so it stays editable even when LDAP reports it as a default
     * group.
     */
    private static final String INDEPDT_GROUP = "independent";

    /**
     * 租户launcher-job
     */
    private static final String TENANT_LAUNCHER_JOB = "launcher-job";

    /**
     * Role name checked by rebuildUserGroup. A group holding this role but not TENANT_LAUNCHER_JOB
     * has the launcher role added to its listed roles in IAM list responses.
     */
    private static final String TENANT_DAFAULT = "default";

    /**
     * 超级用户组描述
     */
    public static final String SUPER_GROUP_DESCRIPTION = "Users added to this user group can have the administrator rights of HBase, HDFS, HetuEngine, Solr, Redis, and Yarn and can use Hive.#\u8fd9\u4e2a\u7528\u6237\u7ec4\u5185\u7684\u7528\u6237\u5177\u6709HBase\uff0cHDFS\uff0cHetuEngine\uff0cSolr\uff0cRedis\u548cYarn\u7684\u8d85\u7ea7\u6743\u9650\uff0c\u5e76\u4e14\u53ef\u4ee5\u4f7f\u7528Hive\u3002";

    /**
     * 系统用户
     */
    private static final String[] SYSTEM_USERS = {"oms/manager", "backup/manager"};

    /**
     * Hands the USERGROUP_SERVICE name to AbstractService. Peers are fetched by ServiceName
     * through AccountServiceMain.getInstance().getService, the same way this class reaches the
     * LDAP, user and group-role services.
     */
    public UserGroupService() {
        super(ServiceName.USERGROUP_SERVICE.getServiceName());
    }

    /**
     * @throws Exception 异常
     */
    @Override
    public void init() throws Exception {

    }

    /**
     * @throws Exception 异常
     */
    @Override
    public void start() throws Exception {

    }

    /**
     * @throws Exception 异常
     */
    @Override
    public void stop() throws Exception {

    }

    /**
     * 添加用户组
     *
     * @param userGroupRequest 用户组
     * @return 结果
     */
    public Result addUserGroup(UserGroupRequest userGroupRequest) {
        // All validation runs before the write lock is taken: the request's own name, description
        // and source checks, role existence, the admin exclusion and member existence. Only the
        // duplicate check, the LDAP health listing and the writes run while the lock is held.
        LOG.info("add UserGroup enter, userGroupRequest:{}", userGroupRequest);
        // 参数合法性校验
        if (null == userGroupRequest) {
            LOG.error("parameter addUserRequest is null.");
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }
        // 检查用户组名和组描述的合法性
        Result checkResult = userGroupRequest.checkUserGroupName();
        // Each check returns the validator's own Result at the first failure, in the order name,
        // description, source. Later checks never run once one of them fails.
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        checkResult = userGroupRequest.checkGroupDesc();
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        checkResult = userGroupRequest.checkGroupSource();
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        // 校验角色是否存在
        List<String> roleList = userGroupRequest.getRoleList();
        Map<String, RoleInformation> roleMap = null;
        // The role map is fetched only when roles are requested. With a null or empty role list it
        // stays null, and checkRoleName returns SUCCESS on the empty list without reading the map.
        if (roleList != null && !roleList.isEmpty()) {
            roleMap = RestClient.getInstance().getRoleInfoMap();
        }
        checkResult = checkRoleName(roleList, roleMap);
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        List<String> userNameList = userGroupRequest.getUserList();

        // A null member list skips both this admin test and the LDAP user lookup below, so a group
        // can be created with no members.
        if (userNameList != null && userNameList.contains(ADMIN_ACCOUNT)) {
            LOG.error("Failed to add admin to user group.");
            return new Result(ResultEnum.ERR_ADD_ADMIN_TO_GROUP);
        }

        // Snapshot of LDAP users keyed by name, used both to validate the requested members and,
        // later, by addUsersToGroup. A non-empty member list with an empty map cannot be
        // validated, so it is reported as ERR_INNER_ERR rather than as missing users.
        Map<String, User> allUserMap = new HashMap<String, User>();
        if (CollectionUtils.isNotEmpty(userNameList)) {
            LdapUserServiceDaoImpl ldapDao = new LdapUserServiceDaoImpl();
            allUserMap.putAll(ldapDao.getLdapUserMap());
            // An empty user map here is treated as a failed LDAP read, because at least one named
            // member was requested and could not possibly exist.
            if (MapUtils.isEmpty(allUserMap)) {
                LOG.error("Query user list failed.Add userGroup {} failed.", userGroupRequest.getGroupName());
                return new Result(ResultEnum.ERR_INNER_ERR);
            }
            // 检查用户是否存在，是否已经在组里
            checkResult = GroupUserService.checkNewUsers(userNameList, allUserMap);
            if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
                return checkResult;
            }
        }
        // Loaded through UserService before the lock and passed only to the role binding.
        // getAllUser yields an empty map when its listing fails, so a failed listing is not
        // distinguished from having no users.
        Map<String, User> usersMap = getAllUser();
        //添加用户组加锁
        this.groupsLock.writeLock().lock();
        // The write lock is acquired just before this try rather than inside it, so the finally
        // block unlocks only a lock that is actually held.
        try {
            // 新建用户组
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance()
                    .getService(ServiceName.LDAP_SERVICE);
            // 查询用户组是否已经存在
            ListUserGroupResponse listUserGroupResponse = ldapService.listUserGroup(userGroupRequest.getGroupName(), DEFAULT_QUERY_LANGUAGE);
            // The group counts as existing only when the list is non-null, the total is positive
            // and the list is non-empty. If any of the three fails, creation goes ahead.
            if (null != listUserGroupResponse.getUserGroups() && 0 < listUserGroupResponse.getTotal() && 0 < listUserGroupResponse.getUserGroups().size()) {
                LOG.error("group {} exisit.", userGroupRequest.getGroupName());
                return new Result(ResultEnum.ERR_GROUP_EXIST);
            }
            // 查询ldap里已存在用户组集合
            ListUserGroupRequest listUserGroupRequest = new ListUserGroupRequest(0, MAX_QUERY_LIMIT,
                    DEFAULT_QUERY_LANGUAGE, "", "", "");
            // Only the result code of this full listing, capped at MAX_QUERY_LIMIT, is examined. A
            // non-success code aborts with ERR_INNER_ERR before any role binding or LDAP write
            // happens.
            listUserGroupResponse = ldapService.listUserGroup(listUserGroupRequest);
            if (ResultEnum.SUCCESS.getResultCode() != listUserGroupResponse.getResultCode()) {
                LOG.error("ldap listUserGroup faild.");
                return new Result(ResultEnum.ERR_INNER_ERR);
            }

            // Role binding runs before the LDAP group entry is written. A FAILURE code from
            // addUserGroupRole is only logged and the add goes on, while any other non-success
            // code returns at once. That FAILURE is kept in addResult and handed back at the end
            // in place of the success result.
            Result result = new Result(ResultEnum.SUCCESS);
            // 用户组跟角色绑定
            Result addResult = new Result();
            if (roleList != null && !roleList.isEmpty()) {
                UserGroupRoleServiceInterface userGroupRoleService = (UserGroupRoleServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.USER_GROUP_ROLE_SERVICE);
                addResult = userGroupRoleService.addUserGroupRole(userGroupRequest, usersMap, true);
                if (addResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                    if (addResult.getResultCode() != ResultEnum.FAILURE.getResultCode()) {
                        LOG.error("add group role faild.");
                        return addResult;
                    }
                    LOG.error("syn users failed.");
                }
            }
            // The LDAP group is written after the roles are bound. If this write fails, the method
            // returns with the role binding already made.
            result = ldapService.addUserGroup(userGroupRequest);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("add user group faild.");
                return result;
            }
            //把用户加入用户组
            List<String> failedList = new ArrayList<String>();
            // Per-user failures are gathered in failedList and do not fail the call. A non-success
            // result here means the whole member step failed. For example, if user u1 cannot be
            // added, the caller gets SUCCESS described as "These users fail to add:[u1]".
            result = GroupUserService.addUsersToGroup(userNameList, userGroupRequest.getGroupName(), failedList, allUserMap);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("add user group faild.");
                return result;
            }
            result = new Result(ResultEnum.SUCCESS);
            if (!failedList.isEmpty()) {
                result.setResultDesc("These users fail to add:" + failedList.toString());
            }
            // When role binding returned FAILURE, that result replaces the success result, so the
            // caller sees FAILURE even though the group and its members were written.
            if (addResult.getResultCode() != ResultEnum.FAILURE.getResultCode()) {
                return result;
            } else {
                return addResult;
            }
        } finally {
            //释放锁
            this.groupsLock.writeLock().unlock();
        }
    }

    /**
     * add iam user group
     *
     * @param addIamUserGroupRequest IAM user group object
     * @return add iam user group response
     */
    public IamOperationResponse addIamUserGroups(AddIamUserGroupRequest addIamUserGroupRequest) {
        LOG.info("Enter into addIamUserGroup");
        // Collects per-group error causes through recordErrorCause, plus total, success and failed
        // counts and an overall state, code and description for display.
        IamOperationResponse addIamUserGroupResponse = new IamOperationResponse();

        // judge params is valid or not
        if (null == addIamUserGroupRequest) {
            LOG.error("Parameter addIamUserGroupRequest is null.");
            addIamUserGroupResponse.setState(State.FAILED);
            addIamUserGroupResponse.setErrCode(ERROR_CODE);
            addIamUserGroupResponse.setErrorDescription(ResultEnum.ERR_INVALID_PARAM.getResultDesc());
            return addIamUserGroupResponse;
        }

        // check iamUserGroupList is valid or not
        List<UserGroupRequest> iamUserGroupList = addIamUserGroupRequest.getIamUserGroupList();
        // A null or empty list fails the whole request with ERR_CODE, and no group is processed.
        if (null == iamUserGroupList || iamUserGroupList.isEmpty()) {
            LOG.error("The iamUserGroupList is null.");
            addIamUserGroupResponse.setState(State.FAILED);
            addIamUserGroupResponse.setErrCode(ERROR_CODE);
            addIamUserGroupResponse.setErrorDescription(ResultEnum.ERR_INVALID_PARAM.getResultDesc());
            return addIamUserGroupResponse;
        }

        // Counts groups whose addUserGroup result is not SUCCESS. The number of successes is
        // derived from it after the loop.
        int failedUserGroupCount = 0;
        // traverse iam user group list to add iam user group
        for (UserGroupRequest singleGroup : iamUserGroupList) {
            // add user group
            LOG.info("Add iam user group enter, add iam user group name = {}",
                StringHelper.replaceBlank(singleGroup.getGroupName()));
            // When the requested roles include the launcher-job tenant role, handleLauncherJob
            // runs first. It either strips the role from this request or makes sure the role
            // exists, before addUserGroup checks that every role is known.
            if (singleGroup.getRoleList() != null && singleGroup.getRoleList().contains(TENANT_LAUNCHER_JOB)) {
                handleLauncherJob(singleGroup);
            }

            // Each group goes through addUserGroup with its own write-lock cycle, so the batch is
            // not atomic. Groups created before a later failure stay in place.
            Result singleResult = addUserGroup(singleGroup);
            if (null == singleResult) {
                failedUserGroupCount++;
            }
            if (ResultEnum.SUCCESS.getResultCode() != singleResult.getResultCode()) {
                LOG.error("Add iam user group {} failed.", singleGroup.getGroupName());
                failedUserGroupCount++;
                addIamUserGroupResponse.recordErrorCause(singleGroup.getGroupName(), singleResult.getResultDesc());
            }
            LOG.info("Add iam user group exit.");
        }

        // Worked example with 5 groups of which 2 fail: total 5, success 3, failed 2, giving
        // PARTIALLY_COMPLETE with PARTIALLY_SUCCESS_CODE. With 0 successes the result is FAILED
        // with ERR_CODE, and with 5 it is COMPLETE with SUCCESS_CODE.
        int successCount = iamUserGroupList.size() - failedUserGroupCount;
        addIamUserGroupResponse.setTotal(iamUserGroupList.size());
        addIamUserGroupResponse.setSuccess(successCount);
        addIamUserGroupResponse.setFailed(failedUserGroupCount);

        // create response info for UI display
        if (successCount == 0) {
            LOG.error("Add iam user groups failed, total group number = {}, failed number = {}",
                StringHelper.replaceBlank(String.valueOf(iamUserGroupList.size())),
                StringHelper.replaceBlank(String.valueOf(failedUserGroupCount)));
            addIamUserGroupResponse.setState(State.FAILED);
            addIamUserGroupResponse.setErrCode(ERROR_CODE);
            addIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_FAILURE);
        } else if (iamUserGroupList.size() != successCount) {
            addIamUserGroupResponse.setState(State.PARTIALLY_COMPLETE);
            addIamUserGroupResponse.setErrCode(PARTIALLY_SUCCESS_CODE);
            addIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_PARTIALLY_SUCCESS);
        } else {
            LOG.info("Add iam user groups successfully.");
            addIamUserGroupResponse.setState(State.COMPLETE);
            addIamUserGroupResponse.setErrCode(SUCCESS_CODE);
            addIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_SUCCESS);
        }
        return addIamUserGroupResponse;
    }

    /**
     * Changes the given request in place before it is added or modified. With no cluster
     * information it leaves the request alone. It looks only at the first cluster: if that cluster
     * has no Yarn, every launcher-job entry is removed from the request's role list; otherwise
     * RestClient creates the launcher-job tenant on that cluster when the role map does not yet
     * contain it.
     */
    private void handleLauncherJob(UserGroupRequest singleGroup) {
        Client controllerClient = ControllerUtil.getControllerClient();

        // 获取集群信息
        List<Cluster> clusters = controllerClient.getClusterInfos();
        // A null or empty cluster list leaves the launcher-job role in the request, so the later
        // role check decides whether the role exists.
        if (clusters == null || clusters.isEmpty()) {
            return;
        }

        // Only the first cluster returned by the controller is consulted, for both the Yarn test
        // and the cluster id used when creating the tenant.
        Cluster cluster = clusters.get(0);

        if (!cluster.isHasYarn()) {
            // Iterator.remove drops every matching entry from the caller's own role list, so that
            // list must be modifiable. After this, the add or modify call no longer asks for the
            // role.
            Iterator<String> it = singleGroup.getRoleList().iterator();
            while (it.hasNext()) {
                if (TENANT_LAUNCHER_JOB.equals(it.next())) {
                    it.remove();
                }
            }
            return;
        }

        // Creation happens only when the current role map lacks the role, so repeated batch
        // entries for launcher-job groups do not ask RestClient to create it again.
        if (!hasLauncherJob()) {
            // 创建租户launcher-job
            RestClient.getInstance().createLauncherJob(cluster.getId());
        }
    }

    /**
     * True when the role map returned by RestClient has a TENANT_LAUNCHER_JOB key. The map is
     * queried fresh on each call, so a tenant created earlier in the same batch is seen.
     */
    private boolean hasLauncherJob() {
        Map<String, RoleInformation> roleMap = RestClient.getInstance().getRoleInfoMap();
        if (roleMap.containsKey(TENANT_LAUNCHER_JOB)) {
            return true;
        }
        return false;
    }

    /**
     * 查询用户组
     *
     * @param listUserGroupRequest 参数
     * @return 查询结果
     */
    @Override
    public ListUserGroupResponse listUserGroup(ListUserGroupRequest listUserGroupRequest) {

        // The request must be non-null, because its filter is read for logging before any
        // validation.
        LOG.info("query UserGroup enter, filter:{}", StringHelper.replaceBlank(listUserGroupRequest.getFilter()));

        // 参数合法性校验
        int offset = listUserGroupRequest.getOffset();
        // Offset and limit are checked only for being negative; no upper limit is enforced here,
        // and the LDAP service receives the request as given.
        int limit = listUserGroupRequest.getLimit();
        // The offset and limit can be equal to zero
        if (offset < MIN_QUERY_OFFSET || limit < 0) {
            LOG.error("parameter offset or limit is invalid.");
            return new ListUserGroupResponse(ResultEnum.ERR_INVALID_PARAM);
        }

        // A blank groupSource means no source filter. Any other value must equal the description
        // of MRS_MANAGER_GROUP or IAM_SYNCHRONIZE_GROUP, or the request is rejected as an invalid
        // parameter.
        if (!StringUtils.isBlank(listUserGroupRequest.getGroupSource()) && !GroupSourceEnum.MRS_MANAGER_GROUP.getDescription().equals(listUserGroupRequest.getGroupSource()) && !GroupSourceEnum.IAM_SYNCHRONIZE_GROUP.getDescription().equals(listUserGroupRequest.getGroupSource())) {
            LOG.error("parameter groupSource is invalid.");
            return new ListUserGroupResponse(ResultEnum.ERR_INVALID_PARAM);
        }

        // 查询用户组的加锁
        try {
            // Read lock: many listings can run at once, but they wait for any add, modify or
            // remove that holds the write lock.
            this.groupsLock.readLock().lock();
            // 向ldap发送查询请求
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                    .getInstance().getService(ServiceName.LDAP_SERVICE);
            // An LDAP failure is passed back as LDAP reported it, with no role data added.
            ListUserGroupResponse listUserGroupResponse = ldapService.listUserGroup(listUserGroupRequest);
            // 查询ldap是否成功
            if (ResultEnum.SUCCESS.getResultCode() != listUserGroupResponse.getResultCode()) {
                LOG.error("ldap listUserGroup faild.");
                return listUserGroupResponse;
            }

            // 获取用户组的角色列表
            Map<String, RoleInformation> roleInfoMap = RestClient.getInstance().getRoleInfoMap();
            // 查询角色是否成功
            if (null == roleInfoMap || roleInfoMap.isEmpty()) {
                LOG.error("query roleinfomation from aos faild.");
                return listUserGroupResponse;
            }
            // The role map is fetched once per call and matched per group by getGroupBandRoles. If
            // that map is null or empty, the groups are returned with their LDAP role lists and
            // the response still carries LDAP's success code.
            List<String> roleList = null;
            List<UserGroup> userGroupList = listUserGroupResponse.getUserGroups();
            if (null != userGroupList) {
                for (UserGroup userGroup: userGroupList) {
                    // 获取用户组的角色列表
                    roleList = UserRoleCommon.getGroupBandRoles(userGroup.getGroupName(), roleInfoMap);
                    // Groups with no bound roles keep whatever role list LDAP put on them; only a
                    // non-empty match replaces it.
                    if (null != roleList && !roleList.isEmpty()) {
                        userGroup.setRoleList(roleList);
                    }
                }
            }
            return listUserGroupResponse;
        } finally {
            //释放锁
            this.groupsLock.readLock().unlock();
        }
    }

    /**
     * list iam user group
     *
     * @param offset      Length of query user group
     * @param limit       User data volume on each page
     * @param lan         The query language
     * @param order       Sorted in ascending or descending order by field
     * @param orderBy     Sort by field
     * @param groupSource User group source
     * @param filter      Key string filtered by the username
     * @return List iam user group response
     */
    public ListIamUserGroupResponse listUserGroup(int offset, int limit, String lan, String order, String orderBy, String groupSource, String filter) {
        // Builds a request and goes through the request-based listUserGroup, so its validation,
        // read lock and role enrichment all apply. The groupSource is set separately, after the
        // constructor.
        ListUserGroupRequest request = new ListUserGroupRequest(offset, limit, lan, filter, "", "");
        request.setGroupSource(groupSource);
        return convert2IamUserGroupResponse(listUserGroup(request));
    }

    /**
     * Copies total, result code and description unchanged. The group list first passes through
     * rebuildUserGroup, which changes the UserGroup objects themselves rather than copies of them.
     */
    private ListIamUserGroupResponse convert2IamUserGroupResponse(ListUserGroupResponse listUserGroupResponse) {
        ListIamUserGroupResponse iamUserGroupResponse = new ListIamUserGroupResponse();
        iamUserGroupResponse.setTotal(listUserGroupResponse.getTotal());
        iamUserGroupResponse.setUserGroups(rebuildUserGroup(listUserGroupResponse.getUserGroups()));
        iamUserGroupResponse.setResultCode(listUserGroupResponse.getResultCode());
        iamUserGroupResponse.setResultDesc(listUserGroupResponse.getResultDesc());
        return iamUserGroupResponse;
    }

    /**
     * A null or empty list is returned as it is.
     */
    private List<UserGroup> rebuildUserGroup(List<UserGroup> userGroups) {
        if (userGroups == null || userGroups.isEmpty()) {
            return userGroups;
        }

        for (UserGroup userGroup : userGroups) {
            // Example: roles [default, r1] become [default, r1, launcher-job], while [default,
            // launcher-job] and groups with a null role list are left unchanged. The role list
            // must be modifiable.
            if (userGroup.getRoleList() != null && userGroup.getRoleList().contains(TENANT_DAFAULT) && !userGroup.getRoleList().contains(TENANT_LAUNCHER_JOB)) {
                userGroup.getRoleList().add(TENANT_LAUNCHER_JOB);
            }
        }
        return userGroups;
    }

    /**
     * 获取所有用户组名
     *
     * @param filter 参数
     * @return ListStringResponse
     */
    public ListStringResponse getAllUserGroupNames(String filter) {
        // Returns LDAP's name list under the read lock, in the fixed English query language. No
        // result code is set here, and a null list from LDAP is passed through as it is, unlike
        // the three-argument overload.
        ListStringResponse listStringResponse = new ListStringResponse();

        // 查询用户组的加锁
        try {
            this.groupsLock.readLock().lock();
            // 向ldap发送查询请求
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                    .getInstance().getService(ServiceName.LDAP_SERVICE);

            List<String> userGroupNames = ldapService.getAllUserGroupNames(filter, DEFAULT_QUERY_LANGUAGE);
            listStringResponse.setList(userGroupNames);

            return listStringResponse;
        } finally {
            //释放锁
            this.groupsLock.readLock().unlock();
        }
    }

    /**
     * 根据用户组名称查询用户组
     *
     * @param groupName 参数
     * @param lan       语言
     * @return 查询结果
     */
    public ListUserGroupResponse listUserGroup(String groupName, String lan) {
        // Looks up a single group by exact name and attaches its bound roles. modifyUserGroup,
        // addDefaultUserGroup and other query paths use it as an existence check.
        LOG.info("query UserGroup by groupName enter, groupName:{}", StringHelper.replaceBlank(groupName));

        // Any name failure is mapped into a list response that carries the checker's code and
        // description, without touching LDAP.
        Result checkResult = checkGroupName(groupName);
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return new ListUserGroupResponse(checkResult.getResultCode(), checkResult.getResultDesc());
        }

        // 查询用户组的加锁
        try {
            this.groupsLock.readLock().lock();
            // 向ldap发送查询请求
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                    .getInstance().getService(ServiceName.LDAP_SERVICE);
            ListUserGroupResponse listUserGroupResponse = ldapService.listUserGroup(groupName, lan);
            // 查询ldap是否成功
            if (ResultEnum.SUCCESS.getResultCode() != listUserGroupResponse.getResultCode()) {
                LOG.error("ldap listUserGroup faild.");
                return listUserGroupResponse;
            }

            // 获取用户组的角色列表
            List<String> roleList = UserRoleCommon.getGroupBandRoles(groupName);
            // This overload finds roles by group name alone rather than from a shared role map.
            // When none are found, the LDAP response goes back with the role lists LDAP gave.
            if (null == roleList || roleList.isEmpty()) {
                LOG.warn("query roleList from aos is empty, groupName:{}.", groupName);
                return listUserGroupResponse;
            }
            List<UserGroup> userGroupList = listUserGroupResponse.getUserGroups();
            // Roles are attached to the first entry of the LDAP result, which an exact-name query
            // returns as the named group.
            UserGroup userGroup = userGroupList.get(0);
            if (null == userGroup) {
                LOG.error("userGroup: {} is null.", groupName);
                return listUserGroupResponse;
            }

            userGroup.setRoleList(roleList);
            return listUserGroupResponse;
        } finally {
            //释放锁
            this.groupsLock.readLock().unlock();
        }
    }

    /**
     * 注册超级用户组
     *
     * @param groupName  用户组名称
     * @param clusterId 集群ID，作为用户组来源
     * @param lan       语言
     * @return Result
     */
    public Result registerSuperGroup(String groupName, String clusterId, String lan) {
        // Creates the super group with a fixed description and the cluster id as its source, or
        // reuses it when it already exists, then adds the SYSTEM_USERS accounts to it. Because
        // ERR_GROUP_EXIST is handled like SUCCESS, calling again repeats the membership step. Any
        // other creation error becomes ERR_UNKNOWN_ERR.
        LOG.info("register supergroup,the name is {}!", StringHelper.replaceBlank(groupName));
        Result registerResult = new Result();
        // 检查用户组名称的合法性
        Result checkResult = checkGroupName(groupName);
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return new Result(checkResult.getResultCode(),checkResult.getResultDesc());
        }

        //添加用户组加锁
        try {
            this.groupsLock.writeLock().lock();
            // 新建用户组
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
            //设置超级用户组信息
            UserGroupRequest userGroupRequest = new UserGroupRequest();
            // The request carries no roles or members; SYSTEM_USERS are added afterwards, one
            // account at a time, through modifyUser.
            userGroupRequest.setGroupName(groupName);
            // The description holds an English part and a second-language part separated by '#',
            // the same layout changeUserGroupDes builds.
            userGroupRequest.setGroupDesc(SUPER_GROUP_DESCRIPTION);
            userGroupRequest.setSource(clusterId);

            Result result = ldapService.addDefaultUserGroup(userGroupRequest);
            // 用户组已存在或添加成功时，将系统用户加入该组
            if (result.getResultCode() == ResultEnum.ERR_GROUP_EXIST.getResultCode() || result.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
                // SYSTEM_USERS is never empty, so registerUserToSupergroup returns a real result
                // here and never its null result for an empty list.
                List<String> useList = Arrays.asList(SYSTEM_USERS);
                Result userResult = registerUserToSupergroup(useList, groupName);
                if (userResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                    LOG.info("Update users to {} failed,detail is : {}", groupName, userResult.getResultDesc());
                }
                // The membership outcome becomes the method's result even when it failed; that
                // failure is logged only at info level.
                registerResult = userResult;
            } else {
                LOG.error("add supergroup faild.");
                registerResult.setResultCode(ResultEnum.ERR_UNKNOWN_ERR.getResultCode());
                registerResult.setResultDesc(ResultEnum.getResultDesc(ResultEnum.ERR_UNKNOWN_ERR.getResultCode()));
                return registerResult;
            }
            return registerResult;
        } finally {
            //释放锁
            this.groupsLock.writeLock().unlock();
        }
    }

    /**
     * For each name, looks the user up in LDAP, adds groupName to the user's groups and writes the
     * user back. The returned Result is the outcome for the last name processed, so earlier
     * outcomes are overwritten. For example, if user a is not found (ERR_UNKNOWN_ERR) and user b
     * is updated (SUCCESS), SUCCESS is returned.
     */
    private Result registerUserToSupergroup(List<String> userList, String groupName) {
        LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        Iterator<String> iterator;
        Result registerResult = null;
        // A null or empty list returns null, not a Result.
        if (userList == null || userList.size() == 0) {
            return registerResult;
        }
        for (iterator = userList.listIterator(); iterator.hasNext(); ) {
            String userName = iterator.next();
            // Looked up with the English language and an empty trailing argument; the answer must
            // contain exactly one user for the update to go ahead.
            ListUserRequest listUserRequest = new ListUserRequest(userName);
            ListUserResponse listUserResponse = ldapService.listUser(listUserRequest, ENGLISH, "");
            LOG.info("Query {} user result : {}!", userName, listUserResponse);
            List<User> list = listUserResponse.getUsers();
            // Zero or several matches mark this user as failed with ERR_UNKNOWN_ERR, and the loop
            // carries on with the next name.
            if (list == null || list.size() != 1) {
                LOG.error("operation {} to supergroup faild.", userName);
                registerResult = new Result();
                registerResult.setResultCode(ResultEnum.ERR_UNKNOWN_ERR.getResultCode());
                registerResult.setResultDesc(ResultEnum.getResultDesc(ResultEnum.ERR_UNKNOWN_ERR.getResultCode()));
            } else {
                User omsUser = list.get(0);
                List<String> omsUserGroupList = omsUser.getGroupList();
                // The user's group list is changed directly, so it must be non-null and
                // modifiable. Adding a group the user already has is harmless, because the HashSet
                // step below removes duplicates.
                omsUserGroupList.add(groupName);
                // A user whose primary group is compcommon, matched case-insensitively, gets it
                // listed among their groups too. For example, groups [g1] become [g1, supergroup,
                // compcommon] before duplicates are removed.
                if (omsUser.getPrimaryGroup().equalsIgnoreCase("compcommon") && (!omsUserGroupList.contains("compcommon"))) {
                    omsUserGroupList.add("compcommon");
                }
                // Removing duplicates through a HashSet drops the original order of the group list
                // written back to LDAP.
                Set<String> set = new HashSet<>(omsUserGroupList);
                List<String> omsUserGroupListTemp = new ArrayList<>(set);
                omsUser.setGroupList(omsUserGroupListTemp);
                // The user is rewritten with the merged group list; a failure is logged and
                // becomes this user's outcome.
                Result omsUserResult = ldapService.modifyUser(omsUser, true);
                if (omsUserResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                    LOG.error("Update  {} user to supgroup :{} failed.detail is :{}", userName, groupName, omsUserResult);
                }
                LOG.info(omsUserResult);
                registerResult = omsUserResult;
            }
        }
        return registerResult;
    }

    /**
     * 删除用户组
     *
     * @param groupName 用户组名称
     * @return 结果
     */
    public Result removeUserGroup(String groupName) {
        // Refusals come in a fixed order: invalid name, LDAP unreachable, group absent, default
        // group, the independent group, group still has users. Only after all of them pass are the
        // roles unbound and then the LDAP entry removed. If unbinding fails, the group remains in
        // LDAP.
        LOG.info("removeUserGroup enter.");

        // The full name check applies here (blank, length, characters), unlike
        // forceRemoveUserGroup, which rejects only blank names.
        Result checkResult = checkGroupName(groupName);
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }

        //删除用户组加锁
        this.groupsLock.writeLock().lock();
        // Everything from the existence check through the delete runs under one write-lock hold,
        // so no add or modify can slip in between the checks and the removal.
        try {
            // 向ldap发送查询请求
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                    .getInstance().getService(ServiceName.LDAP_SERVICE);
            // 查询用户组是否成功
            ListUserGroupResponse listUserGroupResponse = ldapService.listUserGroup(groupName, DEFAULT_QUERY_LANGUAGE);
            // A null response is reported as ERR_BIND_LDAP, the code upgradeDataInMap later
            // reports as an LDAP connection failure.
            if (null == listUserGroupResponse) {
                LOG.error("Failed to connect to the LDAP server.");
                return new Result(ResultEnum.ERR_BIND_LDAP);
            }
            // 用户组查询不到，则返回用户组不存在
            if (0 >= listUserGroupResponse.getTotal() || null == listUserGroupResponse.getUserGroups() || 0 >= listUserGroupResponse.getUserGroups().size()) {
                LOG.warn("Group={} does not exist.", groupName);
                return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
            }
            // 默认用户组不允许删除
            if (ldapService.isDefaultGroup(groupName)) {
                // Default groups as judged by the LDAP service are refused first, then the
                // independent group by exact name.
                LOG.warn("the group {} is defaultGroup, cannot remove it.", groupName);
                return new Result(ResultEnum.ERR_CANNOT_RM_DEFAULTGROUP);
            }
            //独立用户组不允许删除
            if (groupName.equals(INDEPDT_GROUP)) {
                LOG.warn("independent group cannot be removed.");
                return new Result(ResultEnum.ERR_CANNOT_RM_INDEPDTGROUP);
            }
            // 用户组内存在用户时，则用户组不能删除
            Result hasUserResult = ldapService.hasUser(groupName);
            // Any non-success from hasUser blocks deletion and is returned unchanged, so the
            // caller sees the LDAP service's own code.
            if (hasUserResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.warn("the group {} has user, cannot remove it.", groupName);
                return hasUserResult;
            }

            // Role unbinding must come before the LDAP delete, because it works on the UserGroup
            // read from LDAP, and that group would no longer exist once deleted.
            UserGroupRoleServiceInterface userGroupRoleService = (UserGroupRoleServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.USER_GROUP_ROLE_SERVICE);
            List<UserGroup> groupList = listUserGroupResponse.getUserGroups();
            // The first entry of the exact-name query is the group whose roles are unbound.
            UserGroup userGroup = groupList.get(0);
            Result result = userGroupRoleService.removeUserGroupRole(userGroup);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("removeUserGroupRole faild.");
                return result;
            }
            // 删除用户组
            return ldapService.removeUserGroup(groupName);
        } finally {
            //释放锁
            this.groupsLock.writeLock().unlock();
        }
    }

    /**
     * delete iam user group
     *
     * @param deleteIamUserGroupRequest delete iam user group request
     * @return delete iam user group response
     */
    public IamOperationResponse deleteIamUserGroups(DeleteIamUserGroupRequest deleteIamUserGroupRequest) {
        // Removes each named group through removeUserGroup, so every safety check applies to each
        // one and each removal has its own lock cycle.
        LOG.info("Enter to deleteIamUserGroups.");
        IamOperationResponse deleteIamUserGroupResponse = new IamOperationResponse();

        // judge params is valid or not
        if (null == deleteIamUserGroupRequest) {
            LOG.error("The deleteIamUserGroupRequest is null.");
            deleteIamUserGroupResponse.setState(State.FAILED);
            deleteIamUserGroupResponse.setErrCode(ERROR_CODE);
            deleteIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_FAILURE);
            return deleteIamUserGroupResponse;
        }

        // check deleteIamUserGroupList is valid or not
        List<String> deleteIamUserGroupList = deleteIamUserGroupRequest.getDeleteIamGroupList();
        if (null == deleteIamUserGroupList || deleteIamUserGroupList.isEmpty()) {
            LOG.error("The deleteIamGroupList is null or empty.");
            deleteIamUserGroupResponse.setState(State.FAILED);
            deleteIamUserGroupResponse.setErrCode(ERROR_CODE);
            deleteIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_FAILURE);
            return deleteIamUserGroupResponse;
        }

        // Counts groups whose removal did not return SUCCESS.
        int deleteFailedCount = 0;
        // traverse iam user group list to delete user group
        for (String iamUserGroupName : deleteIamUserGroupList) {
            // delete user group
            LOG.info("Begin to delete iam user group {}", iamUserGroupName);
            Result singleResult = removeUserGroup(iamUserGroupName);
            // A null result counts as a failure without recording a cause; a non-null non-success
            // result also records its description under the group name.
            if (singleResult == null) {
                deleteFailedCount++;
            }
            if (singleResult != null && ResultEnum.SUCCESS.getResultCode() != singleResult.getResultCode()) {
                LOG.error("Delete iam user group {} failed.", iamUserGroupName);
                deleteFailedCount++;
                deleteIamUserGroupResponse.recordErrorCause(iamUserGroupName, singleResult.getResultDesc());
            }
        }

        // Example with 3 names where one is the independent group: total 3, success 2, failed 1,
        // giving PARTIALLY_COMPLETE with PARTIALLY_SUCCESS_CODE.
        int successCount = deleteIamUserGroupList.size() - deleteFailedCount;
        deleteIamUserGroupResponse.setTotal(deleteIamUserGroupList.size());
        deleteIamUserGroupResponse.setSuccess(successCount);
        deleteIamUserGroupResponse.setFailed(deleteFailedCount);

        // create response info for UI display
        if (successCount == 0) {
            LOG.error("Delete IAM user groups failed, total group number = {}, failed number ={}",
                StringHelper.replaceBlank(String.valueOf(deleteIamUserGroupList.size())),
                StringHelper.replaceBlank(String.valueOf(deleteFailedCount)));
            deleteIamUserGroupResponse.setState(State.FAILED);
            deleteIamUserGroupResponse.setErrCode(ERROR_CODE);
            deleteIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_FAILURE);
        } else if (deleteIamUserGroupList.size() != successCount) {
            deleteIamUserGroupResponse.setState(State.PARTIALLY_COMPLETE);
            deleteIamUserGroupResponse.setErrCode(PARTIALLY_SUCCESS_CODE);
            deleteIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_PARTIALLY_SUCCESS);
        } else {
            LOG.info("Delete iam user group list successfully.");
            deleteIamUserGroupResponse.setState(State.COMPLETE);
            deleteIamUserGroupResponse.setErrCode(SUCCESS_CODE);
            deleteIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_SUCCESS);
        }
        return deleteIamUserGroupResponse;
    }

    /**
     * 批量删除用户组，仅需要组名
     *
     * @param batchNameRequest 批量操作的请求
     * @return 返回结果
     */
    public AcsCommonResponse batchRemoveGroup(BatchNameRequest batchNameRequest) {
        // Removes each listed name through removeUserGroup and reports a per-group map of
        // failures, with one code for the whole batch.
        LOG.info("Batch delete group enter.");

        // 参数合法性校验
        if (ValidateUtil.isNull(new Object[]{batchNameRequest})) {
            LOG.error("parameter batchNameRequest is invalid.");
            BatchAccountResponse response = new BatchAccountResponse(ResultEnum.ERR_INVALID_PARAM, null);
            return new AcsCommonResponse(response.getResultCode(), response);
        }

        List<String> groupNameList = batchNameRequest.getGroupList();
        // A list that passes this check but is empty runs no deletions and falls through to the
        // all-succeeded response.
        if (ValidateUtil.isNull(new Object[]{groupNameList})) {
            LOG.error("parameter groupNameList is invalid.");
            BatchAccountResponse response = new BatchAccountResponse(ResultEnum.ERR_INVALID_PARAM, null);
            return new AcsCommonResponse(response.getResultCode(), response);
        }

        // 删除用户组
        List<String> failedList = new ArrayList<String>();
        // failedList and resultMap gain the same entries together. If a name appears twice,
        // resultMap keeps one entry for it while failedList counts it twice.
        Map<String, Result> resultMap = new HashMap<String, Result>();
        for (int index = 0; index < groupNameList.size(); index++) {
            String groupName = groupNameList.get(index);
            // Each removal takes and releases the write lock on its own, so groups deleted before
            // a later failure stay deleted.
            Result result = removeUserGroup(groupName);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                failedList.add(groupName);
                resultMap.put(groupName, result);
            }
        }

        // 全部删除组成功
        if (failedList.isEmpty() && resultMap.isEmpty()) {
            // The inner response carries no result map when every group was removed.
            BatchAccountResponse response = new BatchAccountResponse(ResultEnum.SUCCESS, null);
            return new AcsCommonResponse(response.getResultCode(), response);
        }

        // 批量删除组异常处理
        BatchAccountResponse batchAccountResponse = new BatchAccountResponse();
        // Example with 4 names where 1 fails: ERR_PART_DELETE_GROUP_FAIL. When all 4 fail:
        // ERR_ALL_DELETE_GROUP_FAIL. In both cases resultMap maps each failed name to its Result.
        if (failedList.size() != groupNameList.size()) {
            batchAccountResponse.setResultCode(ResultEnum.ERR_PART_DELETE_GROUP_FAIL.getResultCode());
        } else {
            batchAccountResponse.setResultCode(ResultEnum.ERR_ALL_DELETE_GROUP_FAIL.getResultCode());
        }
        batchAccountResponse.setResultMap(resultMap);
        return new AcsCommonResponse(batchAccountResponse.getResultCode(), batchAccountResponse);
    }

    /**
     * 强制删除用户组
     *
     * @param groupName 用户组名称
     * @return 结果
     */
    public Result forceRemoveUserGroup(String groupName) {
        // Rejects only blank names and skips the default-group, independent-group, LDAP-null and
        // has-users checks that removeUserGroup applies. Existence is still checked and roles are
        // unbound before deletion. The upgrade removal path and disaster-recovery DELETE sync use
        // it.
        LOG.info("removeUserGroup enter.");

        // 参数合法性校验
        if (StringUtils.isBlank(groupName)) {
            // No length or character check applies here, so names checkGroupName would reject
            // still reach the LDAP query.
            LOG.error("parameter groupName is blank.");
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        //删除用户组加锁
        this.groupsLock.writeLock().lock();
        // The existence query, role unbinding and delete all happen under one write-lock hold.
        try {
            // 向ldap发送查询请求
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                    .getInstance().getService(ServiceName.LDAP_SERVICE);
            // 查询用户组是否成功
            ListUserGroupResponse listUserGroupResponse = ldapService.listUserGroup(groupName, DEFAULT_QUERY_LANGUAGE);
            // 用户组查询不到，则返回用户组不存在
            if (0 >= listUserGroupResponse.getTotal() || null == listUserGroupResponse.getUserGroups() || 0 >= listUserGroupResponse.getUserGroups().size()) {
                // A missing group is reported as ERR_GROUP_NOTEXIST, the same code removeUserGroup
                // uses.
                LOG.error("query group {} faild.", groupName);
                return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
            }

            // 解绑角色
            UserGroupRoleServiceInterface userGroupRoleService = (UserGroupRoleServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.USER_GROUP_ROLE_SERVICE);
            List<UserGroup> groupList = listUserGroupResponse.getUserGroups();
            UserGroup userGroup = groupList.get(0);
            // As in removeUserGroup, roles are unbound first, and the group stays in LDAP if that
            // fails.
            Result result = userGroupRoleService.removeUserGroupRole(userGroup);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("removeUserGroupRole faild.");
                return result;
            }
            // 删除用户组
            return ldapService.removeUserGroup(groupName);
        } finally {
            //释放锁
            this.groupsLock.writeLock().unlock();
        }
    }

    /**
     * 修改用户组
     *
     * @param userGroupRequest 参数
     * @return 结果
     */
    public Result modifyUserGroup(UserGroupRequest userGroupRequest) {
        // Validation, the existence query and the member add/remove lists are all worked out
        // before the write lock. This order matters: listUserGroup takes the read lock, and a
        // thread holding the ReentrantReadWriteLock read lock cannot then acquire the write lock.
        // Under the lock, roles are rebound, the description written, and members added and
        // removed.
        LOG.info("modify UserGroup enter.");

        // 参数合法性校验
        if (userGroupRequest == null) {
            LOG.error("parameter addUserRequest is null.");
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        // 检查用户组详情参数合法性
        Result checkResult = userGroupRequest.checkUserGroupName();
        // Same three request checks as addUserGroup, returning the first failing Result as it is.
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        checkResult = userGroupRequest.checkGroupDesc();
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        checkResult = userGroupRequest.checkGroupSource();
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        // 对角色名字进行校验
        List<String> roleList = userGroupRequest.getRoleList();
        Map<String, RoleInformation> roleMap = null;
        // The role map fetched here is reused for modifyUserGroupRole under the lock. It stays
        // null when no roles are requested.
        if (roleList != null && !roleList.isEmpty()) {
            roleMap = RestClient.getInstance().getRoleInfoMap();
        }
        checkResult = checkRoleName(roleList, roleMap);
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        // Existence is checked through the public listUserGroup, which takes and releases the read
        // lock before any write lock is requested.
        String groupName = userGroupRequest.getGroupName();
        // 查询用户组是否存在
        ListUserGroupResponse listUserGroupResponse = listUserGroup(groupName, DEFAULT_QUERY_LANGUAGE);
        // Missing group, zero total or an empty list all mean ERR_GROUP_NOTEXIST.
        if (0 >= listUserGroupResponse.getTotal() || null == listUserGroupResponse.getUserGroups() || 0 >= listUserGroupResponse.getUserGroups().size()) {
            LOG.warn("Group={} does not exist.", groupName);
            return new Result(ResultEnum.ERR_GROUP_NOTEXIST);
        }

        // 校验admin不能添加到当前用户组，校验用户组内的用户是否合法
        List<String> oldUsers = new ArrayList<String>();
        // Current members come from the first returned group; a group without a members list
        // counts as having none.
        if (!listUserGroupResponse.getUserGroups().isEmpty()
                && listUserGroupResponse.getUserGroups().get(0).getMembers() != null) {
            oldUsers = listUserGroupResponse.getUserGroups().get(0).getMembers();
        }
        // IAM同步用户组保持原有成员
        List<String> newUsers;
        if (GroupSourceEnum.IAM_SYNCHRONIZE_GROUP.equals(userGroupRequest.getGroupSource())) {
            newUsers = oldUsers;
        } else {
            newUsers = userGroupRequest.getUserList();
        }
        // Applies to the effective new member list, so for IAM-synchronised groups the existing
        // members are what gets checked.
        if (newUsers.contains(ADMIN_ACCOUNT)) {
            return new Result(ResultEnum.ERR_ADD_ADMIN_TO_GROUP);
        }

        // LDAP users are loaded whenever either the old or the new member list is non-empty, so
        // removals can also look up user entries.
        Map<String, User> allUserMap = new HashMap<String, User>();
        // An empty map with members involved is treated as a failed LDAP read and reported as
        // ERR_INNER_ERR.
        if (CollectionUtils.isNotEmpty(newUsers) || CollectionUtils.isNotEmpty(oldUsers)) {
            LdapUserServiceDaoImpl ldapDao = new LdapUserServiceDaoImpl();
            allUserMap.putAll(ldapDao.getLdapUserMap());

            if (MapUtils.isEmpty(allUserMap)) {
                LOG.error("Query user list failed.Add userGroup {} failed.", userGroupRequest.getGroupName());
                return new Result(ResultEnum.ERR_INNER_ERR);
            }
            // 检查用户是否存在，是否已经在组里
            checkResult = GroupUserService.checkNewUsers(newUsers, allUserMap);
            if (checkResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                return checkResult;
            }
        }

        // Filled by getAddAndRemove from the new and old member lists; they drive both the role
        // binding and the member changes under the lock.
        List<String> addUsers = new ArrayList<String>();
        List<String> removeUsers = new ArrayList<String>();
        // 获取需要添加和删除的用户
        Result resultUser = GroupUserService.getAddAndRemove(newUsers, oldUsers, addUsers, removeUsers);
        // A non-success result from working out the member changes is returned before any lock or
        // write.
        if (resultUser.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            return resultUser;
        }

        // User snapshot for modifyUserGroupRole, loaded before the lock like the other lookups.
        Map<String, User> usersMap = getAllUser();
        // 修改用户组加锁
        try {
            // The write lock covers the default-group test and all writes that follow.
            this.groupsLock.writeLock().lock();
            // 向ldap发送修改用户组的请求
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                    .getInstance().getService(ServiceName.LDAP_SERVICE);
            // 默认用户组不允许修改
            if (ldapService.isDefaultGroup(userGroupRequest.getGroupName()) && !userGroupRequest.getGroupName().equals(INDEPDT_GROUP)) {
                // Default groups cannot be edited, except the independent group, which passes even
                // when LDAP reports it as a default group.
                return new Result(ResultEnum.ERR_CANNOT_MODIFY_DEFAULTGROUP);
            }

            // The role binding gets the add and remove lists so it can work out the changes for
            // affected users; it uses the role map fetched before the lock.
            Result result;
            // userGroup绑定角色
            UserGroupRoleServiceInterface userGroupRoleService = (UserGroupRoleServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.USER_GROUP_ROLE_SERVICE);
            // 首先做用户组与角色的绑定, 结果为FAILURE时仍继续做组用户的增删
            Result modifyResult = userGroupRoleService.modifyUserGroupRole(userGroupRequest, addUsers, removeUsers,
                    usersMap, roleMap, true);
            // Only codes other than SUCCESS and FAILURE stop the modification here; a FAILURE is
            // kept and returned at the end.
            if (modifyResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()
                    && modifyResult.getResultCode() != ResultEnum.FAILURE.getResultCode()) {
                LOG.error("modifyUserGroupRole faild.");
                return modifyResult;
            }

            // 修改描述
            result = ldapService.modifyUserGroup(userGroupRequest);
            // The description is written after roles are rebound, so a failure here returns with
            // the new role binding in place.
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("modify userGroup faild.");
                return result;
            }
            //把用户加入用户组
            List<String> failedList = new ArrayList<String>();
            // Additions run before removals, and both append per-user failures to the shared
            // failedList.
            result = GroupUserService.addUsersToGroup(addUsers, groupName, failedList, allUserMap);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("modify userGroup faild.");
                return result;
            }
            //从用户组中删除用户
            result = GroupUserService.removeUsersInGroup(removeUsers, groupName, failedList, allUserMap);
            // A non-success result from the removal step returns at once, with additions already
            // applied.
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("modify userGroup faild.");
                return result;
            }
            // Per-user failures turn the outcome into ERR_UNKNOWN_ERR even though the group was
            // changed. For example, if c cannot be added, the description reads "Failed users
            // list:[c]".
            if (!failedList.isEmpty()) {
                LOG.error("Failed users list.");
                result = new Result(ResultEnum.ERR_UNKNOWN_ERR);
                result.setResultDesc("Failed users list:" + failedList.toString());
            }
            // A FAILURE from role binding takes precedence over both the success result and the
            // failed-users result.
            if (modifyResult.getResultCode() != ResultEnum.FAILURE.getResultCode()) {
                return result;
            } else {
                return modifyResult;
            }
        } finally {
            //释放锁
            this.groupsLock.writeLock().unlock();
        }
    }

    /**
     * modify iam user group
     *
     * @param modifyIamUserGroupRequest modify iam user group request
     * @return modify iam user group response
     */
    public IamOperationResponse modifyIamUserGroups(ModifyIamUserGroupRequest modifyIamUserGroupRequest) {
        // Modifies each group through modifyUserGroup and tallies the outcomes the same way
        // addIamUserGroups does.
        LOG.info("Enter to modifyIamUserGroups.");
        IamOperationResponse modifyIamUserGroupResponse = new IamOperationResponse();

        // judge params is valid or not
        if (null == modifyIamUserGroupRequest) {
            LOG.error("Parameter modifyIamUserGroupRequest is null.");
            modifyIamUserGroupResponse.setState(State.FAILED);
            modifyIamUserGroupResponse.setErrCode(ERROR_CODE);
            modifyIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_FAILURE);
            return modifyIamUserGroupResponse;
        }

        // check modifyIamUserGroupList is valid or not
        List<UserGroupRequest> modifyIamUserGroupList = modifyIamUserGroupRequest.getModifyIamUserGroupList();
        if (null == modifyIamUserGroupList || modifyIamUserGroupList.isEmpty()) {
            LOG.error("Parameter modifyIamUserGroupList is null or empty.");
            modifyIamUserGroupResponse.setState(State.FAILED);
            modifyIamUserGroupResponse.setErrCode(ERROR_CODE);
            modifyIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_FAILURE);
            return modifyIamUserGroupResponse;
        }

        // Counts groups whose modification did not return SUCCESS.
        int modifyFailedCount = 0;

        // traverse iam user group list to modify iam user group
        for (UserGroupRequest userGroupRequest : modifyIamUserGroupList) {
            String userGroupName = userGroupRequest.getGroupName();
            LOG.info("Begin to modify group {}", userGroupName);
            // The launcher-job role is prepared or stripped before modifyUserGroup checks that
            // every role exists.
            if (userGroupRequest.getRoleList() != null && userGroupRequest.getRoleList().contains(TENANT_LAUNCHER_JOB)) {
                handleLauncherJob(userGroupRequest);
            }
            // modify user group
            Result singleResult = modifyUserGroup(userGroupRequest);

            // A null result is counted as a failure and logged.
            if (singleResult == null) {
                LOG.error("The response for modify iam user group is null.");
                modifyFailedCount++;
            }

            // Non-success results are counted and their descriptions recorded under the group
            // name.
            if (ResultEnum.SUCCESS.getResultCode() != singleResult.getResultCode()) {
                LOG.error("Modify iam user group {} failed.", userGroupName);
                modifyFailedCount++;
                modifyIamUserGroupResponse.recordErrorCause(userGroupName, singleResult.getResultDesc());
            }
        }
        // Example with 2 groups, both failing: success 0, so the state is FAILED with ERR_CODE and
        // OPREATION_RESULT_FAILURE.
        int successCount = modifyIamUserGroupList.size() - modifyFailedCount;
        modifyIamUserGroupResponse.setTotal(modifyIamUserGroupList.size());
        modifyIamUserGroupResponse.setSuccess(successCount);
        modifyIamUserGroupResponse.setFailed(modifyFailedCount);

        // create response info for UI display
        if (successCount == 0) {
            LOG.error("Modify iam user groups failed.");
            modifyIamUserGroupResponse.setState(State.FAILED);
            modifyIamUserGroupResponse.setErrCode(ERROR_CODE);
            modifyIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_FAILURE);
        } else if (modifyIamUserGroupList.size() != successCount) {
            modifyIamUserGroupResponse.setState(State.PARTIALLY_COMPLETE);
            modifyIamUserGroupResponse.setErrCode(PARTIALLY_SUCCESS_CODE);
            modifyIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_PARTIALLY_SUCCESS);
        } else {
            LOG.info("Modify iam user groups successfully.");
            modifyIamUserGroupResponse.setState(State.COMPLETE);
            modifyIamUserGroupResponse.setErrCode(SUCCESS_CODE);
            modifyIamUserGroupResponse.setErrorDescription(OPREATION_RESULT_SUCCESS);
        }
        return modifyIamUserGroupResponse;
    }

    /**
     * @param userGroupRequestWithDes 用户组详情
     * @return userGroupRequest
     */
    private UserGroupRequest changeUserGroupDes(UserGroupRequestWithDes userGroupRequestWithDes) {
        // Copies name, roles, service name and source into a plain request; members are not
        // copied. The description map is folded into one "English#Chinese" string.
        UserGroupRequest userGroupRequest = new UserGroupRequest();
        userGroupRequest.setGroupName(userGroupRequestWithDes.getGroupName());
        userGroupRequest.setRoleList(userGroupRequestWithDes.getRoleList());
        userGroupRequest.setServiceName(userGroupRequestWithDes.getServiceName());
        userGroupRequest.setSource(userGroupRequestWithDes.getSource());
        Map<String, String> des = userGroupRequestWithDes.getDesc();
        // A language missing from the map leaves its half empty. For example {"en-us":"Ops"} gives
        // "Ops#", and an empty map gives "#".
        String enDesc = BLANK;
        String cnDesc = BLANK;
        for (Map.Entry<String, String> entry : des.entrySet()) {
            // Keys are matched case-insensitively against en-us and zh-cn, and any other key is
            // ignored. For example {"EN-US":"Ops","zh-cn":"X"} becomes "Ops#X".
            if (ENGLISH.equalsIgnoreCase(entry.getKey())) {
                enDesc = entry.getValue();
            } else if (CHINESE.equalsIgnoreCase(entry.getKey())) {
                cnDesc = entry.getValue();
            }
        }
        // 描述格式拼装处理 "英文描述#中文描述"
        String description = enDesc + "#" + cnDesc;
        // The request needs a non-null description map, which both callers check before getting
        // here.
        userGroupRequest.setGroupDesc(description);
        return userGroupRequest;
    }

    /**
     * 强制修改带描述的用户组，从服务端校验入参，对于修改用户和用户组关系的参数设置为空，即不进行用户与用户组的关系修改。主要用于升级过程中修改用户组描述信息。
     *
     * @param userGroupRequestWithDes 带描述信息的用户组
     * @return 处理结果
     */
    public Result forceModifyUserGroupWithDes(UserGroupRequestWithDes userGroupRequestWithDes) {
        // The description map must be present because changeUserGroupDes iterates it. The
        // converted request then follows forceModifyUserGroup's rules.
        LOG.info("forceModifyUserGroupWithDes enter.");

        // 参数合法性校验
        if (null == userGroupRequestWithDes || null == userGroupRequestWithDes.getDesc()) {
            LOG.error("parameter userGroupRequestWithDes or description map is null.");
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }
        // Used by the upgrade flow for MODIFY entries.
        return forceModifyUserGroup(changeUserGroupDes(userGroupRequestWithDes));
    }

    /**
     * 强制修改用户组，从服务端校验入参，对于修改用户和用户组关系的参数设置为空，即不进行用户与用户组的关系修改。主要用于升级过程中修改用户组描述信息。
     *
     * @param userGroupRequest 带描述信息的用户组
     * @return 处理结果
     */
    public Result forceModifyUserGroup(UserGroupRequest userGroupRequest) {
        // Compared with modifyUserGroup: it checks the description with checkDefaultUserGroupDesc
        // instead of checkGroupDesc, and skips the source check, the existence check and the
        // default-group ban. It never changes members: modifyUserGroupRole gets null add and
        // remove lists and a false flag. The description is written before the roles, the reverse
        // of modifyUserGroup.
        LOG.info("forceModifyUserGroup enter.");

        // 参数合法性校验
        if (userGroupRequest == null) {
            LOG.error("parameter addUserRequest is null.");
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        // 检查用户组详情参数合法性
        Result checkResult = userGroupRequest.checkUserGroupName();
        // The name check on the request still applies; a failure returns that Result as it is.
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        // 检查默认用户组参数合法性
        checkResult = userGroupRequest.checkDefaultUserGroupDesc();
        // Uses the default-group description rule, which the upgrade path's "English#Chinese"
        // descriptions are checked against.
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        // 对角色名字进行校验
        List<String> roleList = userGroupRequest.getRoleList();
        Map<String, RoleInformation> roleMap = null;
        if (roleList != null && !roleList.isEmpty()) {
            roleMap = RestClient.getInstance().getRoleInfoMap();
        }

        checkResult = checkRoleName(roleList, roleMap);
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        // User snapshot for the role binding, taken before the write lock.
        Map<String, User> usersMap = getAllUser();
        // 修改用户组加锁
        this.groupsLock.writeLock().lock();
        try {
            // 向ldap发送修改用户组的请求
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                    .getInstance().getService(ServiceName.LDAP_SERVICE);
            // 修改描述
            Result result = ldapService.modifyUserGroup(userGroupRequest);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("modify userGroup faild.");
                return result;
            }
            // userGroup绑定角色
            UserGroupRoleServiceInterface userGroupRoleService = (UserGroupRoleServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.USER_GROUP_ROLE_SERVICE);
            // No member lists are given, so only the group-to-role binding is rewritten.
            result = userGroupRoleService.modifyUserGroupRole(userGroupRequest, null, null, usersMap, roleMap, false);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("modifyUserGroupRole faild.");
                return result;
            }
            return result;
        } finally {
            //释放锁
            this.groupsLock.writeLock().unlock();
        }
    }

    /**
     * 添加默认用户组，用于在服务端检测得到的新增的默认用户组。
     *
     * @param userGroupRequestWithDes 用户组
     * @return 结果
     */
    public Result addDefaultUserGroupWithDes(UserGroupRequestWithDes userGroupRequestWithDes) {
        // Converts the language map into a plain request and applies addDefaultUserGroup's rules.
        // The upgrade flow uses it for ADD entries.
        LOG.info("addDefaultUserGroup enter. userGroupRequestWithDes:{}", userGroupRequestWithDes);
        // 参数合法性校验
        if (null == userGroupRequestWithDes || null == userGroupRequestWithDes.getDesc()) {
            LOG.error("parameter userGroup or description map is null.");
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        // The member list is not carried over by changeUserGroupDes, so members are not set when
        // the group is created.
        return addDefaultUserGroup(changeUserGroupDes(userGroupRequestWithDes));
    }

    /**
     * 添加默认用户组，用于在服务端检测得到的新增的默认用户组。
     *
     * @param userGroupRequest 用户组
     * @return 结果
     */
    public Result addDefaultUserGroup(UserGroupRequest userGroupRequest) {
        // Idempotent for default groups: if a group of that name exists and
        // GroupUtil.existDefaultGroup accepts it as matching, SUCCESS is returned with nothing
        // written; any other existing group with that name gives ERR_GROUP_EXIST. Otherwise the
        // group is written to LDAP first, then its roles are bound.
        LOG.info("addDefaultUserGroup enter. userGroupRequest:{}", userGroupRequest);
        // 参数合法性校验
        if (null == userGroupRequest) {
            LOG.error("parameter addUserRequest is null.");
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        // 检查用户组详情参数合法性
        Result checkResult = userGroupRequest.checkUserGroupName();
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }
        // 检查默认用户组参数合法性
        checkResult = userGroupRequest.checkDefaultUserGroupDesc();
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }

        // 检查用户组来源合法性
        checkResult = userGroupRequest.checkGroupSource();
        if (ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode()) {
            return checkResult;
        }

        // Users are read before the lock, as in the other write paths.
        Map<String, User> usersMap = getAllUser();
        groupsLock.writeLock().lock();
        try {
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
            // This public lookup takes the read lock while this thread already holds the write
            // lock. ReentrantReadWriteLock lets a write-lock holder also acquire the read lock, so
            // the call does not block. The role lists it attaches are what existDefaultGroup
            // compares against.
            ListUserGroupResponse listUserGroupResponse = listUserGroup(userGroupRequest.getGroupName(), DEFAULT_QUERY_LANGUAGE);
            // A null response or an empty result means no such group, and creation goes ahead.
            if (null != listUserGroupResponse && 0 < listUserGroupResponse.getTotal() && CollectionUtils.isNotEmpty(listUserGroupResponse.getUserGroups())) {
                if (GroupUtil.existDefaultGroup(listUserGroupResponse.getUserGroups(), userGroupRequest)) {
                    LOG.warn("Default group:{} exist, do not need to add repeatedly.", userGroupRequest.getGroupName());
                    return new Result(ResultEnum.SUCCESS);
                } else {
                    LOG.error("group:{} exists.", userGroupRequest.getGroupName());
                    return new Result(ResultEnum.ERR_GROUP_EXIST);
                }
            }
            // 查询ldap里已存在用户组集合
            ListUserGroupRequest listUserGroupRequest = new ListUserGroupRequest(0, MAX_QUERY_LIMIT,
                DEFAULT_QUERY_LANGUAGE, "", "", "");
            // Only the result code of this full listing is used. A null response or a failure code
            // stops creation with ERR_INNER_ERR.
            listUserGroupResponse = ldapService.listUserGroup(listUserGroupRequest);
            if (listUserGroupResponse == null || ResultEnum.SUCCESS.getResultCode() != listUserGroupResponse.getResultCode()) {
                LOG.error("ldap listUserGroup faild.");
                return new Result(ResultEnum.ERR_INNER_ERR);
            }

            // 调ldap发送添加用户组的请求
            Result result = ldapService.addDefaultUserGroup(userGroupRequest);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("add default user group faild.");
                return result;
            }
            // The role list must be non-null, because isEmpty is called on it directly.
            if (!userGroupRequest.getRoleList().isEmpty()) {
                UserGroupRoleServiceInterface userGroupRoleService = (UserGroupRoleServiceInterface) AccountServiceMain.getInstance()
                        .getService(ServiceName.USER_GROUP_ROLE_SERVICE);
                // Roles are bound with a false flag, unlike the true flag addUserGroup passes.
                result = userGroupRoleService.addUserGroupRole(userGroupRequest, usersMap, false);
                if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                    LOG.error("add group role faild.");
                    return result;
                }
            }
            return new Result(ResultEnum.SUCCESS);
        } finally {
            //释放锁
            this.groupsLock.writeLock().unlock();
        }
    }

    /**
     * 校验角色名称
     *
     * @param roleNames 带校验的角色
     * @param roleMap   查询到的角色Map
     * @return 校验结果
     */
    private Result checkRoleName(List<String> roleNames, Map<String, RoleInformation> roleMap) {

        // A null or empty role list succeeds without reading roleMap, which is why callers leave
        // the map null when no roles are requested.
        if (null == roleNames || 0 >= roleNames.size()) {
            LOG.info("roleNames is empty.");
            return new Result(ResultEnum.SUCCESS);
        }

        // A missing or empty role map when roles are requested counts as a role-service failure,
        // not as unknown roles.
        if (null == roleMap || roleMap.isEmpty()) {
            LOG.error("query role info from aos faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "query role info from aos faild.");
        }

        // 检查所有角色名称是否存在，遇到不存在的角色名称，则报错返回
        for (String roleName : roleNames) {
            // The first unknown role ends the check and names it. For example, with ["r1","rX"]
            // and no rX in the map, the result is ERR_ROLE_NOTEXIST with "The role rX does not
            // exist."
            if (!roleMap.containsKey(roleName)) {
                LOG.error("role {} is not exist.", roleName);
                return new Result(ResultEnum.ERR_ROLE_NOTEXIST.getResultCode(), "The role " + roleName + " does not exist.");
            }
        }

        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 校验用户组名称的合法性
     *
     * @param groupName 参数
     * @return Result
     */
    private Result checkGroupName(String groupName) {
        // 检查用户组名字是否为空
        if (StringUtils.isBlank(groupName)) {
            // Null, empty and whitespace-only names all end here with ERR_INVALID_PARAM.
            LOG.error("The group name is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The group name is empty.");
        }
        // Length in UTF-16 units; every character the format rule allows is one unit, so this
        // equals the character count for any name that also passes the pattern.
        int length = groupName.length();
        // 检查用户组名称的长度是否合法
        if (MIN_GROUP_NAME_LENGTH > length || MAX_GROUP_NAME_LENGTH < length) {
            // Names longer than MAX_GROUP_NAME_LENGTH end here, before the pattern is tested.
            LOG.error("group name length :{} is invalid.", length);
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The group name length is invalid.");
        }

        // 检查用户组的组名的格式是否合法
        if (!ValidateUtil.isMatchRule(groupName, USER_GROUP_FORMAT_RULE)) {
            // Reached for names of valid length containing a character outside the allowed set.
            LOG.error("groupName contains invalid character.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The group name contains invalid characters.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 导出用户组
     *
     * @param batchExportRequest 指定需要导出的用户组名
     * @return 用户组对象
     */
    public BatchExportResponse<UserGroup> exportGroup(BatchExportRequest batchExportRequest) {
        // Lists up to MAX_QUERY_LIMIT groups through listUserGroup, which applies the read lock
        // and attaches roles, then picks out the requested names. A null or empty name list
        // exports every listed group. The request object itself must be non-null.
        LOG.info("export group enter.");

        // The name list and map are built from the same listing: the list answers membership tests
        // and the map supplies the UserGroup to export.
        List<String> allGroupNameList = new ArrayList<>();
        Map<String, UserGroup> nameMap = new HashMap<String, UserGroup>();
        BatchExportResponse<UserGroup> response = new BatchExportResponse<UserGroup>();
        // 1、获取所有用户组名称，用以判断待导出的用户组是否有效。
        List<String> groupNameList = batchExportRequest.getGroupList();
        // Full listing in English with offset MIN_QUERY_OFFSET and limit MAX_QUERY_LIMIT.
        ListUserGroupRequest listUserGroupRequest = new ListUserGroupRequest(MIN_QUERY_OFFSET, MAX_QUERY_LIMIT, ENGLISH, "", "", "");

        // A failed listing returns its result code with no export list set.
        ListUserGroupResponse listUserGroupResponse = listUserGroup(listUserGroupRequest);
        if (listUserGroupResponse.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("Query userGroup list failed.error code is {}", listUserGroupResponse.getResultCode());
            response.setResultCode(listUserGroupResponse.getResultCode());
            return response;
        }
        List<UserGroup> groupList = listUserGroupResponse.getUserGroups();
        // If two listed groups share a name, the map keeps the later one.
        for (UserGroup userGroup : groupList) {
            allGroupNameList.add(userGroup.getGroupName());
            nameMap.put(userGroup.getGroupName(), userGroup);
        }

        // 2、判断待导出的用户组是否合法
        if (!ValidateUtil.isNull(new Object[]{groupNameList}) && !groupNameList.isEmpty()) {
            // Requested names not found are skipped with a warning, and a name requested twice is
            // exported twice. Example: with groups g1, g2, g3, a request for [g2, gX] exports [g2]
            // with SUCCESS, and [gX] alone exports nothing.
            groupList = new ArrayList<UserGroup>();
            for (String groupName : groupNameList) {
                if (!allGroupNameList.contains(groupName)) {
                    LOG.warn("UserGroup [{}] is not existed.", StringHelper.replaceBlank(groupName));
                    continue;
                }
                groupList.add(nameMap.get(groupName));
            }
        }
        // 返回错误码
        if (groupList.isEmpty()) {
            // An empty export list gives ERR_GROUP_NOTEXIST, but the empty list is still set on
            // the response.
            response.setResultCode(ResultEnum.ERR_GROUP_NOTEXIST.getResultCode());
        } else {
            response.setResultCode(ResultEnum.SUCCESS.getResultCode());
        }
        response.setExportList(groupList);
        LOG.info("export group exit.");
        return response;
    }

    /**
     * 系统升级，处理新增、修改、删除用户组
     *
     * @param upgradeUserGroupRequest 此次参与升级的用户组数据
     * @return 处理结果
     */
    public Result upgradeUserGroup(UpgradeUserGroupRequest upgradeUserGroupRequest) {
        // Steps run in order: checkUpgradeParam replaces null lists and merges repeated groups,
        // the groups already in LDAP are listed, UpgradeUtil works out a change map for the
        // upgrade type, and upgradeDataInMap applies it. No lock spans the whole upgrade; each
        // applied change takes the write lock on its own.
        LOG.info("upgradeUserGroup enter.");
        // 参数合法性校验
        Result upgradeResult = checkUpgradeParam(upgradeUserGroupRequest);
        if (upgradeResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            return upgradeResult;
        }
        // 获取已存在的userGroup
        List<UserGroup> origiList = getExistingUserGroupInLdap();
        // A null list means the LDAP listing failed and is reported as ERR_INNER_ERR before any
        // change is worked out.
        if (origiList == null) {
            return new Result(ResultEnum.ERR_INNER_ERR);
        }

        // 取升级类型
        UpgradeEnum type = upgradeUserGroupRequest.getType();
        // 返回需要处理的组，及其对应的处理方式
        Map<UserGroupRequestWithDes, UpgradeHandleEnum> changeMap = UpgradeUtil.getUserGroupChangeMap(upgradeUserGroupRequest, type, origiList);
        // 处理upgradeUserGroup
        return upgradeDataInMap(changeMap);
    }

    /**
     * 根据处理类型，对其中的每一条数据进行处理，新增、修改、删除
     *
     * @param changeMap 待处理的用户组
     * @return 处理结果
     */
    private Result upgradeDataInMap(Map<UserGroupRequestWithDes, UpgradeHandleEnum> changeMap) {
        // Applies entries in the map's iteration order: ADD through addDefaultUserGroupWithDes,
        // MODIFY through forceModifyUserGroupWithDes, REMOVE through removeUsersInGroup followed
        // by forceRemoveUserGroup. ERR_GROUP_NOT_EMPTY is accepted, so a group that still has
        // users is left in place without failing the upgrade. Any other non-success stops the
        // loop, and entries already applied stay applied.
        LOG.info("upgradeDataInMap enter.");
        // A null or empty map is an upgrade with nothing to change and succeeds.
        if (MapUtils.isNotEmpty(changeMap)) {
            // An entry whose type is none of the three handled values leaves result as the
            // previous entry's outcome.
            Result result = new Result();
            // Kept outside the loop so that, after a break, opType and groupName still name the
            // failing entry for the log and makeUpgradeDesc.
            UpgradeHandleEnum opType = UpgradeHandleEnum.WRONG;
            String groupName = "";
            for (Map.Entry<UserGroupRequestWithDes, UpgradeHandleEnum> entry : changeMap.entrySet()) {
                UserGroupRequestWithDes userGroup = entry.getKey();
                opType = entry.getValue();
                groupName = userGroup.getGroupName();
                // 处理类型为新增
                if (UpgradeHandleEnum.ADD == opType) {
                    result = addDefaultUserGroupWithDes(userGroup);
                }
                // 处理类型为编辑
                if (UpgradeHandleEnum.MODIFY == opType) {
                    result = forceModifyUserGroupWithDes(userGroup);
                }
                // 处理类型为删除
                if (UpgradeHandleEnum.REMOVE == opType) {
                    result = removeUsersInGroup(userGroup);
                    // The group is deleted only if removeUsersInGroup succeeded. An
                    // ERR_GROUP_NOT_EMPTY from it skips the deletion and is treated as acceptable
                    // below.
                    if (result.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
                        result = forceRemoveUserGroup(userGroup.getGroupName());
                    }
                }
                // Stops at the first result that is neither SUCCESS nor ERR_GROUP_NOT_EMPTY; the
                // rest of the map is not processed.
                if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()
                        && result.getResultCode() != ResultEnum.ERR_GROUP_NOT_EMPTY.getResultCode()) {
                    LOG.error("Fail to upgradeUserGroup, UserGroup name is {},error code is {}.", userGroup.getGroupName(),
                            result.getResultCode());
                    break;
                }
            }
            // 组内仍有用户时不视为失败
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()
                    && result.getResultCode() != ResultEnum.ERR_GROUP_NOT_EMPTY.getResultCode()) {
                // An LDAP connection failure keeps its own code, ERR_BIND_LDAP. Every other code
                // is wrapped in ERR_UPGRADE_DATA with a description naming the operation and the
                // group.
                if (result.getResultCode() == ResultEnum.ERR_BIND_LDAP.getResultCode()) {
                    LOG.error("The connection to ldap is not available.");
                    return new Result(ResultEnum.ERR_BIND_LDAP);
                }
                LOG.error("Fail to upgrade data in map, Group {} failed, error code is {}.", groupName,
                        result.getResultCode());
                // Builds the failure description from the last entry's operation type and group
                // name and the failing result code.
                String desc = makeUpgradeDesc(opType, groupName, result);
                return new Result(ResultEnum.ERR_UPGRADE_DATA.getResultCode(), desc);
            }
            return new Result(ResultEnum.SUCCESS);
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 生成升级过程中的错误描述
     *
     * @param opType    升级操作类型
     * @param groupName 用户组名
     * @param result    失败的返回结果码
     * @return 错误描述
     */
    private String makeUpgradeDesc(UpgradeHandleEnum opType, String groupName, Result result) {
        // Builds one line in the form "Upgrade userGroup data failed,<type> userGroup g1
        // failed,error code is <code>", where <type> comes from opType.getTypeStr().
        LOG.info("makeUpgradeDesc enter.");
        StringBuilder strb = new StringBuilder();
        strb.append("Upgrade userGroup data failed,");
        strb.append(opType.getTypeStr());
        strb.append(" userGroup " + groupName + " failed,");
        strb.append("error code is ");
        strb.append(result.getResultCode());
        return strb.toString();
    }

    /**
     * 检查升级参数的合法性
     *
     * @param upgradeUserGroupRequest 参数
     * @return Result
     */
    private Result checkUpgradeParam(UpgradeUserGroupRequest upgradeUserGroupRequest) {
        // Rejects a null request or one with all four lists null, replaces each remaining null
        // list with an empty one, merges repeated groups in both new lists, and writes the lists
        // back into the request so UpgradeUtil never sees a null list.
        LOG.info("checkUpgradeParam begin. upgradeUserGroupRequest={}", upgradeUserGroupRequest);

        // 参数合法性校验
        if (upgradeUserGroupRequest == null) {
            LOG.error("Fail to upgrade groups, parameter upgradeUserGroupRequest is null, errCode={}",
                    ResultEnum.ERR_INVALID_PARAM);
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        List<UserGroupRequestWithDes> oldUserGroupList = upgradeUserGroupRequest.getOldUserGroups();
        List<UserGroupRequestWithDes> newUserGroupList = upgradeUserGroupRequest.getNewUserGroups();
        List<UserGroupRequestWithDes> oldNotInstUserGroupList = upgradeUserGroupRequest.getOldNotInstUserGroups();
        List<UserGroupRequestWithDes> newNotInstUserGroupList = upgradeUserGroupRequest.getNewNotInstUserGroups();
        // The request is rejected only when all four lists are null; one non-null list is enough
        // to go on.
        if (oldUserGroupList == null && oldNotInstUserGroupList == null && newUserGroupList == null
                && newNotInstUserGroupList == null) {
            LOG.error(
                    "Fail to upgrade groups, parameter oldUserGroupList,oldNotInstUserGroupList,newUserGroupList,newNotInstUserGroupList may be null, errCode={}",
                    ResultEnum.ERR_INVALID_PARAM);
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        // Each null list is replaced by an empty ArrayList so the later merge and comparison steps
        // can iterate without null checks.
        oldUserGroupList = oldUserGroupList == null ? new ArrayList<UserGroupRequestWithDes>() : oldUserGroupList;
        newUserGroupList = newUserGroupList == null ? new ArrayList<UserGroupRequestWithDes>() : newUserGroupList;
        oldNotInstUserGroupList = oldNotInstUserGroupList == null ? new ArrayList<UserGroupRequestWithDes>()
                : oldNotInstUserGroupList;
        newNotInstUserGroupList = newNotInstUserGroupList == null ? new ArrayList<UserGroupRequestWithDes>()
                : newNotInstUserGroupList;

        // Only the two new lists are merged; the old lists are left as they arrived. Either merge
        // can reject the request with ERR_INVALID_PARAM.
        Result result = mergeGroupInMultInstance(newUserGroupList);
        if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            return result;
        }
        result = mergeGroupInMultInstance(newNotInstUserGroupList);
        if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            return result;
        }

        // The normalised lists are written back into the request, so the caller's object is
        // changed.
        upgradeUserGroupRequest.setOldUserGroups(oldUserGroupList);
        upgradeUserGroupRequest.setNewUserGroups(newUserGroupList);
        upgradeUserGroupRequest.setOldNotInstUserGroups(oldNotInstUserGroupList);
        upgradeUserGroupRequest.setNewNotInstUserGroups(newNotInstUserGroupList);
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 在多实例情况下，合并相同的组角色
     *
     * @param groupList 待处理的list
     * @return Result
     */
    private Result mergeGroupInMultInstance(List<UserGroupRequestWithDes> groupList) {
        // Changes the list's entries in place and never shortens the list. When a name repeats,
        // GroupUtil.isSameGroupRequest must accept the pair or the whole list is rejected. The
        // later entry then gets the union of both role lists and becomes the map's entry for that
        // name. Example: g(r1), g(r2), g(r3) leaves the first with r1, the second with r1 and r2,
        // and the third with r1, r2 and r3.
        Map<String, UserGroupRequestWithDes> mergeMap = new HashMap<String, UserGroupRequestWithDes>();
        String groupName = "";
        // 在多实例的情况下，对相同的组，合并其角色
        UserGroupRequestWithDes existGroup = null;
        for (UserGroupRequestWithDes group : groupList) {
            groupName = group.getGroupName();
            existGroup = mergeMap.get(groupName);
            // A name seen for the first time is only recorded; merging starts from its second
            // occurrence.
            if (existGroup != null) {
                // Different group details under the same name end the merge with
                // ERR_INVALID_PARAM.
                if (!GroupUtil.isSameGroupRequest(existGroup, group)) {
                    LOG.error("Group {} isn't same as {}.", group, existGroup);
                    return new Result(ResultEnum.ERR_INVALID_PARAM);
                }
                // 多实例组roleList合并去重
                Set<String> roleSet = new HashSet<String>();
                // Both role lists must be non-null. Because the union goes through a HashSet, the
                // order of the merged roles is not kept.
                roleSet.addAll(existGroup.getRoleList());
                roleSet.addAll(group.getRoleList());
                group.setRoleList(Lists.newArrayList(roleSet));
            }
            // Later entries overwrite earlier ones, so each new entry merges with the union built
            // so far.
            mergeMap.put(groupName, group);
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 获得ldap中已存在的用户组
     *
     * @return List<UserGroup/>
     */
    private List<UserGroup> getExistingUserGroupInLdap() {
        // Goes through the public listUserGroup, so the read lock and role enrichment apply and at
        // most MAX_QUERY_LIMIT groups are read.
        LOG.info("getExistingUserGroupInLdap enter.");
        // 查询全量数据
        ListUserGroupRequest listUserGroupRequest = new ListUserGroupRequest(MIN_QUERY_OFFSET, MAX_QUERY_LIMIT,
                ENGLISH, "", "", "");
        ListUserGroupResponse listResponse = listUserGroup(listUserGroupRequest);
        // null marks a failed listing, and upgradeUserGroup maps it to ERR_INNER_ERR.
        if (listResponse.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("List userGroup failed.error code is {}", listResponse.getResultCode());
            return null;
        }
        return listResponse.getUserGroups();
    }

    /**
     * 删除指定组中的用户及关系
     *
     * @param userGroup 待删除用户
     * @return Result
     */
    private Result removeUsersInGroup(UserGroupRequestWithDes userGroup) {
        // Runs without taking groupsLock. If any current user still lists the group, it returns
        // ERR_GROUP_NOT_EMPTY at once, and upgradeDataInMap then keeps the group. Only when no
        // user lists it does it remove the relation for each name in the request's user list.
        LOG.info("removeUsersInGroup enter.");
        String groupName = userGroup.getGroupName();
        // A failed user listing gives an empty map, so the emptiness test finds no users and the
        // removal loop goes ahead.
        Map<String, User> allUserMap = getAllUser();
        Result result = new Result();
        // 删除组前先判断一下，组内是否还有用户
        for (Map.Entry<String, User> entry : allUserMap.entrySet()) {
            // Each user's group list must be non-null, because contains is called on it directly.
            if (entry.getValue().getGroupList().contains(groupName)) {
                return new Result(ResultEnum.ERR_GROUP_NOT_EMPTY);
            }
        }

        // 删指定组中的用户与组的关系
        for (String userName : userGroup.getUserList()) {
            // The user entry comes from the snapshot taken above, not from a fresh LDAP read.
            User curUser = allUserMap.get(userName);
            // 调ldap接口，修改用户身份，将用户从组中去除
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance()
                    .getService(ServiceName.LDAP_SERVICE);
            // A false flag is passed for removal; the first failed relation change returns its
            // result, and relations changed before it stay changed.
            result = ldapService.modifyUserAndGroupRelation(curUser, groupName, false);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                return result;
            }
        }
        return result;
    }

    /**
     * 获取当前所有用户
     *
     * @return usersMap
     */
    private Map<String, User> getAllUser() {
        // Lists up to MAX_USER_QUERY_LIMIT users through UserService.listUserInternal, in English
        // with an empty filter and the default order, and keys them by user name.
        LOG.info("getAllUser enter.");
        Map<String, User> allUserMap = new HashMap<String, User>();
        // 查询所有用户的账号
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        // The fourth constructor argument is DEFAULT_USER, passed as it is.
        ListUserRequest listUserRequest = new ListUserRequest(0, MAX_USER_QUERY_LIMIT, "", DEFAULT_USER);
        listUserRequest.setLan(ENGLISH);
        listUserRequest.setFilter("");
        listUserRequest.setOrder(OrderEnum.DEFAULT);
        listUserRequest.setOrderBy("");
        ListUserResponse listUserResponse = userService.listUserInternal(listUserRequest);
        // A failed listing yields an empty map, so callers cannot tell a failure apart from having
        // no users.
        if (listUserResponse.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
            List<User> allUserList = listUserResponse.getUsers();
            // 转成用户名做key,用户做value的map
            for (User curUser : allUserList) {
                String userName = curUser.getUserName();
                // If two users share a name, the later one replaces the earlier one in the map.
                allUserMap.put(userName, curUser);
            }
        }
        return allUserMap;
    }
    /**
     * 获取所有用户组名，可不含从IAM同步的用户组
     *
     * @param filter 过滤条件
     * @param lan 语言
     * @param containIamGroup 是否包含IAM同步的用户组
     * @return ListStringResponse
     */
    public ListStringResponse getAllUserGroupNames(String filter, String lan, boolean containIamGroup) {
        // A blank language falls back to DEFAULT_QUERY_LANGUAGE, and that language is used for
        // both LDAP queries below.
        String language = StringUtils.isBlank(lan) ? DEFAULT_QUERY_LANGUAGE : lan;
        ListStringResponse listStringResponse = new ListStringResponse();
        try {
            this.groupsLock.readLock().lock();
            LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                    .getInstance().getService(ServiceName.LDAP_SERVICE);
            List<String> userGroupNames = ldapService.getAllUserGroupNames(filter, language);
            // Unlike the one-argument overload, a null name list from LDAP is reported as
            // ERR_INNER_ERR.
            if (null == userGroupNames) {
                listStringResponse.setResultCode(ResultEnum.ERR_INNER_ERR.getResultCode());
                return listStringResponse;
            }
            // When IAM groups are excluded, a second listing of up to MAX_QUERY_LIMIT groups finds
            // the IAM-synchronised ones, and their names are taken out of the name list.
            if (!containIamGroup) {
                ListUserGroupResponse groups = ldapService.listUserGroup(
                        new ListUserGroupRequest(MIN_QUERY_OFFSET, MAX_QUERY_LIMIT, language, "", "", ""));
                // A listing without groups leaves the name list unfiltered.
                if (null != groups.getUserGroups()) {
                    for (UserGroup userGroup : groups.getUserGroups()) {
                        if (GroupSourceEnum.IAM_SYNCHRONIZE_GROUP == userGroup.getGroupSource()) {
                            // List.remove(Object) takes out the first matching name only, and
                            // needs a modifiable list from getAllUserGroupNames.
                            userGroupNames.remove(userGroup.getGroupName());
                        }
                    }
                }
            }
            listStringResponse.setResultCode(ResultEnum.SUCCESS.getResultCode());
            listStringResponse.setList(userGroupNames);
            return listStringResponse;
        } finally {
            this.groupsLock.readLock().unlock();
        }
    }

    /**
     * 查询用户组内的全部用户（含各自完整的用户组列表）
     *
     * @param groupName 用户组名称
     * @return 用户列表
     */
    public ListUserResponse queryUsersByGroupName(String groupName) {
        // A blank name is rejected before any lock is taken.
        if (StringUtils.isBlank(groupName)) {
            return new ListUserResponse(ResultEnum.ERR_INVALID_PARAM);
        }
        LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain
                .getInstance().getService(ServiceName.LDAP_SERVICE);
        List<User> users = new ArrayList<>();
        try {
            this.groupsLock.readLock().lock();
            // A failed lookup of the group is passed back with LDAP's code and description, and no
            // members are read.
            ListUserGroupResponse listUserGroupResponse = ldapService.listUserGroup(groupName, DEFAULT_QUERY_LANGUAGE);
            if (ResultEnum.SUCCESS.getResultCode() != listUserGroupResponse.getResultCode()) {
                return new ListUserResponse(listUserGroupResponse.getResultCode(), listUserGroupResponse.getResultDesc());
            }
            // Each member is looked up on its own; members whose lookup fails or returns no users
            // are skipped without being reported.
            for (String userName : ldapService.getUsersFromGroup(groupName)) {
                ListUserResponse found = ldapService.listUser(new ListUserRequest(userName), DEFAULT_QUERY_LANGUAGE, true, "");
                // Only successful lookups with a non-null user list are added to the result.
                if (ResultEnum.SUCCESS.getResultCode() == found.getResultCode() && null != found.getUsers()) {
                    users.addAll(found.getUsers());
                }
            }
        } finally {
            this.groupsLock.readLock().unlock();
        }
        // Always SUCCESS once the group lookup passed, with a total equal to the users gathered,
        // which can be fewer than the member names.
        return new ListUserResponse(ResultEnum.SUCCESS, users, users.size());
    }

    /**
     * 同步容灾对端的用户组变更
     *
     * @param syncDrUserGroupRequest 用户组变更
     * @return 同步失败的用户组名
     */
    public ListStringResponse syncDrUserGroup(SyncDrUserGroupRequest syncDrUserGroupRequest) {
        // Applies each disaster-recovery entry: DELETE through forceRemoveUserGroup, MODIFY
        // through modifyUserGroup, and any other operation type, including null, through
        // addUserGroup. Entries with no request or a blank name are skipped and not counted as
        // failed. A null request or list yields SUCCESS with an empty list.
        List<String> failed = new ArrayList<>();
        if (null != syncDrUserGroupRequest && null != syncDrUserGroupRequest.getUserGroups()) {
            for (SyncDrUserGroup syncDrUserGroup : syncDrUserGroupRequest.getUserGroups()) {
                UserGroupRequest request = syncDrUserGroup.getUserGroupRequest();
                // A skipped entry leaves no trace in the failed list.
                if (null == request || StringUtils.isBlank(request.getGroupName())) {
                    continue;
                }
                Result result;
                // The operation type is compared as a string against the enum names; an unmatched
                // value falls through to addUserGroup.
                if (DRSynchronizeOperation.DELETE.toString().equals(syncDrUserGroup.getOperationType())) {
                    result = forceRemoveUserGroup(request.getGroupName());
                } else if (DRSynchronizeOperation.MODIFY.toString().equals(syncDrUserGroup.getOperationType())) {
                    result = modifyUserGroup(request);
                } else {
                    result = addUserGroup(request);
                }
                // The names of groups that did not sync are collected, and processing goes on with
                // the next entry.
                if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
                    LOG.error("synchronize group {} faild: {}.", request.getGroupName(), result);
                    failed.add(request.getGroupName());
                }
            }
        }
        ListStringResponse listStringResponse = new ListStringResponse();
        // SUCCESS only when no entry failed, otherwise ERR_INNER_ERR. The list of failed names is
        // returned either way.
        listStringResponse.setResultCode(failed.isEmpty() ? ResultEnum.SUCCESS.getResultCode()
                : ResultEnum.ERR_INNER_ERR.getResultCode());
        listStringResponse.setList(failed);
        return listStringResponse;
    }
}
