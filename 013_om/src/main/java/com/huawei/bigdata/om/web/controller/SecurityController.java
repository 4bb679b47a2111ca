/*
 * Handles the web console's post-login session setup, password changes, screen unlock and
 * re-authorization, SSO address settings and Kerberos/LDAP service settings, all as HTTP
 * endpoints. Login checks first build per-session REST clients through addWebClientToSession,
 * which stores them in the session for later reads. They then ask the controller whether a cluster
 * exists and ask the access service for password-expiry reminders. Password and unlock flows call
 * the access service or Kerberos and pass the result code to lockedUser or unlockedUser. Those two
 * consult ControllerHtttpClient and write audit records in English and Chinese. Session-renewing
 * handlers invalidate the session, open a new one, re-point the single-sign-out mapping to it and
 * repopulate it through updateSessionContent.
 */
package com.huawei.bigdata.om.web.controller;

import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.google.gson.JsonSyntaxException;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.UserResultDescEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IsFirstLoginResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemindDaysResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RestRequest;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.common.utils.KerberosLoginModule;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.OMSConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.client.WebContext;
import com.huawei.bigdata.om.web.model.proto.GetSelfInfoResponse;
import com.huawei.bigdata.om.web.model.proto.LogInCheckResponse;
import com.huawei.bigdata.om.web.model.proto.ModifyPassWordResult;
import com.huawei.bigdata.om.web.model.proto.OMSConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SimpleResponse;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoResponse;
import com.huawei.bigdata.om.web.security.CasAuthenticationEntryPointWrapper;
import com.huawei.bigdata.om.web.security.ControllerHtttpClient;
import com.huawei.bigdata.om.web.security.FISingleSignOutFilter;
import com.huawei.bigdata.om.web.security.SimplePrincipal;
import com.huawei.bigdata.om.web.security.iam.HeartbeatEventManager;
import com.huawei.bigdata.om.web.security.iam.IAMService;
import com.huawei.bigdata.om.web.security.iam.IAMUserPreviligeInfo;
import com.huawei.bigdata.om.web.security.iam.util.FISessionRegistryImp;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserUnlockInfo;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.security.session.SessionService;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;
import com.huawei.bigdata.om.web.util.WebSecurityUtil;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import io.netty.util.internal.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.login.LoginException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.configuration2.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.web.authentication.logout.LogoutFilter;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.wcc.framework.AppRuntimeException;

/**
 * Every handler path below is prefixed with /access. The session attribute name declared here is
 * the same key under which addWebClientToSession stores the per-session SecurityClient, which both
 * login checks read back.
 */
@Controller
@RequestMapping("/access")
@SessionAttributes("securityClient")
public class SecurityController extends BaseController {
    /**
     * Pattern that SSO login and logout URLs must match.
     */
    public static final String URL_RULE_PATTERN = "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

    /**
     * Bean name used by addWebClientToSession and initWebClient to fetch the factory that creates
     * REST client providers.
     */
    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";

    /**
     * Bean name used to fetch the shared Configuration that goes into every WebContext built here.
     */
    private static final String CONFIGURATION_BEAN_NAME = "configuration";

    /**
     * Session attribute that unlock sets to the current time in milliseconds once the password has
     * been verified.
     */
    private static final String LAST_UNREGULAR_URL_TIME_NAME = "last_unregular_url_time";

    /**
     * Session attribute that unlock sets to the string FALSE after a successful password check.
     */
    private static final String LOCK_SCREEN_NAME = "lock_screen";

    /**
     * Session attribute holding the second-authentication flag: loginCheck stores false, while
     * loginCheckGetToken and updateSessionContent store the value from WebSecurityUtil.
     */
    private static final String IS_SECOND_AUTHORIZATION = "is_second_authorization";

    /**
     * Set to true on a session immediately before that session is invalidated and replaced, in
     * loginCheckGetToken, unlock and isAuthorizable.
     */
    private static final String IS_SESSION_REFRESH = "is_session_refresh";

    /**
     * Result code from the access service that password changes treat like success for the unlock
     * audit; accessAcsModifyPwd takes its description from the response body instead of from
     * UserResultDescEnum.
     */
    private static final int SYN_USER_INFO_FAILED = -39;

    private static final String DEFAULT_LOGIN_URL = "/cas/login";

    private static final String DEFAULT_LOGOUT_URL = "/cas/logout";

    /**
     * The two accepted SSO modes; refreshSsoInfo rejects any other value, and processSsoRequest
     * falls back to single when the mode is empty.
     */
    private static final String DEFAULT_SSOCONFIG_MODE = "single";

    private static final String DEFAULT_SSOCONFIG_MODE_ALL = "all";

    /**
     * Session keys for the three clients that addWebClientToSession creates for each session.
     */
    private static final String SESSION_ATTRIBUTE_WEBCLIENT = "webClient";

    private static final String SESSION_ATTRIBUTE_SECURITYCLIENT = "securityClient";

    private static final String CONFIG_FILE_DIR =
            System.getenv("OM_TOMCAT_HOME") + "/webapps/web/WEB-INF/classes/config/";

    private static final String SESSION_ATTRIBUTE_CONTROLLERCLIENT = "controllerClient";

    /**
     * Action ids written into audit records by lockedUser and unlockedUser respectively.
     */
    private static final String USER_LOCKED_ID = "660017";

    private static final String USER_UNLOCKED_ID = "660016";

    /**
     * Error code reported when the access service cannot be reached or answers with no body.
     */
    private static final int REST_ERROR_CODE = -500;

    /**
     * Success code, compared against access service results, the controller command id in
     * synchronous mode and audit log responses.
     */
    private static final int SUCCESS_CODE = 0;

    private static final String REST_ERROR_DESCRIPTION = "The connection to acs is not available.";

    private final static Logger LOGGER = LoggerFactory.getLogger(SecurityController.class);

    /**
     * Returned by unlock and isAuthorizable when Kerberos rejects the password for a reason other
     * than lockout or expiry.
     */
    private final static int INCORRECT_PWD_CODE = 6100013;

    /**
     * Returned by modifySelfPassword when the current user's details cannot be read.
     */
    private final static int ERROR_CODE = 500;

    /**
     * Session attribute that unlock sets to TRUE after a successful password check.
     */
    private static final String SCREE_IS_AUDIT = "lock_screen_audit";

    @Autowired
    IAMService iamService;
    /**
     * Target page returned as refURL when a login check completes with an existing cluster.
     */
    private String defaultTargetUrl = "/web/index.html";
    /**
     * Built lazily by getWebClient and kept for the life of this controller instance; it carries
     * no principal and serves SSO updates, authority checks and reflective method lookup.
     */
    private WebClient client = null;
    /**
     * Page returned as refURL when no cluster exists yet, so the front end can start cluster
     * installation.
     */
    private String createCluesterUrl = "/web/pages/install/index.html";
    /**
     * Page returned as refURL whenever a login check fails.
     */
    private String errorUrl = "/web/pages/error/500.html";
    /**
     * Used for direct calls to the access service and also handed to each SecurityClient built in
     * addWebClientToSession.
     */
    @Autowired
    private RestTemplate restTemplate;
    /**
     * Only read through reflection in getLogoutUrl to recover the configured SSO logout URL.
     */
    @Autowired
    private LogoutFilter logoutFilter;
    /**
     * Supplies the current SSO login URL for getSsoInfo and refreshSsoInfo.
     */
    @Autowired
    private CasAuthenticationEntryPointWrapper casAuthenticationEntryPoint;
    @Autowired
    private ApplicationContext applicationContext;
    /**
     * Maps user names to their sessions and user details; entries are added on login and removed
     * before a session is invalidated for renewal or forced logout.
     */
    @Autowired
    private FISessionRegistryImp sessionRegistry;
    @Autowired
    private SessionService sessionService;

    /**
     * Notified only after a successful change of the caller's own password.
     */
    @Autowired
    private HeartbeatEventManager heartbeatEventManager;

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public FISessionRegistryImp getSessionRegistry() {
        return sessionRegistry;
    }

    public void setSessionRegistry(FISessionRegistryImp sessionRegistry) {
        this.sessionRegistry = sessionRegistry;
    }

    public SessionService getSessionService() {
        return sessionService;
    }

    public void setSessionService(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    public HeartbeatEventManager getHeartbeatEventManager() {
        return heartbeatEventManager;
    }

    public void setHeartbeatEventManager(HeartbeatEventManager heartbeatEventManager) {
        this.heartbeatEventManager = heartbeatEventManager;
    }

    /**
     * check validation of user.
     *
     * @param req          HttpServletRequest
     * @param rsp          HttpServletResponse
     * @param httpSession  HttpSession
     * @param principal    Principal
     * @return LogInCheckResponse
     */
    @RequestMapping(value = "/login_check.htm",
    method = RequestMethod.GET)
    @ResponseBody
    public LogInCheckResponse loginCheck(HttpServletRequest req, HttpServletResponse rsp, HttpSession httpSession,
        Principal principal) {
        LogInCheckResponse loginCheckResult = new LogInCheckResponse();
        // In a cloud deployment the response is flagged as cloud. When cloud security mode is off,
        // the injected principal is replaced by a new SimplePrincipal so the null check below and
        // the reminder lookup still have a principal to work with.
        if (EnvUtil.getIsCloudDepoly()) {
            loginCheckResult.setCloud(true);
            if (EnvUtil.getIsSecurityCloudDepoly()) {
                loginCheckResult.setSecurity(true);
            } else {
                principal = new SimplePrincipal();
                loginCheckResult.setSecurity(false);
            }
        }
        // Any null among the four arguments ends the check with the error page and FAILED before
        // the session is touched.
        if (ValidateUtil.isNull(req, rsp, httpSession, principal)) {
            loginCheckResult.setRefURL(errorUrl);
            loginCheckResult.setState(State.FAILED);
            LOGGER.error("The parameter is null.");
            return loginCheckResult;
        }
        LOGGER.info("Enter login check: session timeout = {} seconds. ", httpSession.getMaxInactiveInterval());
        // Must run before the SecurityClient lookup further down, because that client only exists
        // in the session once this call has stored it.
        addWebClientToSession(req, httpSession, httpSession.getServletContext(), principal);
        // A plain login check records that no second authentication applies; the token variant
        // stores the configured flag instead.
        httpSession.setAttribute(IS_SECOND_AUTHORIZATION, false);

        // When IAM user details are available, the session is registered under the user name so it
        // can later be found and removed per user.
        IAMUserDetails userDetails = IAMUtil.getUserDetails();
        if (userDetails != null) {
            LOGGER.info("Add user details and session to memery.");
            String iamUser = userDetails.getUsername();
            sessionRegistry.addPrincipalAndUserDetails(iamUser, httpSession, userDetails);
        }

        try {
            // A null cluster is not an error: the check completes with existCluster false and the
            // install page, and skips the password reminder. Any exception from the controller
            // yields the error page instead.
            Cluster cluster = controllerClient.getCurrentClusterInfo();
            if (null == cluster) {
                LOGGER.info("Cluster does not exist.");
                loginCheckResult.setExistCluster(false);
                loginCheckResult.setRefURL(createCluesterUrl);
                loginCheckResult.setState(State.COMPLETE);
                return loginCheckResult;
            }
            LOGGER.info("Cluster exist.");
            loginCheckResult.setExistCluster(true);
        } catch (Exception e) {
            LOGGER.error("Get current cluster error.");
            loginCheckResult.setRefURL(errorUrl);
            loginCheckResult.setState(State.FAILED);
            return loginCheckResult;
        }
        SecurityClient securityClient = (SecurityClient) httpSession.getAttribute(SESSION_ATTRIBUTE_SECURITYCLIENT);
        // Asks for the password-expiry reminder of the principal's user; a missing result object
        // turns the check into a failure with the error page.
        RESTResponse<RemindDaysResponse> remind = securityClient.queryRemind(principal.getName());
        RemindDaysResponse remindResponse = remind.getResObj();
        if (ValidateUtil.isNull(remindResponse)) {
            LOGGER.error("remindResponse is null.");
            loginCheckResult.setRefURL(errorUrl);
            loginCheckResult.setState(State.FAILED);
            return loginCheckResult;
        }

        // On success the reminder flag and day count are passed through, and the user is sent to
        // the default target page.
        loginCheckResult.setRemindPwd(remindResponse.isRemindPwd());
        loginCheckResult.setRemindDays(remindResponse.getRemindDays());
        loginCheckResult.setRefURL(defaultTargetUrl);
        loginCheckResult.setState(State.COMPLETE);
        LOGGER.info("Leave login check");
        return loginCheckResult;
    }

    /**
     * check validation of user Token.
     *
     * @param req         HttpServletRequest
     * @param rsp         HttpServletResponse
     * @param httpSession HttpSession
     * @param principal   Principal
     * @return LogInCheckResponse
     */
    @RequestMapping(value = "/login_check_gettoken.htm", method = RequestMethod.GET)
    @ResponseBody
    public LogInCheckResponse loginCheckGetToken(HttpServletRequest req,
                                                 HttpServletResponse rsp, HttpSession httpSession,
                                                 Principal principal) {
        LogInCheckResponse result = new LogInCheckResponse();
        // FIRST_LOGIN is set only by the renewal below and by updateSessionContent. The session is
        // therefore renewed and a token issued only while the marker is empty; later calls reuse
        // the existing session and token.
        String firstLogin = (String) httpSession.getAttribute("FIRST_LOGIN");

        if (StringUtils.isEmpty(firstLogin)) {
            // The single-sign-out ticket key has to be looked up with the old session id before
            // invalidation, because the replacement session gets a new id.
            String oldSessionId = httpSession.getId();
            FISingleSignOutFilter fISingleSignOutFilter =
                    applicationContext.getBean("singleLogoutFilter", FISingleSignOutFilter.class);
            if (null == fISingleSignOutFilter) {
                result.setRefURL(errorUrl);
                result.setState(State.FAILED);
                LOGGER.error("can not get application context filter.");
                return result;
            }
            String stKey = fISingleSignOutFilter.getKeyBySessionIdInMappingStorage(oldSessionId);

            // The old session is flagged, invalidated and replaced with a new one, so attributes
            // held by the old session do not carry over.
            httpSession.setAttribute(IS_SESSION_REFRESH, true);
            httpSession.invalidate();
            httpSession = req.getSession(true);

            // The new session is marked so later calls skip renewal, and it receives a fresh
            // 32-character token from getTokenInfo.
            httpSession.setAttribute("FIRST_LOGIN", "true");
            httpSession.setAttribute("needtoken", "TRUE");
            httpSession.setAttribute("Token", getTokenInfo());

            // Points the stored ticket key at the replacement session, so a single sign-out for
            // that ticket reaches it.
            fISingleSignOutFilter.updatSeesionInMappingStorage(stKey, httpSession);
        }
        if (EnvUtil.getIsCloudDepoly()) {
            result.setCloud(true);
            if (EnvUtil.getIsSecurityCloudDepoly()) {
                result.setSecurity(true);
            } else {
                principal = new SimplePrincipal();
                result.setSecurity(false);
            }
        }
        // The token is returned only when one is present. getTokenInfo yields an empty string if
        // its random generator cannot be created, and in that case no token is set.
        String tokenValue = (String) httpSession.getAttribute("Token");
        if (!StringUtils.isEmpty(tokenValue)) {
            result.setToken(tokenValue);
        }

        if (ValidateUtil.isNull(req, rsp, httpSession, principal)) {
            result.setRefURL(errorUrl);
            result.setState(State.FAILED);
            LOGGER.error("The parameter is null.");
            return result;
        }
        LOGGER.info("Enter login check gettoken : session timeout = {} seconds. ", httpSession.getMaxInactiveInterval());
        addWebClientToSession(req, httpSession, httpSession.getServletContext(), principal);
        // Unlike loginCheck, the second-authentication flag comes from WebSecurityUtil. From here
        // on the cluster and reminder steps match loginCheck.
        httpSession.setAttribute(IS_SECOND_AUTHORIZATION, WebSecurityUtil.getIsSecondAuthentication());

        IAMUserDetails userDetails = IAMUtil.getUserDetails();
        if (userDetails != null) {
            LOGGER.info("Add user details and session to memery");
            String iamUser = userDetails.getUsername();
            sessionRegistry.addPrincipalAndUserDetails(iamUser, httpSession, userDetails);
        }

        try {
            Cluster cluster = controllerClient.getCurrentClusterInfo();
            if (null == cluster) {
                LOGGER.info("Cluster does not exist.");
                result.setExistCluster(false);
                result.setRefURL(createCluesterUrl);
                result.setState(State.COMPLETE);
                return result;
            }
            LOGGER.info("Cluster exist.");
            result.setExistCluster(true);
        } catch (Exception e) {
            LOGGER.error("Get current cluster error.");
            result.setRefURL(errorUrl);
            result.setState(State.FAILED);
            return result;
        }
        SecurityClient securityClient = (SecurityClient) httpSession.getAttribute(SESSION_ATTRIBUTE_SECURITYCLIENT);
        RESTResponse<RemindDaysResponse> remind = securityClient.queryRemind(principal.getName());
        RemindDaysResponse remindResponse = remind.getResObj();
        if (ValidateUtil.isNull(remindResponse)) {
            LOGGER.error("remindResponse is null.");
            result.setRefURL(errorUrl);
            result.setState(State.FAILED);
            return result;
        }

        result.setRemindPwd(remindResponse.isRemindPwd());
        result.setRemindDays(remindResponse.getRemindDays());
        result.setRefURL(defaultTargetUrl);
        result.setState(State.COMPLETE);
        LOGGER.info("Leave login check");
        return result;
    }


    /**
     * addWebClientToSession.
     *
     * @param httpServletRequest HttpServletRequest
     * @param httpSession        HttpSession
     * @param servletContext     ServletContext
     * @param principal          Principal
     */
    public void addWebClientToSession(HttpServletRequest httpServletRequest, HttpSession httpSession,
        ServletContext servletContext, Principal principal) {
        // One WebContext carrying the shared configuration, the caller's principal and the servlet
        // context is passed to the provider and to both wrapper clients, so all clients in this
        // session act for the same principal.
        Configuration configuration = applicationContext.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
        WebContext clientContext = new WebContext();
        clientContext.setConfiguration(configuration);
        clientContext.setPrincipal(principal);
        clientContext.setServletContext(servletContext);

        ClientProviderFactory clientProviderFactory =
                applicationContext.getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);
        ClientProvider clientProvider = clientProviderFactory.newClientProvider(clientContext);

        // A short-lived annotation context is created only to read the three REST server URLs from
        // the ApplicationConfiguration environment; it is closed after the last property read.
        AnnotationConfigApplicationContext configApplicationContext =
                new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        final String contrUrl = configApplicationContext.getEnvironment().getProperty("controller.rest.server.url");
        LOGGER.info("Controller url is {}.", contrUrl);
        // The controller, access service and aos clients all come from the same provider; a
        // property that is not defined reaches newClient as null.
        Client controllerClient = clientProvider.newClient(contrUrl);

        final String acsurl = configApplicationContext.getEnvironment().getProperty("acs.rest.server.url");
        LOGGER.info("Acs url is {}.", acsurl);
        Client acsClient = clientProvider.newClient(acsurl);

        final String aosurl = configApplicationContext.getEnvironment().getProperty("aos.rest.server.url");
        configApplicationContext.close();
        LOGGER.info("Aos url is {}.", aosurl);
        Client aosClient = clientProvider.newClient(aosurl);

        // The WebClient wraps only the controller client. The SecurityClient bundles the access
        // and aos clients together with the provider, both base URLs, the context and the shared
        // RestTemplate.
        WebClient webClient = new WebClient(controllerClient, clientContext);

        SecurityClient securityclient = new SecurityClient(acsClient, aosClient);
        securityclient.setClientProvider(clientProvider);
        securityclient.setAcsurl(acsurl);
        securityclient.setAosurl(aosurl);
        securityclient.setClientContext(clientContext);
        securityclient.setRestTemplate(restTemplate);

        // All three clients are stored in the session, replacing any from an earlier call; the
        // login checks read the SecurityClient back from here.
        httpSession.setAttribute(SESSION_ATTRIBUTE_WEBCLIENT, webClient);
        httpSession.setAttribute(SESSION_ATTRIBUTE_SECURITYCLIENT, securityclient);
        httpSession.setAttribute(SESSION_ATTRIBUTE_CONTROLLERCLIENT, controllerClient);

        // The remote address and User-Agent header are concatenated and encrypted with CrypterUtil
        // before being stored as IP_AND_USER_AGENT; if encryption throws AppRuntimeException, the
        // error is logged and the method goes on.
        String msg = httpServletRequest.getRemoteAddr() + httpServletRequest.getHeader("USER-AGENT");
        try {
            msg = CrypterUtil.encrypt(msg);
        } catch (AppRuntimeException e) {
            LOGGER.error("Encrypt addr and agent failed.");
        }
        httpSession.setAttribute("IP_AND_USER_AGENT", msg);

        // CHECK_LOGIN is written only when it is not yet present, so repeated calls leave it
        // untouched.
        String firstLogin = (String) httpSession.getAttribute("CHECK_LOGIN");
        if (StringUtils.isEmpty(firstLogin)) {
            httpSession.setAttribute("CHECK_LOGIN", "true");
        }
    }

    /**
     * API to get is first login.
     *
     * @param httpServletRequest HttpServletRequest
     * @param userName String
     * @return RESTResponse<IsFirstLoginResponse> as check result
     */
    @RequestMapping(value = "/isfirstlogin.do",
    method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<IsFirstLoginResponse> isFirstLogin(HttpServletRequest httpServletRequest,
        @RequestParam String userName) {
        // The user name is passed through StringHelper.replaceBlank before it is logged.
        LOGGER.info("isFirstLogin enter, userName = {}", StringHelper.replaceBlank(userName));
        RESTResponse<IsFirstLoginResponse> isFirstLoginResponse = new RESTResponse<>();
        // The language is read from the request cookies and selects the localized error text.
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // A null user name fails without contacting the access service.
        if (ValidateUtil.isNull(userName)) {
            isFirstLoginResponse.setState(State.FAILED);
            isFirstLoginResponse.setErrorDescription(LanguageRepository.getLanResById(language,
                    "RESID_OM_USER_0002"));
            LOGGER.error("userName is null.");
            return isFirstLoginResponse;
        }
        // accessAcsIsFirstLogin fills in the state, error code, description and result object of
        // the response in place.
        accessAcsIsFirstLogin(userName, isFirstLoginResponse);
        LOGGER.info("isFirstLogin exit, response = {}", isFirstLoginResponse.getErrorCode());
        return isFirstLoginResponse;
    }

    private void accessAcsIsFirstLogin(String userName, RESTResponse<IsFirstLoginResponse> response) {

        IsFirstLoginResponse isFirstLoginResponse = null;
        // The context is opened before encoding so that both the encoding-failure branch and the
        // normal path can close it.
        AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        try {
            // The name is URL-encoded for the query string; for example, a name containing a
            // space, such as a b, becomes a+b.
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            context.close();
            LOGGER.error("The user name is invalid.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            return;
        }
        // The access service base URL is read from ApplicationConfiguration on every call, and the
        // query path is appended to it.
        final String url = context.getEnvironment().getProperty("acs.rest.server.url") +
                "/user/isfirstlogin?userName=" + userName;
        context.close();
        try {
            LOGGER.info("Begin to check is first login, userName = {}.", StringHelper.replaceBlank(userName));
            // A failed GET is retried once; only if the second attempt also throws is the service
            // reported unreachable with REST_ERROR_CODE and its description.
            isFirstLoginResponse = restTemplate.getForObject(url, IsFirstLoginResponse.class);
        } catch (Exception e) {
            try {
                isFirstLoginResponse = restTemplate.getForObject(url, IsFirstLoginResponse.class);
            } catch (Exception ex) {
                LOGGER.error("The connection to acs is not available.");
                response.setState(State.FAILED);
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(REST_ERROR_DESCRIPTION);
                return;
            }
        }
        // A call that returns no body is also a failure with REST_ERROR_CODE, but without a
        // description.
        if (ValidateUtil.isNull(isFirstLoginResponse)) {
            LOGGER.error("isFirstLoginResponse, the return of ACS, is null.");
            response.setState(State.FAILED);
            response.setErrorCode(REST_ERROR_CODE);
            return;
        }
        LOGGER.info("after checking is first login, response = {}.", isFirstLoginResponse.getResultCode());
        // The service's code and description are copied through unchanged; only code 0 marks the
        // response COMPLETE and attaches the result object.
        response.setErrorCode(isFirstLoginResponse.getResultCode());
        response.setErrorDescription(isFirstLoginResponse.getResultDesc());
        if (isFirstLoginResponse.getResultCode() == SUCCESS_CODE) {
            response.setState(State.COMPLETE);
            response.setResObj(isFirstLoginResponse);
        } else {
            response.setState(State.FAILED);
        }
    }

    /**
     * modify_password.
     *
     * @param httpServletRequest HttpServletRequest
     * @param username           String
     * @param oldPassword        String
     * @param newPassword        String
     * @param confirmPassword    String
     * @return SimpleResponse as modify result
     */
    @RequestMapping(value = "/modify_password.htm",
    method = RequestMethod.POST)
    @ResponseBody
    public SimpleResponse modifyPassword(HttpServletRequest httpServletRequest, @RequestParam String username,
        @RequestParam String oldPassword, @RequestParam String newPassword, @RequestParam String confirmPassword) {
        SimpleResponse response = new SimpleResponse();
        String language = WebUtils.getLanFromCookies(httpServletRequest);

        // Any null parameter rejects the request with code -1 before the session is checked.
        if (ValidateUtil.isNull(username, oldPassword, newPassword, confirmPassword)) {
            response.setIntResultCode(-1);
            response.setErrorDescriptionRecoder(language, "RESID_OM_USER_0002");
            LOGGER.error("The parameter is null.");
            return response;
        }
        // A request whose session id is no longer valid is rejected with code -1 and a session
        // message.
        if (!httpServletRequest.isRequestedSessionIdValid()) {
            LOGGER.error("Session is invalid");
            response.setIntResultCode(-1);
            response.setErrorDescriptionRecoder(language, "RESID_OM_USER_0072");
            return response;
        }
        LOGGER.info("Enter modify password");
        if (null == username || username.isEmpty()) {
            LOGGER.error("Username is null:" + StringHelper.replaceBlank(username));
            response.setIntResultCode(-1);
            response.setErrorDescriptionRecoder(language, "RESID_OM_USER_0002");
            return response;
        }
        // accessAcsModifyPwd writes the code and description into response; the returned wrapper
        // exposes the raw result for the audit decisions below.
        ModifyPassWordResult modifyPassWord = accessAcsModifyPwd(username, oldPassword, newPassword, confirmPassword,
            response, language);
        if (null != modifyPassWord && null != modifyPassWord.getResult()) {
            final int resultCode = modifyPassWord.getResult().getResultCode();
            String remoteAddr = httpServletRequest.getRemoteAddr();
            // Result code -320 records a lock through lockedUser, and success or
            // SYN_USER_INFO_FAILED records an unlock through unlockedUser; other codes add no
            // audit entry.
            if (resultCode == -320) {
                lockedUser(username, remoteAddr, USER_LOCKED_ID);
            } else if (resultCode == SUCCESS_CODE || resultCode == SYN_USER_INFO_FAILED) {
                unlockedUser(username, remoteAddr, USER_UNLOCKED_ID);
            }
        }
        LOGGER.info("Leave modify password");
        return response;
    }

    private ModifyPassWordResult accessAcsModifyPwd(String username, String oldPassword, String newPassword,
            String confirmPassword, SimpleResponse response, String language) {
        RestRequest req = new RestRequest();
        // No password comparison is done here; the user name and all three password fields are
        // sent to the access service as they are.
        ModifyUserPwdRequest modifyUserPwdRequest = new ModifyUserPwdRequest();
        modifyUserPwdRequest.setConfirmPassword(confirmPassword);
        modifyUserPwdRequest.setNewPassword(newPassword);
        modifyUserPwdRequest.setOldPassword(oldPassword);
        modifyUserPwdRequest.setUserName(username);
        req.setModUserPwdRequest(modifyUserPwdRequest);
        ModifyPassWordResult modifyPassWord = new ModifyPassWordResult();
        ResponseEntity<Result> rsp = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The endpoint URL is built from the access service base URL read from
            // ApplicationConfiguration.
            AnnotationConfigApplicationContext context =
                    new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
            final String url = context.getEnvironment().getProperty("acs.rest.server.url") + "/user/xml/modifypassword";
            context.close();
            // The password request object is posted, and the reply is mapped to Result.
            rsp = restTemplate.postForEntity(url, modifyUserPwdRequest, Result.class);
        } catch (RestClientException e) {
            LOGGER.info("accessAcsModifyPwd encountered RestClientException.");
        } catch (JsonSyntaxException e1) {
            LOGGER.info("accessAcsModifyPwd encountered JsonSyntaxException.");
        } catch (Exception e2) {
            LOGGER.info("accessAcsModifyPwd encountered Exception.");
        }
        if (null != rsp && null != rsp.getBody()) {
            // The service's result code becomes the response code. For SYN_USER_INFO_FAILED, the
            // localized description and any description map come from the body; for other codes, a
            // resource id is looked up in UserResultDescEnum by the code.
            response.setIntResultCode(rsp.getBody().getResultCode());
            if (rsp.getBody().getResultCode() == SYN_USER_INFO_FAILED) {
                response.setResultDesc(rsp.getBody().getResultDesc(language));
                if (rsp.getBody().getResultDescriptionMap() != null) {
                    response.setErrorDescriptionRecoder(rsp.getBody().getResultDescriptionMap());
                }
            } else {
                response.setErrorDescriptionRecoder(language,
                        UserResultDescEnum.getDescIdByCode(rsp.getBody().getResultCode()));
            }
            // The body is kept so callers can act on its result code.
            modifyPassWord.setResult(rsp.getBody());
        } else {
            response.setIntResultCode(-1);
        }
        // The wrapper itself is returned in every case; its result is null when no body arrived.
        return modifyPassWord;
    }

    /**
     * modify_self_password.
     *
     * @param httpServletRequest HttpServletRequest
     * @param oldPassword        String
     * @param newPassword        String
     * @param confirmPassword    String
     * @return SimpleResponse as modify result
     */
    @RequestMapping(value = "/modify_self_password.htm", method = RequestMethod.POST)
    @ResponseBody
    public SimpleResponse modifySelfPassword(HttpServletRequest httpServletRequest, @RequestParam String oldPassword,
        @RequestParam String newPassword, @RequestParam String confirmPassword) {
        SimpleResponse response = new SimpleResponse();
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // The license check comes first, so with an invalid license no parameter or password is
        // examined.
        if (!WebUtils.isLicValid(controllerClient)) {
            response.setIntResultCode(-1);
            response.setErrorDescriptionRecoder(language, "RESID_OM_LICENSE_CONTROLLER_0013");
            LOGGER.error("License is invalid.Please import a new license.");
            return response;
        }
        // Any null argument rejects the request with -1.
        if (ValidateUtil.isNull(httpServletRequest, oldPassword, newPassword, confirmPassword)) {
            response.setIntResultCode(-1);
            response.setErrorDescriptionRecoder(language, "RESID_OM_USER_0002");
            LOGGER.error("The parameter is null.");
            return response;
        }
        LOGGER.info("Enter modify password");
        String iamUser = null;
        try {
            // The user is taken from the IAM details of the current login rather than from a
            // request parameter; any exception here, including missing details, ends with
            // ERROR_CODE.
            iamUser = IAMUtil.getUserDetails().getUsername();
            LOGGER.info("UserDetails is not null:iamUser is {}.", iamUser);
        } catch (Exception e) {
            LOGGER.info("Get userDetails info error.");
            response.setIntResultCode(ERROR_CODE);
            response.setErrorDescriptionRecoder(language, "RESID_OM_AUDIT_0430");
            return response;
        }
        ModifyPassWordResult modifyPassWord = accessAcsModifyPwd(iamUser, oldPassword, newPassword, confirmPassword,
            response, language);
        if (null != modifyPassWord && null != modifyPassWord.getResult()) {
            final int resultCode = modifyPassWord.getResult().getResultCode();
            String remoteAddr = httpServletRequest.getRemoteAddr();
            if (resultCode == -320) {
                lockedUser(iamUser, remoteAddr, USER_LOCKED_ID);
                HttpSession session = httpServletRequest.getSession();
                String defaultUrl = "/web/index.html";
                String wsUrl = controllerClient.getWsInfo();

                defaultUrl = "https://" + wsUrl + defaultUrl;
                String logoutUrl = WebUtils.getLogoutUrl();
                LOGGER.info("redirect to casLogoutUrl={}, defaultUrl={}", logoutUrl, defaultUrl);

                String ssoUrlPath = logoutUrl + "?service=" + defaultUrl;

                // Registry removal needs the session id before invalidation, which is why it comes
                // before session.invalidate().
                IAMUserDetails userDetails = IAMUtil.getUserDetails();
                if (session != null && sessionRegistry != null && userDetails != null) {
                    String username = userDetails.getUsername();
                    LOGGER.info("Delset session from sessionRegistry.");
                    sessionRegistry.deleteUserSessionAndUserDetails(username, session.getId());
                }
                if (session != null) {
                    session.invalidate();
                }
                response.setIntResultCode(resultCode);
                response.setResultDesc(ssoUrlPath);
            } else if (resultCode == SUCCESS_CODE || resultCode == SYN_USER_INFO_FAILED) {
                unlockedUser(iamUser, remoteAddr, USER_UNLOCKED_ID);
            }
            // The heartbeat event is recorded only for plain success, not for
            // SYN_USER_INFO_FAILED, although both trigger the unlock audit above.
            if (resultCode == SUCCESS_CODE) {
                heartbeatEventManager.recordModUserEvent(iamUser);
            }
        }

        LOGGER.info("Leave modify password");
        return response;
    }

    private void unlockedUser(String username, String remoteAddr, String actionId) {
        LOGGER.info("The user account is unlocked.");
        // The unlock audit is written only when the ControllerHtttpClient query with argument 2
        // returns a non-empty string; after the audit, the same client is called with argument 3.
        String queryBlockStatus = ControllerHtttpClient.doExecute(username, "2");
        if (!org.apache.commons.lang3.StringUtils.isEmpty(queryBlockStatus)) {
            Map<String, String> auditlogDataReques = new HashMap<>();
            auditlogDataReques.put("userName", username);
            auditlogDataReques.put("clientAddress", remoteAddr);
            auditlogDataReques.put("actionId", actionId);
            auditlogDataReques.put("result", "0");
            // Details are stored in English and Chinese, both from RESID_OM_USER_0071 filled with
            // the user name; the result field is 0 in every record written here.
            auditlogDataReques.put("succeedDetails",
                    LanguageRepository.getLanResById("en-us", "RESID_OM_USER_0071", new Object[]{username}));
            auditlogDataReques.put("succeedDetailsCh",
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_USER_0071", new Object[]{username}));
            recordAuditlog(auditlogDataReques);
            ControllerHtttpClient.doExecute(username, "3");
        }
    }

    private void lockedUser(String username, String remoteAddr, String actionId) {
        LOGGER.info("The user account is locked.");
        // The gate is the opposite of unlockedUser's: the lock is inserted with argument 1 and
        // audited only when the query with argument 2 comes back empty. When the query returns
        // something, nothing is written.
        String queryResult = ControllerHtttpClient.doExecute(username, "2");
        if (StringUtils.isEmpty(queryResult)) {
            String insertResult = ControllerHtttpClient.doExecute(username, "1");
            // The insert result only affects logging; the audit record is written whether or not
            // the insert returned anything.
            if (!StringUtils.isEmpty(insertResult)) {
                LOGGER.info("add user acount was blocked success.");
            }
            Map<String, String> auditlogDataReques = new HashMap<>();
            auditlogDataReques.put("userName", username);
            auditlogDataReques.put("clientAddress", remoteAddr);
            auditlogDataReques.put("actionId", actionId);
            auditlogDataReques.put("result", "0");
            // Uses the same record layout as unlockedUser, with RESID_OM_USER_0070 as the detail
            // text.
            auditlogDataReques.put("succeedDetails",
                    LanguageRepository.getLanResById("en-us", "RESID_OM_USER_0070", new Object[]{username}));
            auditlogDataReques.put("succeedDetailsCh",
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_USER_0070", new Object[]{username}));
            recordAuditlog(auditlogDataReques);
        }
    }

    private void recordAuditlog(Map<String, String> auditlogDataReques) {
        // Success means a non-null response with result code 0; any other outcome is only logged
        // and is not reported to the caller.
        OpLogRecordResponse recordOperationLog = AuditLogUtils.recordOperationLog(auditlogDataReques);
        if (null != recordOperationLog && recordOperationLog.getIntResultCode() == SUCCESS_CODE) {
            LOGGER.info("user unlock record auditlog success.");
        } else {
            LOGGER.error("user unlock record auditlog error.");
        }
    }

    /**
     * get OMS configurations.
     *
     * @param serviceName String
     * @param httpServletRequest HttpServletRequest
     * @return RESTResponse<Properties> as get result
     */
    @RequestMapping(value = "/service/{serviceName}/config.do",
    method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<Properties> getOMSconfigurations(@PathVariable String serviceName,
            HttpServletRequest httpServletRequest) {
        LOGGER.info("Enter get OMSconfigurations.");
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // Starts with an empty Properties object, so a failed response still carries a non-null
        // result.
        RESTResponse<Properties> getOMSConfigResponse = new RESTResponse<>(new Properties());
        // Only KrbServer and LdapServer are accepted; any other service name fails before the
        // controller is called.
        if (!"KrbServer".equals(serviceName) && !"LdapServer".equals(serviceName)) {
            getOMSConfigResponse.setState(State.FAILED);
            getOMSConfigResponse.setErrorDescription(LanguageRepository.getLanResById(language,
                    "RESID_OM_USER_0002"));
            LOGGER.error("The parameter is invalid.");
            return getOMSConfigResponse;
        }

        OMSConfigs rsp = controllerClient.getOMSConfigurations(serviceName);
        // A null reply, null configs or an empty set all count as failure with RESID_OM_USER_0073.
        if (null == rsp || null == rsp.getConfigs() || rsp.getConfigs().isEmpty()) {
            getOMSConfigResponse.setState(State.FAILED);
            getOMSConfigResponse.setErrorDescription(LanguageRepository.getLanResById(language,
                    "RESID_OM_USER_0073"));
        } else {
            getOMSConfigResponse.setResObj(rsp.getConfigs());
            getOMSConfigResponse.setState(State.COMPLETE);
        }
        LOGGER.info("Leave get OMSconfigurations.");
        return getOMSConfigResponse;
    }

    private String getLogoutUrl() {
        // Returns an empty string when any caught reflective step fails; getSsoInfo and
        // refreshSsoInfo treat an empty value as failure.
        String newSsoUrl = "";
        try {
            // The private logoutSuccessHandler field of the injected LogoutFilter is read
            // reflectively and cast to SimpleUrlLogoutSuccessHandler.
            Field field = LogoutFilter.class.getDeclaredField("logoutSuccessHandler");
            field.setAccessible(true);
            SimpleUrlLogoutSuccessHandler handler = (SimpleUrlLogoutSuccessHandler) field.get(logoutFilter);
            // getDefaultTargetUrl is located through WebClient.getSuperDeclaredMethod and made
            // accessible before it is invoked on the handler, since in Spring Security it is a
            // protected method declared on a superclass of the handler.
            Method funcName = getWebClient().getSuperDeclaredMethod(handler, "getDefaultTargetUrl");
            funcName.setAccessible(true);
            newSsoUrl = (String) funcName.invoke(handler);
            LOGGER.info("get url from LogoutFilter ={}", newSsoUrl);
        } catch (NoSuchFieldException e) {
            LOGGER.info("catch NoSuchFieldException.", e);
        } catch (SecurityException e) {
            LOGGER.info("catch SecurityException.", e);
        } catch (IllegalArgumentException e) {
            LOGGER.info("catch IllegalArgumentException.", e);
        } catch (IllegalAccessException e) {
            LOGGER.info("catch IllegalAccessException.", e);
        } catch (InvocationTargetException e) {
            LOGGER.info("catch InvocationTargetException.", e);
        }
        return newSsoUrl;
    }

    /**
     * get sso config Info.
     *
     * @param httpServletRequest HttpServletRequest
     * @return RESTResponse<SsoServerInfoResponse> as getSsoInfo result
     */
    @RequestMapping(value = "/ssoconfig.do",
    method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<SsoServerInfoResponse> getSsoInfo(HttpServletRequest httpServletRequest) {
        RESTResponse<SsoServerInfoResponse> response = new RESTResponse<>();
        LOGGER.info("Enter getSsoInfo");

        // The logout URL comes from the logout filter by reflection and the login URL from the
        // entry point; only an empty logout URL is treated as failure.
        String currentSsoLogoutUrl = getLogoutUrl();
        String currentSsoLoginUrl = casAuthenticationEntryPoint.getLoginUrl();

        if (StringUtils.isEmpty(currentSsoLogoutUrl)) {
            LOGGER.error("get logout url failed ");
            response.setErrorCode(-1);
            response.setState(State.FAILED);
            return response;
        }
        String currentSso = org.apache.commons.lang3.StringUtils.substringAfter(currentSsoLogoutUrl, "//");
        currentSso = org.apache.commons.lang3.StringUtils.substringBefore(currentSso, "/");
        String ssoIp = org.apache.commons.lang3.StringUtils.substringBefore(currentSso, ":");
        String ssoPort = org.apache.commons.lang3.StringUtils.substringAfter(currentSso, ":");
        SsoServerInfoResponse ssoInfo = new SsoServerInfoResponse();
        ssoInfo.setSsoIp(ssoIp);
        ssoInfo.setSsoPort(ssoPort);
        // The login and logout URLs are returned as configured, alongside the derived host and
        // port.
        ssoInfo.setLoginUrl(currentSsoLoginUrl);
        ssoInfo.setLogoutUrl(currentSsoLogoutUrl);
        response.setErrorCode(SUCCESS_CODE);
        response.setState(State.COMPLETE);
        response.setResObj(ssoInfo);
        return response;
    }

    private void processSsoRequest(SsoServerInfoRequest ssoServerInfoRequest) {
        String urlPrefix = ssoServerInfoRequest.getSsoIp() + ":" + ssoServerInfoRequest.getSsoPort();
        String loginUrl;
        String logoutUrl;
        String mode;
        loginUrl = StringUtil.isNullOrEmpty(ssoServerInfoRequest.getLoginUrl()) ? "https://"
                + urlPrefix + DEFAULT_LOGIN_URL : ssoServerInfoRequest.getLoginUrl();
        logoutUrl = StringUtil.isNullOrEmpty(ssoServerInfoRequest.getLogoutUrl()) ? "https://"
                + urlPrefix + DEFAULT_LOGOUT_URL : ssoServerInfoRequest.getLogoutUrl();
        mode = StringUtil.isNullOrEmpty(ssoServerInfoRequest.getMode()) ? DEFAULT_SSOCONFIG_MODE :
                ssoServerInfoRequest.getMode();
        ssoServerInfoRequest.setLoginUrl(loginUrl);
        ssoServerInfoRequest.setLogoutUrl(logoutUrl);
        ssoServerInfoRequest.setMode(mode);
    }

    /**
     * refresh Sso Info.
     *
     * @param ssoServerInfoRequest: SsoServerInfoRequest
     * @param httpServletRequest HttpServletRequest
     * @return Response as refreshSsoInfo result
     */
    @RequestMapping(value = "/ssoconfig.do",
    method = RequestMethod.POST)
    @ResponseBody
    public Response refreshSsoInfo(@RequestBody SsoServerInfoRequest ssoServerInfoRequest,
            HttpServletRequest httpServletRequest) {
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // One FAILED response is reused for every rejection, each time with a different localized
        // description.
        Response failedResponse = new Response();
        failedResponse.setState(State.FAILED);
        // License validity is checked before anything in the request.
        if (!WebUtils.isLicValid(controllerClient)) {
            failedResponse.setErrorDescription(language, "RESID_OM_LICENSE_CONTROLLER_0013");
            LOGGER.error("License is invalid.");
            return failedResponse;
        }
        // The request needs an ip and a port, and its mode as sent must equal all or single.
        if (ValidateUtil.isNull(ssoServerInfoRequest, ssoServerInfoRequest.getSsoIp(), ssoServerInfoRequest.getSsoPort()) || (!DEFAULT_SSOCONFIG_MODE_ALL.equals(ssoServerInfoRequest.getMode()) &&
            !DEFAULT_SSOCONFIG_MODE.equals(ssoServerInfoRequest.getMode()))) {
            failedResponse.setErrorDescription(language, "RESID_OM_USER_0002");
            LOGGER.error("The parameter is null or invalid.");
            return failedResponse;
        }
        // Defaults are applied before the URL checks, so generated URLs go through the same host
        // and pattern checks as supplied ones.
        processSsoRequest(ssoServerInfoRequest);

        String urlPrefix = ssoServerInfoRequest.getSsoIp() + ":" + ssoServerInfoRequest.getSsoPort();
        String loginUrlPrefix =
                org.apache.commons.lang3.StringUtils.substringAfter(ssoServerInfoRequest.getLoginUrl(), "://");
        String logoutUrlPrefix =
                org.apache.commons.lang3.StringUtils.substringAfter(ssoServerInfoRequest.getLogoutUrl(), "://");

        LOGGER.info("Enter ssoServerInfoRequest.ip={},mode={},port={}, loginUrl={}, logoutUrl={}",
                StringHelper.replaceBlank(ssoServerInfoRequest.getSsoIp()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getSsoPort()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getMode()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getLoginUrl()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getLogoutUrl()));
        if (!loginUrlPrefix.startsWith(urlPrefix) || !logoutUrlPrefix.startsWith(urlPrefix)
                || (!ValidateUtil.isMatchRule(ssoServerInfoRequest.getLoginUrl(), URL_RULE_PATTERN))
                || (!ValidateUtil.isMatchRule(ssoServerInfoRequest.getLogoutUrl(), URL_RULE_PATTERN))) {
            failedResponse.setErrorDescription(language, "RESID_OM_USER_0002");
            LOGGER.error("The url parameter does not match ip and port pattern.");
            return failedResponse;
        }

        // Both the current login URL and the current logout URL are required, because the update
        // is passed the existing settings.
        String currentLoginUrl = casAuthenticationEntryPoint.getLoginUrl();
        String currentLogoutUrl = getLogoutUrl();
        if (org.apache.commons.lang3.StringUtils.isEmpty(currentLoginUrl)
                || org.apache.commons.lang3.StringUtils.isEmpty(currentLogoutUrl)) {
            failedResponse.setErrorDescription(language, "RESID_OM_USER_0002");
            LOGGER.error("can not get current login URL or logout URL");
            return failedResponse;
        }

        // The SSO server prefix is the current login URL without its last path segment, so a URL
        // ending in /cas/login yields one ending in /cas.
        String casServerUrlPrefix = org.apache.commons.lang3.StringUtils.substringBeforeLast(currentLoginUrl, "/");

        // WebClient.updateSsoConfig performs the change, and its Response is returned as is.
        return getWebClient().updateSsoConfig(ssoServerInfoRequest, currentLoginUrl, casServerUrlPrefix,
                currentLogoutUrl, language);
    }

    /**
     * api to modify OMS configurations.
     *
     * @param serviceName        String
     * @param omsConfigsRequest  OMSConfigurationsRequest
     * @param httpServletRequest HttpServletRequest
     * @param asyn               flag to indicate the async or sync of this request
     * @param httpSession        HttpSession
     * @param principal          Principal
     * @return Response
     */
    @RequestMapping(value = "/service/{serviceName}/config.do",
    method = RequestMethod.POST)
    @ResponseBody
    public Response modifyOMSconfigurations(@PathVariable String serviceName,
            @RequestBody OMSConfigurationsRequest omsConfigsRequest, HttpServletRequest httpServletRequest, @RequestParam(
            value = "asyn", required = false, defaultValue = "false") String asyn, HttpSession httpSession,
            Principal principal) {
        // Boolean.parseBoolean accepts only true, in any letter case; every other value, including
        // the default, selects synchronous mode.
        boolean asynFlag = Boolean.parseBoolean(asyn);
        LOGGER.info("Enter modify OMSconfigurations. serviceName = {},asynFlag is {},asyn is {}.",
            StringHelper.replaceBlank(serviceName), asynFlag, StringHelper.replaceBlank(asyn));
        Response rsp = new Response();
        long successCode = 0;
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // A license failure returns a separate fresh Response with no error code set.
        if (!WebUtils.isLicValid(controllerClient)) {
            Response response = new Response();
            response.setState(State.FAILED);
            response.setErrorDescription(language, "RESID_OM_LICENSE_CONTROLLER_0013");
            LOGGER.error("License is invalid.Please import a new license.");
            return response;
        }
        // A null configs request, or a service other than KrbServer and LdapServer, is rejected
        // with -1.
        if (ValidateUtil.isNull(omsConfigsRequest) || (!"KrbServer".equals(serviceName) && !
            "LdapServer".equals(serviceName))) {
            rsp.setState(State.FAILED);
            rsp.setErrorCode(-1);
            rsp.setErrorDescription(language, "RESID_OM_USER_0002");

            LOGGER.error("The parameter is null.");
            return rsp;
        }
        // Numeric items are range-checked by isConfigsValid; a null Properties object also fails
        // here.
        if (!isConfigsValid(omsConfigsRequest.getConfigs())) {
            rsp.setState(State.FAILED);
            rsp.setErrorCode(-1);
            rsp.setErrorDescription(language, "RESID_OM_USER_0002");
            LOGGER.error("invalid parameter");
            return rsp;
        }

        // The user's password from the request is checked by WebClient.checkAuthority, which can
        // write details into rsp; on failure only the state is forced to FAILED.
        if (!this.getWebClient().checkAuthority(omsConfigsRequest.getUserPassword(), rsp,
            httpServletRequest.getSession())) {
            rsp.setState(State.FAILED);
            LOGGER.error("check user operate authority failed.");
            return rsp;
        }
        // KADMIN_ACL is dropped from the submitted properties, so this endpoint does not forward
        // it to the controller.
        String kadminAcl = "KADMIN_ACL";
        if (null != omsConfigsRequest.getConfigs().getProperty(kadminAcl)) {
            omsConfigsRequest.getConfigs().remove(kadminAcl);
        }
        OMSConfigs omsConfigs = new OMSConfigs();
        omsConfigs.setConfigs(omsConfigsRequest.getConfigs());
        // In async mode the returned value is a command id, placed in the response together with
        // progress info. In sync mode it is compared to 0, and anything else is reported as
        // RESID_OM_USER_0074.
        long cmdid = controllerClient.modifyOMSConfigurations(serviceName, omsConfigs, asynFlag);
        LOGGER.info("command id returned from controller is {}", cmdid);
        if (asynFlag) {
            rsp.setState(State.COMPLETE);
            rsp.setId(cmdid);
            rsp.updateResponseInfo(language, cmdid, controllerClient);
        } else {
            if (cmdid != successCode) {
                rsp.setState(State.FAILED);
                rsp.setErrorDescription(language, "RESID_OM_USER_0074");
            } else {
                rsp.setState(State.COMPLETE);
            }
        }
        // The session is rebuilt for each request that gets past the controller call, whether it
        // succeeded or failed.
        sessionService.rebuildSession(httpSession, httpServletRequest, rsp, principal);
        LOGGER.info("Leave modify OMSconfigurations.");
        return rsp;
    }

    /**
     * get user name.
     *
     * @return RESTResponse<GetSelfInfoResponse>
     */
    @RequestMapping(value = "/selfinfo.do",
    method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetSelfInfoResponse> viewSelfInfo() {
        LOGGER.info("Enter view self info.");

        // There is no failure path: the response is COMPLETE with code 0 and whatever name IAMUtil
        // reports for the current login.
        String currentUserName = IAMUtil.getCurrentLoginUsername();
        GetSelfInfoResponse info = new GetSelfInfoResponse();
        info.setUserName(currentUserName);
        RESTResponse<GetSelfInfoResponse> response = new RESTResponse<>();
        response.setResObj(info);
        response.setState(State.COMPLETE);
        response.setErrorCode(SUCCESS_CODE);

        LOGGER.info("Leave view self info.");
        return response;
    }

    /**
     * get user info.
     *
     * @return rest response of IamUserInfo
     */
    @RequestMapping(value = "/userprivilege.do",
    method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<IAMUserPreviligeInfo> viewUserPreviligeInfo() {
        LOGGER.info("Enter view user previlige info");
        RESTResponse<IAMUserPreviligeInfo> response = new RESTResponse<>();

        String userName = IAMUtil.getCurrentLoginUsername();
        IAMUserPreviligeInfo value = new IAMUserPreviligeInfo();

        value.setUserName(userName);
        // Privileges are fetched through the controller client with user type 0. A null set leaves
        // the privilege list unset, but the response still completes with code 0.
        String userType = "0";
        Set<String> userPrivileges = IAMUtil.getAllUserPrivilegs(controllerClient, userName, userType);
        if (null != userPrivileges) {
            ArrayList<String> userPrivilegList = new ArrayList<>(userPrivileges);
            value.setPrivilegeName(userPrivilegList);
        }
        response.setErrorCode(SUCCESS_CODE);
        response.setState(State.COMPLETE);
        response.setResObj(value);
        LOGGER.info("Leave view user previlige info");
        return response;
    }

    /**
     * Repopulates a freshly created session after renewal. It marks the session so
     * loginCheckGetToken will not renew it again, rebuilds the per-session clients for the
     * principal, sets the second-authentication flag and registers the session. The token is not
     * set here; callers restore the old token afterwards.
     */
    private void updateSessionContent(HttpServletRequest req, HttpSession httpSession, Principal principal) {
        httpSession.setAttribute("FIRST_LOGIN", "true");
        httpSession.setAttribute("needtoken", "TRUE");
        addWebClientToSession(req, httpSession, httpSession.getServletContext(), principal);
        httpSession.setAttribute(IS_SECOND_AUTHORIZATION, WebSecurityUtil.getIsSecondAuthentication());
        IAMUserDetails userDetails = IAMUtil.getUserDetails();
        if (sessionRegistry != null && userDetails != null) {
            LOGGER.info("Add user details and session to memery");
            String iamUser = userDetails.getUsername();
            sessionRegistry.addPrincipalAndUserDetails(iamUser, httpSession, userDetails);
        }
    }

    /**
     * Get password policy.
     *
     * @return if success, RESTResponse with PasswordPolicy.
     */
    @RequestMapping(value = "/passwordpolicy/loginpolicy.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<PasswordPolicy> getPasswordPolicy() {
        LOGGER.info("Get password policy enter.");
        RESTResponse<PasswordPolicy> passwordPolicy = new RESTResponse<>();
        QueryPwdPolicyResponse policy = null;
        try {
            // Unlike accessAcsIsFirstLogin there is no retry: any exception while building the URL
            // or calling the service reports REST_ERROR_CODE.
            AnnotationConfigApplicationContext context =
                    new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
            final String url = context.getEnvironment().getProperty("acs.rest.server.url") + "/policy/getsecuritypolicy";
            context.close();
            policy = restTemplate.getForObject(url, QueryPwdPolicyResponse.class);
        } catch (Exception e) {
            LOGGER.error("The connection to acs is not available.");
            passwordPolicy.setState(State.FAILED);
            passwordPolicy.setErrorCode(REST_ERROR_CODE);
            passwordPolicy.setErrorDescription(REST_ERROR_DESCRIPTION);
            return passwordPolicy;
        }
        // A null reply fails with REST_ERROR_CODE. Otherwise the service's code and text are
        // copied, and the policy is attached only for code 0.
        if (ValidateUtil.isNull(policy)) {
            LOGGER.error("Acs return value is null.");
            passwordPolicy.setState(State.FAILED);
            passwordPolicy.setErrorCode(REST_ERROR_CODE);
            return passwordPolicy;
        }
        passwordPolicy.setErrorCode(policy.getResultCode());
        passwordPolicy.setErrorDescription(policy.getResultDesc());
        if (policy.getResultCode() == SUCCESS_CODE) {
            passwordPolicy.setResObj(policy.getPasswordPolicy());
            passwordPolicy.setState(State.COMPLETE);
        } else {
            passwordPolicy.setState(State.FAILED);
        }
        LOGGER.info("Get password policy exit.");
        return passwordPolicy;
    }

    /**
     * Unlock the locked user.
     *
     * @param httpSession   HttpSession
     * @param unlockRequest IAMUserUnlockInfo
     * @return SimpleResponse
     */
    @RequestMapping(value = "/unlock.htm",
    method = RequestMethod.POST)
    @ResponseBody
    public SimpleResponse unlock(HttpSession httpSession, @RequestBody IAMUserUnlockInfo unlockRequest,
                                 HttpServletRequest httpServletRequest, Principal principal) {
        LOGGER.info("Enter unlock. ");
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        SimpleResponse response = new SimpleResponse();
        // A null session or body fails with -1; the error recorder receives the resource id, and
        // resultDesc receives the localized text.
        if (ValidateUtil.isNull(httpSession, unlockRequest)) {
            response.setIntResultCode(-1);
            response.setErrorDescriptionRecoder("RESID_OM_USER_0002");
            response.setResultDesc(LanguageRepository.getLanResById(language, "RESID_OM_USER_0002"));
            LOGGER.error("The parameter is null.");
            return response;
        }
        // The user to verify is the current login; only the password is read from the request
        // body.
        IAMUserDetails currentUser = IAMUtil.getUserDetails();
        String loginUser = currentUser.getUsername();

        KerberosLoginModule kerberosLoginModule = new KerberosLoginModule();
        String remoteAddress = currentUser.getRemoteAddress();

        try {
            // The password is checked by a Kerberos login for that user; a LoginException jumps to
            // the error branches below.
            kerberosLoginModule.doAuthenticationUsePwd(loginUser, unlockRequest.getPassword());
            httpSession.setAttribute(LOCK_SCREEN_NAME, "FALSE");
            httpSession.setAttribute(SCREE_IS_AUDIT, "TRUE");
            httpSession.setAttribute(LAST_UNREGULAR_URL_TIME_NAME, System.currentTimeMillis());
            LOGGER.info("Unlock success.");

            // Session renewal follows the same order as loginCheckGetToken: the ticket key is
            // looked up by the old id, the registry entry is removed while the old id is still
            // known, and only then is the session invalidated and replaced.
            String oldSessionId = httpSession.getId();
            FISingleSignOutFilter fISingleSignOutFilter =
                    applicationContext.getBean("singleLogoutFilter", FISingleSignOutFilter.class);
            if (null == fISingleSignOutFilter) {
                response.setErrorDescriptionRecoder("RESID_OM_USER_0002");
                response.setResultDesc(LanguageRepository.getLanResById(language,
                        "RESID_OM_USER_0002"));
                response.setIntResultCode(-1);
                LOGGER.error("can not get application context filter.");
                return response;
            }
            String stKey = fISingleSignOutFilter.getKeyBySessionIdInMappingStorage(oldSessionId);

            IAMUserDetails iamUserDetails = IAMUtil.getUserDetails();
            if (sessionRegistry != null && iamUserDetails != null) {
                String username = iamUserDetails.getUsername();
                LOGGER.info("Delset session from sessionRegistry.");
                sessionRegistry.deleteUserSessionAndUserDetails(username, httpSession.getId());
            }
            // The token is saved from the old session and put back after updateSessionContent, so
            // the client keeps its existing token.
            String oldtoken = (String) httpSession.getAttribute("Token");
            httpSession.setAttribute(IS_SESSION_REFRESH, true);
            httpSession.invalidate();
            httpSession = httpServletRequest.getSession(true);
            fISingleSignOutFilter.updatSeesionInMappingStorage(stKey, httpSession);


            updateSessionContent(httpServletRequest, httpSession, principal);
            httpSession.setAttribute("Token", oldtoken);
            // A successful unlock is audited through unlockedUser, subject to that method's own
            // gate.
            unlockedUser(loginUser, remoteAddress, USER_UNLOCKED_ID);
            response.setIntResultCode(0);
            return response;
        } catch (LoginException e) {
            // The exception message decides the outcome. LOCKED_OUT gives 6100016 and EXPIRED
            // gives 6100017, and both also record a lock through lockedUser; any other message is
            // treated as an incorrect password, with INCORRECT_PWD_CODE and no lock audit.
            if (e.getMessage().contains("LOCKED_OUT")) {
                LOGGER.error("Authentication failed because of kerberos locked.");
                response.setIntResultCode(6100016);
                response.setResultDesc(LanguageRepository.getLanResById(language, "RESID_OM_USER_0066"));
                response.setErrorDescriptionRecoder("RESID_OM_USER_0066");
                LOGGER.info("Leave unlock");
                lockedUser(loginUser, remoteAddress, USER_LOCKED_ID);
                return response;
            } else if (e.getMessage().contains("EXPIRED")) {
                response.setIntResultCode(6100017);
                response.setResultDesc(LanguageRepository.getLanResById(language, "RESID_OM_USER_0067"));
                response.setErrorDescriptionRecoder("RESID_OM_USER_0067");
                LOGGER.info("Leave unlock");
                lockedUser(loginUser, remoteAddress, USER_LOCKED_ID);
                return response;
            } else {
                LOGGER.error("Unlock error, {}", LanguageRepository.getLanResById("en-us",
                        "RESID_OM_USER_0068"));
                response.setIntResultCode(INCORRECT_PWD_CODE);
                response.setResultDesc(LanguageRepository.getLanResById(language, "RESID_OM_USER_0068"));
                response.setErrorDescriptionRecoder("RESID_OM_USER_0068");
                LOGGER.info("Leave unlock");
                return response;
            }
        }
    }

    /**
     * check is the user Authorizable.
     *
     * @param httpSession   HttpSession
     * @param unlockRequest IAMUserUnlockInfo
     * @param httpServletRequest HttpServletRequest
     * @param principal     Principal
     * @return Response
     */
    @RequestMapping(value = "/isAuthorizable.do",
    method = RequestMethod.POST)
    @ResponseBody
    public Response isAuthorizable(HttpSession httpSession, @RequestBody IAMUserUnlockInfo unlockRequest,
                                   HttpServletRequest httpServletRequest, Principal principal) {
        LOGGER.info("Enter isAuthorizable.");
        Response response = new Response();
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        if (ValidateUtil.isNull(httpSession, unlockRequest)) {
            response.setErrorCode(-1);
            response.setErrorDescription(language, "RESID_OM_USER_0002");
            response.setState(State.FAILED);
            LOGGER.error("The parameter is null.");
            return response;
        }
        // Verifies the current user's password the same way unlock does, but answers with a
        // Response that carries a state, and does not set the lock-screen attributes.
        IAMUserDetails currentUser = IAMUtil.getUserDetails();
        String loginUser = currentUser.getUsername();

        KerberosLoginModule kerberosLoginModule = new KerberosLoginModule();
        String remoteAddress = currentUser.getRemoteAddress();

        try {
            kerberosLoginModule.doAuthenticationUsePwd(loginUser, unlockRequest.getPassword());
            LOGGER.info("Authorizable success.");

            // On success the session is renewed in the same order as in unlock, keeping the old
            // token.
            String oldSessionId = httpSession.getId();
            FISingleSignOutFilter fISingleSignOutFilter =
                    applicationContext.getBean("singleLogoutFilter", FISingleSignOutFilter.class);
            if (null == fISingleSignOutFilter) {
                response.setErrorCode(-1);
                response.setErrorDescription(language, "RESID_OM_USER_0002");
                response.setState(State.FAILED);
                LOGGER.error("can not get application context filter.");
                return response;
            }
            String stKey = fISingleSignOutFilter.getKeyBySessionIdInMappingStorage(oldSessionId);
            IAMUserDetails userDetails = IAMUtil.getUserDetails();
            if (sessionRegistry != null && userDetails != null) {
                String username = userDetails.getUsername();
                LOGGER.info("Delete session from sessionRegistry.");
                sessionRegistry.deleteUserSessionAndUserDetails(username, httpSession.getId());
            }
            String oldToken = (String) httpSession.getAttribute("Token");
            httpSession.setAttribute(IS_SESSION_REFRESH, true);
            httpSession.invalidate();
            httpSession = httpServletRequest.getSession(true);
            fISingleSignOutFilter.updatSeesionInMappingStorage(stKey, httpSession);
            updateSessionContent(httpServletRequest, httpSession, principal);
            httpSession.setAttribute("Token", oldToken);

            unlockedUser(loginUser, remoteAddress, USER_UNLOCKED_ID);
            response.setState(State.COMPLETE);
            response.setErrorCode(0);
            // Success reports code 0 with the RESID_OM_USER_0064 text.
            response.setErrorDescription(language, "RESID_OM_USER_0064");
            return response;
        } catch (LoginException e) {
            // The error mapping matches unlock: lockout and expiry record a lock and return
            // 6100016 or 6100017, and other failures return INCORRECT_PWD_CODE.
            if (e.getMessage().contains("LOCKED_OUT")) {
                LOGGER.error("Authentication failed because of kerberos locked.");
                response.setErrorCode(6100016);
                response.setState(State.FAILED);
                response.setErrorDescription(language, "RESID_OM_USER_0066");
                LOGGER.info("Leave unlock");
                lockedUser(loginUser, remoteAddress, USER_LOCKED_ID);
                return response;
            } else if (e.getMessage().contains("EXPIRED")) {
                response.setErrorCode(6100017);
                response.setState(State.FAILED);
                response.setErrorDescription(language, "RESID_OM_USER_0067");
                LOGGER.info("Leave unlock");
                lockedUser(loginUser, remoteAddress, USER_LOCKED_ID);
                return response;
            } else {
                LOGGER.error("Authentication error, {}", LanguageRepository.getLanResById("en-us",
                        "RESID_OM_USER_0068"));
                response.setErrorCode(INCORRECT_PWD_CODE);
                response.setState(State.FAILED);
                response.setErrorDescription(language, "RESID_OM_USER_0068");
                LOGGER.info("Leave Authentication");
                return response;
            }
        }
    }

    public IAMService getIamService() {
        return iamService;
    }

    /**
     * set IamService method.
     *
     * @param iamService object of IAMService
     */
    public void setIamService(IAMService iamService) {
        this.iamService = iamService;
    }

    /**
     * Builds a WebClient whose context holds only the configuration, without a principal or
     * servlet context, and whose client is created with a null URL.
     */
    private void initWebClient() {
        Configuration configuration = applicationContext.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
        WebContext clientContext = new WebContext();
        clientContext.setConfiguration(configuration);
        ClientProviderFactory clientProviderFactory =
                applicationContext.getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);
        ClientProvider clientProvider = clientProviderFactory.newClientProvider(clientContext);

        client = new WebClient(clientProvider.newClient(null), clientContext);
    }

    /**
     * get web client method.
     *
     * @return WebClient object
     */
    public WebClient getWebClient() {
        // The client is created on first use and cached in the client field for later calls.
        if (ValidateUtil.isNull(client)) {
            initWebClient();
        }
        return client;
    }

    /**
     * validate OMS config.
     *
     * @param prop the configurations to check
     * @return true if every known numeric item is within its range
     */
    private boolean isConfigsValid(Properties prop) {
        // Ranges are inclusive: timeouts 50 to 6000, retries 1 to 10, Kerberos ports 21700 to
        // 21729, and LDAP server port 21750 to 21779.
        int timeoutMin = 50;
        int timeoutMax = 6000;
        int retriesMin = 1;
        int retriesMax = 10;
        int ldapPortMin = 21750;
        int ldapPortMax = 21779;
        int kerPortMin = 21700;
        int kerPortMax = 21729;
        if (prop == null) {
            return false;
        }
        // Each known key is checked in turn, and the first failure returns false. An absent key
        // passes, so a request with none of these keys is valid; for example, kdc_timeout 49
        // fails, 50 passes and abc fails.
        if (!isIntValid(prop, "kdc_timeout", timeoutMin, timeoutMax)) {
            return false;
        }
        if (!isIntValid(prop, "max_retries", retriesMin, retriesMax)) {
            return false;
        }
        if (!isIntValid(prop, "LDAP_OPTION_TIMEOUT", timeoutMin, timeoutMax)) {
            return false;
        }
        if (!isIntValid(prop, "LDAP_SEARCH_TIMEOUT", timeoutMin, timeoutMax)) {
            return false;
        }
        if (!isIntValid(prop, "KADMIN_PORT", kerPortMin, kerPortMax)) {
            return false;
        }
        if (!isIntValid(prop, "kdc_ports", kerPortMin, kerPortMax)) {
            return false;
        }
        if (!isIntValid(prop, "KPASSWD_PORT", kerPortMin, kerPortMax)) {
            return false;
        }
        if (!isIntValid(prop, "LDAP_SERVER_PORT", ldapPortMin, ldapPortMax)) {
            return false;
        }
        return true;
    }

    private boolean isIntValid(Properties prop, String key, int min, int max) {
        // Absent keys are accepted. A value that does not parse as an int, including one with
        // spaces or beyond int range, fails. Both bounds are inclusive, so with min 1 and max 10
        // the value 10 passes and 11 fails.
        String value = prop.getProperty(key);
        if (value == null) {
            return true;
        }
        try {
            int num = Integer.parseInt(value);
            if (num > max || num < min) {
                LOGGER.error("invalid int value " + StringHelper.replaceBlank(value));
                return false;
            }
        } catch (Exception e) {
            LOGGER.error("invalid int " + StringHelper.replaceBlank(value));
            return false;
        }
        return true;
    }

    private String getTokenInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            int data;
            // Builds a 32-character token from a SHA1PRNG SecureRandom. For each position it first
            // picks one of three classes with equal chance, then draws a digit, an uppercase
            // letter or a lowercase letter.
            SecureRandom csprng = SecureRandom.getInstance("SHA1PRNG");
            for (int i = 0; i < 32; i++) {
                int index = csprng.nextInt(3);
                switch (index) {
                    case 0:
                        data = csprng.nextInt(10);
                        sb.append(data);
                        break;
                    case 1:
                        // Adding 65 to a value from 0 to 25 and casting to char gives A to Z;
                        // adding 97 in the next case gives a to z.
                        data = csprng.nextInt(26) + 65;
                        sb.append((char) data);
                        break;
                    case 2:
                        data = csprng.nextInt(26) + 97;
                        sb.append((char) data);
                        break;
                    // nextInt(3) yields only 0, 1 or 2, so the default branch is not reached.
                    default:
                        break;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable, the error is logged and the builder, still empty,
            // is returned as an empty string.
            e.printStackTrace();
            LOGGER.error("getToken failed!");
        }
        return sb.toString();
    }

}
