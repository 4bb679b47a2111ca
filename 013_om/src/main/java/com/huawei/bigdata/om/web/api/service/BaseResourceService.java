/*
 * Shared base for REST resource services. It wraps calls on the injected controller client, so
 * that each lookup of clusters, services, role instances, instance groups and hosts either returns
 * data or throws the API's not-found or internal-server exceptions. It also turns non-positive
 * command IDs returned by the controller into typed exceptions. It carries the
 * second-authorization flow: operationAuthentication verifies the password sent in a request
 * header, then resetSession invalidates the session, registers a fresh one, rebuilds its
 * per-session clients through addWebClientToSession and copies the old token across. Remaining
 * helpers validate backup path settings, IP address modes and password rules, and build alarm
 * query conditions.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.common.utils.KerberosLoginModule;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.PermissionDeniedException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDataType;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDirType;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupEntity;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathCIFS;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathNFS;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathRemoteHDFS;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathSFTP;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupType;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryEntity;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryPathConfig;
import com.huawei.bigdata.om.web.api.model.tool.IPMode;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.client.WebContext;
import com.huawei.bigdata.om.web.security.FISingleSignOutFilter;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;
import com.huawei.bigdata.om.web.security.iam.util.FISessionRegistryImp;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.bigdata.om.web.util.backup.BackupWebUtils;
import com.huawei.hadoop.security.crypter.CrypterUtil;
import com.zennorex.extern.fms.model.QueryCondition;

import io.netty.util.NetUtil;
import io.netty.util.internal.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.security.auth.login.LoginException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.web.client.RestTemplate;
import org.wcc.framework.AppRuntimeException;

/**
 * The check methods report failure by throwing API exceptions that carry an error code and a
 * resource key, except checkBackupPathType and checkIpMode, which return false instead.
 */
public class BaseResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(BaseResourceService.class);
    /**
     * Controller client injected by Spring and used for every cluster, service, instance, group
     * and host lookup here; it is separate from the per-session controller client built in
     * addWebClientToSession.
     */
    @Autowired
    protected Client controllerClient;

    /**
     * Registry of sessions and user details keyed by user name. resetSession removes the old
     * session from it and updateSessionContent adds the new one.
     */
    @Autowired
    private FISessionRegistryImp sessionRegistry;

    /**
     * Its mapping storage ties a ticket key to a session; resetSession looks the key up by the old
     * session ID and points it at the new session.
     */
    @Autowired
    FISingleSignOutFilter fiSingleSignOutFilter;

    /**
     * Used to fetch the Configuration bean named by CONFIGURATION_BEAN_NAME whenever per-session
     * clients are built.
     */
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Creates the ClientProvider from which a session's controller, ACS and AOS clients are built.
     */
    @Autowired
    ClientProviderFactory clientProviderFactory;

    /**
     * Handed to every SecurityClient created in addWebClientToSession.
     */
    @Autowired
    protected RestTemplate restTemplate;

    // webClient在session中的名字
    private static final String SESSION_ATTRIBUTE_WEBCLIENT = "webClient";

    /**
     * Session attribute key under which addWebClientToSession stores the SecurityClient.
     */
    private static final String SESSION_ATTRIBUTE_SECURITYCLIENT = "securityClient";

    /**
     * Lower bound on the trimmed OS password length in checkOsPassword; the upper bound comes from
     * WebUtils.getMaxPasswordLen.
     */
    private static final int PASSWORD_MIN_LENGTH = 1;

    private static final String CONFIG_FILE_DIR =
            System.getenv("OM_TOMCAT_HOME") + "/webapps/web/WEB-INF/classes/config/";

    /**
     * Session attribute key for the per-session controller client created in
     * addWebClientToSession.
     */
    private static final String SESSION_ATTRIBUTE_CONTROLLERCLIENT = "controllerClient";

    // session中是否刷新
    private static final String SESSION_ATTRIBUTE_IS_SESSION_REFRESH = "is_session_refresh";

    // 身份二次校验
    private static final String SESSION_ATTRIBUTE_IS_SECOND_AUTHORIZATION = "is_second_authorization";

    // session中拼接的客户端ip地址和user-agent
    private static final String SESSION_ATTRIBUTE_IP_AND_USER_AGENT = "IP_AND_USER_AGENT";

    // session中的check_login
    private static final String SESSION_ATTRIBUTE_CHECK_LOGIN = "CHECK_LOGIN";

    // session中的首次登录标识
    private static final String SESSION_ATTRIBUTE_FIRST_LOGIN = "FIRST_LOGIN";

    // 在session中存储的token
    private static final String SESSION_ATTRIBUTE_TOKEN = "Token";

    //这个在session中用来标识，是否存在或者刷新token
    private static final String SESSION_ATTRIBUTE_NEED_TOKEN = "needtoken";

    // 获取config的配置bean的名称
    private static final String CONFIGURATION_BEAN_NAME = "configuration";

    private static final int INNER_ERROR_CODE = -2;

    private static final String EMPTY_STRING = "";

    /**
     * A double quote. Both password checks reject any password containing it, before the character
     * whitelist is tried.
     */
    private static final String SPECIAL_CHAR = "\"";

    private static final int MIN_SERVICEDB_MINLENGTH = 1;

    private static final int MAX_SERVICEDB_PWD_LENGTH = 128;

    /**
     * Minimum number of character classes, out of the five counted by checkPwdClasses, for
     * passwords checked by checkBasicPassword.
     */
    public static final int MIN_MINCLASSES = 4;

    /**
     * Whitelist of password characters: space, ASCII letters, digits and the listed punctuation.
     * String.matches requires the whole password to match, and the trailing + rejects the empty
     * string.
     */
    private static final String DEFAULT_PASSWORD_FORMAT_RULE =
            "^[ \\~\\`\\!\\?\\@\\#\\$\\%\\\\^\\&\\(\\)\\[\\]\\{\\}\\|\\<\\>\\:\\;\\+\\-\\*\\,\\.\\_\\'\\=////a-zA-Z0-9]+$";

    // 密码复杂度中的最大最小密码长度
    private static final int MAX_PWD_LENGTH = 64;

    /**
     * General passwords must be 8 to 64 characters inclusive, counted on the decoded text without
     * trimming.
     */
    private static final int MIN_PWD_LENGTH = 8;

    /**
     * OMS database passwords use a tighter range of 8 to 32 characters inclusive.
     */
    private static final int OMS_DB_MAX_PWD_LENGTH = 32;

    private static final int OMS_DB_MIN_PWD_LENGTH = 8;

    //oms数据库密码复杂度中的最小密码复杂类型数
    public static final int OMS_DB_MIN_MINCLASSES = 3;

    /**
     * Weak-password dictionary with one entry per line. checkWeakPassword reads it in full on
     * every call, and its location depends on the BIGDATA_COMMON environment variable.
     */
    private static final String WEAK_PASSWORD_DIC_DIR =
            System.getenv("BIGDATA_COMMON") + "/security/weakPasswdDic/weakPasswdDic.ini";

    /**
     * Returns whatever the controller returns, which may be null. Any exception from the call is
     * logged and rethrown as an internal-server error, so callers see a cluster, null, or
     * InternalServerException.
     */
    public Cluster getCluster(int clusterId){
        Cluster cluster = null;
        try {
            cluster = controllerClient.getClusterInfo(clusterId);
        }catch (Exception e){
            LOG.error("", e);
            throw new InternalServerException("01-5000009", "RESID_OM_API_CLUSTER_0055");
        }

        return cluster;
    }

    /**
     * Same wrapping as getCluster, applied to a cluster's service list; a null from the controller
     * is passed through unchanged.
     */
    public Collection<Component> getServicesByClusterId(int clusterId){
        Collection<Component> components = null;
        try {
            components = controllerClient.getServices(clusterId);
        }catch (Exception e){
            LOG.error("", e);
            throw new InternalServerException("02-5000003", "02-5000003");
        }

        return components;
    }

    /**
     * Looks up a service by name without the installed-only filter used by
     * checkClusterAndServiceExist. A null result means not found and is left for the caller to
     * handle.
     */
    public Component getService(int clusterId, String serviceName){
        Component service = null;
        try {
            service = controllerClient.getService(clusterId, serviceName);
        }catch (Exception e){
            LOG.error("", e);
            throw new InternalServerException("02-5000003", "RESID_OM_API_SERVICE_0035");
        }

        return service;
    }

    /**
     * Returns the instance or null; a controller failure becomes InternalServerException with
     * 04-5000003.
     */
    public RoleInstance getRoleInstance(int clusterId, String serviceName, int instanceId){
        try {
            return controllerClient.getRoleInstance(clusterId, serviceName, instanceId);
        }catch (Exception e){
            LOG.error("", e);
            throw new InternalServerException("04-5000003", "RESID_OM_API_INSTANCE_0032");
        }
    }

    /**
     * Checks cluster, then installed service, then instance, so the first missing level decides
     * the error code. Because checkClusterAndServiceExist returns early for HOST, a HOST instance
     * check goes straight to the instance lookup.
     */
    public void checkClusterAndServiceAndInstanceExist(int clusterId, String serviceName, int instanceId){
        checkClusterAndServiceExist(clusterId, serviceName);
        RoleInstance instance = getRoleInstance(clusterId, serviceName, instanceId);
        if(instance == null){
            throw new ResourceNotFoundException("04_4040004", "RESID_OM_API_INSTANCE_0029");
        }
    }

    /**
     * Requires the cluster to exist, getService to return the service, and one of its roles to
     * have exactly the given name (case-sensitive). If no role matches, or the role list is empty,
     * it throws 05-4040001.
     */
    public void checkClusterAndServiceAndRoleExist(int clusterId, String serviceName, String roleName){
        checkClusterExist(clusterId);
        Component service = getService(clusterId, serviceName);
        if(service == null){
            throw new ResourceNotFoundException("01-4040002", "RESID_OM_API_CLUSTER_0041");
        }
        for(Role role : service.getRoleList()){
            if(role.getName().equals(roleName)){
                return;
            }
        }
        throw new ResourceNotFoundException("05-4040001", "RESID_OM_API_INSTANCEGROUP_0022");
    }

    /**
     * Runs the full cluster, service and role check first, then asks the controller for the named
     * group. A failed lookup is an internal error; a null result is a not-found error with the
     * same code as a missing role but a different resource key.
     */
    public void checkInstanceGroupExist(int clusterId, String serviceName, String roleName,
                                        String groupName){
        checkClusterAndServiceAndRoleExist(clusterId, serviceName, roleName);
        RoleInstanceGroup group = null;
        try {
            group = controllerClient.queryRoleInstanceGroupByName(clusterId, serviceName, roleName, groupName);
        }catch (Exception e){
            LOG.error("", e);
            throw new InternalServerException("05-5000001", "RESID_OM_API_INSTANCEGROUP_0023");
        }
        if(null == group){
            throw new ResourceNotFoundException("05-4040001", "RESID_OM_API_INSTANCEGROUP_0021");
        }
    }

    /**
     * Cluster existence is checked first, even for HOST. The HOST shortcut sits before
     * getInstalledService, so that name never reaches the controller as a service. serviceName
     * must not be null, since equals is called on it.
     */
    public void checkClusterAndServiceExist(int clusterId, String serviceName) {
        checkClusterExist(clusterId);
        Component service = null;
        try{
            if (serviceName.equals("HOST")) {
                return;
            }
            service = controllerClient.getInstalledService(clusterId, serviceName);
        }
        catch(Exception e){
            LOG.error("", e);
            throw new InternalServerException("02-5000003", "RESID_OM_API_SERVICE_0035");
        }
        if (service == null){
            throw new ResourceNotFoundException("01-4040002", "RESID_OM_API_CLUSTER_0041");
        }
    }

    /**
     * Rejects only the exact, case-sensitive name LdapServer with a not-found error; every other
     * name passes, and a null name throws NullPointerException.
     */
    public void checkIllegalService(String serviceName) {
        if (serviceName.equals("LdapServer")) {
            throw new ResourceNotFoundException("01-4000021", "RESID_OM_API_CLUSTER_0021");
        }
    }

    /**
     * Turns a null cluster from getCluster into a not-found error; controller failures already
     * surface as internal errors from getCluster.
     */
    public void checkClusterExist(int clusterId){
        Cluster cluster = getCluster(clusterId);
        if(cluster == null){
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
    }

    /**
     * A controller failure gives 03-5000004 (internal) and a null node gives 03-4040001 (not
     * found).
     */
    public void checkHostExist(String hostName){
        Node node = null;
        try {
            node = controllerClient.getNode(hostName);
        }catch (Exception e){
            LOG.error("", e);
            throw new InternalServerException("03-5000004", "RESID_OM_API_HOST_0038");
        }
        if(node == null){
            throw new ResourceNotFoundException("03-4040001", "RESID_OM_API_HOST_0034");
        }
    }

    /**
     * Reads one query parameter from the current request. A missing or empty value yields an empty
     * mutable list, or, when required is true, an InvalidParameterException with an empty code and
     * message.
     */
    public List<String> getHttpRequestParams(String paramName,boolean required){
        List<String> paramValues = new ArrayList<>();
        String params = APIContextUtil.getHttpServletRequest().getParameter(paramName);
        if (StringUtils.isEmpty(params)){
            if (required){
                throw new InvalidParameterException("","");
            }
            return paramValues;
        }
        // String.split drops trailing empty strings, keeps inner ones and trims nothing, so x,,y,
        // gives [x, , y]. The list returned here is fixed-size, unlike the empty one above.
        return Arrays.asList(params.split(","));
    }

    /**
     * Builds an alarm query for a cluster and a MOC list, with no MOC type, page values 0, display
     * -1 and exact (non-fuzzy) matching. The three overloads differ only in which of source, MOC
     * type and MOC list they set.
     */
    public QueryCondition buildAlarmQueryCondition(int clusterId, List<String> mocList) {
        QueryCondition query = new QueryCondition();
        query.setCurrentPageNum(0);
        query.setSinglePageNum(0);
        query.setiDisplay(-1);
        query.setFuzzy(false);
        query.setMocType(null);
        query.setSource(String.valueOf(clusterId));
        query.setMocList(mocList);
        return query;
    }

    /**
     * 操作鉴权
     **/
    public void operationAuthentication() {
        // updateSessionContent sets this flag to true; a session that lacks it is refused with
        // 01-4030001 before any password is examined.
        Object secondAuth = APIContextUtil.getHttpSession().getAttribute(SESSION_ATTRIBUTE_IS_SECOND_AUTHORIZATION);
        if (secondAuth == null) {
            LOG.error("The value of is_second_authorization is null.");
            throw new PermissionDeniedException("01-4030001", "RESID_OM_API_CLUSTER_0036");
        }

        // A false flag lets the operation proceed without a password check and without resetting
        // the session.
        if(!(Boolean)secondAuth){
            LOG.info("No need to second_authorization.");
            return;
        }

        boolean isEncoded = APIContextUtil.getIsEncoded();
        LOG.info("isEncoded is {}", isEncoded);
        String userPassword = APIContextUtil.getHttpServletRequest().getHeader("operation_auth");

        // A missing header becomes a single space, so the decode step never receives null.
        if (userPassword == null) {
            userPassword = " ";
        }

        String userPwd = " ";
        if (isEncoded) {
            userPwd = SessionConverter.base64Decode(userPassword);
        }

        // Null user details end the check with 01-4030002 before any login attempt.
        IAMUserDetails currentUser = IAMUtil.getUserDetails();
        if (null == currentUser) {
            LOG.error("check authority error, currentUser is null.");
            throw new PermissionDeniedException("01-4030002", "RESID_OM_API_CLUSTER_0037");
        }

        String loginUser = currentUser.getUsername();
        try {
            // Users for whom APIUtils.isAdUser is true are verified through the session's
            // SecurityClient; all others go through a Kerberos password login. Only a
            // LoginException from either path is translated below; other exceptions propagate
            // unchanged.
            if (APIUtils.isAdUser(loginUser)) {
                AuthenticationRequest authUserRequest = new AuthenticationRequest(loginUser, userPwd, "", "");
                APIContextUtil.getSecurityClient().doAuthentication(authUserRequest);
            } else {
                KerberosLoginModule kerberosLoginModule = new KerberosLoginModule();
                kerberosLoginModule.doAuthenticationUsePwd(loginUser, userPwd);
            }
            // Reached only after a successful login; the failure branch below calls userLocked
            // instead when the lockout text appears.
            WebClient.userUnlocked(currentUser, loginUser);
        } catch (LoginException e) {
            // The exception message decides the branch. Text containing LOCKED_OUT marks the user
            // locked and throws with an empty code; any other failure throws 01-4030004.
            if (e.getMessage().contains("LOCKED_OUT")) {
                WebClient.userLocked(currentUser, loginUser);
                LOG.error("Authentication failed because of kerberos locked.", e);
                throw new PermissionDeniedException("", "Authentication failed because of kerberos locked");
            } else {
                LOG.error("check authority error, currentUser is null.", e);
                throw new PermissionDeniedException("01-4030004", "RESID_OM_API_CLUSTER_0039");
            }
        }
        LOG.info("check user operate authority successfully.");
        // A successful check always replaces the session with one that has a new ID, so callers
        // must not keep using a session reference taken before this call.
        resetSession(APIContextUtil.getHttpServletRequest(), APIContextUtil.getHttpSession(),
                APIContextUtil.getUserPrincipal());
    }

    /**
     * Cluster-scoped variant that sets the MOC type and source but leaves the MOC list unset.
     */
    public QueryCondition buildAlarmQueryCondition(int clusterId, String name){
        QueryCondition query = new QueryCondition();
        query.setCurrentPageNum(0);
        query.setSinglePageNum(0);
        query.setiDisplay(-1);
        query.setFuzzy(false);
        query.setMocType(name);
        query.setSource(String.valueOf(clusterId));

        return query;
    }

    /**
     * Variant that sets only the MOC type, leaving source and MOC list unset.
     */
    public QueryCondition buildAlarmQueryCondition(String name){
        QueryCondition query = new QueryCondition();
        query.setCurrentPageNum(0);
        query.setSinglePageNum(0);
        query.setiDisplay(-1);
        query.setFuzzy(false);
        query.setMocType(name);

        return query;
    }

    /**
     *  获取用户信息
     *  如果获取失败则抛出异常
     **/
    public IAMUserDetails getUserDetails(){
        // Only IAMException is translated to 13-5000007. A null result from IAMUtil is returned as
        // is, and the callers in this class call getUsername on it directly.
        IAMUserDetails userDetails = null;
        try {
            userDetails = IAMUtil.getUserDetails();
        }catch (IAMException e){
            LOG.error("User details is null.", e);
            throw new InternalServerException("13-5000007", "RESID_OM_API_SESSION_0010");
        }
        return userDetails;
    }

    /**
     * 重新生成会话ID
     */
    public void resetSession(HttpServletRequest httpRequest, HttpSession httpSession, Principal principal){
        //获取已失效的旧session id
        String oldSessionId = httpSession.getId();
        // Removes the old session ID from the registry under the current user's name before the
        // session is invalidated.
        IAMUserDetails userDetails = getUserDetails();
        String username = userDetails.getUsername();
        LOG.info("Delete session from sessionRegistry.");
        sessionRegistry.deleteUserSessionAndUserDetails(username, oldSessionId);
        //获取映射表中的st key值
        String stKey = fiSingleSignOutFilter.getKeyBySessionIdInMappingStorage(oldSessionId);
        //获取旧token，并且在新session中设置过，用来表示在操作鉴权后不需要生成新的token
        String oldToken = (String) httpSession.getAttribute(SESSION_ATTRIBUTE_TOKEN);
        //设置刷新session的标识，在sessionReg中使用
        httpSession.setAttribute(SESSION_ATTRIBUTE_IS_SESSION_REFRESH, true);
        // Reading attributes after invalidate throws IllegalStateException, so the ID, ticket key
        // and token are captured above first. The refresh flag is written just before invalidation
        // so the registry side can see it on the dying session.
        httpSession.invalidate();
        //获取刷新后的session
        httpSession = httpRequest.getSession(true);
        //更新映射表中的session
        fiSingleSignOutFilter.updatSeesionInMappingStorage(stKey, httpSession);
        // Fills the new session, which includes setting needtoken to TRUE. The old token is copied
        // back only after this call.
        updateSessionContent(httpRequest, httpSession, principal);
        //将原先session中的token进行重新设置
        httpSession.setAttribute(SESSION_ATTRIBUTE_TOKEN, oldToken);
    }

    /**
     *  将restclient添加到HttpSession中
     **/
    public void addWebClientToSession(HttpServletRequest httpServletRequest,
                                      HttpSession httpSession, ServletContext servletContext, Principal principal) {
        // Builds new clients on every call. A WebContext holding the configuration, principal and
        // servlet context feeds one ClientProvider, which then creates the controller, ACS and AOS
        // clients.
        Configuration configuration = applicationContext
                .getBean(CONFIGURATION_BEAN_NAME, Configuration.class);

        // 获取ClientProvider
        WebContext clientContext = new WebContext();
        clientContext.setConfiguration(configuration);
        clientContext.setPrincipal(principal);
        clientContext.setServletContext(servletContext);
        ClientProvider clientProvider = clientProviderFactory.newClientProvider(clientContext);

        // 获取controller的url
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        String contrUrl = context.getEnvironment().getProperty("controller.rest.server.url");
        LOG.info("Controller url is {}.", contrUrl);
        Client controllerClientTmp = clientProvider.newClient(contrUrl);

        // 获取acs的url
        String acsurl = context.getEnvironment().getProperty("acs.rest.server.url");
        LOG.info("Acs url is {}.", acsurl);
        Client acsClient = clientProvider.newClient(acsurl);

        // 获取aos的url
        String aosurl = context.getEnvironment().getProperty("aos.rest.server.url");
        context.close();
        LOG.info("Aos url is {}.", aosurl);
        Client aosClient = clientProvider.newClient(aosurl);

        // The WebClient wraps the per-session controller client. The SecurityClient receives the
        // ACS and AOS clients plus the provider, URLs, context and RestTemplate.
        WebClient webClient = new WebClient(controllerClientTmp, clientContext);
        SecurityClient securityClient = new SecurityClient(acsClient, aosClient);
        securityClient.setClientProvider(clientProvider);
        securityClient.setAcsurl(acsurl);
        securityClient.setAosurl(aosurl);
        securityClient.setClientContext(clientContext);
        securityClient.setRestTemplate(restTemplate);

        // setAttribute replaces any clients already stored under these keys, which is how
        // resetSession swaps in fresh ones.
        httpSession.setAttribute(SESSION_ATTRIBUTE_WEBCLIENT, webClient);
        httpSession.setAttribute(SESSION_ATTRIBUTE_SECURITYCLIENT, securityClient);
        // add controllerclient
        httpSession.setAttribute(SESSION_ATTRIBUTE_CONTROLLERCLIENT, controllerClientTmp);

        // 生成当前用户登录的ip地址与user-agent的拼接串
        String message = httpServletRequest.getRemoteAddr() + httpServletRequest.getHeader("USER-AGENT");

        try {
            // Only the encrypted form is stored. An encryption failure aborts with 13-5000006
            // after the client attributes have already been set.
            String cipher = CrypterUtil.encrypt(message);
            message = cipher;
        } catch (AppRuntimeException e) {
            LOG.error("Encrypt addr and agent failed.", e);
            throw new InternalServerException("13-5000006", "RESID_OM_API_SESSION_0009");
        }

        // 将客户端ip地址和user-agent加密后添加到session中
        httpSession.setAttribute(SESSION_ATTRIBUTE_IP_AND_USER_AGENT, message);

        // CHECK_LOGIN is set to TRUE only when it is absent or empty, so an existing value is
        // kept.
        String checkLogin = (String) httpSession.getAttribute(SESSION_ATTRIBUTE_CHECK_LOGIN);
        // 设置CHECK_LOGIN的值为TRUE
        if (StringUtils.isEmpty(checkLogin)) {
            httpSession.setAttribute(SESSION_ATTRIBUTE_CHECK_LOGIN, "TRUE");
        }

    }

    /**
     * 修改Session中的参数
     */
    private void updateSessionContent(HttpServletRequest req, HttpSession httpSession, Principal principal){
        // Runs on the new session created by resetSession: it marks the session as first login and
        // needing a token, rebuilds the clients, re-enables second authorization and registers the
        // session for the current user.
        httpSession.setAttribute(SESSION_ATTRIBUTE_FIRST_LOGIN, "TRUE");
        // 登陆后设置一个属性needtoken
        httpSession.setAttribute(SESSION_ATTRIBUTE_NEED_TOKEN, "TRUE");
        // 添加新的webClient到session中
        addWebClientToSession(req, httpSession, httpSession.getServletContext(), principal);
        // Set back to true after a successful check, so the next operation that calls
        // operationAuthentication on this session asks for the password again.
        httpSession.setAttribute(SESSION_ATTRIBUTE_IS_SECOND_AUTHORIZATION, true);
        IAMUserDetails userDetails = getUserDetails();
        LOG.info("Add user details and session to memery");
        String iamUser = userDetails.getUsername();
        sessionRegistry.addPrincipalAndUserDetails(iamUser, httpSession, userDetails);
    }


    /**
     * Length is measured after trimming, so a password made only of spaces counts as length 0 and
     * fails the minimum of 1; null also fails.
     */
    public void checkOsPassword(String password) {
        if ((null == password) || (password.trim().length() > WebUtils.getMaxPasswordLen())
                || (password.trim().length() < PASSWORD_MIN_LENGTH)) {
            LOG.error("osPassword is invalid");
            throw new InternalServerException("02-4000003", "RESID_OM_API_SERVICE_0003");
        }
    }

    /**
     * 处理执行命令返回正数情况之外的其他值
     */
    private void processBusyCommand(long commandId) {
        // Called first by processCommandId. It handles -1, -100, -101, -102 and -17; any other
        // value falls through with no effect.
        if (commandId == -1L) {
            throw new InternalServerException("08-5000006", "RESID_OM_API_COMMAND_0025");
        }
        if (commandId == -100L) {
            throw new InvalidParameterException("08-4000031", "RESID_OM_API_COMMAND_0031");
        }
        if (commandId == -101L) {
            throw new InvalidParameterException("08-4000032", "RESID_OM_API_COMMAND_0032");
        }
        if (commandId == -102L) {
            throw new InvalidParameterException("08-4000033", "RESID_OM_API_COMMAND_0033");
        }

        if (commandId == -17L) {
            throw new InvalidParameterException("08-5000011", "RESID_OM_API_COMMAND_0030");
        }
    }

    /**
     * 处理操作太过频繁碰到的异常码
     */
    private void processOperationLimit(long commandId) {
        // Second group, covering -2, -3, -8, -13 and -21, with a mix of invalid-parameter and
        // internal-server exceptions.
        if (commandId == -2L) {
            throw new InvalidParameterException("08-4000009", "RESID_OM_API_COMMAND_0009");
        }
        if (commandId == -3L) {
            throw new InvalidParameterException("08-4000010", "RESID_OM_API_COMMAND_0010");
        }

        if (commandId == -8L) {
            throw new InternalServerException("08-5000008", "RESID_OM_API_COMMAND_0027");
        }

        if (commandId == -13L) {
            throw new InternalServerException("08-5000009", "RESID_OM_API_COMMAND_0028");
        }

        if (commandId == -21L) {
            throw new InvalidParameterException("08-4000037", "RESID_OM_API_COMMAND_0041");
        }
    }

    /**
     * 处理入参验证不通过等类一类型异常
     */
    private void processInvalidParameter(long commandId) {
        // Third group, covering -5, -6, -7, -9 through -12, -14 and -20, all raised as
        // invalid-parameter errors.
        if (commandId == -5L) {
            throw new InvalidParameterException("08-4000011", "RESID_OM_API_COMMAND_0011");
        }

        if (commandId == -6L) {
            throw new InvalidParameterException("08-4000012", "RESID_OM_API_COMMAND_0012");
        }

        if (commandId == -7L) {
            throw new InvalidParameterException("08-40000013", "RESID_OM_API_COMMAND_0013");
        }

        if (commandId == -9L) {
            throw new InvalidParameterException("08-4000014", "RESID_OM_API_COMMAND_0014");
        }

        if (commandId == -10L) {
            throw new InvalidParameterException("08-4000015", "RESID_OM_API_COMMAND_0015");
        }

        if (commandId == -11L) {
            throw new InvalidParameterException("08-4000016", "RESID_OM_API_COMMAND_0016");
        }

        if (commandId == -12L) {
            throw new InvalidParameterException("08-4000017", "RESID_OM_API_COMMAND_0017");
        }
        if (commandId == -14L) {
            throw new InvalidParameterException("08-4000008", "RESID_OM_API_COMMAND_0008");
        }

        if (commandId == -20L) {
            throw new InvalidParameterException("08-4000036", "RESID_OM_API_COMMAND_0036");
        }
    }

    /**
     * 处理执行命令返回是负数或者0的情况
     */
    public void processCommandId(long commandId) {
        // Positive IDs are accepted; zero and every negative value end in an exception. The three
        // groups run in order and each throws on a match, then 0, -4, -18 and -19 are handled
        // here, and any other value falls to 08-5000010. Example: -5 passes the first two groups
        // and the third throws 08-4000011, while -15 matches nothing and reaches the final throw.
        if (commandId > 0L) {
            return;
        }

        // 处理命令繁忙、启停条件不满足等一类异常
        processBusyCommand(commandId);
        // 处理操作太过频繁碰到的异常
        processOperationLimit(commandId);
        // 处理入参验证不通过等一类型异常
        processInvalidParameter(commandId);

        // 命令ID为0表示执行异常
        if (commandId == 0L) {
            throw new InternalServerException("08-5000005", "RESID_OM_API_COMMAND_0024");
        }

        if (commandId == -4L) {
            throw new InternalServerException("08-5000007", "RESID_OM_API_COMMAND_0026");
        }

        if (commandId == -18L) {
            throw new InvalidParameterException("08-4000034", "RESID_OM_API_COMMAND_0034");
        }

        if (commandId == -19L) {
            throw new InvalidParameterException("08-4000035", "RESID_OM_API_COMMAND_0035");
        }

        throw new InternalServerException("08-5000010", "RESID_OM_API_COMMAND_0029");
    }

    /**
     * 构造异步任务的response
     */
    public APIAsyncResponse constructCommandResponse(long commandId) {
        // Validation runs first, so a response object is built only for a positive ID.
        processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * For entities with either of the two names compared at the top of the loop, the local target
     * path must be non-empty, and pathConfig and localDir must be non-null. Every entity, whatever
     * its name, must then pass BackupWebUtils.isValidBackupTargetPath. Both failures use
     * 19-4000012, and backupEntities must not be null.
     */
    public void validatorLocalDirTargetPath(APIBackupConfig backupConfig) {
        List<APIBackupEntity> apiBackupEntities=backupConfig.getBackupEntities();
        for(APIBackupEntity apibackupEntity:apiBackupEntities){
            if("MPPDB".equals(apibackupEntity.getName())||StringUtils.equals("GaussDB300",apibackupEntity.getName())){
                String targetPath = apibackupEntity.getPathConfig().getLocalDir().getTargetPath();
                if(StringUtil.isNullOrEmpty(targetPath)){
                    LOG.error("localDir.targetPath cannot be empty");
                    throw new InvalidParameterException("19-4000012", "RESID_OM_API_BACKUPRECOVERY_0012");
                }
            }
            if (!BackupWebUtils.isValidBackupTargetPath(apibackupEntity)) {
                throw new InvalidParameterException("19-4000012",
                        "RESID_OM_API_BACKUPRECOVERY_0012");
            }
        }
    }

    /**
     * Only periodic backups whose strategy is not 1 are restricted; anything else returns true at
     * once. Entities are scanned in order, and false is returned at the first one that hits a rule
     * below. Because the metadata test comes first, a metadata entity fails whatever its name or
     * directory type.
     */
    public Boolean checkBackupPathType(APIBackupConfig backupConfig) {
        if (backupConfig.getBackupType().equals(APIBackupType.PERIOD)
                && backupConfig.getBackupStrategy() != 1) {
            for (APIBackupEntity apiBackupEntity : backupConfig.getBackupEntities()) {
                if (apiBackupEntity.getDataType().equals(APIBackupDataType.META_DATA)) {
                    return false;
                } else if (apiBackupEntity.getName().contains("HDFS")
                        || apiBackupEntity.getName().contains("Hive")) {
                    if (apiBackupEntity.getPathConfig().getDirType().equals(APIBackupDirType.NFS)
                            || apiBackupEntity.getPathConfig().getDirType().equals(APIBackupDirType.CIFS)) {
                        return false;
                    }
                } else if (apiBackupEntity.getName().contains("Redis") && (apiBackupEntity.getPathConfig()
                        .getDirType().equals(APIBackupDirType.NFS)
                        || apiBackupEntity.getPathConfig().getDirType().equals(APIBackupDirType.CIFS)
                        || apiBackupEntity.getPathConfig().getDirType().equals(APIBackupDirType.LocalHDFS))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Backup entities take precedence: when that list is non-empty, the recovery list is never
     * examined. The first entity whose path fails the IP check returns false; two empty or null
     * lists return true.
     */
    public boolean checkIpMode(List<APIBackupEntity> backupEntities, List<APIRecoveryEntity> recoveryEntities) {
        if (CollectionUtils.isNotEmpty(backupEntities)) {
            for (APIBackupEntity apiBackupEntity : backupEntities) {
                APIBackupPathConfig pathConfig = apiBackupEntity.getPathConfig();
                boolean ret = checkIpMode(pathConfig.getRemoteHDFS(), pathConfig.getNfs(), pathConfig.getCifs(),
                        pathConfig.getSftp());
                if (!ret) {
                    return false;
                }
            }

            return true;
        }

        // Reached only when the backup list is null or empty.
        if (CollectionUtils.isNotEmpty(recoveryEntities)) {
            for (APIRecoveryEntity apiRecoveryEntity : recoveryEntities) {
                APIRecoveryPathConfig pathConfig = apiRecoveryEntity.getPathConfig();
                boolean ret = checkIpMode(pathConfig.getRemoteHDFS(), pathConfig.getNfs(), pathConfig.getCifs(),
                        pathConfig.getSftp());
                if (!ret) {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    /**
     * Only the first location with a non-blank address is checked, in the order remote HDFS, NFS,
     * CIFS, SFTP; later locations are not examined, and a config with none of them returns true.
     */
    private boolean checkIpMode(APIBackupPathRemoteHDFS remoteHDFS, APIBackupPathNFS nfs,
            APIBackupPathCIFS cifs, APIBackupPathSFTP sftp) {
        if (remoteHDFS != null && StringUtils.isNotBlank(remoteHDFS.getTargetNameNodeIp())) {
            return isValidIPMode(remoteHDFS.getIpMode(), remoteHDFS.getTargetNameNodeIp());
        }
        if (nfs != null && StringUtils.isNotBlank(nfs.getServerIp())) {
            return isValidIPMode(nfs.getIpMode(), nfs.getServerIp());
        }
        if (cifs != null && StringUtils.isNotBlank(cifs.getServerIp())) {
            return isValidIPMode(cifs.getIpMode(), cifs.getServerIp());
        }
        if (sftp != null && StringUtils.isNotBlank(sftp.getServerIp())) {
            return isValidIPMode(sftp.getIpMode(), sftp.getServerIp());
        }

        return true;
    }

    /**
     * IPv4 and IPv6 addresses are validated with Netty's NetUtil, and any other mode value passes
     * without a check. Example: mode IPv4 with ::1 returns false, while mode IPv6 with ::1 returns
     * true.
     */
    private boolean isValidIPMode(IPMode ipMode, String ipAddress) {
        switch (ipMode) {
            case IPv4:
                return NetUtil.isValidIpV4Address(ipAddress);
            case IPv6:
                return NetUtil.isValidIpV6Address(ipAddress);
        }

        return true;
    }

    /**
     * Checks run in this order: empty, double quote, character whitelist, length 8 to 64, then at
     * least four character classes. Every failure shares 12-4000016, so only the log line tells
     * them apart. Example: Abc12345 passes the length check but has only three classes (upper,
     * lower, digit) and is rejected.
     */
    private void checkBasicPassword(String decodePassword) {
        // 判断密码是否为空
        if (StringUtils.isEmpty(decodePassword)) {
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }
        // 判断密码要求的字符
        if (decodePassword.contains(SPECIAL_CHAR)) {
            LOG.error("Password can't contain double quotes");
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // 判断密码的字符范围
        if (!decodePassword.matches(DEFAULT_PASSWORD_FORMAT_RULE)) {
            LOG.error("The password does not comply with password rules.");
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // 判断密码的最小密码长度
        if (decodePassword.length() < MIN_PWD_LENGTH) {
            LOG.error("password length :{} is invalid.", decodePassword.length());
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // 判断密码的最大密码长度
        if (decodePassword.length() > MAX_PWD_LENGTH) {
            LOG.error("password length:{} is too long.", decodePassword.length());
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // 判断密码包含的字符种类数
        if (!checkPwdClasses(decodePassword, MIN_MINCLASSES)) {
            LOG.error(ResultEnum.ERR_NOT_MATCH_POLICY.getResultDesc());
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

    }

    /**
     * Same sequence as checkBasicPassword, but with lengths 8 to 32 and a minimum of three
     * classes, so Abc12345 is accepted here.
     */
    private void checkOMSDbBasicPassword(String decodePassword) {
        // 判断密码是否为空
        if (StringUtils.isEmpty(decodePassword)) {
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }
        // 判断密码要求的字符
        if (decodePassword.contains(SPECIAL_CHAR)) {
            LOG.error("Password can't contain double quotes");
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // 判断密码的字符范围
        if (!decodePassword.matches(DEFAULT_PASSWORD_FORMAT_RULE)) {
            LOG.error("The password does not comply with password rules.");
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // 判断密码的最小密码长度
        if (decodePassword.length() < OMS_DB_MIN_PWD_LENGTH) {
            LOG.error("password length :{} is invalid.", decodePassword.length());
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // 判断密码的最大密码长度
        if (decodePassword.length() > OMS_DB_MAX_PWD_LENGTH) {
            LOG.error("password length:{} is too long.", decodePassword.length());
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // 判断密码包含的字符种类数
        if (!checkPwdClasses(decodePassword, OMS_DB_MIN_MINCLASSES)) {
            LOG.error(ResultEnum.ERR_NOT_MATCH_POLICY.getResultDesc());
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

    }

    /**
     * Decodes the password when isEncoded is true, then applies only the basic rules, without the
     * user-name comparisons done by checkPassword.
     */
    public void checkBasicPassword(String password, boolean isEncoded) {
        String decodePassword = isEncoded ? SessionConverter.base64Decode(password) : password;
        checkBasicPassword(decodePassword);

    }

    /**
     * Applies the basic rules first, so the name comparisons below only ever see a non-empty,
     * well-formed password.
     */
    public void checkPassword(String password, String userName, boolean isEncoded) {
        //字符串base64解码
        String decodePassword = isEncoded ? SessionConverter.base64Decode(password) : password;
        checkBasicPassword(decodePassword);

        // The comparison ignores case, so a password equal to the user name in any casing is
        // refused; a null userName never matches.
        if (StringUtils.equalsIgnoreCase(decodePassword, userName)) {
            LOG.error("The password cannot be the same as the user name.");
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        // The reversed name is also compared without regard to case: user name abc12 reverses to
        // 21cba, and any casing of that is refused.
        String reverseUserName = StringUtils.reverse(userName);
        if (StringUtils.equalsIgnoreCase(decodePassword, reverseUserName)) {
            LOG.error("The password cannot be the same as the reverse user name.");
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }
    }

    /**
     * Database variant that combines the 8 to 32 length and three-class rules with the same
     * user-name and reversed-name comparisons.
     */
    public void checkOMSDbPassword(String password, String userName, boolean isEncoded) {
        //字符串base64解码
        String decodePassword = isEncoded ? SessionConverter.base64Decode(password) : password;
        checkOMSDbBasicPassword(decodePassword);

        if (StringUtils.equalsIgnoreCase(decodePassword, userName)) {
            LOG.error("The password cannot be the same as the user name.");
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }

        String reverseUserName = StringUtils.reverse(userName);
        if (StringUtils.equalsIgnoreCase(decodePassword, reverseUserName)) {
            LOG.error("The password cannot be the same as the reverse user name.");
            throw new InvalidParameterException("12-4000016", "RESID_OM_API_AUTHORITY_0016");
        }
    }

    /**
     * Reads the dictionary file on every call into a set of whole lines. The password is rejected
     * only on an exact, case-sensitive match with one line.
     */
    public void checkWeakPassword(String password, boolean isEncoded) {
        LOG.info("enter method checkWeakPassword");
        //字符串base64解码
        String decodePassword = isEncoded ? SessionConverter.base64Decode(password) : password;

        //读取弱口令字典文件内容
        Set<String> weakPasswdSet = new HashSet<>(20000);
        boolean isExistWeakPasswdFile = false;
        // Lines are compared exactly as read, with no trimming, so leading or trailing spaces in
        // the file prevent a match.
        try (Stream<String> lines = Files.lines(Paths.get(WEAK_PASSWORD_DIC_DIR), StandardCharsets.UTF_8)) {
            weakPasswdSet = lines.collect(Collectors.toSet());
            isExistWeakPasswdFile = true;
        } catch (IOException e) {
            LOG.error("Read filePath error.");
        }

        //校验
        if (isExistWeakPasswdFile) {
            boolean isWeakPasswd = weakPasswdSet.contains(decodePassword);
            if (isWeakPasswd) {
                LOG.error("Weak password. Enter another password.");
                throw new InvalidParameterException("12-4000047", "RESID_OM_API_AUTHORITY_0190");
            }
        }
    }

    /**
     * Counts five classes, each at most once: lowercase, uppercase, digit, whitespace, and
     * anything else. Classification uses Character's Unicode rules. Example: Ab1 !x contains
     * lower, upper, digit, space and other, giving 5.
     */
    private boolean checkPwdClasses(String str, int iClassCount) {

        int hasUpperCaseChar  = 0;
        int hasLowerCaseChar  = 0;
        int hasDigitChar      = 0;
        int hasSpecialChar    = 0;
        int hasSpaceChar      = 0;

        for (char strChar : str.toCharArray()) {
            if (Character.isLowerCase(strChar)) {
                hasLowerCaseChar = 1;
            } else if (Character.isUpperCase(strChar)) {
                hasUpperCaseChar = 1;
            } else if (Character.isDigit(strChar)) {
                hasDigitChar = 1;
            } else if (Character.isWhitespace(strChar)) {
                hasSpaceChar = 1;
            } else {
                hasSpecialChar = 1;
            }
        }

        // Sum of five 0/1 flags, so the result is 0 to 5; a required count above 5 can never be
        // met.
        int classCount = (hasUpperCaseChar+hasLowerCaseChar+hasDigitChar+hasSpecialChar+hasSpaceChar);
        return classCount >= iClassCount;
    }

    // 仅有一个集群且为容灾主/备集群时返回其ID，否则返回-1
    public int isDisasterCluster() {
        // Uses the shared controller client. Exceptions from getClusterInfos are not caught here,
        // unlike in the lookups above.
        List<Cluster> clusters = controllerClient.getClusterInfos();
        if (clusters == null)
            return -1;
        if (clusters.size() != 1)
            return -1;
        if (clusters.get(0).getDisasterConfig() == null)
            return -1;
        if (clusters.get(0).getDisasterConfig() != Constants.DisasterConfig.MASTER &&
                (clusters.get(0).getDisasterConfig() != Constants.DisasterConfig.DR)) {
            return -1;
        } else {
            return clusters.get(0).getId();
        }
    }
}
