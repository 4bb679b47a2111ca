/*
 * Wraps the remote identity service for the web layer: user login, user and role management,
 * password changes, security policy, privilege lookup and permission checks. Nearly every public
 * method follows the same path: null-check the input, read the logged-in user's id through
 * IAMUtil, fill or stamp a request with fixed domain, app and role-type values, look up the remote
 * interface through RpcService, and forward the call. Descriptions on user and role writes pass
 * through a local script-tag check first, so a rejected description never reaches the remote
 * service. Permission checks either ask the remote authorizer per path or use the cached privilege
 * paths on IAMUserDetails, and a denied portal access is written to the operation log.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.galaxmanager.iam.itfc.model.AuthorizeResultBean;
import com.galaxmanager.iam.itfc.model.DomainBean;
import com.galaxmanager.iam.itfc.model.PrivilegeBean;
import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.SecurityPolicyBean;
import com.galaxmanager.iam.itfc.model.SimpleRoleBean;
import com.galaxmanager.iam.itfc.model.UserBean;
import com.galaxmanager.iam.itfc.model.UserLoginRequestBean;
import com.galaxmanager.iam.itfc.model.request.AddRoleRequest;
import com.galaxmanager.iam.itfc.model.request.AddUserRequest;
import com.galaxmanager.iam.itfc.model.request.IamOpLogRequest;
import com.galaxmanager.iam.itfc.model.request.IamRoleRequest;
import com.galaxmanager.iam.itfc.model.request.ListRoleRequest;
import com.galaxmanager.iam.itfc.model.request.ListUserRequest;
import com.galaxmanager.iam.itfc.model.request.ModifyRoleRequest;
import com.galaxmanager.iam.itfc.model.request.ModifyUserRequest;
import com.galaxmanager.iam.itfc.model.request.PasswordRequest;
import com.galaxmanager.iam.itfc.model.request.SelfModifyRequest;
import com.galaxmanager.iam.itfc.model.response.AuthorizeResponse;
import com.galaxmanager.iam.itfc.model.response.GetPrivilegeResponse;
import com.galaxmanager.iam.itfc.model.response.IamRoleResponse;
import com.galaxmanager.iam.itfc.model.response.ListRoleResponse;
import com.galaxmanager.iam.itfc.model.response.ListUserResponse;
import com.galaxmanager.iam.itfc.model.response.LoginResponse;
import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.galaxmanager.iam.itfc.model.response.SecurityPolicyResponse;
import com.galaxmanager.iam.itfc.service.authorize.IUserAuthorize;
import com.galaxmanager.iam.itfc.service.oplog.IOpLog;
import com.galaxmanager.iam.itfc.service.rolemanagement.IRoleManagement;
import com.galaxmanager.iam.itfc.service.safetypolicy.ISafetyPolicy;
import com.galaxmanager.iam.itfc.service.sso.ISso;
import com.galaxmanager.iam.itfc.service.usermanagement.IUserManagement;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.web.security.RpcService;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state, so one instance can be shared; every remote interface is looked up
 * again on each call rather than cached.
 */
public class IAMService {
  /**
   * 默认名称-- ，当某个操作无法收集到对应信息时使用
   */
  public static final String DEFAULT_NAME = "--";
  private static final Logger LOGGER = LoggerFactory.getLogger(IAMService.class);
  /**
   * Result code put on locally built failures (bad email, phone, username, script tag, null reset
   * request) so callers can tell them from remote results by the code alone.
   */
  private static final int ERROR_CODE = -1;
  // 越权访问操作日志的操作名id
  private static final String USER_ULTRA_VIRES_ID = "660015";
  /**
   * Stored under "logResult" and copied into the operation log request as the operation result.
   */
  private static final String FAILED_RESULT = "1";
  /**
   * Sent as the operation level of the denied-access log entry.
   */
  private static final String OPLEVEL_MINOR = "2";

  /**
   * 获取当前时间
   *
   * @return 时间
   */
  private static String getNowDateTime() {
    // A new formatter is built on every call because SimpleDateFormat is not thread-safe; this
    // yields a 19-character local-time string such as year-month-day then hours:minutes:seconds.
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    return sdf.format(System.currentTimeMillis());
  }

  /**
   * 用户登录
   *
   * @param username 账号名
   * @param password 密码
   * @return 类型LoginResponse
   */
  public LoginResponse login(String username, String password) {
    // Null either value short-circuits to null without contacting the remote service, so callers
    // must treat null as a failed login.
    if (username == null || password == null) {
      LOGGER.debug("Username or password is null.");
      return null;
    }
    LOGGER.debug("check user login. username={}", username);
    UserLoginRequestBean loginRequestBean = new UserLoginRequestBean();
    loginRequestBean.setUserName(username);
    loginRequestBean.setPassWord(password);
    // 域类型固定传0
    loginRequestBean.setDomainType("0");
    // The lookup is done after the request is built; a null lookup result is turned into an
    // IAMException instead of a null return.
    ISso sso = RpcService.lookup(ISso.class);
    if (sso == null) {
      throw new IAMException("RpcService lookup for ISso service failed, return value is null. ");
    }
    return sso.login(loginRequestBean);
  }

  /**
   * 查询指定名称用户
   *
   * @param userName 用户名
   * @return 类型ListUserResponse
   */
  public ListUserResponse viewUserByName(String userName) {
    if (userName == null) {
      return null;
    }
    LOGGER.debug("viewUserByName, userName={}", userName);
    return constructDefaultUserResponse(userName);
  }

  /**
   * Builds a successful response with total "1" holding one user whose name is the given one and
   * whose other fields are fixed: user id "1", one role with id "1", the default domain, and the
   * current-login flag set to "1". The domain tree has one parent "domain" with a single child
   * "domain/default", which is also the user's only domain and managed domain.
   */
  private ListUserResponse constructDefaultUserResponse(String userName) {
    ListUserResponse listUserResponse = new ListUserResponse();
    listUserResponse.setIntResultCode(0);
    listUserResponse.setResultCode("0");
    listUserResponse.setResultDesc("Operation succeeded.");
    listUserResponse.setTotal("1");
    List<UserBean> value = new ArrayList<>();
    UserBean adminBean = new UserBean();
    adminBean.setAccountStatus("0");
    adminBean.setCreateTime("");
    adminBean.setDefaultUser("0");
    adminBean.setDescription("user");
    DomainBean domainBean = new DomainBean();
    List<DomainBean> child = new ArrayList<>();
    DomainBean subChild = new DomainBean();
    subChild.setDesc("default");
    subChild.setDomainId("domain/default");
    child.add(subChild);
    domainBean.setChild(child);
    domainBean.setDesc("domain");
    domainBean.setDomainId("domain");
    adminBean.setDomainBean(domainBean);
    List<String> domainBeanList = new ArrayList<>();
    domainBeanList.add("domain/default");
    adminBean.setDomainList(domainBeanList);
    adminBean.setEmail("");
    adminBean.setIsCurrentLoginUser("1");
    adminBean.setMgrDomain("domain/default");
    adminBean.setOnLine("0");
    adminBean.setPhoneNum("");
    List<SimpleRoleBean> roleBeans = new ArrayList<>();
    SimpleRoleBean roleBean = new SimpleRoleBean();
    roleBean.setAppId("1,2,3,4");
    roleBean.setIsDefaultRole("0");
    roleBean.setRoleDesc("");
    roleBean.setRoleID("1");
    roleBean.setRoleName("user");
    roleBean.setRoleType("0");
    roleBeans.add(roleBean);
    adminBean.setRoleList(roleBeans);
    adminBean.setUserDomainType("0");
    adminBean.setUserId("1");
    adminBean.setUserName(userName);
    adminBean.setUserType("0");
    value.add(adminBean);
    listUserResponse.setValue(value);
    LOGGER.debug("listUserResponse returnCode is {}.", listUserResponse.getResultCode());
    return listUserResponse;
  }

  /**
   * 查询用户列表
   *
   * @param listOMUserRequest 请求信息
   * @return 类型ListUserResponse
   */
  public ListUserResponse listUsers(IAMListUserRequest listOMUserRequest) {
    if (listOMUserRequest == null) {
      return null;
    }
    String usernameQueryExpression = listOMUserRequest.getQueryUserName();
    int limit = listOMUserRequest.getLimit();
    int offset = listOMUserRequest.getOffset();
    LOGGER.debug("listUser, queryUserName={} ,limit={},offset={} ", usernameQueryExpression, limit, offset);
    ListUserRequest listUserRequest = new ListUserRequest();
    listUserRequest.setUserName(usernameQueryExpression);
    listUserRequest.setUserType("0");
    listUserRequest.setDomainType("0");
    listUserRequest.setLimit(String.valueOf(limit));
    listUserRequest.setOffset(String.valueOf(offset));
    IUserManagement userManagement = RpcService.lookup(IUserManagement.class);
    if (userManagement == null) {
      throw new IAMException("RpcService lookup for IUserManagement service failed, return value is null. ");
    }
    // The logged-in user's id is sent with the request, so the remote side filters the list by who
    // is asking.
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    return userManagement.listUser(loginUserId, listUserRequest);
  }

  /**
   * 获取用户权限信息
   *
   * @param userId 用户id
   * @param locale 国际化标识
   * @return 类型GetPrivilegeResponse
   */
  public GetPrivilegeResponse getUserPrivilegeList(String userId, String locale) {
    // The lookup runs before the argument check, but a null lookup result only throws when both
    // arguments are non-null.
    IUserAuthorize userAuthorize = RpcService.lookup(IUserAuthorize.class);
    if (userId == null || locale == null) {
      return null;
    }
    if (userAuthorize == null) {
      throw new IAMException("RpcService lookup for IUserAuthorize service failed, return value is null. ");
    }
    // Privileges are requested with the fixed second argument "3", the same value used as app id
    // elsewhere in this class.
    GetPrivilegeResponse getPrivilegeResponse = userAuthorize.getUserPrivilegeList(userId, "3");
    // 因为对应的权限路径返回的是权限id，需要转换成权限名放到desc属性
    Map<String, List<PrivilegeBean>> value = getPrivilegeResponse.getValue();
    // Walks each list in the returned map and rewrites the desc of each privilege tree in place,
    // so the caller receives the same response object with names filled in.
    for (Map.Entry<String, List<PrivilegeBean>> en : value.entrySet()) {
      for (PrivilegeBean privilege : en.getValue()) {
        recurseSetPrivilegeName(privilege, locale);
      }
    }
    return getPrivilegeResponse;
  }

  /**
   * 递归设置权限名
   *
   * @param privilege 权限模型
   * @param locale    国际化标识
   */
  private void recurseSetPrivilegeName(PrivilegeBean privilege, String locale) {
    if (null == privilege) {
      return;
    }
    String privilegeId = privilege.getPrivilegeID();
    String name = IAMUtil.convertPrivilegeIdToName(privilegeId, locale);
    privilege.setDesc(name);
    if (null == privilege.getChild()) {
      return;
    }
    for (PrivilegeBean childBean : privilege.getChild()) {
      recurseSetPrivilegeName(childBean, locale);
    }
  }

  /**
   * 修改用户密码
   *
   * @param oldPassword     旧密码
   * @param newPassword     新密码
   * @param confirmPassword 确认新密码
   * @return 类型Result
   */
  public Result modifyPassWord(String oldPassword, String newPassword, String confirmPassword) {
    // Any null argument returns null without a remote call; matching of new and confirm passwords
    // is left to the remote service.
    if (oldPassword == null || newPassword == null || confirmPassword == null) {
      return null;
    }
    // The user name comes from the login session, not from the caller, so a user can only change
    // their own password here.
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    String username = IAMUtil.getCurrentLoginUsername();
    PasswordRequest passwordRequest = new PasswordRequest();
    passwordRequest.setUserName(username);
    passwordRequest.setNewPassWord(newPassword);
    passwordRequest.setConfirmPassWord(confirmPassword);
    passwordRequest.setOldPassWord(oldPassword);
    // 域类型固定传0
    passwordRequest.setDomainType("0");
    IUserManagement userManagement = RpcService.lookup(IUserManagement.class);
    if (userManagement == null) {
      throw new IAMException("RpcService lookup for IUserManagement service failed, return value is null. ");
    }
    return userManagement.modifyPassWord(loginUserId, passwordRequest);
  }

  /**
   * Returns null when the description passes or is null, and a Result with ERROR_CODE when it
   * contains a script tag; callers treat null as permission to proceed.
   */
  private Result checkDescriptionContainsSpecial(String desc) {
    Result result = null;
    if (desc != null) {
      boolean isContainsSpecial = false;
      try {
        // NFKC folds compatibility characters, such as full-width angle brackets and letters, into
        // their plain forms, and lower-casing in the US locale makes the match case-insensitive,
        // so disguised tags match the plain pattern.
        desc = Normalizer.normalize(desc, Normalizer.Form.NFKC);
        desc = desc.toLowerCase(Locale.US);
        // Matches "<script" or "</script" anywhere, across line breaks too, so "a <Script src=x>" is
        // rejected.
        isContainsSpecial = desc.matches("(?s).*<[/]?script.*");
      } catch (PatternSyntaxException e) {
        LOGGER.error("matches error:", e);
      }
      if (isContainsSpecial) {
        result = new Result();
        result.setIntResultCode(IAMService.ERROR_CODE);
        result.setResultDesc("Description contains special characters such as '<script>','</script>'.");
      }
    }
    return result;
  }

  /**
   * 新增用户
   *
   * @param addUserRequest 请求信息
   * @return 类型Result
   */
  public Result addUser(AddUserRequest addUserRequest) {
    // Checks run in order email, phone, username, and the first failure returns its own ERROR_CODE
    // result without touching the request or the remote service.
    if (!WebUtils.checkEmail(addUserRequest.getEmail())) {
      Result result = new Result();
      result.setIntResultCode(IAMService.ERROR_CODE);
      result.setResultDesc("The email formate is error.");
      return result;
    }
    if (!WebUtils.checkTelNumber(addUserRequest.getPhoneNum())) {
      Result result = new Result();
      result.setIntResultCode(IAMService.ERROR_CODE);
      result.setResultDesc("The telephone number is error.");
      return result;
    }
    if (!WebUtils.checkName(addUserRequest.getUserName())) {
      Result result = new Result();
      result.setIntResultCode(IAMService.ERROR_CODE);
      result.setResultDesc("The username formate is error.");
      return result;
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    // The caller's request object is modified in place: user and domain type become "0" and the
    // only domain becomes "domain/default", whatever the caller set.
    addUserRequest.setUserType("0");
    addUserRequest.setDomainType("0");
    addUserRequest.setDomainIdList(Arrays.asList("domain/default"));
    List<SimpleRoleBean> roleList = addUserRequest.getRoleList();
    if (null != roleList) {
      // Each role the caller supplied is stamped with app id "3" and role type "0" before sending.
      for (SimpleRoleBean roleBean : roleList) {
        // 角色统一指定应用id和角色类型
        roleBean.setAppId("3");
        roleBean.setRoleType("0");
      }
    }

    IUserManagement userManagement = RpcService.lookup(IUserManagement.class);
    if (userManagement == null) {
      throw new IAMException("RpcService lookup for IUserManagement service failed, return value is null. ");
    }
    // The description check runs after the service lookup, so a missing service throws even when
    // the description would have been rejected.
    Result result = checkDescriptionContainsSpecial(addUserRequest.getDescription());
    if (result == null) {
      result = userManagement.addUser(loginUserId, addUserRequest);
    }
    return result;
  }

  /**
   * 修改用户信息
   *
   * @param requestBean 请求信息
   * @return 类型Result
   */
  public Result modifyUser(ModifyUserRequest requestBean) {
    // Unlike addUser, the user name is not checked here, only email and phone.
    if (requestBean == null) {
      return null;
    }
    if (!WebUtils.checkEmail(requestBean.getEmail())) {
      Result result = new Result();
      result.setIntResultCode(IAMService.ERROR_CODE);
      result.setResultDesc("The email formate is error.");
      return result;
    }
    if (!WebUtils.checkTelNumber(requestBean.getPhoneNum())) {
      Result result = new Result();
      result.setIntResultCode(IAMService.ERROR_CODE);
      result.setResultDesc("The telephone number is error.");
      return result;
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    // Overwrites the domain list and type on the caller's object, matching what addUser sets, and
    // leaves user type as the caller supplied it.
    requestBean.setDomainIdList(Arrays.asList("domain/default"));
    requestBean.setDomainType("0");
    if (null != requestBean.getRoleList()) {
      for (SimpleRoleBean bean : requestBean.getRoleList()) {
        // 角色统一指定应用id和角色类型
        bean.setAppId("3");
        bean.setRoleType("0");
      }
    }

    IUserManagement userManagement = RpcService.lookup(IUserManagement.class);
    if (userManagement == null) {
      throw new IAMException("RpcService lookup for IUserManagement service failed, return value is null. ");
    }
    Result resultCode = checkDescriptionContainsSpecial(requestBean.getDescription());
    if (resultCode == null) {
      resultCode = userManagement.modifyUser(loginUserId, requestBean);
    }
    return resultCode;
  }

  /**
   * 删除用户
   *
   * @param userName 用户名
   * @return 类型Result
   */
  public Result deleteUser(String userName) {
    if (userName == null) {
      return null;
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    IUserManagement userManagement = RpcService.lookup(IUserManagement.class);
    if (userManagement == null) {
      throw new IAMException("RpcService lookup for IUserManagement service failed, return value is null. ");
    }
    // The fixed third argument "0" matches the domain type sent by the other user operations.
    return userManagement.deleteUser(loginUserId, userName, "0");
  }

  /**
   * 查询角色列表
   *
   * @param request 请求信息
   * @return 类型ListRoleResponse
   */
  public ListRoleResponse listRole(IAMListRoleRequest request) {
    // Unlike most methods here, a null request throws instead of returning null.
    if (null == request) {
      throw new IAMException("List Role fail for null == request");
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    ListRoleRequest requestBean = new ListRoleRequest();
    requestBean.setAppId("3");
    // String concatenation turns the int limit and offset into the strings the request expects,
    // for example limit 15 becomes "15".
    requestBean.setLimit("" + request.getLimit());
    requestBean.setOffset("" + request.getOffset());
    requestBean.setRoleName(request.getQueryRoleName());
    requestBean.setRoleType("0");

    IRoleManagement roleManagement = RpcService.lookup(IRoleManagement.class);
    if (roleManagement == null) {
      throw new IAMException("RpcService lookup for IRoleManagement service failed, return value is null. ");
    }
    return roleManagement.listRole(loginUserId, requestBean);
  }

  /**
   * 新增角色
   *
   * @param requestBean 请求信息
   * @return 类型Result
   */
  public Result addRole(AddRoleRequest requestBean) {
    if (requestBean == null) {
      return null;
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    // Role type and app id are forced onto the caller's request so every role created here belongs
    // to the same app id "3".
    requestBean.setRoleType("0");
    requestBean.setAppId("3");
    IRoleManagement roleManagement = RpcService.lookup(IRoleManagement.class);
    if (roleManagement == null) {
      throw new IAMException("RpcService lookup for IRoleManagement service failed, return value is null. ");
    }
    Result addRoleCode = checkDescriptionContainsSpecial(requestBean.getRoleDesc());
    if (addRoleCode == null) {
      addRoleCode = roleManagement.addRole(loginUserId, requestBean);
    }
    return addRoleCode;
  }

  /**
   * 删除角色
   *
   * @param roleName 角色名
   * @return 类型Result
   */
  public Result deleteRole(String roleName) {
    if (roleName == null) {
      return null;
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    IRoleManagement roleManagement = RpcService.lookup(IRoleManagement.class);
    if (roleManagement == null) {
      throw new IAMException("RpcService lookup for IRoleManagement service failed, return value is null. ");
    }
    // Passes app id "3" and role type "0" so the delete targets the same scope that addRole
    // creates in.
    return roleManagement.deleteRole(loginUserId, roleName, "3", "0");
  }

  /**
   * 修改角色信息
   *
   * @param requestBean 请求信息
   * @return 类型Result
   */
  public Result modifyRole(ModifyRoleRequest requestBean) {
    if (requestBean == null) {
      return null;
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    // Only the app id is forced here; the role type stays whatever the caller set.
    requestBean.setAppId("3");

    IRoleManagement roleManagement = RpcService.lookup(IRoleManagement.class);
    if (roleManagement == null) {
      throw new IAMException("RpcService lookup for IRoleManagement service failed, return value is null. ");
    }
    Result addRoleCode = checkDescriptionContainsSpecial(requestBean.getRoleDesc());
    if (addRoleCode == null) {
      addRoleCode = roleManagement.modifyRole(loginUserId, requestBean);
    }
    return addRoleCode;
  }

  /**
   * 查看角色详情
   *
   * @param roleId 角色id
   * @return 类型IamRoleResponse
   */
  public IamRoleResponse viewRolebyId(String roleId) {
    if (roleId == null) {
      return null;
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    IamRoleRequest iamRoleRequest = new IamRoleRequest();
    // Limit "1" and offset "0" ask for just the first match for the given id.
    iamRoleRequest.setLimit("1");
    iamRoleRequest.setOffset("0");
    iamRoleRequest.setRoleId(roleId);
    IRoleManagement roleManagement = RpcService.lookup(IRoleManagement.class);
    if (roleManagement == null) {
      throw new IAMException("RpcService lookup for IRoleManagement service failed, return value is null. ");
    }
    return roleManagement.getRoleInfoFromIam(loginUserId, iamRoleRequest);
  }

  /**
   * 获取安全策略
   *
   * @return 类型SecurityPolicyResponse
   */
  public SecurityPolicyResponse getSecurityPolicy() {
    // Takes no input; the logged-in user's id alone selects what the remote service returns.
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    ISafetyPolicy safetyPolicy = RpcService.lookup(ISafetyPolicy.class);
    if (safetyPolicy == null) {
      throw new IAMException("RpcService lookup for ISafetyPolicy service failed, return value is null. ");
    }
    return safetyPolicy.getSecurityPolicy(loginUserId);
  }

  /**
   * 更新安全策略
   *
   * @param securityPolicyBean 安全策略模型
   * @return 类型Result
   */
  public Result modifySecurityPolicy(SecurityPolicyBean securityPolicyBean) {
    if (securityPolicyBean == null) {
      return null;
    }
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    // One Result object serves both failure paths, and its description is replaced before the
    // lookup so it reports a lookup failure unless the remote call succeeds.
    Result rpcExceptionResponse = new Result();
    rpcExceptionResponse.setIntResultCode(6300008);
    // Parameter validation happens before any remote lookup, so bad input returns the parameter
    // message without a call.
    if (!IAMCheckParameter.chackModifySecurityPolicy(securityPolicyBean)) {
      rpcExceptionResponse.setResultDesc("Parameter is incorrect, please check the parameters. ");
      return rpcExceptionResponse;
    }
    rpcExceptionResponse.setResultDesc("RpcService lookup for ISafetyPolicy service failed, return value is null. ");
    try {
      ISafetyPolicy safetyPolicy = RpcService.lookup(ISafetyPolicy.class);
      if (safetyPolicy == null) {
        return rpcExceptionResponse;
      }
      return safetyPolicy.modifySecurityPolicy(loginUserId, securityPolicyBean);
    } catch (Exception e) {
      LOGGER.error("RpcService is Exception");
    }
    return rpcExceptionResponse;
  }

  /**
   * 重置用户密码
   *
   * @param request 请求信息
   * @return 类型Result
   */
  public Result resetPassWord(ResetPasswordRequest request) {
    // Returns an ERROR_CODE Result for a null request rather than null, unlike modifyPassWord.
    Result result = new Result();
    if (null == request) {
      LOGGER.error("Reset password fail for null == request");
      result.setIntResultCode(ERROR_CODE);
      result.setResultDesc("Reset password fail for interval error");
      return result;
    }

    LOGGER.debug("Reset password: username is {}.", request.getUserName());
    // No old password is set, and the target user name comes from the request, not from the
    // session; this is what distinguishes it from modifyPassWord.
    PasswordRequest requestBean = new PasswordRequest();
    requestBean.setNewPassWord(request.getNewPassword());
    requestBean.setConfirmPassWord(request.getConfirmPassword());
    requestBean.setDomainType("0");
    requestBean.setUserName(request.getUserName());
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    LOGGER.debug("Current loginUserId is {}.", loginUserId);
    LOGGER.debug("Send resetPassWord rpc request");
    IUserManagement userManagement = RpcService.lookup(IUserManagement.class);
    if (userManagement == null) {
      throw new IAMException("RpcService lookup for IUserManagement service failed, return value is null. ");
    }
    Result resetPassWordCode = userManagement.resetPassWord(loginUserId, requestBean);

    LOGGER.debug("resetPassWord returnCode is {}.", resetPassWordCode);
    return resetPassWordCode;
  }

  /**
   * 修改个人信息
   *
   * @param selfModifyRequest 请求信息
   * @return 类型Result
   */
  public Result modifySelfInfo(SelfModifyRequest selfModifyRequest) {
    if (selfModifyRequest == null) {
      return null;
    }
    LOGGER.debug("modifySelfInfo:");
    // 获取登录的userId
    String loginUserId = IAMUtil.getCurrentLoginUserId();
    LOGGER.debug("loginUserId is {}.", loginUserId);
    String loginUsername = IAMUtil.getCurrentLoginUsername();
    LOGGER.debug("loginUsername is {}.", loginUsername);
    // 检查被修改的用户是否与登录的用户是同一个
    if (!selfModifyRequest.getUserName().equals(loginUsername)) {
      throw new IAMException("The loginUsername do not match with modification of user name.");
    }
    String phoneNum = selfModifyRequest.getPhoneNum();
    String email = selfModifyRequest.getEmail();
    String description = selfModifyRequest.getDescription();
    // Only user name, phone, email and description are copied into a fresh request with domain
    // type "0", so any other field on the incoming request is not forwarded.
    SelfModifyRequest requestBean = new SelfModifyRequest();
    requestBean.setUserName(loginUsername);
    requestBean.setPhoneNum(phoneNum);
    requestBean.setEmail(email);
    requestBean.setDescription(description);
    // 域类型固定传0
    requestBean.setDomainType("0");
    LOGGER.debug("Send modifySelfInfo rpc request:");
    IUserManagement userManagement = RpcService.lookup(IUserManagement.class);
    if (userManagement == null) {
      throw new IAMException("RpcService lookup for IUserManagement service failed, return value is null. ");
    }
    Result modifySelfInfoCode = userManagement.modifySelfInfo(loginUserId, requestBean);
    LOGGER.debug("modifySelfInfo returnCode is {}", modifySelfInfoCode);
    return modifySelfInfoCode;
  }

  /**
   * 判断登录用户是否对该权限路径具有权限
   *
   * @param privilegePath 权限路径
   * @return 类型boolean
   */
  public boolean hasPermission(String privilegePath) {
    if (privilegePath == null) {
      return false;
    }
    LOGGER.info("check permission is {}.", privilegePath);
    if (!IAMUtil.isLogedin()) {
      return false;
    }
    IAMUserDetails detail = IAMUtil.getUserDetails();
    if (detail == null) {
      throw new IAMException("Get the current user's IAMUserDetails failed, return value is null. ");
    }
    // 获取登录的userId
    String userId = IAMUtil.getCurrentLoginUserId();
    // 查询用户权限信息
    AuthorizeResponse authorizeResponse = authorize(userId, privilegePath);
    List<AuthorizeResultBean> authorizeResultBeanList = authorizeResponse.getValue();
    if (null == authorizeResultBeanList || authorizeResultBeanList.isEmpty()) {
      String msg =
          "failed to authorize: authorizeResultBeanList is null or empty, privilege path = " + privilegePath;
      LOGGER.error(msg);
      throw new IAMException(msg);
    }
    // Exactly one path id is sent by authorize, so any other result count is treated as an error
    // rather than picking one entry.
    if (1 != authorizeResultBeanList.size()) {
      String msg =
          new StringBuilder("failed to authorize: authorizeResultBeanList size != 1, but is ")
              .append(authorizeResultBeanList.size())
              .append(", privilegePath=").append(privilegePath)
              .toString();
      LOGGER.error(msg);
      throw new IAMException(msg);
    }
    // 结果码为"0"表示有权限
    String authorizeResponseCode = authorizeResultBeanList.get(0).getResult();
    LOGGER.debug("authorizeResponseCode is {}.", authorizeResponseCode);
    // Only the string "0" means granted; any other code, including null, yields false.
    boolean result = "0".equals(authorizeResponseCode);
    return result;
  }

  /**
   * 判断登录用户是否具有该权限路径列表中的权限，无权限时记录越权操作日志
   *
   * @param privilegePath 权限路径列表
   * @param uri           www访问的相对路径
   * @return 类型boolean
   */
  public boolean hasPortalPermission(String[] privilegePath, String uri) {
    if (privilegePath == null) {
      return false;
    }
    if (!IAMUtil.isLogedin()) {
      return false;
    }
    IAMUserDetails userDetails = IAMUtil.getUserDetails();
    if (userDetails == null) {
      throw new IAMException("Get the current user's IAMUserDetails failed, return value is null. ");
    }
    // 查询用户权限信息
    boolean result = userDetails.containsPrivilegePath(privilegePath);

    // 访问权限拒绝，判断是否为增、删和改前台操作
    if (!result && !userDetails.isModifyOrDelete()) {
      // The map keys written here are the ones recordOperationLog reads back, so renaming one on
      // either side drops that field from the log.
      Map<String, String> auditlogDataReques = new HashMap<>();
      auditlogDataReques.put("loginUser", userDetails.getUsername());
      auditlogDataReques.put("clientAddress", userDetails.getRemoteAddress());

      OpLogRecordResponse opResult = null;
      auditlogDataReques.put("logResult", FAILED_RESULT);
      // The same message id is resolved in English and Chinese, each filled with the user name and
      // the requested uri.
      auditlogDataReques.put("failedDetails",
          LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0434",
              new Object[] {userDetails.getUsername(), uri}));
      auditlogDataReques.put("failedDetailsCh",
          LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0434",
              new Object[] {userDetails.getUsername(), uri}));
      opResult = recordOperationLog(auditlogDataReques);
      // A null response, which recordOperationLog returns when the remote call throws, skips this
      // check because that failure is already logged there.
      if (opResult != null && opResult.getIntResultCode() != 0) {
        LOGGER.error("RecordOperationLog Error:" + opResult.getResultDesc());
      }
    }
    return result;
  }

  /**
   * 判断前台请求/是否有访问权限
   *
   * @return 类型boolean
   */
  public boolean hasWebIndexPermission() {
    // Details are read before the login check; both a missing login and missing details return
    // false here instead of throwing.
    IAMUserDetails userDetails = IAMUtil.getUserDetails();
    if (!IAMUtil.isLogedin()) {
      LOGGER.error("is not loged in");
      return false;
    }
    if (userDetails == null) {
      LOGGER.error("userDetails is null");
      return false;
    }
    return true;
  }

  /**
   * 判断用户是否对对应权限路径具有权限
   *
   * @param userId        用户id
   * @param privilegePath 权限路径
   * @return 类型AuthorizeResponse
   */
  private AuthorizeResponse authorize(String userId, String privilegePath) {
    // Converts the path into one operation id and sends it as a one-element list, which is why
    // hasPermission expects exactly one result.
    String opId = IAMUtil.convertPrivilegePathToId(privilegePath);
    List<String> opIds = Arrays.asList(opId);
    IUserAuthorize userAuthorize = RpcService.lookup(IUserAuthorize.class);
    if (userAuthorize == null) {
      throw new IAMException("RpcService lookup for IUserAuthorize service failed, return value is null. ");
    }
    return userAuthorize.authorize(userId, opIds);
  }

  /**
   * 记录操作日志
   *
   * @param auditlogDataReques 操作日志参数信息
   * @return 类型OpLogRecordResponse
   */
  private OpLogRecordResponse recordOperationLog(Map<String, String> auditlogDataReques) {
    LOGGER.info("start to record operation log.");
    // Opening: the lookup result is used without a null check, so a missing service surfaces as an
    // exception inside the try below and the method returns null.
    IOpLog oplog = RpcService.lookup(IOpLog.class);
    String opUser = auditlogDataReques.get("loginUser");
    IamOpLogRequest iamOpLogRequest = new IamOpLogRequest();
    iamOpLogRequest.setOpUser(opUser);
    iamOpLogRequest.setOpType("0");
    iamOpLogRequest.setAppId("3");
    iamOpLogRequest.setOpNameId(USER_ULTRA_VIRES_ID);
    iamOpLogRequest.setOpLevel(OPLEVEL_MINOR);
    // Start and stop times are both taken at logging time, so they record when the entry was
    // written, not when the denied request started.
    iamOpLogRequest.setOpStartTime(getNowDateTime());
    iamOpLogRequest.setUserIp(auditlogDataReques.get("clientAddress"));
    iamOpLogRequest.setOpResult(auditlogDataReques.get("logResult"));
    // The same language-keyed map, with "zh_CN" and "en_US" keys, is set as both the failure
    // reason and the detail of the entry.
    Map<String, String> opFailReasonMap = new HashMap<>();
    opFailReasonMap.put("zh_CN", auditlogDataReques.get("failedDetailsCh"));
    opFailReasonMap.put("en_US", auditlogDataReques.get("failedDetails"));
    iamOpLogRequest.setOpFailReason(opFailReasonMap);

    iamOpLogRequest.setDetail(opFailReasonMap);
    // Instance, service, hosts and source are unknown for a denied page access, so each gets the
    // "--" placeholder.
    iamOpLogRequest.setInstance(DEFAULT_NAME);
    iamOpLogRequest.setService(DEFAULT_NAME);
    iamOpLogRequest.setHosts(DEFAULT_NAME);
    iamOpLogRequest.setSource(DEFAULT_NAME);
    iamOpLogRequest.setOpStopTime(getNowDateTime());
    OpLogRecordResponse opLogRecordResponse = null;
    try {
      opLogRecordResponse = oplog.recordOperationLog(iamOpLogRequest);
    } catch (Exception e) {
      LOGGER.error("oplog record operation log failed.", e);
    }
    LOGGER.info("end to record operation log.");
    return opLogRecordResponse;
  }
}
