/*
 * Serves the REST endpoints for managing users, AD users, user groups, roles, password policies,
 * permission views and resources, keytabs, exports, and the AD-integration and cross-realm trust
 * settings. Most handlers follow the same path: read path, body or query values; run checks
 * through authorityService; convert the API model with AuthModelConverter; call the security
 * client from APIContextUtil.getSecurityClient(); and, on a non-success result code, pass that
 * code to authorityService.handleErrorCode. Several write paths first rewrite the shared code -39
 * to a code for that operation. Password-policy lookups and password changes call the ACS REST
 * server directly through restTemplate, and every such call builds a short-lived
 * ApplicationConfiguration context to read acs.rest.server.url. Each export endpoint returns a
 * file name that its matching download endpoint later resolves inside a fixed folder under the
 * big-data data home.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.ListPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.MapPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PwdPolicyRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IsFirstLoginResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UnlockUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.ServicePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ResourceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ServiceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ViewQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewItem;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.DependPermissionQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.request.RoleInforQueryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.AdIntegrationConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.MutualTrustConfigs;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.web.api.converter.AuthModelConverter;
import com.huawei.bigdata.om.web.api.converter.OMSConverter;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthDependPermission;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthResourceModel;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthResources;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthServices;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthViews;
import com.huawei.bigdata.om.web.api.model.auth.APIClusterId;
import com.huawei.bigdata.om.web.api.model.auth.APIUploadFileResponse;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroupNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroups;
import com.huawei.bigdata.om.web.api.model.auth.APIUserNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicies;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicy;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicyUnAuth;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdResetRequest;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRole;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRoleNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRoles;
import com.huawei.bigdata.om.web.api.model.auth.APIUsers;
import com.huawei.bigdata.om.web.api.model.auth.ApiAdIntegrationConfig;
import com.huawei.bigdata.om.web.api.model.auth.ApiAdModel;
import com.huawei.bigdata.om.web.api.model.ui.APIIsFirstLoginResponse;
import com.huawei.bigdata.om.web.api.model.ui.APIMutualTrustConfig;
import com.huawei.bigdata.om.web.api.model.ui.ExtraPermissionRequest;
import com.huawei.bigdata.om.web.api.service.AuthorityResourceService;
import com.huawei.bigdata.om.web.api.service.DisasterClientProvider;
import com.huawei.bigdata.om.web.api.service.OMSResourceService;
import com.huawei.bigdata.om.web.api.service.SessionResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.api.util.ValidateUtils;
import com.huawei.bigdata.om.web.model.proto.BatchOperateResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.security.CommandType;
import com.huawei.bigdata.om.web.model.security.role.AddRoleRequest;
import com.huawei.bigdata.om.web.model.security.role.CommandRequest;
import com.huawei.bigdata.om.web.model.security.role.ModifyRoleRequest;
import com.huawei.bigdata.om.web.security.ControllerHtttpClient;
import com.huawei.bigdata.om.web.security.iam.HeartbeatEventManager;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;
import com.huawei.bigdata.om.web.util.CertUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Holds no per-request state: every handler reads the request, language and encoding flag through
 * APIContextUtil, so the injected services below are the only shared fields. Exceptions thrown
 * here carry a two-part code, an API error code and a resource id, and end the request before any
 * later call runs.
 */
@RestController
public class AuthorityController implements IAuthorityController
{
    public static final String ENGLISH = "en-us";

    public static final String ENGLISH_SIMPLE = "en";

    /**
     * When APIContextUtil.getLanguage() equals exactly this value, the permission endpoints send
     * CHINESE_SIMPLE to the security client. Any other value, en-us included, sends
     * ENGLISH_SIMPLE.
     */
    public static final String CHINESE = "zh-cn";
    
    public static final String CHINESE_SIMPLE = "cn";

    /**
     * Default for the user_role_type query parameter in getAuthResources. An empty or absent
     * parameter becomes this value and selects the role-based resource query.
     */
    public static final String USER_ROLE_TYPE = "ROLE";
    
    /**
     * Serves two purposes: it is the fixed service name for the cluster-1 view and resource
     * queries, and it is one path segment of each download folder built below.
     */
    public static final String MANAGER_SERVER = "Manager";
    
    /**
     * Upload limit for certificate files: 10 * 1024 * 1024 = 10,485,760 bytes. A file of exactly
     * that size is accepted, and one byte more is rejected.
     */
    private static final int FILE_SIZE = 10 * 1024 * 1024;
    
    /** 普通用户标识 */
    private static final String COMMON_USER = "1";
    
    /** 域账号用户标识 */
    private static final String DOMAIN_USER = "2";
    
    /** 所有用户标识 */
    private static final String ALL_USER_TYPE = "";
    
    /**
     * Policy name that modifyUserPwdPolicy always targets. removePwdPolicy refuses to delete it in
     * any letter case.
     */
    private static final String DEFAULT_POLICYNAME = "default";
    
    /**
     * Action value passed to ControllerHtttpClient.doExecute right after a successful lock
     * request.
     */
    private static final String USER_ACTION_LOCKED = "1";
    
    /**
     * Action value passed to ControllerHtttpClient.doExecute after a user is deleted and also
     * after a user is unlocked.
     */
    private static final String USER_ACTION_DELETE = "3";
    
    /**
     * Group name checked before password resets and keytab downloads. Its members cannot have
     * their password reset here, and only the member itself may fetch its own keytab.
     */
    private static final String INDEPDT_GROUP = "independent";
    
    private static final String MPPDB_SERVICE_NAME = "MPPDB";
    
    private static final String ELK_SERVICE_NAME = "Elk";
    
    private static final String AD_CERT_ALIAS = "AD_CERT";
    
    public static final String HUMAN_MACHINE_ACCOUNT_OLD = "0";
    
    /**
     * Generic code from the security client that each write handler rewrites to one of the
     * operation-specific codes below before passing it on. For example, -39 from addUser becomes
     * -601.
     */
    private static final int ERROR_CODE_SYNCHRONIZE = -39;
    
    /**
     * Policy name that marks a locked user. modifyUser refuses to move a user off it, and
     * removePwdPolicy refuses to delete it.
     */
    private static final String LOCK_POLICY = "lockpolicy";
    
    private static final String POLICYM_POLICY = "policym";
    
    private static final int ERROR_CODE_ADD_USER_SYNCHRONIZE = -601;
    
    private static final int ERROR_CODE_MODIFY_USER_SYNCHRONIZE = -602;
    
    private static final int ERROR_CODE_RESET_USER_PASSWORD_SYNCHRONIZE = -603;
    
    private static final int ERROR_CODE_REMOVE_USER_SYNCHRONIZE = -604;
    
    private static final int ERROR_CODE_ADD_USER_GROUP_SYNCHRONIZE = -605;
    
    private static final int ERROR_CODE_MODIFY_USER_GROUP_SYNCHRONIZE = -606;
    
    private static final int ERROR_CODE_REMOVE_USERS_SYNCHRONIZE = -609;
    
    /**
     * Evaluated once at class load from the CONTROLLER_HOME environment variable. Uploaded AD
     * certificates are written under this folder.
     */
    private static final String AD_CERT_PATH = System.getenv("CONTROLLER_HOME") + "/security/ad/";
    
    /**
     * Sync-mode value that, together with enabled AD integration, makes addUser refuse to create
     * local users.
     */
    private static final String AD_ALL_SYNCHROMODEL = "all";
    
    /**
     * Joins the numeric AD user status codes built in getAdUsers. The trailing one is cut off
     * afterwards.
     */
    private static final String AD_STATUS_SEPARATOR = ",";
    
    /**
     * The three suffixes accepted by uploadFile. They are compared with case-sensitive endsWith,
     * so x.PEM is rejected.
     */
    private static final String PERM_SUFFIX = ".pem";
    
    private static final String CER_SUFFIX = ".cer";
    
    private static final String CRT_SUFFIX = ".crt";
    
    /**
     * Base name every uploaded certificate is stored under. renameCertFile appends the original
     * suffix, giving ad.pem, ad.cer or ad.crt.
     */
    private static final String AD_CERT_NAME = "ad";
    
    /**
     * The only login name that may modify the password policy bound to its own account in
     * modifyPwdPolicyByPolicyName. The comparison is case-sensitive.
     */
    private static final String USER_ADMIN = "admin";
    
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";
    
    /**
     * Path relative to CONTROLLER_HOME of the launcher that buildCertVerificationCmd puts first in
     * the command array.
     */
    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";
    
    private static final String BIGDATA_DATA_HOME = EnvUtil.getBigdataDataHome();
    
    /**
     * Resolves to <data home>/Manager/keytab/downloaddir. downloadUserKeytab only serves files
     * whose canonical path lies inside this folder.
     */
    private static final String KEYTAB_DOWNLOAD_FOLDER = new StringBuilder().append(BIGDATA_DATA_HOME).append(File.separator)
            .append(MANAGER_SERVER).append(File.separator)
            .append("keytab").append(File.separator)
            .append("downloaddir").toString();
    
    /**
     * Folder that exportUsers clears before each export and that downloadUsers serves from: <data
     * home>/Manager/user/downloaddir/userInfo. The group and role folders below follow the same
     * pattern.
     */
    private static final String EXPORT_USER_FILE_DOWNLOAD_FOLDER = new StringBuilder().append(BIGDATA_DATA_HOME)
            .append(File.separator).append(MANAGER_SERVER)
            .append(File.separator).append("user")
            .append(File.separator).append("downloaddir").append(File.separator).append("userInfo").toString();
    
    private static final String EXPORT_GROUP_FILE_DOWNLOAD_FOLDER = new StringBuilder().append(BIGDATA_DATA_HOME)
            .append(File.separator).append(MANAGER_SERVER)
            .append(File.separator).append("group")
            .append(File.separator).append("downloaddir").append(File.separator).append("groupInfo").toString();
    
    private static final String EXPORT_ROLE_FILE_DOWNLOAD_FOLDER = new StringBuilder().append(BIGDATA_DATA_HOME)
            .append(File.separator).append(MANAGER_SERVER)
            .append(File.separator).append("role")
            .append(File.separator).append("downloaddir").append(File.separator).append("roleInfo").toString();
    
    /**
     * User type whose password addUser checks for strength and weakness. Other user types skip
     * both checks.
     */
    private static final String HUMAN_COMPUTER_ACCOUNT = "HM";
    
    /**
     * Result code from the password-change endpoint that makes modifyUserPassword record a lock
     * through sessionService instead of clearing a lock record.
     */
    private static final int ERROR_CODE_ACCOUNT_LOCKED = -320;
    
    private static final String USER_LOCKED_ID = "660017";

    /**
     * Action values for ControllerHtttpClient.doExecute in modifyUserPassword. The first one
     * queries a lock record, and the second is sent only when that query returns a non-empty
     * string.
     */
    private static final String LOCKED_USER_ACTION_QUERY = "2";

    private static final String LOCKED_USER_ACTION_DELETE = "3";

    private static final Logger LOG = LoggerFactory.getLogger(AuthorityController.class);
    
    /**
     * Holds the shared checks (existence, password rules, cluster, groups) and handleErrorCode,
     * which every handler calls when the security client reports a non-success code.
     */
    @Autowired
    private AuthorityResourceService authorityService;
    
    @Autowired
    private OMSResourceService omsResourceService;
    
    @Autowired
    DisasterClientProvider disasterClientProvider;
    
    /**
     * Client to the controller. It serves the OMS status, the mutual-trust and AD-integration
     * configs, and the modify calls that return a command id.
     */
    @Autowired
    private Client controllerClient;
    
    /**
     * Records user modify and delete events after changes that alter a user's rights, such as
     * user, role, group, lock and password edits.
     */
    @Autowired
    private HeartbeatEventManager heartbeatEventManager;
    
    /**
     * Used for direct calls to acs.rest.server.url: password-policy queries, the AD user query and
     * the password change POST.
     */
    @Autowired
    private RestTemplate restTemplate;
    
    /**
     * Used only by modifyUserPassword to record a lock when the change fails with
     * ERROR_CODE_ACCOUNT_LOCKED.
     */
    @Autowired
    private SessionResourceService sessionService;
    
    /**
     * Creates a local user. The steps run in order: refuse when AD integration is enabled in all
     * mode; check strength only for HM accounts; check the groups; rebuild the API model for the
     * encoding flag; convert it; then send an AddUserRequest. Any check that throws stops the
     * request before the security client is called.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void addUser(@ApiParam(value = "用户信息", required = true) @RequestBody APIUser apiUser) 
    {
        // getAdIntegrationConfig throws InternalServerException when the controller fails or
        // returns no config. That means this first call can end addUser before any user input is
        // checked.
        ApiAdIntegrationConfig adIntegrationConfigs = getAdIntegrationConfig();
        
        //判断用户当前是否与AD域集成
        if (adIntegrationConfigs != null 
                && adIntegrationConfigs.isEnable() 
                && adIntegrationConfigs.getSyncMode().equals(AD_ALL_SYNCHROMODEL))
        {
            //已启用AD域集成，且集成方式为全部集成，则不允许新增用户
            LOG.error("You integration AD server at all model,so can't create user account.");
            throw new InternalServerException("12-5000113", "RESID_OM_API_AUTHORITY_0182");
        }
        
        // Tells the password checks and the converter whether password fields in this request are
        // encoded. The same flag is read once and passed to every later step, so the checks and
        // the conversion stay consistent.
        boolean isEncoded = APIContextUtil.getIsEncoded();
        
        // 当用户类型为人机用户，需要判断用户口令强度
        if (HUMAN_COMPUTER_ACCOUNT.equals(apiUser.getUserType()))
        {
            authorityService.checkPassword(apiUser.getPassword(), apiUser.getUserName(), isEncoded);
            authorityService.checkWeakPassword(apiUser.getPassword(), isEncoded);
        }
        // Group validation runs for every user type, after the HM-only password checks. A bad
        // group list is therefore reported only once the password passes.
        authorityService.checkUserGroup(apiUser.getUserGroups());
        AuthModelConverter.reConstructApiUser(apiUser, isEncoded);
        User user = AuthModelConverter.convert2AddUser(apiUser);
        AddUserRequest addUserRequest = new AddUserRequest(user);
        // The API model carries one password, so the confirmation field of the request is filled
        // from the converted user's password.
        addUserRequest.setConfirmPassword(user.getPassword()); // 添加用户时，确认密码与密码相同
        
        Response response = null;
        
        String language = APIContextUtil.getLanguage();
        
        response = APIContextUtil.getSecurityClient().addUser(addUserRequest, language);
        
        // On failure, -39 is rewritten to -601. The code and the recorded error description then
        // go to handleErrorCode, and other codes pass through unchanged.
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("add user faild : {} ", response.getErrorDescription());
            if(response.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
            {
                response.setErrorCode(ERROR_CODE_ADD_USER_SYNCHRONIZE);
            }
            authorityService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
    }
    
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyUser(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "用户信息", required = true) @RequestBody APIUser apiUser)
    {
        // The path name must equal the body name exactly and case-sensitively. For example, path
        // alice with body name Alice is refused before any service call.
        if (!userName.equals(apiUser.getUserName()))
        {
            LOG.error("User :{} is only allowed to modify its own.", StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-5000011", "RESID_OM_API_AUTHORITY_0054");
        }
        
        // The returned flag is passed unchanged to convert2ModifyUser, so this check must run
        // before the conversion.
        boolean hasIndepdtGroup = authorityService.checkUserAndUserGroup(userName, apiUser);
        
        boolean isEncoded = APIContextUtil.getIsEncoded();
        
        // 判断用户口令强度
        if (StringUtils.isNotEmpty(apiUser.getPassword()))
        {
            authorityService.checkPassword(apiUser.getPassword(), apiUser.getUserName(), isEncoded);
        }
        
        User user = AuthModelConverter.convert2ModifyUser(apiUser, hasIndepdtGroup);
        
        // Decoding happens on the converted User, after checkPassword has already seen the raw
        // value together with the isEncoded flag. The user sent to the security client therefore
        // holds the decoded password.
        reconstructUser(user, isEncoded);

        // 当前用户不允许修改自己绑定的口令策略
        String currentUser = IAMUtil.getCurrentLoginUsername();
        // The policy bound to the caller comes from the ACS REST server. getUserPwdPolicyName
        // returns an empty string when ACS returns no policy. For example, if bob is bound to p1
        // and edits himself with p2, the edit is refused. If bob edits carol, this rule does not
        // apply.
        String pwdPolicyName = getUserPwdPolicyName(currentUser);
        if (currentUser.equals(user.getUserName()) && !pwdPolicyName.equals(user.getPasswordPolicy()))
        {
            LOG.error("The binding relationship between the password policy and your account cannot be modified."
                    + "userName:{}", StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-4000192", "RESID_OM_API_AUTHORITY_0192");
        }
        
        // 被锁定用户不允许修改口令策略
        String oldPwdPolicy = getUserPwdPolicyName(userName);
        // Looks up the edited user's current binding. Only a binding of exactly lockpolicy blocks
        // the edit, and only when the request names a different policy. Keeping lockpolicy in the
        // request lets the rest of the edit through.
        if (LOCK_POLICY.equals(oldPwdPolicy) && !oldPwdPolicy.equals(user.getPasswordPolicy()))
        {
            LOG.error("The password policy cannot be modified because the user is locked.");
            throw new InternalServerException("12-4000195", "RESID_OM_API_AUTHORITY_0195");
        }

        Response modifyUserResponse = new Response();
        String language = APIContextUtil.getLanguage();

        modifyUserResponse = APIContextUtil.getSecurityClient().modifyUser(user, language);

        // On failure, -39 is rewritten to -602. The heartbeat event after this block is recorded
        // whenever handleErrorCode returns.
        if (ResultEnum.SUCCESS.getResultCode() != modifyUserResponse.getErrorCode())
        {
            LOG.error("modify user faild : " + modifyUserResponse.getErrorDescription());
            if(modifyUserResponse.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
            {
                modifyUserResponse.setErrorCode(ERROR_CODE_MODIFY_USER_SYNCHRONIZE);
            }
            authorityService.handleErrorCode(modifyUserResponse.getErrorCode(),modifyUserResponse.getErrorDescriptionRecoder().getRecoder());
        }
        //修改用户后，根据上报心跳数据实时同步用户角色
        heartbeatEventManager.recordModUserEvent(userName);
    }
    
    /**
     * Decodes the password in place with SessionConverter.base64Decode when isEncoded is true. A
     * false flag leaves the password as sent.
     */
    private void reconstructUser(User user, boolean isEncoded)
    {
        if (isEncoded)
        {
            user.setPassword(SessionConverter.base64Decode(user.getPassword()));
        }
    }
    
    /**
     * Returns the policy name bound to a user as reported by the ACS REST server, or an empty
     * string when the answer has no policy. modifyUser and getUser both depend on the empty-string
     * result instead of null.
     */
    private String getUserPwdPolicyName(String userName)
    {
        QueryPwdPolicyResponse queryPwdPolicyResponse = null;
        try
        {
            // A new Spring context is built from ApplicationConfiguration only to read
            // acs.rest.server.url, then closed before the HTTP call. The user name is appended to
            // the path without encoding.
            AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
            String url="";
            url= context.getEnvironment().getProperty("acs.rest.server.url") + "/policy/querysecuritypolicy/" + userName;
            context.close();
            queryPwdPolicyResponse = restTemplate.getForObject(url, QueryPwdPolicyResponse.class);
        }
        catch (Exception e)
        {
            LOG.error("get currentUser password policy faild");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }

        // A missing response or a response without a policy counts as no binding, not as an error.
        if (queryPwdPolicyResponse == null || queryPwdPolicyResponse.getPasswordPolicy() == null)
        {
            return "";
        }

        PasswordPolicy passwordPolicy = queryPwdPolicyResponse.getPasswordPolicy();

        return passwordPolicy.getPolicyName();
        
    }
    
    /**
     * Edits an AD user with the same name, group and password checks as modifyUser, but on the AD
     * path. The group check is checkAdUserAndUserGroup, neither of the password-policy binding
     * rules is applied, and the change goes to modifyAdUser.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyAdUser(@ApiParam(value = "AD域用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "用户信息", required = true) @RequestBody APIUser apiUser)
    {
        try
        {
            // URLDecoder turns %XX escapes and + into characters. For example, a%40b becomes a@b
            // and a+b becomes a b, and the decoded value must then equal the body name.
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            LOG.error("The user name is invalid.");
            throw new ResourceNotFoundException("12-5000010", "RESID_OM_API_AUTHORITY_0053");
        }
        if (!userName.equals(apiUser.getUserName()))
        {
            LOG.error("userGroup :{} is only allowed to modify its own.", StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-5000011", "RESID_OM_API_AUTHORITY_0054");
        }
        
        boolean hasIndepdtGroup = authorityService.checkAdUserAndUserGroup(userName, apiUser);
        
        boolean isEncoded = APIContextUtil.getIsEncoded();
        
        // 判断用户口令强度
        if (StringUtils.isNotEmpty(apiUser.getPassword()))
        {
            authorityService.checkPassword(apiUser.getPassword(), apiUser.getUserName(), isEncoded);
        }
        
        User user = AuthModelConverter.convert2ModifyUser(apiUser, hasIndepdtGroup);
        
        reconstructUser(user, isEncoded);
        
        Response modifyAdUserResponse = new Response();
        String language = APIContextUtil.getLanguage();

        modifyAdUserResponse = APIContextUtil.getSecurityClient().modifyAdUser(user, language);

        // Uses the same -39 to -602 rewrite as modifyUser, so callers see one code for a failed
        // synchronization on either kind of user edit.
        if (ResultEnum.SUCCESS.getResultCode() != modifyAdUserResponse.getErrorCode())
        {
            LOG.error("modify user faild : " + modifyAdUserResponse.getErrorDescription());
            if (modifyAdUserResponse.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
            {
                modifyAdUserResponse.setErrorCode(ERROR_CODE_MODIFY_USER_SYNCHRONIZE);
            }
            authorityService.handleErrorCode(modifyAdUserResponse.getErrorCode(),
                    modifyAdUserResponse.getErrorDescriptionRecoder().getRecoder());
        }
        //修改用户后，根据上报心跳数据实时同步用户角色
        heartbeatEventManager.recordModUserEvent(userName);
    }
    
    /**
     * Triggers a manual AD user synchronization. Success only logs. ERR_SYNCHRO_AD_USERS_FAILED
     * gets its own exception instead of going through handleErrorCode, and every other failure
     * code goes to handleErrorCode with its recorded description.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void synchroAdUsersByHand() 
    {
        Response restResponse = null;
        
        restResponse = APIContextUtil.getSecurityClient().syschroAdUsersByHand();
        
        if (restResponse.getErrorCode() == ResultEnum.SUCCESS.getResultCode()) 
        {
            //手动同步成功
            LOG.info("syschro ad users success.");
        }
        else
        {
            //手动同步失败
            if (restResponse.getErrorCode() == ResultEnum.ERR_SYNCHRO_AD_USERS_FAILED.getResultCode()) 
            {
                // 手动同步AD域用户失败时给出特殊提示
                throw new InternalServerException("12-5000116", "RESID_OM_API_AUTHORITY_0185");
            }
            
            LOG.warn("syschro ad users failed.");
            authorityService.handleErrorCode(restResponse.getErrorCode(), restResponse.getErrorDescriptionRecoder().getRecoder());
        }
    }
    
    /**
     * Resets another user's password. In order, it rejects AD users, confirms the user exists,
     * runs the strength and weak-password checks on the new password, runs operationAuthentication
     * and rebuilds the request for the encoding flag, all before any data is read from the
     * security client.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void resetUserPassword(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "密码重置请求", required = true) @RequestBody APIUserPwdResetRequest pwdResetRequest)
    {
        if (APIUtils.isAdUser(userName))
        {
            LOG.info("modify password for ad user is not supported.");
            throw new InternalServerException("12-5000111", "RESID_OM_API_AUTHORITY_0180");
        }
        
        boolean isEncoded = APIContextUtil.getIsEncoded();
        
        authorityService.checkUserExist(userName);

        authorityService.checkPassword(pwdResetRequest.getNewPassword(), userName, isEncoded);
        authorityService.checkWeakPassword(pwdResetRequest.getNewPassword(), isEncoded);
        
        // Runs after the password checks pass and before the password is rebuilt and any reset
        // data is gathered. A failure here therefore leaves the reset request unsent.
        authorityService.operationAuthentication();
        
        authorityService.reConstructUserPassword(pwdResetRequest, isEncoded);
        
        IAMUserDetails details = IAMUtil.getUserDetails();

        // The caller's login name is sent as the last argument of ResetPasswordRequest, beside the
        // target user name.
        String loginName = details.getUsername();
        
        String language = APIContextUtil.getLanguage();
        
        RESTResponse<ListUserResponse> restResponse = null;
        
        restResponse = APIContextUtil.getSecurityClient().queryUserByName(userName, language);
        
        List<String> groups = null;
        
        // Only the first user in the query result is inspected. If its group list contains
        // independent, the reset is refused.
        groups = restResponse.getResObj().getUsers().get(0).getGroupList();
        
        if(groups.contains(INDEPDT_GROUP))
        {
            LOG.error("You can not reset the password because the user is independent.");
            throw new InternalServerException("12-5000091", "RESID_OM_API_AUTHORITY_0134");
        }

        // The new password fills both the password and the confirmation fields, because the API
        // request carries only one value.
        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(userName, pwdResetRequest.getNewPassword(),
                pwdResetRequest.getNewPassword(), loginName);
        
        Response response = new Response();
        
        response = APIContextUtil.getSecurityClient().resetPassWord(resetPasswordRequest, language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("reset user password faild : " + response.getErrorDescription());
            // On failure, -39 is rewritten to -603. The modify event after this block is recorded
            // whenever handleErrorCode returns.
            if (response.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
            {
                response.setErrorCode(ERROR_CODE_RESET_USER_PASSWORD_SYNCHRONIZE);
            }
            authorityService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
        //重置用户密码后，根据上报心跳数据实时同步用户角色
        heartbeatEventManager.recordModUserEvent(userName);
    }
    
    /**
     * A list of exactly one name takes the single-delete path. Any other size, including an empty
     * list, takes the batch path. For example, [u1] deletes u1, then calls doExecute and records a
     * delete event. [u1, u2] sends one batch request, which is followed by neither doExecute calls
     * nor heartbeat events.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void removeUsers(@ApiParam(value = "用户名列表", required = true) @RequestBody APIUserNames users)
    {
        String language = APIContextUtil.getLanguage();
        
        if (users.getUserNames().size() == 1)
        {
            String userName = users.getUserNames().get(0);
            
            Response response = new Response();
            
            response = APIContextUtil.getSecurityClient().deleteUser(userName, language);
            
            if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
            {
                LOG.error("remove users faild : " + response.getErrorCode());
                // On failure in the single path, -39 is rewritten to -604. The batch path below
                // uses -609 instead.
                if (response.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
                {
                    response.setErrorCode(ERROR_CODE_REMOVE_USER_SYNCHRONIZE);
                }
                authorityService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
            }
            // Runs after the error block, with the delete action, whenever handleErrorCode
            // returns. It is followed by the delete event that resynchronizes the removed user.
            ControllerHtttpClient.doExecute(userName, USER_ACTION_DELETE);
            //删除用户后，根据上报心跳数据实时同步用户角色
            heartbeatEventManager.recordDelUserEvent(userName);
        }
        else
        {
            BatchNameRequest batchNameRequest = new BatchNameRequest();
            
            batchNameRequest.setUserList(users.getUserNames());
            
            BatchOperateResponse response = new BatchOperateResponse();
            
            response = APIContextUtil.getSecurityClient().batchDeleteUser(batchNameRequest, language);
            
            if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
            {
                LOG.error("remove users faild");
                // In the batch path, only the synchronize error is remapped before being raised.
                if (response.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
                {
                    response.setErrorCode(ERROR_CODE_REMOVE_USERS_SYNCHRONIZE);
                }
                // The batch response has no recorded description, so only the code is passed on.
                authorityService.handleErrorCode(response.getErrorCode());
            }
        }
    }
    
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void removeAdUsers(@ApiParam(value = "AD用户", required = true) @RequestBody APIUserNames users)
    {
        LOG.info("enter the remove AD user.");
        // Only the first name in the list is removed. It is URL-decoded for the delete call, and
        // the doExecute call and the event below use the decoded name as well.
        String userName = users.getUserNames().get(0);
        try
        {
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            throw new ResourceNotFoundException("12-5000010", "RESID_OM_API_AUTHORITY_0053");
        }

        Response response = new Response();

        // deleteAdUser takes no language argument. Its failures use the same -39 to -604 rewrite
        // as a single local deletion.
        response = APIContextUtil.getSecurityClient().deleteAdUser(userName);

        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("remove users faild : " + response.getErrorCode());
            if (response.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
            {
                response.setErrorCode(ERROR_CODE_REMOVE_USER_SYNCHRONIZE);
            }
            authorityService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
        ControllerHtttpClient.doExecute(userName, USER_ACTION_DELETE);
        //删除用户后，根据上报心跳数据实时同步用户角色
        heartbeatEventManager.recordDelUserEvent(userName);
    }
    
    /**
     * Lists local users one page at a time, sorted and filtered from the query parameters. It then
     * adds password-policy names for users of type 0 in one extra lookup.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUsers getUsers()
    {
        String language = APIContextUtil.getLanguage();
        
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        // limit defaults to 10, and offset is a page index that is multiplied by limit. For
        // example, offset=2 with limit=10 asks for records from 20. Non-numeric values fall back
        // to the defaults through NumberUtils.toInt.
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);
        
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0) * limit;
        
        String filter = httpRequest.getParameter("filter");
        
        String orderStr = httpRequest.getParameter("order");
        if (StringUtils.isEmpty(orderStr))
        {
            orderStr = OrderEnum.ASC.toString();
        }
        // An empty order means ascending. Any value that is not exactly OrderEnum.ASC.toString()
        // selects DESC, so an unknown word sorts descending.
        OrderEnum order = (orderStr.equals(OrderEnum.ASC.toString())) ? OrderEnum.ASC : OrderEnum.DESC;
        
        String orderBy = httpRequest.getParameter("order_by");
        
        RESTResponse<ListUserResponse> response = new RESTResponse<>();
        
        // The third argument is the empty ALL_USER_TYPE and the fourth is COMMON_USER, which keeps
        // AD users out of this list. getAdUsers passes DOMAIN_USER instead.
        ListUserRequest listUserRequest = new ListUserRequest(offset, limit, ALL_USER_TYPE, COMMON_USER);
        
        listUserRequest.setLan(language);
        listUserRequest.setOrder(order);
        listUserRequest.setOrderBy(orderBy);
        listUserRequest.setFilter(filter);
        
        response = APIContextUtil.getSecurityClient().queryUserList(listUserRequest);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get users faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        APIUsers apiUsers = new APIUsers();

        apiUsers.setTotalCount(response.getResObj().getTotal());
        
        List<User> users = response.getResObj().getUsers();

        // Read once per request and passed to every conversion, so all users on one page are
        // converted with the same setting.
        String indepdtInConfig = APIContextUtil.getSecurityClient().getIndepdtInConfig();

        List<String> userNames = new ArrayList<String>();

        if (!ValidateUtil.isNull(users) && users.size() > 0)
        {
            List<APIUser> apiUserList = new ArrayList<>();
            for (User user : users)
            {
            	apiUserList.add(AuthModelConverter.convert2APIUser(user, indepdtInConfig));
                // Only users whose type is exactly 0 are collected for the policy lookup. The
                // others are still converted and returned.
                if (user.getUserType().equals(HUMAN_MACHINE_ACCOUNT_OLD))
                {
                    userNames.add(user.getUserName());
                }
            }
            // One batch lookup covers all collected names. When none were collected, no lookup is
            // made and every pwdPolicy stays as the converter left it.
            if (!userNames.isEmpty())
            {
                apiUserList = setUserPwdPolicy(apiUserList, userNames);
            }
            apiUsers.setUsers(apiUserList);
        }
        else 
        {
            // An empty or missing page resets the total count to 0 even if the server reported a
            // non-zero total.
            apiUsers.setUsers(new ArrayList<APIUser>());
            apiUsers.setTotalCount(0);
        }
        
        return apiUsers;
    }

    /**
     * Sends one PwdPolicyRequest for the given names, then sets each API user's pwdPolicy from the
     * returned name-to-policy map. Every user in the list is updated, and users missing from the
     * map get null. For example, with list [a, b] and map {a: p1}, a gets p1 and b gets null.
     */
    private List<APIUser> setUserPwdPolicy(List<APIUser> apiUserList, List<String> userNames)
    {
        RESTResponse<MapPwdPolicyResponse> response = null;
        PwdPolicyRequest pwdPolicyRequest = new PwdPolicyRequest(userNames);
        response = APIContextUtil.getSecurityClient().queryPasswordPolicyByUserNameList(pwdPolicyRequest);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("queryPasswordPolicyByUserNameList faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        Map<String, String> passwordPolicyMap = response.getResObj().getPasswordPolicyMap();
        for (APIUser apiUser : apiUserList)
        {
            apiUser.setPwdPolicy(passwordPolicyMap.get(apiUser.getUserName()));
        }
        return apiUserList;
    }
    
    /**
     * Lists AD users. It takes the same paging, order and filter parameters as getUsers, adds
     * user_source and a status filter, and does no password-policy lookup.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUsers getAdUsers()
    {
        String language = APIContextUtil.getLanguage();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);

        // As in getUsers, offset is a page index. For example, offset=3 with limit=20 starts at
        // record 60.
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0) * limit;
        
        String filter = httpRequest.getParameter("filter");

        String orderStr = httpRequest.getParameter("order");
        
        // 新增的AD域用户的状态
        String adUserStatus = httpRequest.getParameter("ad_user_status");
        
        if (StringUtils.isEmpty(orderStr))
        {
            orderStr = OrderEnum.ASC.toString();
        }
        OrderEnum order = orderStr.equals(OrderEnum.ASC.toString()) ? OrderEnum.ASC : OrderEnum.DESC;

        String orderBy = httpRequest.getParameter("order_by");

        String userSource = httpRequest.getParameter("user_source");
        
        RESTResponse<ListUserResponse> response = new RESTResponse<>();
        
        ListUserRequest listUserRequest = new ListUserRequest(offset, limit, ALL_USER_TYPE, DOMAIN_USER);
        
        listUserRequest.setLan(language);
        listUserRequest.setOrder(order);
        listUserRequest.setOrderBy(orderBy);
        listUserRequest.setFilter(filter);
        listUserRequest.setUserSource(userSource);
        
        StringBuilder adUserStatusStr = new StringBuilder();
        
        // Status words map to codes: SYNCHRO to 0, EMPOWER to 1, CONFLICT to 2 and INVALID to 3.
        // Unknown words are logged and skipped. For example, SYNCHRO,CONFLICT builds 0,2, and an
        // absent parameter splits into one empty word, which is skipped and gives an empty filter.
        String[] adUserStatusArr = StringUtils.defaultString(adUserStatus).split(",");
        
        // 根据相关参数，集合成AD域用户的状态字符串
        for (String adUser : adUserStatusArr)
        {
            // all is matched in any letter case, is appended as given and ends the loop, so words
            // after it are ignored. For example, ALL,SYNCHRO yields ALL.
            if (adUser.toLowerCase().equals("all"))
            {
                adUserStatusStr.append(adUser);
                
                break;
            }
            
            switch (adUser)
            {
                case "SYNCHRO":
                    adUserStatusStr.append("0").append(AD_STATUS_SEPARATOR);
                    break;
                case "EMPOWER":
                    adUserStatusStr.append("1").append(AD_STATUS_SEPARATOR);
                    break;
                case "CONFLICT":
                    adUserStatusStr.append("2").append(AD_STATUS_SEPARATOR);
                    break;
                case "INVALID":
                    adUserStatusStr.append("3").append(AD_STATUS_SEPARATOR);
                    break;
                default:
                    LOG.error("Invalid.");
                    break;
            }
        }
        
        // Cuts at the last separator to drop the trailing comma. For example, 0,2, becomes 0,2,
        // while all and an empty string, which have no comma, are left unchanged.
        String adStatus = org.apache.commons.lang3.StringUtils.substringBeforeLast(adUserStatusStr.toString(), AD_STATUS_SEPARATOR);

        listUserRequest.setAdUserStatus(adStatus);
        
        response = APIContextUtil.getSecurityClient().queryAdUserList(listUserRequest);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Get AD users faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }

        APIUsers apiAdUsers = new APIUsers();

        // The server total is kept only when the page holds users. The else branch below resets it
        // to 0.
        apiAdUsers.setTotalCount(response.getResObj().getTotal());

        List<User> users = response.getResObj().getUsers();

        String indepdtInConfig = APIContextUtil.getSecurityClient().getIndepdtInConfig();
        
        if (!ValidateUtil.isNull(users) && users.size() > 0)
        {
            List<APIUser> apiUserList = new ArrayList<>();
            for (User user : users)
            {
                apiUserList.add(AuthModelConverter.convert2APIUser(user, indepdtInConfig));
            }
            apiAdUsers.setUsers(apiUserList);
        }
        else
        {
            apiAdUsers.setUsers(new ArrayList<APIUser>());
            apiAdUsers.setTotalCount(0);
        }
        return apiAdUsers;
    }
    
    /**
     * Returns one local user by name with its password-policy name added. The policy name comes
     * from a separate ACS REST lookup, not from the user query.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUser getUser(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName)
    {
        RESTResponse<ListUserResponse> response = null;
        
        String language = APIContextUtil.getLanguage();
        
        response = APIContextUtil.getSecurityClient().queryUserByName(userName, language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get user faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        // A total of 0 means the name is unknown and produces ResourceNotFoundException. Otherwise
        // the first user in the result is used.
        if (response.getResObj().getTotal() == 0)
        {
            LOG.error("user :{} is not exist", StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-4040001", "RESID_OM_API_AUTHORITY_0039");
        }
        
        User user = response.getResObj().getUsers().get(0);
        
        String indepdtInConfig = APIContextUtil.getSecurityClient().getIndepdtInConfig();
        APIUser apiUser = AuthModelConverter.convert2APIUser(user, indepdtInConfig);
        // getUserPwdPolicyName returns an empty string when no policy is bound, so pwdPolicy is
        // then an empty string, not null.
        String policyName = getUserPwdPolicyName(userName);
        apiUser.setPwdPolicy(policyName);
        
        return apiUser;
    }
    
    //查询指定AD域用户的详细信息
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUser getAdUser(@ApiParam(value = "AD用户名", required = true) @PathVariable("user_name") String userName)
    {
        // The name is logged before decoding, so the log shows the raw path value.
        LOG.info("enter getAdUser,the user_name is :{}", userName);

        try
        {
            // Decoded the same way as in modifyAdUser, so a+b looks up the user a b.
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            LOG.error("The user name is invalid.");
            throw new ResourceNotFoundException("12-5000010", "RESID_OM_API_AUTHORITY_0053");
        }

        RESTResponse<ListUserResponse> response = null;

        APIContextUtil.getLanguage();

        // The AD lookup is made by name only, and its result is converted without the
        // password-policy lookup that getUser performs.
        response = APIContextUtil.getSecurityClient().queryAdUserByName(userName);

        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get ad user faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }

        // As in getUser, a total of 0 produces ResourceNotFoundException with the same codes.
        // Otherwise the first user is converted.
        if (response.getResObj().getTotal() == 0)
        {
            LOG.error("ad user :{} is not exist", StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-4040001", "RESID_OM_API_AUTHORITY_0039");
        }

        User user = response.getResObj().getUsers().get(0);
        
        String indepdtInConfig = APIContextUtil.getSecurityClient().getIndepdtInConfig();

        APIUser apiUser = AuthModelConverter.convert2APIUser(user, indepdtInConfig);

        return apiUser;
    }
    
    /**
     * Locks a user. The existence and user-type check runs first. After the lock request,
     * doExecute is called with the lock action and a modify event is recorded, both whenever
     * handleErrorCode returns.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void lockUser(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName)
    {
        // 普通用户，才可被锁定
        authorityService.checkUserExistAndUserType(userName);
        
        Response response = null;

        response = APIContextUtil.getSecurityClient().lockUser(userName);

        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("lock user faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        ControllerHtttpClient.doExecute(userName, USER_ACTION_LOCKED);
        //锁定用户后，根据上报心跳数据实时同步用户角色
        heartbeatEventManager.recordModUserEvent(userName);
    }
    
    /**
     * Unlocks a user. Existence is checked first, then the caller may not unlock itself, and after
     * the request doExecute is called with the value also used for deletions.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void unlockUser(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName)
    {
        authorityService.checkUserExist(userName);
        
        Response response = null;
        
        String language = APIContextUtil.getLanguage();
        
        String currentUser = IAMUtil.getCurrentLoginUsername();
        // Compared with the null-safe StringUtils.equals. The request goes to the security client
        // only when the target differs from the logged-in user.
        if(org.apache.commons.lang3.StringUtils.equals(userName, currentUser))
        {
            LOG.error("Users cannot unlock themselves.");
            throw new InternalServerException("12-5000117", "RESID_OM_API_AUTHORITY_0188");
        }
        
        response = APIContextUtil.getSecurityClient().unlock(new UnlockUserRequest(userName), language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("unlock user faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        ControllerHtttpClient.doExecute(userName, USER_ACTION_DELETE);
    }
    
    /**
     * Builds a keytab for one user and returns its file name. downloadUserKeytab later serves that
     * file by name from KEYTAB_DOWNLOAD_FOLDER.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse getUserKeytab(
            @ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "集群ID", required = false) @RequestBody(required = false) APIClusterId clusterId)
    {
        APIExportResponse exportResponse = new APIExportResponse();
        
        //判断当前用户是否存在
        authorityService.checkUserExist(userName);
        
        String language = APIContextUtil.getLanguage();

        RESTResponse<List<UserGroup>> restResponse = null;
        
        // The member list comes from the first group returned for the independent group name.
        restResponse = APIContextUtil.getSecurityClient().queryGroupByName(INDEPDT_GROUP, language);
        
        List<String> users = null;
        
        users = restResponse.getResObj().get(0).getUserList();
        
        IAMUserDetails userDetails = authorityService.getUserDetails();

        String currentUserName = userDetails.getUsername();
        
        // A member of the independent group may fetch only its own keytab. For example, if u1 is a
        // member, u1 may download its keytab but admin may not download u1's. A non-member's
        // keytab can be fetched by any caller who passes the other checks.
        if(users.contains(userName) && !currentUserName.equals(userName))
        {
            LOG.error("You can not get the authentication credentials because the user is independent.");
            throw new InternalServerException("12-5000092", "RESID_OM_API_AUTHORITY_0135");
        }

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        GetKeytabResquest getKeytabResquest = AuthModelConverter.convert2GetKeytabResquest(userName);
        
        // 未指定集群ID时默认使用集群1
        if(null != clusterId)
        {
            // An absent body falls back to cluster 1. A body that is present supplies its own
            // cluster id.
            getKeytabResquest.setClusterId(clusterId.getClusterId());
        }
        else
        {
            getKeytabResquest.setClusterId(1);
        }
        
        RESTResponse<String> response = new RESTResponse<>();
        
        // The security client is passed to itself as the first argument, together with the servlet
        // request and the keytab request.
        response = APIContextUtil.getSecurityClient().getUserKeytab(APIContextUtil.getSecurityClient(), getKeytabResquest, httpRequest);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Get user keytab faild.");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        // Only the file name is returned. The file is fetched in a second call through
        // downloadUserKeytab.
        exportResponse.setFileName(response.getResObj());

        return exportResponse;
    }
    
    /**
     * Builds one keytab file for several users. Unlike the single-user call, there is no
     * self-exception: any listed member of the independent group fails the whole request.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse getUsersKeytab(@ApiParam(value = "用户名列表", required = true) @RequestBody APIUserNames users)
    {
        APIExportResponse exportResponse = new APIExportResponse();
        
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        String language = APIContextUtil.getLanguage();

        RESTResponse<List<UserGroup>> restResponse = null;
        
        restResponse = APIContextUtil.getSecurityClient().queryGroupByName(INDEPDT_GROUP, language);
        
        List<String> usersInGroup = null;
        
        // Membership is read from the first group returned for the independent group name, as in
        // getUserKeytab.
        usersInGroup = restResponse.getResObj().get(0).getUserList();
        
        List<String> userNames = users.getUserNames();
        
        // The first member found stops the loop with an exception, so no keytab is generated for
        // any of the listed users.
        for(String user : userNames)
        {
            if(usersInGroup.contains(user))
            {
                LOG.error("Failed to get the authentication credentials,beause the user {} is independent",user);
                throw new InternalServerException("12-5000092", "RESID_OM_API_AUTHORITY_0135");
            }
        }
        GetKeytabResquest getKeytabResquest = AuthModelConverter.convert2GetKeytabResquest(users);
        
        //使用请求中的集群ID
        getKeytabResquest.setClusterId(users.getClusterId());
        
        RESTResponse<String> getUserKeyTabResponse = new RESTResponse<>();
        getUserKeyTabResponse = APIContextUtil.getSecurityClient().getUserKeytab(APIContextUtil.getSecurityClient(),
                getKeytabResquest, httpRequest);

        if (ResultEnum.SUCCESS.getResultCode() != getUserKeyTabResponse.getErrorCode())
        {
            LOG.error("get users keytab faild");
            authorityService.handleErrorCode(getUserKeyTabResponse.getErrorCode());
        }

        exportResponse.setFileName(getUserKeyTabResponse.getResObj());

        return exportResponse;
    }
    
    /**
     * Streams a keytab named by the file_name query parameter. The path is accepted only when it
     * resolves inside KEYTAB_DOWNLOAD_FOLDER.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public void downloadUserKeytab()
    {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        String fileName = httpRequest.getParameter("file_name");
        
        String filePath = resolveDownloadPath(KEYTAB_DOWNLOAD_FOLDER, fileName);
        
        // The && short-circuit means no download is attempted when resolveDownloadPath returns
        // null. A rejected path and a failed download both produce the same exception.
        boolean isDown = filePath != null
                && DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, fileName, false);
        
        if (!isDown)
        {
            LOG.error("Download user keytab faild.");
            throw new InternalServerException("12-5000002", "RESID_OM_API_AUTHORITY_0045");
        }
    }
    
    /**
     * Exports all users matching an optional filter into a file and returns its name for
     * downloadUsers. The download folder is cleared first, so a name from an earlier export may no
     * longer be downloadable.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportUsers()
    {
        APIExportResponse exportResponse = new APIExportResponse();
        
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        // An empty or absent filter becomes an empty string, so getAllUserNames always receives a
        // non-null filter. exportUserRoles and exportUserGroups pass the raw parameter instead.
        String filter = StringUtils.isEmpty(httpRequest.getParameter("filter")) ? "" : httpRequest.getParameter("filter");
        
        String format = httpRequest.getParameter("format");
        
        List<String> userNames = APIContextUtil.getSecurityClient().getAllUserNames(filter);
        
        // A null list is treated as a lookup failure. An empty list goes on to export with no
        // users.
        if (userNames == null)
        {
            LOG.error("Export users faild when getting all user names.");
            throw new InternalServerException("12-5000006", "RESID_OM_API_AUTHORITY_0049");
        }
        
        BatchExportRequest batchExportRequest = new BatchExportRequest();
        
        batchExportRequest.setFormat(format);
        batchExportRequest.setUserList(userNames);
        
        // Runs before exportUser, so the new export is written into a cleared folder.
        authorityService.cleanTemporaryFiles(EXPORT_USER_FILE_DOWNLOAD_FOLDER);
        
        RESTResponse<String> response = new RESTResponse<>();
        
        response = APIContextUtil.getSecurityClient().exportUser(batchExportRequest, httpRequest);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Export users faild.");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        exportResponse.setFileName(response.getResObj());
        
        return exportResponse;
    }
    
    /**
     * Serves an exported user file by name through the security client's downloadInfo, after the
     * same folder containment check as the keytab download.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public void downloadUsers()
    {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        String fileName = httpRequest.getParameter("file_name");
        
        String filePath = resolveDownloadPath(EXPORT_USER_FILE_DOWNLOAD_FOLDER, fileName);
        
        boolean isDown = filePath != null
                && APIContextUtil.getSecurityClient().downloadInfo(APIContextUtil.getHttpServletResponse(), filePath);
        
        if (!isDown)
        {
            LOG.error("Download users faild.");
            throw new InternalServerException("12-5000003", "RESID_OM_API_AUTHORITY_0046");
        }
    }
    
    /**
     * Serves an exported group file from EXPORT_GROUP_FILE_DOWNLOAD_FOLDER. It follows the same
     * steps as downloadUsers, apart from its own error code.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public void downloadUserGroups()
    {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        String fileName = httpRequest.getParameter("file_name");
        
        String filePath = resolveDownloadPath(EXPORT_GROUP_FILE_DOWNLOAD_FOLDER, fileName);
        
        boolean isDown = filePath != null
                && APIContextUtil.getSecurityClient().downloadInfo(APIContextUtil.getHttpServletResponse(), filePath);
        
        if (!isDown)
        {
            LOG.error("Download user groups faild.");
            throw new InternalServerException("12-5000004", "RESID_OM_API_AUTHORITY_0047");
        }
    }
    
    /**
     * Serves an exported role file from EXPORT_ROLE_FILE_DOWNLOAD_FOLDER. It follows the same
     * steps as downloadUsers, apart from its own error code.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public void downloadUserRoles()
    {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
    
        String fileName = httpRequest.getParameter("file_name");
    
        String filePath = resolveDownloadPath(EXPORT_ROLE_FILE_DOWNLOAD_FOLDER, fileName);
    
        boolean isDown = filePath != null
                && APIContextUtil.getSecurityClient().downloadInfo(APIContextUtil.getHttpServletResponse(), filePath);
    
        if (!isDown)
        {
            LOG.error("Download user roles faild.");
            throw new InternalServerException("12-5000005", "RESID_OM_API_AUTHORITY_0048");
        }
    }
    
    /**
     * Joins folder and file name, and returns the joined path only when its canonical form lies
     * strictly inside the folder's canonical form. A null name, an I/O error or an escaping path
     * returns null. For example, keytab.zip passes, while ../x and an empty name, which resolves
     * to the folder itself, both return null.
     */
    private String resolveDownloadPath(String folder, String fileName)
    {
        if (fileName == null)
        {
            return null;
        }
        String filePath = new StringBuilder().append(folder).append(File.separator).append(fileName).toString();
        try
        {
            // Both paths are made canonical before comparing, so .. segments and symbolic links
            // are resolved. Path.startsWith compares whole path elements, so a sibling folder such
            // as downloaddir2 does not match downloaddir.
            File base = new File(folder).getCanonicalFile();
            File target = new File(filePath).getCanonicalFile();
            if (!target.toPath().startsWith(base.toPath()) || target.equals(base))
            {
                LOG.error("The download file is not in the download folder.");
                return null;
            }
        }
        catch (IOException e)
        {
            LOG.error("Resolve download file path failed.");
            return null;
        }
        // The joined, non-canonical path is returned. The check above only accepts or rejects it.
        return filePath;
    }
    
    /**
     * Returns a password policy in its unauthenticated form. Without user_name it returns the
     * general policy from getsecuritypolicy, and with user_name it returns the policy bound to
     * that user from querysecuritypolicy.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUserPwdPolicyUnAuth getUserPwdPolicy()
    {
        QueryPwdPolicyResponse queryPwdPolicyResponse = null;

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String userName = httpRequest.getParameter("user_name");
        
        try
        {
            AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
            String url="";
            if(StringUtils.isEmpty(userName))
            {
                url= context.getEnvironment().getProperty("acs.rest.server.url") + "/policy/getsecuritypolicy";
            }
            else
            {
                // pathSegment plus encode escapes the user name as a single path segment. For
                // example, a b becomes a%20b, and a / cannot add another segment.
                url= UriComponentsBuilder.fromUriString(context.getEnvironment().getProperty("acs.rest.server.url")
                        + "/policy/querysecuritypolicy").pathSegment(userName).build().encode().toUriString();
            }
            context.close();
            LOG.info("url:{}", url);
            // The built string is wrapped with URI.create, so RestTemplate sends it as is and does
            // not encode the escaped segment a second time.
            queryPwdPolicyResponse = restTemplate.getForObject(URI.create(url), QueryPwdPolicyResponse.class);
        }
        catch (Exception e)
        {
            LOG.error("get user password policy faild");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }
        
        // A missing response or policy is an error here, unlike getUserPwdPolicyName, which maps
        // it to an empty name.
        if (queryPwdPolicyResponse == null || queryPwdPolicyResponse.getPasswordPolicy() == null)
        {
            LOG.error("get user password policy faild");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }
        
        if (ResultEnum.SUCCESS.getResultCode() != queryPwdPolicyResponse.getResultCode())
        {
            LOG.error("get user password policy faild");
            authorityService.handleErrorCode(queryPwdPolicyResponse.getResultCode());
        }
        
        if (ResultEnum.SUCCESS.getResultCode() != queryPwdPolicyResponse.getResultCode())
        {
            LOG.error("get user password policy faild");
            authorityService.handleErrorCode(queryPwdPolicyResponse.getResultCode());
        }

        PasswordPolicy passwordPolicy = queryPwdPolicyResponse.getPasswordPolicy();
        
        return AuthModelConverter.convert2APIUserPwdPolicyUnAuth(passwordPolicy);
    }

    /**
     * Returns the general policy from getsecuritypolicy in the full APIUserPwdPolicy form, without
     * reading any query parameter. Every failure to reach ACS maps to the same 12-5000090 error.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUserPwdPolicy getUserPwdPolicyforAuthUser()
    {
        QueryPwdPolicyResponse response = null;
        
        try
        {
            AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
            String url= context.getEnvironment().getProperty("acs.rest.server.url") + "/policy/getsecuritypolicy";
            context.close();
            response = restTemplate.getForObject(url, QueryPwdPolicyResponse.class);
        }
        catch (Exception e)
        {
            LOG.error("get user password policy faild");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }
        
        if (response == null || response.getPasswordPolicy() == null)
        {
            LOG.error("get user password policy faild");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getResultCode())
        {
            LOG.error("get user password policy faild");
            authorityService.handleErrorCode(response.getResultCode());
        }
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getResultCode())
        {
            LOG.error("get user password policy faild");
            authorityService.handleErrorCode(response.getResultCode());
        }

        PasswordPolicy passwordPolicy = response.getPasswordPolicy();
        
        return AuthModelConverter.convert2APIUserPwdPolicy(passwordPolicy);
    }

    /**
     * Applies the body to the policy named default, whatever name the body itself carries.
     * modifyPwdPolicyByPolicyName handles the other named policies.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyUserPwdPolicy(@ApiParam(value = "密码策略", required = true) @RequestBody APIUserPwdPolicy userPwdPolicy)
    {
        PasswordPolicy passwordPolicy = AuthModelConverter.convert2PasswordPolicy(userPwdPolicy);
        
        Response response = null;
        
        response = APIContextUtil.getSecurityClient().modifyPasswordPolicy(passwordPolicy, DEFAULT_POLICYNAME);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("modify user password policy faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
    }
    
    /**
     * Updates the named policy. The caller must not be editing the policy bound to its own
     * account, unless the caller is exactly admin. The name from the path then overrides the name
     * in the body.
     */
    @Override
    public void modifyPwdPolicyByPolicyName(APIUserPwdPolicy userPwdPolicy, String policyName)
    {
        //非admin用户不允许修改自己绑定的口令策略
        String currentUser = IAMUtil.getCurrentLoginUsername();
        // For non-admin callers, the caller's own binding is fetched over REST. For example, if
        // bob is bound to p1, bob may modify p2 but is refused for p1.
        if(!USER_ADMIN.equals(currentUser))
        {
            QueryPwdPolicyResponse queryPwdPolicyResponse = null;
            try
            {
                AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
                String url="";
                url= context.getEnvironment().getProperty("acs.rest.server.url") + "/policy/querysecuritypolicy/" + currentUser;
                context.close();
                queryPwdPolicyResponse = restTemplate.getForObject(url, QueryPwdPolicyResponse.class);
            }
            catch (Exception e)
            {
                LOG.error("get currentUser password policy faild");
                throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
            }
            
            // When ACS returns no policy for the caller, the request goes ahead, as it does for
            // admin.
            if (queryPwdPolicyResponse != null && queryPwdPolicyResponse.getPasswordPolicy() != null)
            {
                PasswordPolicy passwordPolicy = queryPwdPolicyResponse.getPasswordPolicy();
                if(policyName.equals(passwordPolicy.getPolicyName()))
                {
                    LOG.error("get currentUser password policy faild");
                    throw new InternalServerException("12-4000191", "RESID_OM_API_AUTHORITY_0191");
                }
            }
        }
        
        PasswordPolicy passwordPolicy = AuthModelConverter.convert2PasswordPolicy(userPwdPolicy);
        // Set after conversion, so the policy sent always carries the path's name even if the body
        // names another policy.
        passwordPolicy.setPolicyName(policyName);
        Response response = null;

        response = APIContextUtil.getSecurityClient().modifyPasswordPolicy(passwordPolicy, policyName);

        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("modify user password policy faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
    }
    
    /**
     * Converts the body and adds it as a new policy. The name comes only from the body, and no
     * name or binding check runs here.
     */
    @Override
    public void addPwdPolicy(APIUserPwdPolicy userPwdPolicy)
    {
        PasswordPolicy passwordPolicy = AuthModelConverter.convert2PasswordPolicy(userPwdPolicy);
        Response response = null;
        
        response = APIContextUtil.getSecurityClient().addPasswordPolicy(passwordPolicy);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("add  password policy faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
    }
    
    /**
     * Deletes a named policy, except default, lockpolicy and policym, which are refused in any
     * letter case. For example, Default is refused, while p1 goes on to the security client.
     */
    @Override
    public void removePwdPolicy(String policyName)
    {
        if (DEFAULT_POLICYNAME.equalsIgnoreCase(policyName) 
                || LOCK_POLICY.equalsIgnoreCase(policyName)
                || POLICYM_POLICY.equalsIgnoreCase(policyName))
        {
            LOG.error("The default password policy cannot be deleted.");
            throw new InternalServerException("12-4000193", "RESID_OM_API_AUTHORITY_0193");
        }
        
        Response response = null;
        response = APIContextUtil.getSecurityClient().removePasswordPolicy(policyName);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("remove  password policy faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
    }
    
    /**
     * Returns one policy by name. A successful response with no policy object is reported as not
     * found, the same as an unknown name.
     */
    @Override
    public APIUserPwdPolicy getPwdPolicy(String policyName)
    {
        RESTResponse<PasswordPolicy> response = null;
        response = APIContextUtil.getSecurityClient().getPasswordPolicy(policyName);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("query  password policy faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }

        if (response.getResObj() == null)
        {
            LOG.error("policyName :{} is not exist", StringHelper.replaceBlank(policyName));
            throw new ResourceNotFoundException("12-4000194", "RESID_OM_API_AUTHORITY_0194");
        }

        PasswordPolicy passwordPolicy = response.getResObj();
        APIUserPwdPolicy apiUserPwdPolicy = AuthModelConverter.convert2APIUserPwdPolicy(passwordPolicy);

        return apiUserPwdPolicy;
    }

    /**
     * Pages through policies with the same page-index offset as getUsers. For example, offset=1
     * with limit=10 starts at record 10. A missing response object is reported as not found, and a
     * missing list gives an empty result with total 0.
     */
    @Override
    public APIUserPwdPolicies getAllPwdPolicy()
    {
        APIUserPwdPolicies apiUserPwdPolicies = new APIUserPwdPolicies();

        RESTResponse<ListPwdPolicyResponse> response = null;
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0) * limit;
        String filter = httpRequest.getParameter("filter");

        PwdPolicyRequest policyRequest = new PwdPolicyRequest(offset, limit, filter);
        response = APIContextUtil.getSecurityClient().getAllPasswordPolicy(policyRequest);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("query  password policy faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }

        if (response.getResObj() == null)
        {
            LOG.error("ListPwdPolicyResponse is null");
            throw new ResourceNotFoundException("12-4000194", "RESID_OM_API_AUTHORITY_0194");
        }

        ListPwdPolicyResponse listPwdPolicyResponse = response.getResObj();
        if (listPwdPolicyResponse.getPasswordPolicyList() == null)
        {
            apiUserPwdPolicies.setTotalCount(0);
            apiUserPwdPolicies.setApiUserPwdPolicies(new ArrayList<APIUserPwdPolicy>());
            return apiUserPwdPolicies;
        }
        List<PasswordPolicy> policyList = listPwdPolicyResponse.getPasswordPolicyList();
        List<APIUserPwdPolicy> apiUserPwdPolicyList = new ArrayList<>();
        for (PasswordPolicy passwordPolicy : policyList)
        {
            apiUserPwdPolicyList.add(AuthModelConverter.convert2APIUserPwdPolicy(passwordPolicy));
        }
        apiUserPwdPolicies.setTotalCount(listPwdPolicyResponse.getTotal());
        apiUserPwdPolicies.setApiUserPwdPolicies(apiUserPwdPolicyList);

        return apiUserPwdPolicies;
    }

    /**
     * Creates a role. buildUserRoleSource must run before convert2Role, because the converter
     * reads the model that call fills in. The true flag passed to addRole is also passed to
     * modifyRole.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void addRole(@ApiParam(value = "角色信息", required = true) @RequestBody APIUserRole userRole)
    {
        authorityService.buildUserRoleSource(userRole);

        AddRoleRequest role = AuthModelConverter.convert2Role(userRole);
        
        Response response = null;
        
        String language = APIContextUtil.getLanguage();
        
        response = APIContextUtil.getSecurityClient().addRole(role, true, language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("add user role faild");
            authorityService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
    }
    
    /**
     * Like removeUsers, one name goes to deleteRole and any other size, empty included, goes to
     * one batch request. Neither path records heartbeat events.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void removeUserRole(@ApiParam(value = "角色名列表", required = true) @RequestBody APIUserRoleNames userRoles)
    {
        String language = APIContextUtil.getLanguage();
        
        if (userRoles.getUserRoleNames().size() == 1)
        {
            String userRole = userRoles.getUserRoleNames().get(0);
            
            Response response = new Response();
            
            response = APIContextUtil.getSecurityClient().deleteRole(userRole, language);
            
            if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
            {
                LOG.error("remove user role faild");
                authorityService.handleErrorCode(response.getErrorCode());
            }
            
        }
        else
        {
            BatchNameRequest batchNameRequest = new BatchNameRequest();
            
            batchNameRequest.setRoleList(userRoles.getUserRoleNames());
            
            RESTResponse<Object> response = new RESTResponse<>();
            
            response = APIContextUtil.getSecurityClient().batchDeleteRole(batchNameRequest, language);
            
            if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
            {
                LOG.error("remove user role faild");
                authorityService.handleErrorCode(response.getErrorCode());
            }
        }
    }
    
    /**
     * Edits a role. Existence is checked before the name match. The converted AddRoleRequest
     * supplies the role info and permissions for a ModifyRoleRequest, and afterwards every user
     * bound to the role gets a modify event.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyUserRole(@ApiParam(value = "角色名", required = true) @PathVariable("role_name") String roleName,
            @ApiParam(value = "角色信息", required = true) @RequestBody APIUserRole userRole)
    {   
        authorityService.checkUserRoleExist(roleName);
        
        if (!roleName.equals(userRole.getName()))
        {
            LOG.error("User role :{} is only allowed to modify its own.", StringHelper.replaceBlank(roleName));
            throw new ResourceNotFoundException("12-5000011", "RESID_OM_API_AUTHORITY_0054");
        }

        AddRoleRequest addRole = AuthModelConverter.convert2Role(userRole);
        // ModifyRoleRequest takes only these two parts of the converted request, so anything else
        // convert2Role sets is not sent.
        ModifyRoleRequest role = new ModifyRoleRequest();
        role.setRoleInfo(addRole.getRoleInfo());
        role.setRolePerm(addRole.getRolePerm());
        
        Response response = new Response();
        
        String language = APIContextUtil.getLanguage();
        
        response = APIContextUtil.getSecurityClient().modifyRole(role, true, language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("modify user role faild");
            authorityService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
        
        // 修改角色,会关联用户,所以对所关联用户的权限实时生效
        List<String> userArrayByRoleName = APIContextUtil.getSecurityClient().getUserListByRoleName(roleName, language);
        // The member list is fetched after the modify call. Every listed user gets its own modify
        // event, so all of them resynchronize.
        for (String userName : userArrayByRoleName)
        {
            heartbeatEventManager.recordModUserEvent(userName);
        }
    }
    
    /**
     * Returns one role by name. A total count of 0 produces ResourceNotFoundException, and
     * otherwise the first role information in the result is converted.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUserRole getUserRole(@ApiParam(value = "角色名", required = true) @PathVariable("role_name") String roleName)
    {
        RESTResponse<RoleInforQueryResponse> response = null;
        
        String language = APIContextUtil.getLanguage();
        
        response = APIContextUtil.getSecurityClient().queryRoleByName(roleName,language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Get user role faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        if (response.getResObj().getTotalCount() == 0)
        {
            LOG.error("User role :{} is not exist", StringHelper.replaceBlank(roleName));
            throw new ResourceNotFoundException("12-4040003", "RESID_OM_API_AUTHORITY_0041");
        }
        
        RoleInformation roleInfo = response.getResObj().getRoleInformations().get(0);
        
        APIUserRole apiUserRole = AuthModelConverter.convert2APIUserRole(roleInfo);
        
        return apiUserRole;
    }

    /**
     * Lists the services that support permission settings for a cluster. An optional
     * user_role_name is passed through unchanged, and language is reduced to cn or en.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAuthServices getAuthSupportedServices(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId)
    {
        // 校验集群是否存在
        authorityService.checkClusterExist(clusterId);

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String userRoleName = httpRequest.getParameter("user_role_name");

        // Reduces the full language tag to a short code. For example, zh-cn becomes cn, while
        // en-us or any other tag becomes en.
        String language = APIContextUtil.getLanguage().equals(CHINESE)? CHINESE_SIMPLE : ENGLISH_SIMPLE;
        
        RESTResponse<ServiceQueryResponse> response = new RESTResponse<>();
        
        response = APIContextUtil.getSecurityClient().getService(clusterId, language, userRoleName);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get auth supported services faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        APIAuthServices authServices = AuthModelConverter.convert2AuthServices(response.getResObj());
        
        return authServices;
    }

    /**
     * Lists permission views of one service in a checked cluster. A total view count of 0 produces
     * ResourceNotFoundException. A non-zero count with a null view list returns null, after a log
     * line.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAuthViews getAuthViews(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName)
    {
        LOG.info("Begin to get view of service {} in cluster {}",serviceName,String.valueOf(clusterId));
        authorityService.checkClusterExist(clusterId);
        
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String userRoleName = httpRequest.getParameter("user_role_name");
        String language = APIContextUtil.getLanguage().equals(CHINESE)?CHINESE_SIMPLE:ENGLISH_SIMPLE;
        
        RESTResponse<ViewQueryResponse> getViewResponse = null;
        
        getViewResponse = APIContextUtil.getSecurityClient().getView(clusterId, serviceName, language, userRoleName);
        
        if (ResultEnum.SUCCESS.getResultCode() != getViewResponse.getErrorCode())
        {
            LOG.error("get auth views faild");
            authorityService.handleErrorCode(getViewResponse.getErrorCode());
        }
        if (getViewResponse.getResObj().getTotalViewCount() == 0)
        {
            LOG.error("auth views is not exist");
            throw new ResourceNotFoundException("12-4040004", "RESID_OM_API_AUTHORITY_0042");
        }
        List<ViewItem> views = getViewResponse.getResObj().getViews();
        if(views==null){
            LOG.info("The views is null.");
            return null;
        }
        
        APIAuthViews apiuthViews = AuthModelConverter.convert2APIAuthViews(views);
        
        return apiuthViews;
    }

    /**
     * The same view query, fixed to cluster 1 and the Manager service. There is no cluster check
     * and no null-list branch.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAuthViews getAuthViews()
    {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String userRoleName = httpRequest.getParameter("user_role_name");
        String language = APIContextUtil.getLanguage().equals(CHINESE)?CHINESE_SIMPLE:ENGLISH_SIMPLE;
        
        RESTResponse<ViewQueryResponse> response = null;
        
        response = APIContextUtil.getSecurityClient().getView(1, MANAGER_SERVER, language, userRoleName);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get auth views faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        if (response.getResObj().getTotalViewCount() == 0)
        {
            LOG.error("auth views is not exist");
            throw new ResourceNotFoundException("12-4040004", "RESID_OM_API_AUTHORITY_0042");
        }
        List<ViewItem> views = response.getResObj().getViews();

        APIAuthViews apiuthViews = AuthModelConverter.convert2APIAuthViews(views);
        
        return apiuthViews;
    }
    
    /**
     * Converts the resource model into a ServicePermission and returns the permissions that depend
     * on it for the checked cluster. The service name from the path is not passed to the security
     * client.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAuthDependPermission getDependPermission(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "资源权限", required = true) @RequestBody APIAuthResourceModel apiAuthResource)
    {
        authorityService.checkClusterExist(clusterId);
        
        ServicePermission permission = AuthModelConverter.convert2ServicePermission(apiAuthResource);
        
        RESTResponse<DependPermissionQueryResponse> response = null;
        
        response = APIContextUtil.getSecurityClient().getDependPermission(clusterId, permission);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get auth views faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }

        return AuthModelConverter.convert2APIAuthDependPermission(response.getResObj());
    }

    /**
     * Lists resources under a service view. Absent path, role name, resource name and type become
     * empty strings, while filter may stay null. The role type decides which query runs.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAuthResources getAuthResources(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName, 
            @ApiParam(value = "视图名称", required = true) @PathVariable("view_name") String viewName)
    {
        authorityService.checkClusterExist(clusterId);
        
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);
        
        // Unlike the list endpoints above, offset is passed as given, not multiplied by limit. For
        // example, offset=20 with limit=10 asks for records from 20.
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0);
        
        String filter = httpRequest.getParameter("filter");
        
        String path = httpRequest.getParameter("path") == null ? "": httpRequest.getParameter("path");
        
        String userRoleType = StringUtils.isEmpty(httpRequest.getParameter("user_role_type")) ? USER_ROLE_TYPE : httpRequest.getParameter("user_role_type");
        
        String userRoleName = httpRequest.getParameter("user_role_name") == null ? "" : httpRequest.getParameter("user_role_name");
        
        String resourceName = httpRequest.getParameter("resource_name") == null ? "" : httpRequest.getParameter("resource_name");
        
        String resourceType = httpRequest.getParameter("resource_type") == null ? "" : httpRequest.getParameter("resource_type");
        
        String language = APIContextUtil.getLanguage().equals(CHINESE)?CHINESE_SIMPLE:ENGLISH_SIMPLE;
        
        RESTResponse<ResourceQueryResponse> restResponse = null;
        // The exact value ROLE runs getResource, and any other non-empty value, in any letter
        // case, runs getResourcebyUser.
        if(userRoleType.equals(USER_ROLE_TYPE)){
        	restResponse = APIContextUtil.getSecurityClient().getResource(clusterId, serviceName, viewName, resourceName, path, resourceType, offset, limit, language, userRoleName, filter);
        }else{
        	restResponse = APIContextUtil.getSecurityClient().getResourcebyUser(clusterId, serviceName, viewName, resourceName, path, resourceType, offset, limit, language, userRoleName, filter);
        }
        
        if (ResultEnum.SUCCESS.getResultCode() != restResponse.getErrorCode())
        {
            LOG.error("get resources faild");
            authorityService.handleErrorCode(restResponse.getErrorCode());
        }

        ResourceQueryResponse resources = restResponse.getResObj();
        APIAuthResources authResources = AuthModelConverter.convert2APIAuthResources(resources);
        
        return authResources;
    }

    /**
     * Lists Manager resources in cluster 1 for a view. Only the ROLE type runs a query here. Any
     * other type leaves the response null, which is passed to handleErrorCode as -500.
     */
    @Override
    public APIAuthResources getAuthResources(@ApiParam(value = "视图名称", required = true) @PathVariable("view_name") String viewName)
    {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);
        
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0);
        
        String filter = httpRequest.getParameter("filter");
        
        String path = httpRequest.getParameter("path") == null ? "": httpRequest.getParameter("path");
        
        String userRoleName = httpRequest.getParameter("user_role_name") == null ? "": httpRequest.getParameter("user_role_name");
        
        String userRoleType = StringUtils.isEmpty(httpRequest.getParameter("user_role_type")) ? USER_ROLE_TYPE : httpRequest.getParameter("user_role_type");
        
        String resourceName = httpRequest.getParameter("resource_name") == null ? "" : httpRequest.getParameter("resource_name");
        
        String resourceType = httpRequest.getParameter("resource_type") == null ? "" : httpRequest.getParameter("resource_type");        
        
        String language = APIContextUtil.getLanguage().equals(CHINESE)?CHINESE_SIMPLE:ENGLISH_SIMPLE;
        
        RESTResponse<ResourceQueryResponse> response = null;
        // 仅支持按角色查询Manager资源
        if(userRoleType.equals(USER_ROLE_TYPE)){
        	response = APIContextUtil.getSecurityClient().getResource(1, MANAGER_SERVER, viewName, resourceName, path, resourceType, offset, limit, language, userRoleName, filter);
        }

        // The first branch handles a failed query and the second handles a type other than ROLE. A
        // successful ROLE query skips both.
        if (response != null && ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get resources faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }else if(response == null){
            LOG.error("get resources faild");
            authorityService.handleErrorCode(-500);
        }

        ResourceQueryResponse resources = response.getResObj();
        APIAuthResources authResources = AuthModelConverter.convert2APIAuthResources(resources);
        
        return authResources;
    }
    
    /**
     * Exports all roles matching the filter and returns the file name for downloadUserRoles. The
     * role folder is cleared first, and the raw filter is passed on, which may be null.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportUserRoles()
    {
        APIExportResponse exportResponse = new APIExportResponse();
        
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        String lan = APIContextUtil.getLanguage();
        
        String filter = httpRequest.getParameter("filter");
        
        String format = httpRequest.getParameter("format");
        
        List<String> userRoleNames = APIContextUtil.getSecurityClient().getAllUserRoleNames(filter, lan);
        
        if (userRoleNames == null)
        {
            LOG.error("Export users faild when getting all user role names.");
            throw new InternalServerException("12-5000008", "RESID_OM_API_AUTHORITY_0051");
        }
        
        BatchExportRequest batchExportRequest = new BatchExportRequest();
        
        batchExportRequest.setFormat(format);
        batchExportRequest.setRoleList(userRoleNames);
        
        authorityService.cleanTemporaryFiles(EXPORT_ROLE_FILE_DOWNLOAD_FOLDER);
        
        RESTResponse<String> response = new RESTResponse<>();
        response = APIContextUtil.getSecurityClient().exportRole(batchExportRequest, httpRequest);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Export users faild.");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        exportResponse.setFileName(response.getResObj());
        
        return exportResponse;
    }

    /**
     * Creates a user group. On failure, -39 is rewritten to -605 before handleErrorCode, and no
     * heartbeat events are recorded.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void addUserGroup(@ApiParam(value = "用户组信息", required = true) @RequestBody APIUserGroup userGroup)
    {
        UserGroupRequest userGroupRequest = AuthModelConverter.convert2UserGroupRequest(userGroup);
        
        Response response = null;
        
        String language = APIContextUtil.getLanguage();
        
        response = APIContextUtil.getSecurityClient().addGroup(userGroupRequest, language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("add user group faild : " + response.getErrorDescription());
            if(response.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
            {
                response.setErrorCode(ERROR_CODE_ADD_USER_GROUP_SYNCHRONIZE);
            }
            authorityService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
    }

    /**
     * One name goes to deleteGroup, which takes no language, and any other size goes to one batch
     * request with a language. Neither path records heartbeat events.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void removeUserGroup(@ApiParam(value = "用户组名列表", required = true) @RequestBody APIUserGroupNames userGroups)
    {
        String language = APIContextUtil.getLanguage();
        
        if (userGroups.getUserGroupNames().size() == 1)
        {
            Response response = new Response();
            
            response = APIContextUtil.getSecurityClient().deleteGroup(userGroups.getUserGroupNames().get(0));
            
            if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
            {
                LOG.error("remove user group faild");
                authorityService.handleErrorCode(response.getErrorCode());
            }
        }
        else
        {
            
            BatchNameRequest batchNameRequest = new BatchNameRequest();
            
            batchNameRequest.setGroupList(userGroups.getUserGroupNames());
            
            BatchOperateResponse response = new BatchOperateResponse();
            
            response = APIContextUtil.getSecurityClient().batchDeleteGroup(batchNameRequest, language);
            
            if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
            {
                LOG.error("remove user group faild");
                authorityService.handleErrorCode(response.getErrorCode());
            }
        }
    }

    /**
     * Edits a group. The existence check runs before the name match, -39 becomes -606 on failure,
     * and then each member of the group gets a modify event.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyUserGroup(@ApiParam(value = "用户组名称", required = true) @PathVariable("group_name") String groupName,
            @ApiParam(value = "用户组信息", required = true) @RequestBody APIUserGroup userGroup)
    {
        authorityService.checkUserGroupExist(groupName, userGroup);

        if (!groupName.equals(userGroup.getName()))
        {
            LOG.error("userGroup :{} is only allowed to modify its own.", StringHelper.replaceBlank(groupName));
            throw new ResourceNotFoundException("12-5000011", "RESID_OM_API_AUTHORITY_0054");
        }
        
        Response response = new Response();
        String language = APIContextUtil.getLanguage();
        
        UserGroupRequest userGroupRequest = AuthModelConverter.convert2UserGroupRequest(userGroup);
        
        response = APIContextUtil.getSecurityClient().modifyGroup(userGroupRequest, language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("modify user group faild : " + response.getErrorDescription());
            if(response.getErrorCode() == ERROR_CODE_SYNCHRONIZE)
            {
                response.setErrorCode(ERROR_CODE_MODIFY_USER_GROUP_SYNCHRONIZE);
            }
            authorityService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
        //修改用户组后，根据上报心跳数据实时同步用户
        List<String> userResultList = new ArrayList<>();
        // getUserByGroup fills userResultList from a map whose only key and value are the group
        // name. The list then drives the per-user events.
        Map<String, String> groupMap = new HashMap<>();
        groupMap.put(groupName, groupName);
        APIContextUtil.getSecurityClient().getUserByGroup(userResultList, groupMap);
        for (String userName : userResultList)
        {
            heartbeatEventManager.recordModUserEvent(userName);
        }
    }

    /**
     * Returns one group by name. Only the first element of the result is inspected, and a null
     * element produces ResourceNotFoundException.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUserGroup getUserGroup(@ApiParam(value = "用户组名称", required = true) @PathVariable("group_name") String groupName)
    {
        RESTResponse<List<UserGroup>> response = null;
        
        String language = APIContextUtil.getLanguage();
        
        response = APIContextUtil.getSecurityClient().queryGroupByName(groupName,language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get user group faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        if (ValidateUtil.isNull(response.getResObj().get(0)))
        {
            LOG.error("user group :{} is not exist", StringHelper.replaceBlank(groupName));
            throw new ResourceNotFoundException("12-4040002", "RESID_OM_API_AUTHORITY_0040");
        }
        
        UserGroup userGroup = response.getResObj().get(0);
        
        APIUserGroup apiUserGroup = AuthModelConverter.convert2APIUserGroup(userGroup);
        
        return apiUserGroup;
    }
    
    /**
     * Exports all groups matching the raw filter and returns the file name for downloadUserGroups.
     * A null name list is an error, and the group folder is cleared first.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportUserGroups()
    {
        APIExportResponse exportResponse = new APIExportResponse();
        
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        
        String filter = httpRequest.getParameter("filter");
        
        String format = httpRequest.getParameter("format");
        
        List<String> userGroupNames = APIContextUtil.getSecurityClient().getAllUserGroupNames(filter);
        
        if (userGroupNames == null)
        {
            LOG.error("Export users faild when getting all user group names.");
            throw new InternalServerException("12-5000007", "RESID_OM_API_AUTHORITY_0050");
        }
        
        BatchExportRequest batchExportRequest = new BatchExportRequest();
        
        batchExportRequest.setFormat(format);
        batchExportRequest.setGroupList(userGroupNames);
        
        authorityService.cleanTemporaryFiles(EXPORT_GROUP_FILE_DOWNLOAD_FOLDER);
        
        RESTResponse<String> response = new RESTResponse<>();
        
        response = APIContextUtil.getSecurityClient().exportGroup(batchExportRequest, httpRequest);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Export users faild.");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        
        exportResponse.setFileName(response.getResObj());
        
        return exportResponse;
    }
    
    private boolean isAdUser(String userName)
    {
        //通过ACS接口查询该用户是否为AD域用户
        ListUserResponse response = null;
        try
        {
            userName = URLEncoder.encode(userName, "UTF-8");
            AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
            String url = context.getEnvironment().getProperty("acs.rest.server.url") + "/user/xml/queryaduser?username=" + userName;
            context.close();
            response = restTemplate.getForObject(url, ListUserResponse.class);
        }
        catch (Exception e)
        {
            LOG.warn("query ad faild {}",e);
            return false;
        }

        if (null == response || response.getTotal() <= 0)
        {
            return false;
        }
        return true;
        
    }

    /**
     * Changes a user's own password by posting to the ACS REST server at /user/xml/modifypassword,
     * after existence and strength checks. A failure code either records a lock or clears an
     * existing lock record before handleErrorCode runs.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyUserPassword(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "密码修改请求", required = true) @RequestBody APIUserPwdModifyRequest pwdModifyRequest)
    {
        authorityService.checkUserExist(userName);
        
        boolean isEncoded = APIContextUtil.getIsEncoded();

        authorityService.checkPassword(pwdModifyRequest.getNewPassword(), userName, isEncoded);
        authorityService.checkWeakPassword(pwdModifyRequest.getNewPassword(), isEncoded);

        LOG.info("Enter modify user password.");
        // The converter receives isEncoded, so any decoding of the old and new passwords is done
        // by convert2ModifyUserPwdRequest, not in this method.
        ModifyUserPwdRequest modifyUserRequest = AuthModelConverter.convert2ModifyUserPwdRequest(userName,
                pwdModifyRequest, isEncoded);
        ResponseEntity<Result> response = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Built outside the try block. Only a failure of the POST itself maps to 12-5000090 here.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        String url=context.getEnvironment().getProperty("acs.rest.server.url") + "/user/xml/modifypassword";
        context.close();
        try
        {
            response = restTemplate.postForEntity(url,modifyUserRequest, Result.class);
        }
        catch (Exception e)
        {
            LOG.error("modify user password faild");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }

        // A missing response or body is treated like a transport failure, with the same error
        // code.
        if (response == null || response.getBody() == null)
        {
            LOG.error("modify user password faild");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }

        if (ResultEnum.SUCCESS.getResultCode() != response.getBody().getResultCode())
        {
            LOG.error("modify user password faild");

            // On ERROR_CODE_ACCOUNT_LOCKED the lock is recorded with the caller's remote address,
            // or an empty string when no request is bound, and USER_LOCKED_ID.
            if (response.getBody().getResultCode() == ERROR_CODE_ACCOUNT_LOCKED)
            {
                HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
                String remoteAddress = "";
                if (!ValidateUtil.isNull(httpRequest))
                {
                    remoteAddress = httpRequest.getRemoteAddr();
                }
                sessionService.lockedUser(userName, remoteAddress, USER_LOCKED_ID);
            }
            else
            {
                // For any other failure, a lock record is queried first and deleted only when the
                // query returns a non-empty string. handleErrorCode runs after either branch.
                String queryResult = ControllerHtttpClient.doExecute(userName, LOCKED_USER_ACTION_QUERY);
                if (!StringUtils.isEmpty(queryResult))
                {
                    ControllerHtttpClient.doExecute(userName, LOCKED_USER_ACTION_DELETE);
                }
            }
            authorityService.handleErrorCode(response.getBody().getResultCode());
        }
    }

    /**
     * Pages through roles with the same page-index offset as getUsers, plus source_filter. When
     * the page is empty, the role list is left unset while the total count is kept.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUserRoles getUserRoles()
    {
        String language = APIContextUtil.getLanguage();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);

        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0) * limit;

        String filter = httpRequest.getParameter("filter");

        String sourceFilter = httpRequest.getParameter("source_filter");

        RESTResponse<RoleInforQueryResponse> response = null;

        // Uses the role module's own OrderEnum. Only a value exactly equal to its DESC string
        // selects DESC, so an absent or unknown order sorts ascending, the reverse of the default
        // rule in getUsers.
        com.huawei.bigdata.om.aos.api.model.security.aos.role.OrderEnum order = StringUtils.equals(httpRequest.getParameter("order"),
                com.huawei.bigdata.om.aos.api.model.security.aos.role.OrderEnum.DESC.toString())
                ? com.huawei.bigdata.om.aos.api.model.security.aos.role.OrderEnum.DESC
                : com.huawei.bigdata.om.aos.api.model.security.aos.role.OrderEnum.ASC;

        String orderBy = httpRequest.getParameter("order_by");

        RoleInforQueryRequest roleInfoQueryRequest = new RoleInforQueryRequest(offset, limit, language, filter, sourceFilter);
        roleInfoQueryRequest.setOrder(order);
        roleInfoQueryRequest.setOrderBy(orderBy);

        response = APIContextUtil.getSecurityClient().queryRoleList(roleInfoQueryRequest);

        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Get user roles faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }

        APIUserRoles userRoles = new APIUserRoles();

        userRoles.setTotalCount(response.getResObj().getTotalCount());

        List<RoleInformation> roleInformations = response.getResObj().getRoleInformations();

        if (!ValidateUtil.isNull(roleInformations) && roleInformations.size() > 0)
        {
            List<APIUserRole> apiUserRoleList = new ArrayList<>();
            for (RoleInformation roleInfo : roleInformations)
            {
                apiUserRoleList.add(AuthModelConverter.convert2APIUserRole(roleInfo));
            }
            userRoles.setUserRoles(apiUserRoleList);
        }

        return userRoles;
    }

    /**
     * Pages through groups with the page-index offset, filters, order and group_source. Converting
     * the response into the API model is left to authorityService.getApiUserGroups.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUserGroups getUserGroups()
    {
        String language = APIContextUtil.getLanguage();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);

        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0) * limit;

        String filter = httpRequest.getParameter("filter");

        String sourceFilter = httpRequest.getParameter("source_filter");

        String serviceFilter = httpRequest.getParameter("service_filter");
        
        String orderStr = httpRequest.getParameter("order");
        
        if (StringUtils.isEmpty(orderStr))
        {
            orderStr = OrderEnum.ASC.toString();
        }
        // As in getUsers, empty means ascending, and any value other than the ASC string selects
        // DESC.
        OrderEnum order = (orderStr.equals(OrderEnum.ASC.toString())) ? OrderEnum.ASC : OrderEnum.DESC;
        
        String orderBy = httpRequest.getParameter("order_by");

        // 用户组来源
        String groupSource = httpRequest.getParameter("group_source");
        
        RESTResponse<ListUserGroupResponse> response = new RESTResponse<>();

        ListUserGroupRequest listUserGroupRequest = new ListUserGroupRequest(offset, limit, language, filter,
                sourceFilter, serviceFilter);

        listUserGroupRequest.setOrder(order);
        listUserGroupRequest.setOrderBy(orderBy);
        listUserGroupRequest.setGroupSource(groupSource);

        response = APIContextUtil.getSecurityClient().queryGroupList(listUserGroupRequest);

        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get user groups faild");
            authorityService.handleErrorCode(response.getErrorCode());
        }

        return authorityService.getApiUserGroups(response.getResObj());
    }

    /**
     * Reports whether a user is logging in for the first time. The name comes from the user_name
     * query parameter and is passed unchanged to authorityService.isFirstLogin. A non-success
     * result code goes to handleErrorCode.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIIsFirstLoginResponse isFirstLogin()
    {
        APIIsFirstLoginResponse apiIsFirstLoginResponse = new APIIsFirstLoginResponse();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String userName = httpRequest.getParameter("user_name");

        IsFirstLoginResponse isFirstLoginResponse = new IsFirstLoginResponse();
        isFirstLoginResponse = authorityService.isFirstLogin(userName);

        if (ResultEnum.SUCCESS.getResultCode() != isFirstLoginResponse.getResultCode())
        {
            LOG.error("do isFirstLogin faild");
            authorityService.handleErrorCode(isFirstLoginResponse.getResultCode());
        }

        apiIsFirstLoginResponse.setFirstLogin(isFirstLoginResponse.isFirstLogin());
        return apiIsFirstLoginResponse;
    }
    
    /**
     * Runs an extra-permission command for a user on a cluster service. The command type must
     * equal the toString of a CommandType constant exactly, or InvalidParameterException is thrown
     * before the security client is called.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void addExtraPermission(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id")int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name")String serviceName, 
            @ApiParam(value = "用户名称", required = true) @PathVariable("user_name")String userName,
            @ApiParam(value = "请求命令", required = true) @RequestBody ExtraPermissionRequest extraPermissionRequest)
    {
        Response response = new Response();
        String language = APIContextUtil.getLanguage();
        CommandRequest commandRequest = AuthModelConverter.convert2CommandRequest(extraPermissionRequest);
        // 只允许已定义的命令类型
        boolean isAllowedType = false;
        String command = commandRequest.getCommandType();
        // Scans every constant without stopping early. Any single exact match is enough to allow
        // the command.
        for (CommandType ctype : CommandType.values())
        {
            if (command.equals(ctype.toString()))
            {
                isAllowedType = true;
            }
        }
        if (!isAllowedType)
        {
            throw new InvalidParameterException("12-4000039", "RESID_OM_API_AUTHORITY_0151");
        }
        response = APIContextUtil.getSecurityClient().executeCommand(clusterId, serviceName, commandRequest, language);
        
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("add Extra Permission failed");
            authorityService.handleErrorCode(response.getErrorCode());
        }
    }
    
    /**
     * Changes the cross-realm trust settings. It validates realms against the AD config and the
     * OMS IP model, adds extra rules on a disaster-recovery cluster, submits the change and
     * returns its command id with 202 Accepted.
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse modifyMutualTrustConfig(@ApiParam(value = "集群配置", required = true) 
            @RequestBody APIMutualTrustConfig mutualTrustConfigModifyRequest)
    {
        //判断当前用户是否与AD域集成
        ApiAdIntegrationConfig apiAdIntegrationConfig = getAdIntegrationConfig();
        
        //进行域名校验
        OMSStatusInfo omsStatusInfo;
        try
        {
            // Any failure reading OMS status maps to 06-5000001. The IP model from it is the last
            // argument of the realm check.
            omsStatusInfo = controllerClient.getOMSStatusInfo();
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000001", "RESID_OM_API_OMS_0014");
        }
        // The false flag and the IP model select the trust-config variant of isValidRealmConfig.
        // modifyAdIntegrationConfig calls it with true and null.
        if (!ValidateUtils.isValidRealmConfig(apiAdIntegrationConfig,
                mutualTrustConfigModifyRequest, false, omsStatusInfo.getIpModel()))
        {
            throw new InternalServerException("12-5000009", "RESID_OM_API_AUTHORITY_0052");
        }
        
        //判断当前集群是否为容灾集群，若是容灾集群则需判断当前跨域访问情况是否与对端集群保持一致。
        int disasterClusterId = authorityService.isDisasterCluster();
        
        LOG.error("");
        
        // A positive id marks a disaster-recovery cluster. Then the default realm may not change,
        // and the peer cluster's domain must equal peerRealm or appear inside peerRealms. For
        // example, with peer domain B.COM, peerRealm B.COM passes, and so does peerRealms
        // A.COM,B.COM.
        if (disasterClusterId > 0) 
        {
            // 容灾模式下跨域不可修改
            MutualTrustConfigs mutualTrustConfigs = controllerClient.getMutualTrustConfig();

            if (!StringUtils.equals(mutualTrustConfigModifyRequest.getDefaultRealm(), mutualTrustConfigs.getDefaultRealm())) 
            {
                throw new InternalServerException("28-5000059", "RESID_OM_API_DISASTER_0091");
            }
            
            String peerDomain = disasterClientProvider.getDisasterClient().getPeerClusterDomain();
            // StringUtils.contains is a substring test on the whole peerRealms string, not a split
            // on separators.
            if (!StringUtils.equals(mutualTrustConfigModifyRequest.getPeerRealm(), peerDomain)
                && (mutualTrustConfigModifyRequest.getPeerRealms() == null 
                || !StringUtils.contains(mutualTrustConfigModifyRequest.getPeerRealms(), peerDomain)))
            {
                throw new InternalServerException("28-5000060", "RESID_OM_API_DISASTER_0092");
            }
        }
        
        long commandId = 0;
        try
        {
            MutualTrustConfigs mutualTrustConfigs = OMSConverter
                    .convert2MutualTrustConfigs(mutualTrustConfigModifyRequest);
            // Only InternalServerException from conversion or submission is mapped to 06-5000029.
            // The command id is then passed to processCommandId before it is returned.
            commandId = controllerClient.modifyMutualTrustConfigs(mutualTrustConfigs, true);
        }
        catch (InternalServerException e)
        {
            LOG.error("", e);
            throw new InternalServerException("06-5000029", "RESID_OM_API_OMS_0047");
        }
        
        omsResourceService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }
    
    /**
     * Changes the AD integration settings. When enabling, it decodes and checks the supplied
     * passwords, validates realms against the current trust config, imports the AD certificate
     * when SSL is on, submits the change and returns the command id with 202 Accepted.
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse modifyAdIntegrationConfig(@ApiParam(value = "集群配置", required = true) @RequestBody ApiAdIntegrationConfig adIntegrationConfigModifyRequest)
    {
        boolean isEncoded = APIContextUtil.getIsEncoded();
        
        // Password checks run only when integration is enabled, and only for non-empty fields. The
        // decoded value replaces the request field, so the config sent to the controller holds the
        // decoded passwords.
        if(adIntegrationConfigModifyRequest.isEnable()){
            if (StringUtils.isNotEmpty(adIntegrationConfigModifyRequest.getTrustpasswd())) 
            {
                String trustPasswd = isEncoded? SessionConverter.base64Decode(adIntegrationConfigModifyRequest.getTrustpasswd()) : adIntegrationConfigModifyRequest.getTrustpasswd();
                 
                authorityService.checkBasicPassword(trustPasswd, false);
            
                adIntegrationConfigModifyRequest.setTrustpasswd(trustPasswd);
            }
            
            if (StringUtils.isNotEmpty(adIntegrationConfigModifyRequest.getAdPasswd())) 
            {
                String adPasswd = isEncoded? SessionConverter.base64Decode(adIntegrationConfigModifyRequest.getAdPasswd()) : adIntegrationConfigModifyRequest.getAdPasswd();
                 
                authorityService.checkBasicPassword(adPasswd, false);

                adIntegrationConfigModifyRequest.setAdPasswd(adPasswd);
            }
        }
        
        //校验域名配置
        APIMutualTrustConfig apiMutualTrustConfig = getMutualTrustConfig();
        // getMutualTrustConfig throws when the trust config cannot be read. The true flag with a
        // null IP model selects the AD-integration variant of the realm check.
        if (!ValidateUtils.isValidRealmConfig(adIntegrationConfigModifyRequest,
                apiMutualTrustConfig, true, null))
        {
            throw new InternalServerException("12-5000009", "RESID_OM_API_AUTHORITY_0052");
        }
        
        long commandId = 0;
        try
        {
            // 开启SSL时，将AD证书导入JRE证书库
            if (adIntegrationConfigModifyRequest.isEnableSsl())
            {
                // The certificate name comes from the request and is looked up in
                // CONTROLLER_HOME/security/ad/, where uploadFile stores files as ad.pem, ad.cer or
                // ad.crt. It is imported under the AD_CERT alias.
                String certPath = System.getenv(CONTROLLER_HOME) + "/security/ad/";
                String certName = adIntegrationConfigModifyRequest.getAdCertName();

                CertUtil.importCertificateToJre(certName, certPath, AD_CERT_ALIAS);
            }
            AdIntegrationConfigs adIntegrationConfigs = OMSConverter
                    .convert2AdIntegrationConfigs(adIntegrationConfigModifyRequest);
            // Only InternalServerException from the import, conversion or submission is mapped to
            // 06-5000031. The id then goes through processCommandId as in the trust-config change.
            commandId = controllerClient.modifyAdIntegrationConfigs(adIntegrationConfigs, true);
        }
        catch (InternalServerException e)
        {
            LOG.error("", e);
            throw new InternalServerException("06-5000031", "RESID_OM_API_OMS_0049");
        }
        
        omsResourceService.processCommandId(commandId);
        
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Reads the cross-realm trust config from the controller. A failed read and a null result
     * throw different codes, 06-5000003 and 06-5000004. The value is converted to the API model.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIMutualTrustConfig getMutualTrustConfig()
    {
        MutualTrustConfigs mutualTrustConfigs;

        try
        {
            mutualTrustConfigs = controllerClient.getMutualTrustConfig();
        }
        catch (InternalServerException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000003", "RESID_OM_API_OMS_0016");
        }
        
        if (mutualTrustConfigs == null)
        {
            throw new InternalServerException("06-5000004", "RESID_OM_API_OMS_0017");
        }
        return OMSConverter.convertToApiMutualTrustConfig(mutualTrustConfigs);
    }

    /**
     * Reads the AD integration config with the same error split as getMutualTrustConfig. addUser
     * and modifyMutualTrustConfig rely on it throwing instead of returning null.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public ApiAdIntegrationConfig getAdIntegrationConfig()
    {
        AdIntegrationConfigs adIntegrationConfigs;

        try
        {
            adIntegrationConfigs = controllerClient.getAdIntegrationConfig();
        }
        catch (InternalServerException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000003", "RESID_OM_API_OMS_0016");
        }
        
        if (adIntegrationConfigs == null)
        {
            throw new InternalServerException("06-5000004", "RESID_OM_API_OMS_0017");
        }
        return OMSConverter.convertToApiAdIntegrationConfigs(adIntegrationConfigs);
    }

    /**
     * Stores an uploaded AD certificate as ad plus its suffix under AD_CERT_PATH and verifies it
     * with a shell script. A failed verification deletes the new file. The response carries the
     * original file name, not the stored one.
     */
    @Override
    public APIUploadFileResponse uploadFile(@ApiParam(value = "证书文件", required = true) @RequestParam(value = "file") MultipartFile uploadFile)
    {
        if (uploadFile == null)
        {
            LOG.error("Upload file failed ,paramater is null.");
            throw new InvalidParameterException("06-5000023", "RESID_OM_API_OMS_0038");
        }
        LOG.info("Start to upload File file [{}].", StringHelper.replaceBlank(uploadFile.getOriginalFilename()));
        // Checked against FILE_SIZE before any bytes are read, so a file over 10,485,760 bytes is
        // rejected without touching the disk.
        if (uploadFile.getSize() > FILE_SIZE)
        {
            LOG.error("Input file to large[{}].",uploadFile.getSize());
            throw new InvalidParameterException("06-5000025", "RESID_OM_API_OMS_0040");
        }

        if (!StringUtils.endsWith(uploadFile.getOriginalFilename(),PERM_SUFFIX) 
            && !StringUtils.endsWith(uploadFile.getOriginalFilename(),CER_SUFFIX)
            && !StringUtils.endsWith(uploadFile.getOriginalFilename(),CRT_SUFFIX))
        {
            LOG.error("Input file name is invalid.");
            throw new InvalidParameterException("23-4000003", "RESID_OM_API_CERT_0003");
        }
        try
        {
            File adcertPath = new File(AD_CERT_PATH);
            // mkdir creates only the last folder level, so a missing parent folder fails here with
            // 06-4040001.
            if (!adcertPath.exists() && !adcertPath.mkdir())
            {
                LOG.error("creat ad cert dir failed.");
                throw new InternalServerException("06-4040001", "RESID_OM_API_OMS_0042");
            }
            
            byte[] buffer = uploadFile.getBytes();
            // The stored name does not depend on the original base name. For example, both x.crt
            // and y.crt are stored as ad.crt, and the second upload replaces the first.
            String realPath = AD_CERT_PATH + renameCertFile(uploadFile.getOriginalFilename());
            String tmpFile = AD_CERT_PATH + renameCertFile(uploadFile.getOriginalFilename()) + ".bak";
            File ssoFile = new File(realPath);
            // An existing certificate is first copied to the same name plus .bak, then deleted, so
            // the new bytes are written to a fresh file.
            if (ssoFile.exists())
            {
                FileUtil.copyFile(realPath, tmpFile);
                if (!ssoFile.delete())
                {
                    LOG.error("Failed to delete {}.", ssoFile.getName());
                }
            }

            FileOutputStream fs = new FileOutputStream(ssoFile);

            fs.write(buffer);
            fs.flush();
            fs.close();
            
            // When CONTROLLER_HOME is empty or unset, the command is null and verification is
            // skipped, so the written file is kept unchecked.
            String[] verifyAdCertCmd = buildCertVerificationCmd(renameCertFile(uploadFile.getOriginalFilename()));
            
            if (verifyAdCertCmd != null)
            {
                LOG.info("Verify ad cert, begin to execute command");
                ScriptExecutionResult result = ShellUtil.executeShellScript(verifyAdCertCmd);
                
                // A non-zero exit code removes the file just written and raises 06-4040002. The
                // .bak copy made above stays in place.
                if (result.getExitCode() != 0)
                {
                    LOG.error("Verify failed info: {}", result);
                    if(ssoFile.exists())
                    {
                        if (!ssoFile.delete())
                        {
                            LOG.error("Delete sso file faild");
                        }
                        
                    }
                    throw new InternalServerException("06-4040002", "RESID_OM_API_OMS_0063");
                }
                else
                {
                    LOG.info("Verify ad cert successfully.");
                }            
            }
        }
        catch (IOException e)
        {
            LOG.error("File getBytes error, upload file failed.");
            throw new InternalServerException("06-5000030", "RESID_OM_API_OMS_0048");
        }
        
        APIUploadFileResponse rsp = new APIUploadFileResponse();
        rsp.setFileName(uploadFile.getOriginalFilename());

        return rsp;
    }
    
    /**
     * Builds a two-element command: the launcher path, then the verification script and the
     * certificate name joined into one string. For example, ad.crt gives
     * [<home>/sbin/scriptLauncher.sh, <home>/security/cert/conf/ad_cert_verify.sh ad.crt]. It
     * returns null when CONTROLLER_HOME is empty or unset.
     */
    private String[] buildCertVerificationCmd(String certfile)
    {
        // get the controller home from env
        String controllerHome = System.getenv(CONTROLLER_HOME);
        
        if (StringUtils.isEmpty(controllerHome))
        {
            LOG.error("Get controller home from env failed.");
            return null;
        }
        
        String certVerificationCmd = controllerHome + File.separator + "security/cert/conf" + File.separator
                + "ad_cert_verify.sh" + " " + certfile;
        
        LOG.info("verify ad cert file: verificationCmd={}", certVerificationCmd);
        
        List<String> cmd = new ArrayList<>();
        
        cmd.add(controllerHome + File.separator + LAUNCHER_SCRIPT);
        cmd.add(certVerificationCmd);
        
        return cmd.toArray(new String[0]);
    }
    
    /**
     * Maps the internal AD integration mode string to ApiAdModel.AdSynchroModel. all, section,
     * close and none map to their constants by exact match, and an empty, unknown or differently
     * cased value maps to NONE.
     */
    @Override
    public ApiAdModel getAdIntegrationModel()
    {
        LOG.info("enter AuthorityControoler getAdIntegrationModel.");

        ApiAdModel apiAdModel = new ApiAdModel();
        
        String response = "";
        
        response = APIContextUtil.getSecurityClient().queryAdIntegrationModel();
        
        if (!StringUtils.isEmpty(response))
        {
            // 根据查询得到的内部模式名字获取对应的AD域集成方式
            switch (response)
            {
                case "all":
                    apiAdModel.setAdIntegrationModel(ApiAdModel.AdSynchroModel.ALL);
                    break;
                case "section":
                    apiAdModel.setAdIntegrationModel(ApiAdModel.AdSynchroModel.SECTION);
                    break;
                case "close":
                    apiAdModel.setAdIntegrationModel(ApiAdModel.AdSynchroModel.CLOSE);
                    break;
                case "none":
                    apiAdModel.setAdIntegrationModel(ApiAdModel.AdSynchroModel.NONE);
                    break;
                default:
                    apiAdModel.setAdIntegrationModel(ApiAdModel.AdSynchroModel.NONE);
                    break;
            }
        }
        else
        {
            apiAdModel.setAdIntegrationModel(ApiAdModel.AdSynchroModel.NONE);
        }

        return apiAdModel;
    }
    
    /**
     * Picks the stored certificate name from the original suffix: .cer gives ad.cer, .crt gives
     * ad.crt, and anything else, including .pem, gives ad.pem. uploadFile has already rejected
     * other suffixes.
     */
    private String renameCertFile(String originalFilename)
    {
        if(StringUtils.endsWith(originalFilename, CER_SUFFIX))
        {
            return AD_CERT_NAME + CER_SUFFIX;
        }
        else if (StringUtils.endsWith(originalFilename, CRT_SUFFIX))
        {
            return AD_CERT_NAME + CRT_SUFFIX;
        }
        else
        {
            return AD_CERT_NAME+ PERM_SUFFIX ;
        }  
    }
}
