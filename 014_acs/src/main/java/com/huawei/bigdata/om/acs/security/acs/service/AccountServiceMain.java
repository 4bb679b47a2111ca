/*
 * Starts the account service process and seeds its directory with the accounts, groups and
 * password policies the rest of the system expects. main gets the singleton, runs init and start
 * through a CommonService wrapper, registers a shutdown hook, waits five seconds, starts LDAP
 * detection, and then runs a fixed sequence of setup steps before it polls the static stop flag.
 * Each step fetches a child service that init registered, looking it up by ServiceName, so init
 * must run first. Many steps retry up to ten more times at five-second intervals and only log a
 * final failure. The policy container, extra policy, authentication policy and admin role steps
 * loop until they succeed.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.GroupSourceEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;
import com.huawei.bigdata.om.acs.security.acs.common.service.CommonService;
import com.huawei.bigdata.om.acs.security.acs.common.service.CompositeService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.common.type.PolicyType;
import com.huawei.bigdata.om.acs.security.acs.repository.LdapServiceDected;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserRoleServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.EncodeUtil;
import com.huawei.bigdata.om.agent.alarmcommon.SuppressionAlarmUtils;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * Main class of account service
 */
public final class AccountServiceMain extends CompositeService {

    /**
     * Created eagerly during class initialization. Static fields initialize in textual order, so
     * this runs before CONFIG, LOG and defaultAdminName are assigned, and the constructor must not
     * touch them.
     */
    private static AccountServiceMain instance = new AccountServiceMain();

    /**
     * Supplies the admin account name, the encoded admin password and the AD integration switch
     * that the setup steps read.
     */
    private static final Configuration CONFIG = new ACSConfiguration();

    private static final AppLogger LOG = AppLogger.getInstance(AccountServiceMain.class);

    /**
     * Volatile so that a value written by setStop on another thread is seen by the polling loop at
     * the end of main. Once it is true, main leaves the loop and stops the services.
     */
    private static volatile boolean isStopped = false;

    /**
     * Read once when the class loads. Every admin lookup, creation and role assignment below uses
     * this name, and assignAdmin compares against it to choose the local force-modify path.
     */
    private static String defaultAdminName = CONFIG.getString("acs.admin.account");

    /**
     * Written as the description of the admin when it is created or force-modified, and of every
     * account passed to assignAdmin, including oms/manager.
     */
    private static final String DEFAULT_ADMIN_DESCRIPTION =
            "Administrator of FusionInsight Manager.#FusionInsight Manager\u7684\u7ba1\u7406\u5458\u3002";

    private static final String SUPER_GROUP_DESCRIPTION =
            "Users added to this user group can have the administrator rights of HBase, HDFS, Solr, Redis, and Yarn and can use Hive.#\u8fd9\u4e2a\u7528\u6237\u7ec4\u5185\u7684\u7528\u6237\u5177\u6709HBase\uff0cHDFS\uff0cSolr\uff0cRedis\u548cYarn\u7684\u8d85\u7ea7\u6743\u9650\uff0c\u5e76\u4e14\u53ef\u4ee5\u4f7f\u7528Hive\u3002";

    /**
     * Name of the password policy that addDefaultExtraPasswordPolicy requires to exist and that
     * addExtraPasswordPolicy extends.
     */
    private static final String DEFAULT_POLICYNAME = "default";

    /**
     * Passed as a string, together with the default policy name, to the LDAP extra-policy call.
     */
    private static final String DEFAULT_PROMPTDAYS = "5";

    /**
     * Serves as the retry cap in the bounded retry helpers, which gives at most eleven attempts
     * counting the first try. It is also used as an initial list capacity.
     */
    private static final int MAX_LOPP_NUM = 10;

    private static final String KMSADMIN = "kmsadmin";

    /**
     * Placeholder used as both the source and the service name of the kmsadmin group.
     */
    private static final String DEFAULT_SERVICE = "--";

    private static final String KMSADMIN_DESCRIPTION =
            "Users added to this user group can read all keys of KMS.#\u5c06\u7528\u6237\u52a0\u5165\u6b64\u7528\u6237\u7ec4\uff0c\u53ef\u83b7\u5f97KMS\u670d\u52a1\u4e2d\u6240\u6709key\u7684\u8bfb\u6743\u9650\u3002";

    /**
     * Alarm type used to clear the AD alarm
     */
    private static final int ALARM_CATEGORY_RESTORE = 1;

    /**
     * Configuration key of the AD integration switch
     */
    private static final String AD_INTEGRATION_SWITCH = "acs.ad.integration.switch";

    /**
     * Switch ON
     */
    private static final String AD_INTEGRATION_SWITCH_ON = "on";

    /**
     * private constructer method
     *
     */
    private AccountServiceMain() {
        super(ServiceName.ACCOUNT_SERVICE_MAIN.getServiceName());
    }

    /**
     * Gets the instance of this class
     *
     * @return AccountServiceMain instance
     */
    public static AccountServiceMain getInstance() {
        return instance;
    }

    @Override
    public synchronized void init() throws Exception {
        // Registers every child service that the static setup steps later fetch with getService
        // and cast to concrete types, such as UserService, SecurityPolicyService,
        // AuthenticationService and AdUserService. super.init() is called last.
        addService(new AcsDBManager());
        addService(new AcsApiService());
        addService(new KerberosService());
        addService(new LdapService());
        addService(new UserService());
        addService(new UserRoleService());
        addService(new UserGroupService());
        addService(new UserGroupRoleService());
        addService(new SecurityPolicyService());
        addService(new UserLockService());
        addService(new AuthenticationService());
        addService(new AdUserService());
        super.init();
    }

    @Override
    public synchronized void start() throws Exception {
        super.start();
    }

    @Override
    public synchronized void stop() throws Exception {
        super.stop();
    }

    /**
     * get stop flag
     *
     * @return boolean
     */
    public static boolean isStoped() {
        return isStopped;
    }

    /**
     * set stop flag
     *
     * @param procStop boolean
     */
    public static void setStop(boolean procStop) {
        // Setting true ends the wait loop in main within about 500 ms; after that main calls
        // mainProcess.stop().
        isStopped = procStop;
    }

    /**
     * The hook thread to stop service when the process killed
     *
     */
    private class ShutDownHook extends Thread {

        @Override
        public void run() {
            try {
                AccountServiceMain.this.stop();
            } catch (Exception e) {
                LOG.error("stop exception: ", e);
            }
        }
    }

    /**
     * add default user admin during the initialize
     * 
     * @return result
     */
    private static boolean addDefaultUser() {
        LOG.info("addDefaultUser enter.");
        UserService userService = (UserService) getInstance().getService(ServiceName.USER_SERVICE);

        // Returning false here lets addDefaultUserMore retry after five seconds.
        if (null == userService) {
            LOG.error("user service is null.");
            return false;
        }

        ListUserResponse listUserResponse = userService.queryUserByName(defaultAdminName, "en-us");
        LOG.info("list user result:{}", listUserResponse);
        List<User> list = listUserResponse.getUsers();
        // The lookup decides the path. A null list, or anything other than exactly one match, goes
        // to addUser. A single match whose user type and default-user fields are both non-blank
        // counts as done. A single match missing either field is rewritten by modifyUser.
        if (null == list || list.size() != 1) {
            LOG.info("query user admin from ldap return empty.");
            return AccountServiceMain.addUser();
        } else {
            User queryUser = list.get(0);
            if (!StringUtils.isBlank(queryUser.getUserType()) && !StringUtils.isBlank(queryUser.getDefaultUser())) {
                LOG.info("user admin is exist.");
                return true;
            }
            LOG.warn("user admin is not exist or user type is empty.");
            return AccountServiceMain.modifyUser();
        }
    }

    /**
     * Creates the admin from config. The stored password is decoded with the default key and used
     * as both password and confirmation. The account joins compcommon as its only and primary
     * group; main creates compcommon earlier in its sequence.
     */
    private static boolean addUser() {
        LOG.info("add user enter.");
        UserService userService = (UserService) getInstance().getService(ServiceName.USER_SERVICE);

        String adminPass = EncodeUtil.decodeByDefaultKey(CONFIG.getString("acs.admin.pass"));
        AddUserRequest addUserRequest =
                new AddUserRequest(defaultAdminName, "0", adminPass, "", "", DEFAULT_ADMIN_DESCRIPTION, "0",
                        UserSourceEnum.MRS_MANAGER_USER, false);

        addUserRequest.setConfirmPassword(adminPass);
        addUserRequest.setGroupList(Arrays.asList(new String[] {"compcommon"}));
        addUserRequest.setPrimaryGroup("compcommon");

        Result result = userService.addUser(addUserRequest);
        // SUCCESS and FAILURE codes both count as done and return true. Any other code returns
        // false, which makes addDefaultUserMore retry.
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()
                && result.getResultCode() != ResultEnum.FAILURE.getResultCode()) {
            LOG.error("add admin user faild, result:{}", result);
            return false;
        } else {
            LOG.info(result);
            return true;
        }
    }

    /**
     * Rebuilds the full admin record from config and writes it with forceModifyUser. This resets
     * the password, description, group list and primary group (compcommon), and sets the create
     * time to the current local time in yyyy-MM-dd HH:mm:ss form.
     */
    private static boolean modifyUser() {

        LOG.info("modify user enter.");
        UserService userService = (UserService) getInstance().getService(ServiceName.USER_SERVICE);
        String adminPass = EncodeUtil.decodeByDefaultKey(CONFIG.getString("acs.admin.pass"));
        User user =
                new User(defaultAdminName, "0", adminPass, "", "", DEFAULT_ADMIN_DESCRIPTION, "0",
                        UserSourceEnum.MRS_MANAGER_USER, false);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        user.setCreateTime(time);
        List<String> groupList = new ArrayList<String>(MAX_LOPP_NUM);
        groupList.add("compcommon");
        user.setGroupList(groupList);

        user.setPrimaryGroup("compcommon");
        Result result = userService.forceModifyUser(user);
        // Uses the same acceptance rule as addUser: SUCCESS or FAILURE returns true.
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()
                && result.getResultCode() != ResultEnum.FAILURE.getResultCode()) {
            LOG.error("modify admin user faild, result:{}", result);
            return false;
        } else {
            LOG.info(result);
            return true;
        }
    }

    private static boolean addSuperGroup() {

        UserGroupRequest userGroupRequest = new UserGroupRequest();
        userGroupRequest.setGroupName("supergroup");
        userGroupRequest.setGroupDesc(SUPER_GROUP_DESCRIPTION);
        userGroupRequest.setGroupSource(GroupSourceEnum.MRS_MANAGER_GROUP);
        userGroupRequest.setIamCustomPolicyGroup(false);

        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
        Result result = ldapService.addDefaultUserGroup(userGroupRequest);
        if (result.getResultCode() == ResultEnum.ERR_GROUP_EXIST.getResultCode()) {
            LOG.info("super group exist.");
            return true;
        } else if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("add super group faild.");
            return false;
        } else {
            return true;
        }
    }

    private static boolean addKmsadminGroup() {
        // Unlike compcommon, this request sets no group source or IAM flag. Instead it sets the
        // source and service name to the "--" placeholder.
        UserGroupRequest userGroupRequest = new UserGroupRequest();
        userGroupRequest.setGroupName(KMSADMIN);
        userGroupRequest.setGroupDesc(KMSADMIN_DESCRIPTION);
        userGroupRequest.setSource(DEFAULT_SERVICE);
        userGroupRequest.setServiceName(DEFAULT_SERVICE);
        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
        Result result = ldapService.addDefaultUserGroup(userGroupRequest);
        // ERR_GROUP_EXIST is treated as success, so rerunning startup against an existing
        // directory does not fail this step.
        if (result.getResultCode() == ResultEnum.ERR_GROUP_EXIST.getResultCode()) {
            LOG.info("kmsadmin group exist.");
            return true;
        } else if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("add kmsadmin group faild.");
            return false;
        } else {
            return true;
        }
    }

    private static boolean addIndepdtGroup() {
        LOG.info("add indepdt group enter.");

        // Only the name and description are set for the independent group.
        UserGroupRequest userGroupRequest = new UserGroupRequest();
        userGroupRequest.setGroupName("independent");
        userGroupRequest.setGroupDesc(
                "Independent user group. Information about this user group is stored in the LDAP server.");

        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
        Result result = ldapService.addDefaultUserGroup(userGroupRequest);
        if (result.getResultCode() == ResultEnum.ERR_GROUP_EXIST.getResultCode()) {
            LOG.info("independent group exist.");
            return true;
        } else if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("add independent group faild.");
            return false;
        } else {
            return true;
        }
    }

    private static boolean addDefaultGroup() {
        LOG.info("add default group enter.");
        // compcommon is the group into which this class places every account it creates or
        // force-modifies: the admin, oms/manager and clientregister.
        UserGroupRequest userGroupRequest = new UserGroupRequest();
        userGroupRequest.setGroupName("compcommon");
        userGroupRequest.setGroupDesc(
                "Common user group. Information about this user group is stored in the LDAP server.");
        userGroupRequest.setGroupSource(GroupSourceEnum.MRS_MANAGER_GROUP);
        userGroupRequest.setIamCustomPolicyGroup(false);

        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
        Result result = ldapService.addDefaultUserGroup(userGroupRequest);
        if (result.getResultCode() == ResultEnum.ERR_GROUP_EXIST.getResultCode()) {
            LOG.info("default group exist.");
            return true;
        } else if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("add default group faild.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds manager machine account
     *
     * @return true or false
     */
    private static boolean addOmmUser() {
        LOG.info("AddOmmUser enter.");
        UserService userService = (UserService) getInstance().getService(ServiceName.USER_SERVICE);
        if (null == userService) {
            LOG.error("user service is null.");
            return false;
        }
        final String userName = "oms/manager";
        ListUserResponse listUserResponse = userService.queryUserByName(userName, "en-us");
        LOG.info("list user result:" + listUserResponse);
        List<User> list = listUserResponse.getUsers();
        // Exactly one match means the machine account already exists and nothing is written. Zero
        // or several matches fall through to creation.
        if (null != list && list.size() == 1) {
            LOG.info("oms/manager has been ready.");
            return true;
        } else {
            LOG.warn("query user oms/manager from ldap return empty, add user oms/manager enter.");
        }
        // The account is created with type "1", an empty password and an empty confirmation, and
        // is placed in compcommon.
        AddUserRequest addUserRequest =
                new AddUserRequest(userName, "1", "", "", "", "manager default machine account.", "0",
                        UserSourceEnum.MRS_MANAGER_USER, false);
        addUserRequest.setConfirmPassword("");
        addUserRequest.setGroupList(Arrays.asList(new String[] {"compcommon"}));
        addUserRequest.setPrimaryGroup("compcommon");

        Result result = userService.addUser(addUserRequest);
        // ERR_USER_EXIST is accepted as well as SUCCESS, so an account that appears between the
        // lookup and this call still counts as done.
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()
                && ResultEnum.ERR_USER_EXIST.getResultCode() != result.getResultCode()) {
            LOG.error("add oms/manager user failed." + result);
            return false;
        } else {
            LOG.info(result);
            return true;
        }
    }

    /**
     * Add clientregister user
     *
     * @return true or false
     */
    private static boolean addClientRegisterUser() {
        LOG.info("Add ClientRegister User enter.");
        UserService userService = (UserService) getInstance().getService(ServiceName.USER_SERVICE);
        if (null == userService) {
            LOG.error("user service is null.");
            return false;
        }
        // Follows the same lookup-then-create flow as addOmmUser, with the same type, empty
        // password, group and acceptance of ERR_USER_EXIST.
        final String userName = "clientregister";
        ListUserResponse listUserResponse = userService.queryUserByName(userName, "en-us");
        LOG.info("list user result:" + listUserResponse);
        List<User> list = listUserResponse.getUsers();
        if (null != list && list.size() == 1) {
            LOG.info("clientregister has been ready.");
            return true;
        } else {
            LOG.warn("query user clientregister from ldap return empty, add user clientregister enter.");
        }
        AddUserRequest addUserRequest =
                new AddUserRequest("clientregister", "1", "", "", "", "manager default client register account.", "0",
                        UserSourceEnum.MRS_MANAGER_USER, false);
        addUserRequest.setConfirmPassword("");
        addUserRequest.setGroupList(Arrays.asList(new String[] {"compcommon"}));
        addUserRequest.setPrimaryGroup("compcommon");
        Result result = userService.addUser(addUserRequest);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()
                && ResultEnum.ERR_USER_EXIST.getResultCode() != result.getResultCode()) {
            LOG.error("add clientregister user failed." + result);
            return false;
        } else {
            LOG.info(result);
            return true;
        }
    }

    /**
     * Synchronize Policym
     *
     */
    private static void synchronizePolicym() throws Exception {

        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
        Result result = ldapService.synchronizePolicym();

        // One initial call plus up to ten retries 5 s apart, which is at most 50 s of sleeping. A
        // final failure is only logged, and main continues with addLockPolicy.
        if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            for (int i = 0; i < MAX_LOPP_NUM; i++) {
                Thread.sleep(5000L);
                result = ldapService.synchronizePolicym();
                if (result.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
                    break;
                }
            }
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("synchronizePolicym faild.");
            }
        }
    }

    /**
     * add lockpolicy, if lockpolicy does not exist and default policy exist
     * 
     * @return result , result with a resultcode and a error string
     */
    private static Result handleAddLockPolicy() throws Exception {
        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);

        // Both policies are read first. The permanent-lock policy is derived from the USER_MACHINE
        // policy, and a null response for either returns ERR_INNER_ERR so that addLockPolicy
        // retries.
        QueryPwdPolicyResponse lockPolicyResponse = ldapService.queryPasswordPolicy(PolicyType.USER_PERMANENT_LOCK);
        QueryPwdPolicyResponse defaultPolicyResponse = ldapService.queryPasswordPolicy(PolicyType.USER_MACHINE);

        if (null == lockPolicyResponse || null == defaultPolicyResponse) {
            LOG.error("query password policy faild, lockPolicyResponse or defaultPolicyResponse is null.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "addLockPolicy faild.");
        }

        PasswordPolicy defaultPolicy = defaultPolicyResponse.getPasswordPolicy();
        PasswordPolicy lockPolicy = lockPolicyResponse.getPasswordPolicy();

        // Three cases. If the default policy exists and the lock policy does not, the lock policy
        // is derived and added. If both exist, SUCCESS is returned. If the default is missing, an
        // error is returned whatever the lock policy state.
        if (defaultPolicy != null && lockPolicy == null) {
            // add lockpolicy
            lockPolicy = defaultPolicy;
            // Reuses the returned default policy object and changes only these two fields to "0"
            // before storing it under the permanent-lock name and DN with object class
            // krbPwdPolicy. Every other setting comes from the machine policy.
            lockPolicy.setFailureCountInterval("0");
            lockPolicy.setLockoutDuration("0");
            Result result =
                    ldapService.addPasswordPolicy(PolicyType.USER_PERMANENT_LOCK.getPolicyName(),
                            PolicyType.USER_PERMANENT_LOCK.getPolicyDn(), "krbPwdPolicy", lockPolicy);
            if (result.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
                LOG.info("add lockpolicy success.");
            }
            // The add result is returned unchanged, so a failed add makes addLockPolicy repeat the
            // whole query-and-add.
            return result;
        } else if (defaultPolicy != null && lockPolicy != null) {
            LOG.info("lockpolicy already exists.");
            return new Result(ResultEnum.SUCCESS);
        } else {
            LOG.error("add lockpolicy faild, default policy does exist.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "addLockPolicy faild.");
        }
    }

    /**
     * This method will add lockPolicy.
     * 
     */
    private static void addLockPolicy() throws Exception {
        LOG.info("enter addLockPolicy.");
        Result result = handleAddLockPolicy();
        // Uses the bounded pattern: up to eleven calls of handleAddLockPolicy 5 s apart. A final
        // failure is only logged.
        if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            for (int i = 0; i < MAX_LOPP_NUM; i++) {
                Thread.sleep(5000L);
                result = handleAddLockPolicy();
                if (result.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
                    break;
                }
            }
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.error("addLockPolicy faild.");
            }
        }
    }

    /**
     * assign mrs manager admin role
     *
     * @return assign result
     */
    private static boolean assignAdmin(String userName, String roleName) {
        LOG.info("Assign {} enter.", userName);
        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
        // Only the first user of the LDAP listing is used. An empty or null list, or a null first
        // entry, returns false without changes.
        ListUserResponse response = ldapService.listUser(new ListUserRequest(userName), "en-us", true, "");
        if (CollectionUtils.isEmpty(response.getUsers())) {
            LOG.info("Can't retrieve user ,response={}", response);
            return false;
        }
        User user = response.getUsers().get(0);
        if (user == null) {
            return false;
        }
        // Builds a fresh role list, so it replaces the roles the user already holds. Only for the
        // default admin is System_administrator carried over. Example: an admin holding
        // System_administrator and one other role ends up with Manager_administrator and
        // System_administrator.
        List<String> roleList = new ArrayList<String>(MAX_LOPP_NUM);
        roleList.add(roleName);

        List<String> userRoleList = user.getRoleList();
        if (StringUtils.equals(defaultAdminName, userName) && userRoleList != null
                && userRoleList.contains("System_administrator")) {
            roleList.add("System_administrator");
        }

        user.setDescription(DEFAULT_ADMIN_DESCRIPTION);
        user.setRoleList(roleList);
        Result result;
        // If RestClient has no role information, the method returns false before writing anything.
        // assignAdminMore then keeps retrying every five seconds until the information is
        // available.
        Map<String, RoleInformation> roleMap = RestClient.getInstance().getRoleInfoMap();
        if (null != roleMap && !roleMap.isEmpty()) {
            UserRoleServiceInterface userRoleService =
                    (UserRoleServiceInterface) getInstance().getService(ServiceName.USER_ROLE_SERVICE);
            result = userRoleService.addUserRole(user, roleMap);
            // The role step accepts SUCCESS or FAILURE. Any other code stops here and the user
            // record is not modified.
            if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()
                    && result.getResultCode() != ResultEnum.FAILURE.getResultCode()) {
                LOG.error("assign user faild, result:{}", result);
                return false;
            }
        } else {
            return false;
        }
        // The default admin is written through UserService.forceModifyUser, and any other account
        // through LDAP modifyUser with false. Only SUCCESS counts here, unlike the role step.
        if (StringUtils.equals(defaultAdminName, userName)) {
            // local user execute force modify
            UserService userService = (UserService) getInstance().getService(ServiceName.USER_SERVICE);
            result = userService.forceModifyUser(user);
        } else {
            result = ldapService.modifyUser(user, false);
        }
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            LOG.error("assign user failed." + result);
            return false;
        } else {
            LOG.info(result);
            return true;
        }
    }

    /**
     * add passwordPolicy cn
     * 
     * @return add Result
     */
    private static boolean addPolicyCn() {
        LOG.debug("add passwordPolicy cn enter.");
        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
        // The container entry is created under this DN with object class krbContainer.
        // addPwdPolicyMore creates it before it adds the extra policy.
        String dn = "cn=policy,dc=hadoop,dc=com";
        String objectClass = "krbContainer";
        Result result = ldapService.addPolicyCn(dn, objectClass);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            LOG.error("add passwordpolicy cn faild. ErrorCode={}", result.getResultCode());
            return false;
        } else {
            return true;
        }
    }

    /**
     * add extra password policy
     */
    private static boolean addDefaultExtraPasswordPolicy() {

        LOG.info("addDefaultPasswordPolicy enter.");
        SecurityPolicyService securityPolicyService =
                (SecurityPolicyService) AccountServiceMain.getInstance().getService(
                        ServiceName.SECURITY_POLICY_SERVICE);

        if (securityPolicyService == null) {
            LOG.error("security policy service is null.");
            return false;
        }

        QueryPwdPolicyResponse queryPwdResponse = securityPolicyService.queryPasswordPolicy(DEFAULT_POLICYNAME);
        LOG.info("query pwdPolicy result:code={}", queryPwdResponse.getResultCode());
        PasswordPolicy passwordPolicy = queryPwdResponse.getPasswordPolicy();

        // A missing default policy returns false without any write. If it exists, the result is
        // whatever addExtraPasswordPolicy reports.
        if (passwordPolicy == null) {
            LOG.error("query passwordPolicy default from ldap return empty.");
            return false;
        } else {
            boolean addresult = addExtraPasswordPolicy();
            LOG.info("passwordPolicy default is exist and add extra content.");
            return addresult;
        }
    }

    private static boolean addExtraPasswordPolicy() {
        LOG.info("add extra passwordPolicy enter.");
        LdapServiceInterface ldapService = (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
        String policyName = DEFAULT_POLICYNAME;
        String promptDays = DEFAULT_PROMPTDAYS;
        // Only SUCCESS returns true. Any other code is logged as a warning and the caller loops.
        Result result = ldapService.addExtraPasswordPolicy(policyName, promptDays);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            LOG.warn("add extra passwordpolicy default faild. ErrorCode={}", result.getResultCode());
            return false;
        } else {
            return true;
        }
    }

    private static boolean updateRemidUserTable() throws InterruptedException {
        LOG.info("enter updateUserTable");
        UserService userService = (UserService) getInstance().getService(ServiceName.USER_SERVICE);
        Result result = userService.updateRemindUserTable();

        // Returns true only for SUCCESS; updateRemidUserTableMore uses this to decide whether to
        // retry.
        return result.getResultCode() == ResultEnum.SUCCESS.getResultCode();
    }

    /**
     * Set local cache LoginFailedCount.
     *
     * @return true is succeed, otherwise return false
     */
    private static boolean setAuthServicePolicy() {
        try {
            LdapServiceInterface ldapService =
                    (LdapServiceInterface) getInstance().getService(ServiceName.LDAP_SERVICE);
            // Copies the USER_MACHINE password policy into the authentication service. Any
            // exception thrown here, for example from a null response or a missing service,
            // becomes false so that setAuthServicePolicyMore tries again.
            QueryPwdPolicyResponse pwdPolicyResponse =
                    ldapService.queryPasswordPolicy(PolicyType.USER_MACHINE);

            AuthenticationService authenticationService =
                    (AuthenticationService) getInstance().getService(ServiceName.AUTHENTICATION_SERVICE);
            authenticationService.setPasswordPolicy(pwdPolicyResponse.getPasswordPolicy());

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean synchronizeUsers() {
        boolean result = false;
        AdUserService adUserService = (AdUserService) getInstance().getService(ServiceName.AD_USER_SERVICE);
        // Returns exactly what the AD user service reports. synchronizeADUsers retries when it is
        // false.
        result = adUserService.synchroAdUsers();

        return result;
    }

    // Build alarm.
    private static AlarmInfo buildAdAlarmInfo(int alarmCause, String additionInfo, int type) {
        AlarmInfo alarmInfo = new AlarmInfo();

        // Identifier, level, location, managed-object name and resource are fixed for every alarm
        // built here. Only type, cause and additional information vary.
        alarmInfo.setAlarmId(12100L);
        alarmInfo.setAlarmLevel(2);
        alarmInfo.setAlarmType(type);
        alarmInfo.setLocationInfo("acs;#-1#");
        alarmInfo.setMocName("acs");
        alarmInfo.setResourceID("ACS");
        // An empty or null additionInfo leaves the field unset. For example, synchronizeADUsers
        // passes "" and Integer.MAX_VALUE, so its restore alarm carries neither additional
        // information nor a cause.
        if (StringUtils.isNotEmpty(additionInfo)) {
            alarmInfo.setAdditionalInfo(additionInfo);
        }
        // Integer.MAX_VALUE means no alarm cause is set
        if (alarmCause != Integer.MAX_VALUE) {
            alarmInfo.setAlarmCause(alarmCause);
        }
        return alarmInfo;
    }

    /**
     * A Java program's entry point.
     *
     * @param args Command's parameters
     */
    public static void main(String[] args) {

        try {
            LOG.info("Start account service main process.");
            AccountServiceMain accountServiceMain = getInstance();

            // The wrapper's init and start must run before any setup step, because each step
            // fetches child services from the singleton.
            CommonService<AccountServiceMain> mainProcess = new CommonService<AccountServiceMain>(accountServiceMain);

            mainProcess.init();
            mainProcess.start();

            Runtime.getRuntime().addShutdownHook(accountServiceMain.new ShutDownHook());
            // sleep depend on ldap
            Thread.sleep(5000L);
            // Starts LDAP detection after the fixed five-second pause and before any directory
            // writes.
            LdapServiceDected dected = new LdapServiceDected();
            dected.startDected();

            // The order matters. The policy container comes before the extra policy, and the lock
            // policy is derived from the machine policy. compcommon is created before the accounts
            // that are placed in it. oms/manager and the admin exist before assignAdminMore looks
            // them up in LDAP.
            addPwdPolicyMore();
            synchronizePolicym();
            addLockPolicy();
            setAuthServicePolicyMore();
            addDefaultGroupMore();
            addIndepdtGroupMore();
            addKmsadminGroupMore();
            addDefaultUserMore();
            synchronizeADUsers();
            addOmmUserMore();
            assignAdminMore();
            updateRemidUserTableMore();

            while (!isStoped()) {

                /* The main thread sleep 500ms the each check status
                 * and quit a quick as possible when the process killed */
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                    // do nothing
                }
            }

            // Reached only after setStop(true) ends the loop above.
            mainProcess.stop();
        } catch (Exception e) {
            // Any exception that escapes a step, including InterruptedException from a retry
            // sleep, is logged and ends the process with status -1.
            LOG.info("Process exit,catch exception: ", e);
            System.exit(-1);
        }
    }

    /**
     * Adds the default group, retrying on failure.
     */
    private static void addDefaultGroupMore() throws Exception {
        // Shared retry pattern: one attempt, then up to ten more 5 s apart, stopping at the first
        // success. Example: three failures followed by a success sleep 15 s in total.
        boolean addGroupResult = addDefaultGroup();
        if (!addGroupResult) {
            for (int i = 0; i < MAX_LOPP_NUM; i++) {
                Thread.sleep(5000L);
                addGroupResult = addDefaultGroup();
                if (addGroupResult) {
                    break;
                }
            }
            if (!addGroupResult) {
                LOG.error("addDefaultGroup faild.");
            }
        }
    }

    /**
     * Adds the independent group, retrying on failure.
     */
    private static void addIndepdtGroupMore() throws Exception {
        boolean addIndepdtGroupResult = addIndepdtGroup();
        if (!addIndepdtGroupResult) {
            for (int i = 0; i < MAX_LOPP_NUM; i++) {
                Thread.sleep(5000L);
                addIndepdtGroupResult = addIndepdtGroup();
                if (addIndepdtGroupResult) {
                    break;
                }
            }
            if (!addIndepdtGroupResult) {
                LOG.error("addIndepdtGroup faild.");
            }
        }
    }

    /**
     * Adds the kmsadmin group, retrying on failure.
     */
    private static void addKmsadminGroupMore() throws Exception {
        boolean addKmsadminGroupResult = addKmsadminGroup();
        if (!addKmsadminGroupResult) {
            for (int i = 0; i < MAX_LOPP_NUM; i++) {
                Thread.sleep(5000L);
                addKmsadminGroupResult = addKmsadminGroup();
                if (addKmsadminGroupResult) {
                    break;
                }
            }
            if (!addKmsadminGroupResult) {
                LOG.error("addKmsadminGroup faild.");
            }
        }
    }

    /**
     * Adds the default admin user and the clientregister user, retrying on failure.
     */
    private static void addDefaultUserMore() throws Exception {
        // The admin and clientregister are retried independently, so a final admin failure still
        // lets clientregister be attempted.
        boolean result = addDefaultUser();
        if (!result) {
            for (int i = 0; i < MAX_LOPP_NUM; i++) {
                LOG.error("before addDefaultUser. i == " + i);
                Thread.sleep(5000L);
                result = addDefaultUser();
                LOG.error("after addDefaultUser. i == " + i);
                if (result) {
                    break;
                }
            }
            if (!result) {
                LOG.error("Add admin User retries for 10 times and finally failed.");
            }
        }
        boolean addClientregisterUserResult = addClientRegisterUser();
        if (!addClientregisterUserResult) {
            for (int i = 0; i < MAX_LOPP_NUM; i++) {
                LOG.error("before addClientRegisterUser. i == " + i);
                Thread.sleep(5000L);
                addClientregisterUserResult = addClientRegisterUser();
                LOG.error("after addClientRegisterUser. i == " + i);
                if (addClientregisterUserResult) {
                    break;
                }
            }
            if (!addClientregisterUserResult) {
                LOG.error("Add ClientRegister User retries for 10 times and finally failed.");
            }
        }
    }

    /**
     * Synchronizes AD users when the switch is on, otherwise clears the AD alarm.
     */
    private static void synchronizeADUsers() throws Exception {
        String adIntegrationSwitch = AccountServiceMain.CONFIG.getString(AD_INTEGRATION_SWITCH);
        // The comparison ignores case, so "ON" or "On" also enables synchronization. Any other
        // value skips synchronization and sends the restore alarm instead.
        if (adIntegrationSwitch.toLowerCase().equals(AD_INTEGRATION_SWITCH_ON)) {
            boolean synchroAdUsersResult = synchronizeUsers();
            if (!synchroAdUsersResult) {
                for (int i = 0; i < MAX_LOPP_NUM; i++) {
                    LOG.error("before synchronizeUsers.i == " + i);
                    Thread.sleep(5000L);
                    synchroAdUsersResult = synchronizeUsers();
                    LOG.error("after synchronizeUsers. i == " + i);
                    if (synchroAdUsersResult) {
                        break;
                    }
                }
                if (!synchroAdUsersResult) {
                    LOG.error("Synchro AD users retries for 10 times and finally failed.");
                }
            }
        } else {
            // The alarm carries type ALARM_CATEGORY_RESTORE with no cause and no additional
            // information. A failed send is only logged and startup continues.
            boolean sendAlarmResult =
                    SuppressionAlarmUtils.sendAlarm(buildAdAlarmInfo(Integer.MAX_VALUE, "", ALARM_CATEGORY_RESTORE));
            if (!sendAlarmResult) {
                LOG.error("sendAlarm clear alarm failed.");
            }
        }
    }

    /**
     * Adds the oms/manager user, retrying on failure.
     */
    private static void addOmmUserMore() throws Exception {
        // Uses the same bounded pattern as the group helpers: at most eleven attempts of
        // addOmmUser 5 s apart.
        boolean addOmmUserResult = addOmmUser();
        if (!addOmmUserResult) {
            for (int i = 0; i < MAX_LOPP_NUM; i++) {
                LOG.error("before addOmmUser. i == " + i);
                Thread.sleep(5000L);
                addOmmUserResult = addOmmUser();
                LOG.error("after addOmmUser. i == " + i);
                if (addOmmUserResult) {
                    break;
                }
            }
            if (!addOmmUserResult) {
                LOG.error("Add omm User retries for 10 times and finally failed.");
            }
        }
    }

    /**
     * Updates the remind user table, retrying on failure.
     */
    private static void updateRemidUserTableMore() throws Exception {
        // A final failure after eleven attempts is only logged, and main proceeds to its stop-flag
        // loop.
        boolean updateUserMap = updateRemidUserTable();
        if (!updateUserMap) {
            for (int num = 0; num < MAX_LOPP_NUM; num++) {
                LOG.error("before updateUserTable. num == " + num);
                Thread.sleep(5000L);
                updateUserMap = updateRemidUserTable();
                LOG.error("after updateUserTable. num == " + num);
                if (updateUserMap) {
                    break;
                }
            }
            if (!updateUserMap) {
                LOG.error("update user table for 10 times and finally failed.");
            }
        }
    }

    /**
     * Assigns the admin roles until it succeeds.
     */
    private static void assignAdminMore() throws Exception {
        // Unbounded: main blocks here until the admin gets Manager_administrator. The admin is
        // always handled before oms/manager, and oms/manager is then retried the same way for
        // System_administrator.
        boolean assignAdminResult = assignAdmin(defaultAdminName, "Manager_administrator");
        while (!assignAdminResult) {
            Thread.sleep(5000L);
            assignAdminResult = assignAdmin(defaultAdminName, "Manager_administrator");
        }
        String userName = "oms/manager";
        assignAdminResult = assignAdmin(userName, "System_administrator");
        while (!assignAdminResult) {
            Thread.sleep(5000L);
            assignAdminResult = assignAdmin(userName, "System_administrator");
        }
    }

    /**
     * Sets the authentication service policy until it succeeds.
     */
    private static void setAuthServicePolicyMore() throws Exception {
        // Retries every five seconds with no attempt limit, so startup does not pass this step
        // until the authentication service holds the machine policy.
        for (boolean setAuthPolicyResult = setAuthServicePolicy(); !setAuthPolicyResult; setAuthPolicyResult =
                setAuthServicePolicy()) {
            LOG.error("set authentication service policy failed. loop add until it succeed.");
            Thread.sleep(5000L);
        }
    }

    /**
     * Adds the policy cn and the extra password policy until they succeed.
     */
    private static void addPwdPolicyMore() {
        // Both loops retry back to back with no pause and no attempt limit. The container must
        // succeed before the extra policy is attempted, and main does not proceed until both
        // succeed.
        for (boolean addPwdPolicyCnResult = addPolicyCn(); !addPwdPolicyCnResult; addPwdPolicyCnResult =
                addPolicyCn()) {
            LOG.error("add policy cn failed. loop add until it succeed.");
        }
        for (boolean addPwdPolicyResult = addDefaultExtraPasswordPolicy(); !addPwdPolicyResult; addPwdPolicyResult =
                addDefaultExtraPasswordPolicy()) {
            LOG.error("add extra password policy failed. loop add until it succeed.");
        }
    }
}
