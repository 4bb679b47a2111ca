/*
 * Serves the session REST endpoints of the web console: login check with optional OTP second
 * factor, logout with SSO redirect, screen unlock, password validation and change, indepdt status,
 * heartbeat status and keytab export and download. Login paths rotate the HTTP session on first
 * entry, re-map the single sign-out ticket to the new session, store a token in it and register
 * the user's details in the session registry. Session attributes named by the constants carry
 * state between calls; for example, unlock arms a flag that the heartbeat consumes to audit the
 * next screen lock once. Results from the security client are checked against ResultEnum.SUCCESS,
 * and failing codes go to the authority service's error handler.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemindDaysResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.common.utils.KerberosLoginModule;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.web.api.converter.AuthModelConverter;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.auth.APIClusterId;
import com.huawei.bigdata.om.web.api.model.auth.APIIndepdtStatus;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.session.APILogoutResponse;
import com.huawei.bigdata.om.web.api.model.session.APISessionInitResult;
import com.huawei.bigdata.om.web.api.model.session.APISessionUser;
import com.huawei.bigdata.om.web.api.model.session.APIUserOTP;
import com.huawei.bigdata.om.web.api.model.session.APIUserPwd;
import com.huawei.bigdata.om.web.api.model.ui.APISysStatusInfo;
import com.huawei.bigdata.om.web.api.service.AuthorityResourceService;
import com.huawei.bigdata.om.web.api.service.SessionResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.model.proto.LogInCheckResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.UIHeartBeatResponse;
import com.huawei.bigdata.om.web.security.FISingleSignOutFilter;
import com.huawei.bigdata.om.web.security.iam.HeartbeatEventManager;
import com.huawei.bigdata.om.web.security.iam.IAMUserPreviligeInfo;
import com.huawei.bigdata.om.web.security.iam.util.FISessionRegistryImp;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.MultiFactorConfig;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.hadoop.security.crypter.CrypterUtil;
import com.zennorex.extern.fms.model.QueryCondition;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusClient;
import org.tinyradius.util.RadiusException;

/**
 * Stateless apart from injected collaborators, so per-user state lives only in the HTTP session,
 * the session registry and the heartbeat event manager.
 */
@RestController
public class SessionController implements ISessionController {
    private static final Logger LOG = LoggerFactory.getLogger(SessionController.class);

    /**
     * Property keys from here through OTP_SWITCH are read from the environment of a Spring context
     * built from MultiFactorConfig, not from this class's own context.
     */
    private static final String AUTH_FACTOR_TYPE = "auth.factor.type";

    /**
     * Compared case-insensitively with the configured auth factor type; only this value makes
     * authenticateByOTP contact a RADIUS server.
     */
    private static final String RADIUS = "radius";

    private static final String RADUIS_SERVER_IP = "raduis.server.ip";

    private static final String RADIUS_SHARED_SECRET = "radius.shared.secret";

    private static final String RADIUS_AUTH_PROTOCOL = "radius.auth.protocol";

    private static final String RADUIS_AUTH_PORT = "raduis.auth.port";

    private static final String OTP_SWITCH = "otp.switch";

    /**
     * Compared case-insensitively with the otp.switch property, so "on" or "On" also enable OTP.
     */
    private static final String ON = "ON";

    /**
     * Key of the single entry in the map that getAlarmLevelSummary returns as the content of the
     * alarm heartbeat item.
     */
    private static final String ALARMSTATISTICSBYLEVEL = "alarmstatisticsbylevel";

    /**
     * The four texts below are sent as heartbeat item content by getSystemStatus; only the alarm
     * item gets a non-empty description.
     */
    private static final String DELETE_ACCOUNT_DESC = "Your account was deleted by administrator.";

    private static final String MODIFY_ACOUNT_DESC = "Your account was modified by administrator.";

    private static final String LOCK_SCREEN_DESC = "The system has been locked. Please input the password to unlock it.";

    private static final String ALARM_STATUS_DESC = "Alarm status for cluster.";

    /**
     * Value 0, used as both the current page number and the single page size of the alarm
     * statistics query.
     */
    private static final int NUMBER_ONE = 0;

    /**
     * Passed as the account-type argument when collecting the current user's privileges in
     * getCurrentUser.
     */
    private static final String HUMAN_MACHINE_ACCOUNT = "0";

    /**
     * The four event identifiers below are handed to the session service's lock and unlock calls:
     * user unlock on login, screen unlock, user lock on failed authentication and screen lock on
     * heartbeat.
     */
    private static final String USER_UNLOCKED_ID = "660016";

    private static final String SCREEN_UNLOCKED_ID = "660013";

    private static final String USER_LOCKED_ID = "660017";

    private static final String SCREEN_LOCKED_ID = "660018";

    /**
     * Error code from setIndepdt that is reported as the user's table authority being assigned to
     * other roles, with its own API error.
     */
    private static final int INDEPDT_ERROR_CODE = -216;

    /**
     * Empty or missing on a session that has not yet been rotated; the login paths set it to
     * "TRUE" on the new session, so rotation happens once per session.
     */
    private static final String SESSION_ATTRIBUTE_FIRST_LOGIN = "FIRST_LOGIN";

    private static final String SESSION_ATTRIBUTE_TOKEN = "Token";

    /**
     * Set to "TRUE" together with the token whenever a session is rotated.
     */
    private static final String SESSION_ATTRIBUTE_NEED_TOKEN = "needtoken";

    /**
     * "TRUE" makes getSystemStatus report the lock-screen item; unlockCurrentUser sets it to
     * "FALSE".
     */
    private static final String SESSION_ATTRIBUTE_LOCK_SCREEN = "lock_screen";

    private static final String SESSION_ATTRIBUTE_LAST_UNREGULAR_URL_TIME_NAME = "last_unregular_url_time";

    private static final String SESSION_ATTRIBUTE_IS_SECOND_AUTHORIZATION = "is_second_authorization";

    private static final String SESSION_ATTRIBUTE_IS_TIMEOUT_LOGOUT = "isTimeoutLogout";

    /**
     * Set on the old session just before it is invalidated during rotation, so the session-end
     * handling can tell a refresh from a real logout.
     */
    private static final String SESSION_ATTRIBUTE_IS_SESSION_REFRESH = "is_session_refresh";

    /**
     * "TRUE" after an unlock; the next heartbeat that sees a locked screen records one screen-lock
     * audit event and sets it back to "FALSE".
     */
    private static final String SESSION_ATTRIBUTE_SCREE_IS_AUDIT = "lock_screen_audit";

    /**
     * A synchronize failure from the security client is replaced by the operation-specific code
     * below it before error handling: -607 for indepdt, -608 for password change.
     */
    private static final int ERROR_CODE_SYNCHRONIZE = -39;

    private static final int ERROR_CODE_SET_USER_INDEPDT = -607;

    private static final int ERROR_CODE_MODIFY_USER_PWD = -608;

    /**
     * A password change failing with this code also adds the user to the locked-user list.
     */
    private static final int ERROR_CODE_ACCOUNT_LOCKED = -320;

    private static final String BIGDATA_DATA_HOME = EnvUtil.getBigdataDataHome();

    /**
     * Resolved once at class load from the data home; downloadUserKeytab only serves files placed
     * under this directory.
     */
    private static final String KEYTAB_DOWNLOAD_FOLDER = BIGDATA_DATA_HOME + File.separator + "Manager" + File.separator + "keytab" + File.separator
            + "downloaddir";
    private static final String EMPTY_STRING = "";

    /**
     * 管理后台接口调用
     */
    @Autowired
    protected Client controllerClient;

    /**
     * Holds the mapping from single sign-on ticket key to HTTP session; session rotation must move
     * that mapping to the new session.
     */
    @Autowired
    FISingleSignOutFilter fiSingleSignOutFilter;

    @Autowired
    ClientProviderFactory clientProviderFactory;

    /**
     * Keeps, per user name, a map from session id to IAMUserDetails; the OTP check reads the entry
     * of the current session from it.
     */
    @Autowired
    private FISessionRegistryImp sessionRegistry;

    /**
     * Receives the user-modified event after a password change and returns per-session user events
     * for the heartbeat.
     */
    @Autowired
    private HeartbeatEventManager heartbeatEventManager;

    @Autowired
    private AuthorityResourceService authorityService;

    @Autowired
    private SessionResourceService sessionService;

    /**
     * <p>
     * Logout from web site.
     * </p>
     * <p>
     * Delete session from sessionRegistry when user log out.
     * </p>
     *
     */

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APILogoutResponse logout() {
        // Builds the SSO logout redirect, removes the registry entry for this session and
        // invalidates the session; the response only carries the redirect URL.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        HttpSession httpSession = httpRequest.getSession();

        // A missing parameter gives false, since Boolean.valueOf(null) is false.
        boolean isTimeoutLogout = Boolean.valueOf(httpRequest.getParameter("is_timeout_logout"));

        String service = httpRequest.getParameter("service");

        // 标记本次退出是否由超时触发
        httpSession.setAttribute(SESSION_ATTRIBUTE_IS_TIMEOUT_LOGOUT, isTimeoutLogout);
        String defaultUrl = httpRequest.getContextPath() + "/index.html";
        String wsUrl = controllerClient.getWsInfo();
        defaultUrl = "https://" + wsUrl + defaultUrl;
        String logoutUrl = WebUtils.getLogoutUrl();
        LOG.info("Enter logout casLogoutUrl={}, defaultUrl={}", logoutUrl, defaultUrl);
        String ssoUrlPath = EMPTY_STRING;
        LOG.info("The request service is {}.", StringHelper.replaceBlank(service));

        // A null or empty service parameter falls back to the default page, so the redirect always
        // has a service value.
        if (StringUtils.isEmpty(service)) {
            service = defaultUrl;
        }

        ssoUrlPath = logoutUrl + "?service=" + encodeQueryValue(service);

        // If user details cannot be obtained, the failure is only logged; the session is still
        // invalidated and the redirect still returned.
        try {
            IAMUserDetails userDetails = sessionService.getUserDetails();
            String username = userDetails.getUsername();
            LOG.info("Delete session from sessionRegistry.");
            sessionRegistry.deleteUserSessionAndUserDetails(username, httpSession.getId());
        } catch (InternalServerException e) {
            LOG.error("User details is null.", e);
        }

        // Invalidated last, so the timeout flag set above is still on the session while it ends.
        httpSession.invalidate();
        APILogoutResponse logoutResponse = new APILogoutResponse();
        logoutResponse.setRedirectUrl(ssoUrlPath);

        return logoutResponse;
    }

    /**
     * UTF-8 is a charset every JVM must support, so the checked exception only turns into an
     * unchecked one and is not expected in practice.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * <p>
     * Check if the user login.
     * </p>
     * <p>
     * If the user not login,token in the session will initialize.
     * </p>
     *
     * @return APISessionInitResult include token, OTP and password remind information.
     */

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APISessionInitResult checkLogin() {
        // On a session without the first-login flag, rotates it to stop session fixation, then
        // returns the token, registers the user and either asks for OTP or fills the
        // password-expiry reminder.
        LogInCheckResponse result = new LogInCheckResponse();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        Principal principal = httpRequest.getUserPrincipal();

        HttpSession httpSession = httpRequest.getSession();

        String firstLogin = (String) httpSession.getAttribute(SESSION_ATTRIBUTE_FIRST_LOGIN);

        // 首次登录，重新生成session id，避免会话固定化，校验用户登录的token
        if (StringUtils.isEmpty(firstLogin)) {
            // The ticket key is looked up by the old id before invalidation, because the filter's
            // mapping is keyed by session id and the old id is gone afterwards.
            String oldSessionId = httpSession.getId();
            String stKey = fiSingleSignOutFilter.getKeyBySessionIdInMappingStorage(oldSessionId);
            // the replaced session ends without a logout record (AuditLogAopForLogoutListener)
            httpSession.setAttribute(SESSION_ATTRIBUTE_IS_SESSION_REFRESH, true);
            httpSession.invalidate();
            // getSession(true) after invalidate creates a new session with a new id, which then
            // gets the flags, a fresh token and the moved ticket mapping.
            httpSession = httpRequest.getSession(true);
            httpSession.setAttribute(SESSION_ATTRIBUTE_FIRST_LOGIN, "TRUE");
            httpSession.setAttribute(SESSION_ATTRIBUTE_NEED_TOKEN, "TRUE");
            httpSession.setAttribute(SESSION_ATTRIBUTE_TOKEN, sessionService.getTokenInfo());
            fiSingleSignOutFilter.updatSeesionInMappingStorage(stKey, httpSession);
        }

        String tokenValue = (String) httpSession.getAttribute(SESSION_ATTRIBUTE_TOKEN);
        result.setToken(tokenValue);
        LOG.info("Enter login check : session timeout = {} seconds. ", httpSession.getMaxInactiveInterval());
        // Runs on every check, rotated or not, so an existing session also gets the web client
        // attached and the second-authorization flag set.
        sessionService.addWebClientToSession(httpRequest, httpSession, httpSession.getServletContext(), principal);
        httpSession.setAttribute(SESSION_ATTRIBUTE_IS_SECOND_AUTHORIZATION, true);
        IAMUserDetails userDetails = sessionService.getUserDetails();
        LOG.info("Add user details and session to memery");
        String iamUser = userDetails.getUsername();
        sessionRegistry.addPrincipalAndUserDetails(iamUser, httpSession, userDetails);
        // The user is unlocked with the login event id before deciding on OTP, so a login that
        // still needs OTP has already passed this step.
        sessionService.unlockCurrentUser(iamUser, USER_UNLOCKED_ID);

        LOG.info("userDetails isHasOTPAuth {} result isNeedOTP {}", userDetails.isHasOTPAuth(), result.isNeedOTP());

        // OTP is required only when the switch is on, the fresh user details lack OTP, and the
        // registry has no map for the user or this session's entry lacks OTP; e.g. switch "ON"
        // with both flags false returns needOTP true and skips the reminder query.
        if (isOTPSwitchOn() && !userDetails.isHasOTPAuth()
                && (null == sessionRegistry.getUserDetailsMap(iamUser) || !(sessionRegistry.getUserDetailsMap(iamUser)
                        .get(httpSession.getId())).isHasOTPAuth())) {
            if (null != sessionRegistry.getUserDetailsMap(iamUser)) {
                LOG.info("userDetails isHasOTPAuth {} ",
                        (sessionRegistry.getUserDetailsMap(iamUser).get(httpSession.getId())).isHasOTPAuth());
            }
            result.setNeedOTP(true);
            return SessionConverter.convert2APISessionInitResult(result, firstLogin);
        }

        // Reminder data is queried by the request principal's name, not the IAM user name used
        // above.
        RemindDaysResponse remindResponse =
                APIContextUtil.getSecurityClient().queryRemind(principal.getName()).getResObj();
        // On a failing code the error handler is called; the reminder fields below are set only if
        // that handler returns.
        if (ResultEnum.SUCCESS.getResultCode() != remindResponse.getResultCode()) {
            LOG.error("Lock user faild when getting Remind days.");
            authorityService.handleErrorCode(remindResponse.getResultCode());
        }

        result.setRemindPwd(remindResponse.isRemindPwd());
        result.setRemindDays(remindResponse.getRemindDays());

        return SessionConverter.convert2APISessionInitResult(result, firstLogin);
    }

    /**
     * Builds and closes a new Spring context on every call; a missing otp.switch property gives
     * false because equalsIgnoreCase(null) is false.
     */
    public boolean isOTPSwitchOn() {

        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(MultiFactorConfig.class);
        String otpSwitch = context.getEnvironment().getProperty(OTP_SWITCH);
        context.close();

        if (ON.equalsIgnoreCase(otpSwitch)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true without any check unless the configured factor type is radius; with radius,
     * sends an Access-Request carrying user name and passcode and accepts only an Access-Accept
     * reply.
     */
    public boolean authenticateByOTP(APIUserOTP apiUserOTP) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(MultiFactorConfig.class);
        // Only the environment is read below; it stays readable after the context is closed.
        context.close();
        String authType = context.getEnvironment().getProperty(AUTH_FACTOR_TYPE);
        if (authType.equalsIgnoreCase(RADIUS)) {
            String radiusIp = context.getEnvironment().getProperty(RADUIS_SERVER_IP);
            String shareSecret = context.getEnvironment().getProperty(RADIUS_SHARED_SECRET);
            // The shared secret is stored encrypted in the configuration and is decrypted with
            // CrypterUtil before building the RADIUS client.
            shareSecret = CrypterUtil.decrypt(shareSecret);
            String authProtocol = context.getEnvironment().getProperty(RADIUS_AUTH_PROTOCOL);
            int authPort = Integer.valueOf(context.getEnvironment().getProperty(RADUIS_AUTH_PORT));
            RadiusClient rc = new RadiusClient(radiusIp, shareSecret);
            AccessRequest ar = new AccessRequest(apiUserOTP.getUserName(), apiUserOTP.getPassCode());
            ar.setAuthProtocol(authProtocol);
            rc.setAuthPort(authPort);
            LOG.info("Packet before it is sent");
            RadiusPacket response = null;
            // Network and protocol errors both count as a failed authentication; the client is
            // closed in finally on every outcome.
            try {
                response = rc.authenticate(ar);
            } catch (IOException e) {
                LOG.error("auth failed {}" + e);
                return false;
            } catch (RadiusException e) {
                LOG.error("auth failed {}" + e);
                return false;
            } finally {
                rc.close();
            }
            // Any reply type other than Access-Accept, such as Access-Reject or Access-Challenge,
            // yields false.
            if (response.getPacketTypeName().equals("Access-Accept")) {
                LOG.info("Auth by OTP successfully.");
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APISessionInitResult loginWithOTP(APIUserOTP apiUserOTP) {
        // Second login step: verifies the posted OTP passcode for the logged-in user, marks the
        // user details as OTP-authenticated and then finishes login like checkLogin.
        LOG.info("Enter login with otp username {}", apiUserOTP.getUserName());
        LogInCheckResponse result = new LogInCheckResponse();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        Principal principal = httpRequest.getUserPrincipal();

        HttpSession httpSession = httpRequest.getSession();
        boolean isEncoded = APIContextUtil.getIsEncoded();
        // When the request is marked as encoded, the passcode arrives base64-encoded and must be
        // decoded before being sent to the RADIUS server.
        if (isEncoded) {
            apiUserOTP.setPassCode(SessionConverter.base64Decode(apiUserOTP.getPassCode()));
        }

        String firstLogin = (String) httpSession.getAttribute(SESSION_ATTRIBUTE_FIRST_LOGIN);

        // 首次登录，重新生成session id，避免会话固定化，校验用户登录的token
        if (StringUtils.isEmpty(firstLogin)) {
            // generateSession replaces the request's session, so the local reference has to be
            // fetched again or it would point at the invalidated one.
            generateSession();
            httpSession = httpRequest.getSession();
        }

        result.setToken((String) httpSession.getAttribute(SESSION_ATTRIBUTE_TOKEN));
        LOG.info("Enter login loginWithOTP : session timeout = {} seconds. ",
                httpSession.getMaxInactiveInterval());
        sessionService.addWebClientToSession(httpRequest, httpSession, httpSession.getServletContext(), principal);
        httpSession.setAttribute(SESSION_ATTRIBUTE_IS_SECOND_AUTHORIZATION, true);
        IAMUserDetails userDetails = sessionService.getUserDetails();
        String iamUser = userDetails.getUsername();
        // A passcode posted for another user name ends this session: its registry entry is
        // removed, the session invalidated, and a result without OTP success is returned.
        if (!apiUserOTP.getUserName().equals(iamUser)) {
            LOG.error("can not use other people passcode.");
            LOG.info("Delete session from sessionRegistry.");
            sessionRegistry.deleteUserSessionAndUserDetails(iamUser, httpSession.getId());
            httpSession.invalidate();
            return SessionConverter.convert2APISessionInitResult(result, firstLogin);
        }
        // A failed OTP leaves the user details marked as not OTP-authenticated and aborts the
        // request with an exception, so registry update and unlock are skipped.
        if (!authenticateByOTP(apiUserOTP)) {
            LOG.info("Auth by OTP faild.");
            userDetails.setHasOTPAuth(false);
            result.setNeedOTP(true);
            throw new InternalServerException("13-5000004", "RESID_OM_API_SESSION_0007");
        }
        userDetails.setHasOTPAuth(true);
        result.setNeedOTP(false);
        LOG.info("Add user details and session to memory");
        // The registry entry now holds details with the OTP flag set, which is what checkLogin's
        // OTP condition looks for on later checks.
        sessionRegistry.addPrincipalAndUserDetails(iamUser, httpSession, userDetails);

        sessionService.unlockCurrentUser(iamUser, USER_UNLOCKED_ID);

        RemindDaysResponse remindResponse =
                APIContextUtil.getSecurityClient().queryRemind(principal.getName()).getResObj();
        if (ResultEnum.SUCCESS.getResultCode() != remindResponse.getResultCode()) {
            LOG.error("Lock user faild when getting Remind days.");
            authorityService.handleErrorCode(remindResponse.getResultCode());
        }

        result.setRemindPwd(remindResponse.isRemindPwd());
        result.setRemindDays(remindResponse.getRemindDays());
        LOG.info("Leave loginWithOTP");
        return SessionConverter.convert2APISessionInitResult(result, firstLogin);
    }

    /**
     * Same rotation as in checkLogin: reads the ticket key under the old id, marks and invalidates
     * the old session, creates a new one with the first-login, need-token and token attributes,
     * and moves the ticket mapping to it.
     */
    private void generateSession() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        HttpSession httpSession = httpRequest.getSession();
        String oldSessionId = httpSession.getId();
        String stKey = fiSingleSignOutFilter.getKeyBySessionIdInMappingStorage(oldSessionId);
        httpSession.setAttribute(SESSION_ATTRIBUTE_IS_SESSION_REFRESH, true);
        httpSession.invalidate();
        httpSession = httpRequest.getSession(true);
        httpSession.setAttribute(SESSION_ATTRIBUTE_FIRST_LOGIN, "TRUE");
        httpSession.setAttribute(SESSION_ATTRIBUTE_NEED_TOKEN, "TRUE");
        httpSession.setAttribute(SESSION_ATTRIBUTE_TOKEN, sessionService.getTokenInfo());
        fiSingleSignOutFilter.updatSeesionInMappingStorage(stKey, httpSession);
    }

    /**
     * <p>
     * Get the current login user information.
     * </p>
     *
     * @return APISessionUser of the current login user.
     */

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APISessionUser getCurrentUser() {
        // Returns the current user name with all privileges collected through the controller
        // client, copied from a set into a list in the set's iteration order.
        String userName = sessionService.getCurrentLoginUsername();

        IAMUserPreviligeInfo userPreviligeInfo = new IAMUserPreviligeInfo();
        userPreviligeInfo.setUserName(userName);

        Set<String> userPrivileges = IAMUtil.getAllUserPrivilegs(controllerClient, userName, HUMAN_MACHINE_ACCOUNT);
        ArrayList<String> userPrivilegList = new ArrayList<>(userPrivileges);

        userPreviligeInfo.setPrivilegeName(userPrivilegList);

        return SessionConverter.convert2APISessionUser(userPreviligeInfo);
    }

    /**
     * <p>
     * Get current login user's indepdt status.
     * </p>
     *
     * @return APIIndepdtStatus include indepdt status.
     */

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIIndepdtStatus getUserIndepdt() {
        // For an AD user, the AD lookup result is converted; otherwise the local user lookup by
        // name and language is used; the configured indepdt default is passed in both cases.
        String language = APIContextUtil.getLanguage();
        String userName = sessionService.getCurrentLoginUsername();

        String indepdtInConfig = APIContextUtil.getSecurityClient().getIndepdtInConfig();
        RESTResponse<ListUserResponse> response = null;
        response = APIContextUtil.getSecurityClient().queryAdUserByName(userName);
        // 如果是AD用户，返回AD下indepdt的默认值
        if (ResultEnum.SUCCESS.getResultCode() == response.getErrorCode() && response.getResObj().getTotal() > 0) {
            return SessionConverter.convert2APIShowIndepdtStatus(indepdtInConfig, response.getResObj());
        }
        response = APIContextUtil.getSecurityClient().queryUserByName(userName, language);

        return SessionConverter.convert2APIShowIndepdtStatus(indepdtInConfig, response.getResObj());
    }

    /**
     * <p>
     * Set currentlogin user's indepdt status.
     * </p>
     * <p>
     * "indepdtStatus" :  true, false.
     * </p>
     *
     * @param apiIndepdtStatus Set indepdt JSON enter data.
     */

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setUserIndepdt(
            @ApiParam(value = "设置indepdt属性", required = true) @RequestBody APIIndepdtStatus apiIndepdtStatus) {
        // Requires a valid requested session, the user's correct password and operation
        // authentication before the indepdt change is sent to the security client.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        if (!httpRequest.isRequestedSessionIdValid()) {
            LOG.error("Session is invalid.");
            throw new InternalServerException("13-5000005", "RESID_OM_API_SESSION_0008");
        }

        boolean isEncoded = APIContextUtil.getIsEncoded();
        String userName = sessionService.getCurrentLoginUsername();
        authorityService.checkPassword(apiIndepdtStatus.getPassword(), userName, isEncoded);
        sessionService.operationAuthentication();

        Response response = null;
        SetUserIndepdtRequest setUserIndepdtRequest = SessionConverter.convert2SetUserIndepdtRequest(userName,
                apiIndepdtStatus, isEncoded);

        response = APIContextUtil.getSecurityClient().setIndepdt(setUserIndepdtRequest);

        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            // The -216 case is checked first and throws its own error, so it never reaches the
            // synchronize remapping or the generic handler.
            if (response.getErrorCode() == INDEPDT_ERROR_CODE) {
                LOG.error("the authority of the user's table has been assigned to other roles");
                throw new InternalServerException("13-5000008", "RESID_OM_API_SESSION_0011");
            }
            LOG.error("set user indepdt faild : " + response.getErrorDescription());
            if (response.getErrorCode() == ERROR_CODE_SYNCHRONIZE) {
                response.setErrorCode(ERROR_CODE_SET_USER_INDEPDT);
            }
            authorityService.handleErrorCode(response.getErrorCode(),
                    response.getErrorDescriptionRecoder().getRecoder());

        }
    }

    /**
     * <p>
     * Unlock current login user.
     * </p>
     * <p>
     * Unlock account must be entered after the password is correct.
     * </p>
     *
     * @param userPwd Unlock the JSON of the current login user.
     */

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void unlockCurrentUser(@ApiParam(value = "当前登录用户的密码", required = true) @RequestBody APIUserPwd userPwd) {
        // Re-authenticates with the posted password and, only on success, clears the lock-screen
        // state, arms the screen-lock audit flag and resets the session.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        Principal principal = httpRequest.getUserPrincipal();

        HttpSession httpSession = httpRequest.getSession();
        boolean isEncoded = APIContextUtil.getIsEncoded();
        // 1. 校验用户密码
        SessionConverter.reconstructAPIUserPwd(userPwd, isEncoded);
        IAMUserDetails currentUser = sessionService.getUserDetails();
        String loginUser = currentUser.getUsername();
        String remoteAddress = currentUser.getRemoteAddress();
        // Throws on failure, so none of the session changes below are made for a wrong password.
        doAuthenticationUsePwd(loginUser, userPwd, remoteAddress, "Unlock user");

        // 2. 解锁当前登录用户
        httpSession.setAttribute(SESSION_ATTRIBUTE_LOCK_SCREEN, "FALSE");
        // Arms the one-time screen-lock audit that getSystemStatus performs the next time it sees
        // the screen locked.
        httpSession.setAttribute(SESSION_ATTRIBUTE_SCREE_IS_AUDIT, "TRUE");
        // Stores the unlock time in milliseconds under the last-irregular-URL attribute.
        httpSession.setAttribute(SESSION_ATTRIBUTE_LAST_UNREGULAR_URL_TIME_NAME, System.currentTimeMillis());
        sessionService.resetSession(httpRequest, httpSession, principal);
        sessionService.unlockedUser(loginUser, remoteAddress, SCREEN_UNLOCKED_ID);
    }

    /**
     * <p>
     * Modify current login user's password.
     * </p>
     *
     * @param pwdModifyRequest Modify the JSON of the current login user's password.
     */

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyCurrentUserPwd(
            @ApiParam(value = "修改密码请求", required = true) @RequestBody APIUserPwdModifyRequest pwdModifyRequest) {
        // Checks in order: valid session, not an AD user, new password passes the password and
        // weak-password checks; only then is the change sent to the security client.
        String language = APIContextUtil.getLanguage();
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        if (!httpRequest.isRequestedSessionIdValid()) {
            LOG.error("Session is invalid.");
            throw new InternalServerException("13-5000005", "RESID_OM_API_SESSION_0008");
        }

        String userName = sessionService.getCurrentLoginUsername();
        if (APIUtils.isAdUser(userName)) {
            LOG.info("modify password for ad user is not supported.");
            throw new InternalServerException("12-5000111", "RESID_OM_API_AUTHORITY_0180");
        }
        boolean isEncoded = APIContextUtil.getIsEncoded();
        authorityService.checkPassword(pwdModifyRequest.getNewPassword(), userName, isEncoded);
        authorityService.checkWeakPassword(pwdModifyRequest.getNewPassword(), isEncoded);
        // 调用修改密码的rest接口
        Response response = new Response();

        ModifyUserPwdRequest modifyUserRequest =
                SessionConverter.convert2ModifyUserPwdRequest(userName, pwdModifyRequest, isEncoded);
        response = APIContextUtil.getSecurityClient().modifyPassword(modifyUserRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("modify user password faild : " + response.getErrorDescription());
            if (response.getErrorCode() == ERROR_CODE_SYNCHRONIZE) {
                response.setErrorCode(ERROR_CODE_MODIFY_USER_PWD);
            }
            // 当修改密码失败时变更修改密码失败的原因是Account locked，则将用户加入锁定用户列表中
            if (response.getErrorCode() == ERROR_CODE_ACCOUNT_LOCKED) {
                IAMUserDetails currentUser = sessionService.getUserDetails();
                String remoteAddress = currentUser.getRemoteAddress();
                sessionService.lockedUser(userName, remoteAddress, USER_LOCKED_ID);
            }
            authorityService.handleErrorCode(response.getErrorCode(),
                    response.getErrorDescriptionRecoder().getRecoder());

        }
        // Reached on success, or after the error handler returns; records a user-modified event
        // that getSystemStatus reads back per session.
        heartbeatEventManager.recordModUserEvent(userName);
    }

    /**
     * <p>
     * Validate current login user's password.
     * </p>
     *
     * @param userPwd Password of the current login user.
     */

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void validateCurrentUserPwd(
            @ApiParam(value = "当前登录用户的密码", required = true) @RequestBody APIUserPwd userPwd) {
        // Authenticates the posted password for the current user and resets the session on
        // success, without touching any lock-screen attributes.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        HttpSession httpSession = httpRequest.getSession();

        Principal principal = httpRequest.getUserPrincipal();
        boolean isEncoded = APIContextUtil.getIsEncoded();
        IAMUserDetails currentUser = sessionService.getUserDetails();
        String loginUser = currentUser.getUsername();
        String remoteAddress = currentUser.getRemoteAddress();
        SessionConverter.reconstructAPIUserPwd(userPwd, isEncoded);
        doAuthenticationUsePwd(loginUser, userPwd, remoteAddress, "Validate current user password");
        sessionService.resetSession(httpRequest, httpSession, principal);
    }

    /**
     * <p>
     * 获取当前登录用户系统状态信息
     * 1.判断用户是否被删除、修改或锁屏，返回相应的事件信息
     * <p/>
     * 2.返回告警信息
     *
     * @return List<APISysStatusInfo> 返回系统状态信息列表
     */

    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APISysStatusInfo> getSystemStatus() {

        // Builds the heartbeat list in a fixed order: user deleted or modified item, lock-screen
        // item, and the alarm item always last.
        List<UIHeartBeatResponse> uIHeartBeatResponseList = new ArrayList<UIHeartBeatResponse>();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        //判断用户是否被删除、修改
        HeartbeatEventManager.UserEvent event =
                heartbeatEventManager.getUserEventBySessionId(httpRequest.getSession().getId());

        // Both checks compare the same single event value, so at most one of the deleted and
        // modified items is added.
        if (HeartbeatEventManager.UserEvent.DELUSER.equals(event)) {
            UIHeartBeatResponse delUserRes = new UIHeartBeatResponse();
            delUserRes.setId(HeartbeatEventManager.EventID.DELUSER_ID.getValue());
            delUserRes.setContent(DELETE_ACCOUNT_DESC);
            delUserRes.setDesc(EMPTY_STRING);

            uIHeartBeatResponseList.add(delUserRes);
        }
        if (HeartbeatEventManager.UserEvent.MODUSER.equals(event)) {
            UIHeartBeatResponse modUserRes = new UIHeartBeatResponse();
            modUserRes.setId(HeartbeatEventManager.EventID.MODUSER_ID.getValue());
            modUserRes.setContent(MODIFY_ACOUNT_DESC);
            modUserRes.setDesc(EMPTY_STRING);
            uIHeartBeatResponseList.add(modUserRes);
        }

        //判断用户是否锁屏
        String lockScreen = (String) httpRequest.getSession().getAttribute(SESSION_ATTRIBUTE_LOCK_SCREEN);
        String flag = (String) httpRequest.getSession().getAttribute(SESSION_ATTRIBUTE_SCREE_IS_AUDIT);

        if ("TRUE".equals(lockScreen)) {
            UIHeartBeatResponse lockScreenRes = new UIHeartBeatResponse();
            lockScreenRes.setId(HeartbeatEventManager.EventID.LOCKSCREEN_ID.getValue());
            lockScreenRes.setContent(LOCK_SCREEN_DESC);
            lockScreenRes.setDesc(EMPTY_STRING);
            uIHeartBeatResponseList.add(lockScreenRes);

            // flag is "TRUE" only after an unlock armed it; the screen-lock audit is then sent
            // once and the flag reset, so later heartbeats on a locked screen do not repeat it.
            if (flag.equals("TRUE")) {
                IAMUserDetails currentUser = sessionService.getUserDetails();
                sessionService.lockedScreen(currentUser.getUsername(), currentUser.getRemoteAddress(),
                        SCREEN_LOCKED_ID);

                //清空flag
                httpRequest.getSession().setAttribute(SESSION_ATTRIBUTE_SCREE_IS_AUDIT, "FALSE");
            }
        }

        UIHeartBeatResponse uIHeartBeatResponse = new UIHeartBeatResponse();
        uIHeartBeatResponse.setId(HeartbeatEventManager.EventID.ALARM_ID.getValue());
        uIHeartBeatResponse.setContent(getAlarmLevelSummary(httpRequest));
        uIHeartBeatResponse.setDesc(ALARM_STATUS_DESC);

        // One Date supplies the display string, the offset and the timestamp, so all three
        // describe the same instant; the offset is in minutes and positive west of UTC, e.g. -480
        // for UTC+8.
        Date date = new Date();
        uIHeartBeatResponse.setSystemTime(date.toString());
        uIHeartBeatResponse.setUtcTimeOffset(date.getTimezoneOffset());

        uIHeartBeatResponse.setTimestamp(date.getTime());

        uIHeartBeatResponseList.add(uIHeartBeatResponse);

        return SessionConverter.convert2APISysStatusInfos(uIHeartBeatResponseList);
    }

    /**
     * Queries alarm counts by level with page number and page size 0 and display value -1, and
     * wraps the statistics in a one-entry map keyed by ALARMSTATISTICSBYLEVEL.
     */
    private Map<String, Object> getAlarmLevelSummary(HttpServletRequest request) {
        QueryCondition query = new QueryCondition();
        query.setCurrentPageNum(NUMBER_ONE);
        query.setSinglePageNum(NUMBER_ONE);
        query.setiDisplay(-1);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(ALARMSTATISTICSBYLEVEL, new AlarmsClient().getAlarmsStatisticsByLevel(query).getAlarmstatisticsbylevel());

        return map;
    }

    /**
     * Checks a password online: AD users through the security client, all others by a Kerberos
     * password login; a LoginException is mapped by its message text to a specific API error.
     */
    private void doAuthenticationUsePwd(String loginUser, APIUserPwd userPwd, String remoteAddress, String operation) {
        KerberosLoginModule kerberosLoginModule = new KerberosLoginModule();
        //在线解锁以及验证当前密码
        try {
            if (APIUtils.isAdUser(loginUser)) {
                AuthenticationRequest authUserRequest =
                        new AuthenticationRequest(loginUser, userPwd.getPassword(), "", "");
                APIContextUtil.getSecurityClient().doAuthentication(authUserRequest);
            } else {
                kerberosLoginModule.doAuthenticationUsePwd(loginUser, userPwd.getPassword());
            }
        } catch (LoginException e) {
            // Locked-out and expired results both add the user to the locked-user list before
            // throwing; any other LoginException message is reported as a wrong user name or
            // password.
            if (e.getMessage().contains("LOCKED_OUT")) {
                LOG.error("{} faild, Authentication failed because of kerberos locked.", operation);
                sessionService.lockedUser(loginUser, remoteAddress, USER_LOCKED_ID);
                throw new InternalServerException("13-5000002", "RESID_OM_API_SESSION_0005");
            } else if (e.getMessage().contains("EXPIRED")) {
                LOG.error("{} faild, The password has expired. Please access the login page again and change the password.", operation);
                sessionService.lockedUser(loginUser, remoteAddress, USER_LOCKED_ID);
                throw new InternalServerException("13-5000003", "RESID_OM_API_SESSION_0006");
            }
            LOG.error("{} faild, The username or password does not match.", operation);
            throw new InternalServerException("13-5000004", "RESID_OM_API_SESSION_0007");
        }
    }

    @Override
    public APIExportResponse exportUserKeytab(APIClusterId clusterId) {
        // Asks the security client to prepare the current user's keytab and returns the file name
        // that downloadUserKeytab later serves; AD users are refused.
        APIExportResponse exportResponse = new APIExportResponse();
        String currentUserName = sessionService.getCurrentLoginUsername();

        if (APIUtils.isAdUser(currentUserName)) {
            LOG.info("modify password for ad user is not supported.");
            throw new InternalServerException("12-5000112", "RESID_OM_API_AUTHORITY_0181");
        }
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        GetKeytabResquest getKeytabResquest = AuthModelConverter.convert2GetKeytabResquest(currentUserName);

        // Without a request body the keytab is generated for cluster id 1.
        if (null != clusterId) {
            getKeytabResquest.setClusterId(clusterId.getClusterId());
        } else {
            getKeytabResquest.setClusterId(1);
        }

        RESTResponse<String> response = new RESTResponse<String>();
        response = APIContextUtil.getSecurityClient().getUserKeytab(APIContextUtil.getSecurityClient(),
                getKeytabResquest, httpRequest);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Get current login user keytab faild.");
            authorityService.handleErrorCode(response.getErrorCode());
        }
        exportResponse.setFileName(response.getResObj());
        return exportResponse;
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public void downloadUserKeytab() {
        // Serves a prepared keytab by the file_name parameter; the name is passed to the
        // permission check before it is joined to the download folder, e.g. "u.tar" becomes the
        // data home path plus Manager/keytab/downloaddir/u.tar.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String fileName = httpRequest.getParameter("file_name");

        sessionService.checkDownloadPermission(fileName);
        String filePath = KEYTAB_DOWNLOAD_FOLDER + File.separator + fileName;
        boolean isDown = DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, fileName,
                false);
        // A false result from the download helper is turned into an API error.
        if (!isDown) {
            LOG.error("Download current login user keytab faild.");
            throw new InternalServerException("12-5000002", "RESID_OM_API_AUTHORITY_0045");
        }
    }

}
