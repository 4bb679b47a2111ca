/*
 * Spring MVC controller that handles logout, a periodic UI heartbeat and fixed error pages. Logout
 * reads the single sign-on logout URL from the LogoutFilter's success handler by reflection. It
 * then removes the session from the session registry, ends and invalidates the session, and
 * redirects to that URL with a URL-encoded service target. The heartbeat returns a list of
 * messages: user-deleted or user-modified events looked up by session id, a lock-screen notice
 * driven by two session attributes (its first report also writes one audit log entry), and the
 * alarm counts by level with the server time. The WebClient is created lazily from Spring beans
 * and kept in an instance field, so later calls on the same controller instance reuse it.
 */
package com.huawei.bigdata.om.web.controller;

import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.client.WebContext;
import com.huawei.bigdata.om.web.model.proto.UIHeartBeatResponse;
import com.huawei.bigdata.om.web.security.iam.HeartbeatEventManager;
import com.huawei.bigdata.om.web.security.iam.HeartbeatEventManager.EventID;
import com.huawei.bigdata.om.web.security.iam.HeartbeatEventManager.UserEvent;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;
import com.huawei.bigdata.om.web.security.iam.util.FISessionRegistryImp;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.zennorex.extern.fms.model.QueryCondition;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.web.authentication.logout.LogoutFilter;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;

@Controller
@SessionAttributes("webClient")
public class PageController extends BaseController {

    /**
     * Bean names looked up in the ApplicationContext by initWebClient.
     */
    private static final String CONFIGURATION_BEAN_NAME = "configuration";

    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";

    private static final Logger LOGGER = LoggerFactory.getLogger(PageController.class);
    
    /**
     * Passed as both the current page number and the page size of the alarm statistics query.
     */
    private static final int NUMBERONE=0;

    /**
     * Only key of the map returned by getAlarmLevelSummary, which becomes the content of the
     * heartbeat alarm entry.
     */
    private static final String ALARMSTATISTICSBYLEVEL = "alarmstatisticsbylevel";
    
    private static final String DELETE_ACCOUNT_DESC = "Your account was deleted by administrator.";
    private static final String MODIFY_ACOUNT_DESC = "Your account was modified by administrator.";
    private static final String LOCK_SCREEN_DESC = "The system has been locked. Please input the password to unlock it.";
    private static final String ALARM_STATUS_DESC = "Alarm status for cluster.";
    /**
     * Session attribute holding a String; the heartbeat treats the exact value "TRUE" as a locked
     * screen.
     */
    private static final String LOCK_SCREEN_NAME = "lock_screen";
    /**
     * Session attribute holding a String; "TRUE" means the lock has not been audited yet, and the
     * heartbeat sets it to "FALSE" once it has recorded the audit entry.
     */
    private static final String SCREE_IS_AUDIT = "lock_screen_audit";
    
    @Autowired
    private HeartbeatEventManager heartbeatEventManager;

    @Autowired
    private FISessionRegistryImp sessionRegistry;
    @Autowired
    private LogoutFilter logoutFilter;
    @Autowired
    private ApplicationContext applicationContext;
    /**
     * Action id written into the audit record for the screen-lock event.
     */
    private static final String SCREEN_LOCKED_ID = "660018";
    /**
     * Null until getWebClient first runs initWebClient.
     */
    private WebClient client = null;

    /**
     * Wraps the configuration bean in a WebContext, asks the client provider factory for a
     * provider bound to that context, and combines the provider's client (created with a null
     * argument) with the same context.
     */
    private void initWebClient() {
        Configuration configuration = applicationContext.getBean(CONFIGURATION_BEAN_NAME,
                Configuration.class);

        WebContext webContext = new WebContext();
        webContext.setConfiguration(configuration);

        ClientProviderFactory clientProviderFactory = applicationContext
                .getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);

        ClientProvider clientProvider = clientProviderFactory.newClientProvider(webContext);

        client = new WebClient(clientProvider.newClient(null), webContext);
    }

    public WebClient getWebClient() {
        if (ValidateUtil.isNull(new Object[]{client})) {
            initWebClient();
        }
        return client;
    }  
    

    /**
     * Logout action when click logout
     *
     * @param req
     * @param rsp
     * @param isTimeoutLogout
     * @param service
     */

    @RequestMapping(value = "/logout_action.htm", method = RequestMethod.GET)
    public void logout(HttpServletRequest req, HttpServletResponse rsp,
            @RequestParam(value = "isTimeoutLogout", required = false, defaultValue = "false") boolean isTimeoutLogout,
            @RequestParam(value = "service", required = false, defaultValue = "") String service,
            SessionStatus sessionStatus) {

        HttpSession session = req.getSession();

        if (null == session) {
            LOGGER.error("logout_action.htm failed, session is null.");
            return;
        }
        session.setAttribute("isTimeoutLogout", isTimeoutLogout);
        String defaultUrl = "/web/index.html";
        try {
            String wsUrl = this.controllerClient.getWsInfo();
            defaultUrl =  "https://" + wsUrl + defaultUrl;

            
            String newSSOUrl = "";
            try {
                // LogoutFilter keeps its success handler in a private field, so it is read by
                // reflection and cast to SimpleUrlLogoutSuccessHandler; getDefaultTargetUrl is
                // protected and declared on a Spring superclass of that handler, so it too is
                // called reflectively.
                Field field = LogoutFilter.class.getDeclaredField("logoutSuccessHandler");
                field.setAccessible(true);
                SimpleUrlLogoutSuccessHandler handler = (SimpleUrlLogoutSuccessHandler) field
                        .get(logoutFilter);
                Method funcName = getWebClient().getSuperDeclaredMethod(handler, "getDefaultTargetUrl");
                funcName.setAccessible(true);
                newSSOUrl = (String) funcName.invoke(handler);
                LOGGER.info("get url from LogoutFilter ={}", newSSOUrl);
            } catch (NoSuchFieldException e) {
                LOGGER.info("catch NoSuchFieldException +{}", e);
            } catch (SecurityException e) {
                LOGGER.info("catch SecurityException +{}", e);
            } catch (IllegalArgumentException e) {
                LOGGER.info("catch IllegalArgumentException +{}", e);
            } catch (IllegalAccessException e) {
                LOGGER.info("catch IllegalAccessException +{}", e);
            } catch (InvocationTargetException e) {
                LOGGER.info("catch InvocationTargetException +{}", e);
            }
            // Returning here sends no redirect and leaves the session valid and still registered.
            if (StringUtils.isEmpty(newSSOUrl)) {
                LOGGER.error("get logout url failed ");
                return;
            }

            String ssoUrlPath = "";
            if (StringUtils.isEmpty(service)) {
                LOGGER.info("The request service is {}.",StringHelper.replaceBlank(service));
                ssoUrlPath = newSSOUrl + "?service=" + URLEncoder.encode(defaultUrl, "UTF-8");
            } else {
                LOGGER.info("The request service is {}.",StringHelper.replaceBlank(service));
                ssoUrlPath = newSSOUrl + "?service=" + URLEncoder.encode(service, "UTF-8");

            }
            IAMUserDetails userDetails = IAMUtil.getUserDetails();
            // The registry entry is removed while the session id can still be read; calling getId
            // after invalidate throws IllegalStateException.
            if (session != null && this.sessionRegistry != null && userDetails != null) {
                String username = userDetails.getUsername();
                LOGGER.info("Delset session from sessionRegistry.");
                this.sessionRegistry.deleteUserSessionAndUserDetails(username, session.getId());
            }
            // the session ends here: its webClient is not stored back into it after the redirect
            sessionStatus.setComplete();
            // Invalidation comes after the registry cleanup and session-attribute completion, and
            // the redirect is sent last.
            session.invalidate();
            rsp.sendRedirect(ssoUrlPath);
        } catch (IOException e) {
            LOGGER.error("logout_action.htm failed ");
        }
    }

    @RequestMapping("/heartbeat.do")
    @ResponseBody
    public List<UIHeartBeatResponse> heartBeat(HttpServletRequest request) {
        // Entries are added in a fixed order: user deleted, user modified, lock screen, then the
        // alarm entry, which every call that returns normally appends last.
        List<UIHeartBeatResponse> uIHeartBeatResponseList = new ArrayList<UIHeartBeatResponse>();

        // 用户事件状态，是否删除，修改了用户
        UserEvent userEvent = heartbeatEventManager
                .getUserEventBySessionId(request.getSession().getId());

        String remoteAddress = "";
        String loginUser = "";

        IAMUserDetails currentUser = null;
        
        // user delete
        if (UserEvent.DELUSER.equals(userEvent)) {
            UIHeartBeatResponse delUserRes = new UIHeartBeatResponse();
            delUserRes.setId(EventID.DELUSER_ID.getValue());
            delUserRes.setContent(DELETE_ACCOUNT_DESC);
            delUserRes.setDesc("");
            uIHeartBeatResponseList.add(delUserRes);
        }

        // user modified
        if (UserEvent.MODUSER.equals(userEvent)) {
            UIHeartBeatResponse modUserRes = new UIHeartBeatResponse();
            modUserRes.setId(EventID.MODUSER_ID.getValue());
            modUserRes.setContent(MODIFY_ACOUNT_DESC);
            modUserRes.setDesc("");
            uIHeartBeatResponseList.add(modUserRes);
        }
        
        // lock screen status
        Object lockScreenObj = request.getSession().getAttribute(LOCK_SCREEN_NAME);
        // Both session attributes must hold Strings, because they are cast directly.
        String lockScreen = (String) lockScreenObj;
        String flag = (String) request.getSession().getAttribute(SCREE_IS_AUDIT);
        if ("TRUE".equals(lockScreen)) {
            UIHeartBeatResponse lockScreenRes = new UIHeartBeatResponse();
            lockScreenRes.setId(EventID.LOCKSCREEN_ID.getValue());
            lockScreenRes.setContent(LOCK_SCREEN_DESC);          
            lockScreenRes.setDesc("");
            uIHeartBeatResponseList.add(lockScreenRes);
            // Once the flag is set to "FALSE" below, later heartbeats still report the lock but do
            // not write another audit entry.
            if (flag.equals("TRUE")) {             
                // If the user lookup throws IAMException, the user name and address stay empty
                // strings and the audit entry is still written with them.
                try {
                    currentUser = IAMUtil.getUserDetails();
                    remoteAddress = currentUser.getRemoteAddress();
                    loginUser = currentUser.getUsername();
                } catch (IAMException e) {
                    LOGGER.info("currentUser is null");
                }
                lockedScreen(loginUser, remoteAddress, SCREEN_LOCKED_ID);
                request.getSession().setAttribute(SCREE_IS_AUDIT, "FALSE");
            }          
        }

        // alarm status
        UIHeartBeatResponse uIHeartBeatResponse = new UIHeartBeatResponse();
        uIHeartBeatResponse.setId(EventID.ALARM_ID.getValue());
        uIHeartBeatResponse.setContent(getAlarmLevelSummary(request));
        uIHeartBeatResponse.setDesc(ALARM_STATUS_DESC);

        // getTimezoneOffset returns minutes and is positive west of UTC, so a server at UTC+8
        // reports -480.
        Date date = new Date();
        uIHeartBeatResponse.setSystemTime(date.toString());
        uIHeartBeatResponse.setUtcTimeOffset((date.getTimezoneOffset()));
        uIHeartBeatResponse.setTimestamp(date.getTime());
        uIHeartBeatResponseList.add(uIHeartBeatResponse);

        return uIHeartBeatResponseList;
    }

    /**
     * Builds a query with both page fields set to NUMBERONE and iDisplay set to -1, and fetches
     * the per-level statistics through a new AlarmsClient on each call.
     */
    private Map<String,Object> getAlarmLevelSummary(HttpServletRequest request ) {
        QueryCondition query = new QueryCondition();
        query.setCurrentPageNum(NUMBERONE);
        query.setSinglePageNum(NUMBERONE);
        query.setiDisplay(-1);
        Map<String,Object> map=new HashMap<String,Object>();
        map.put(ALARMSTATISTICSBYLEVEL, new AlarmsClient().getAlarmsStatisticsByLevel(query).getAlarmstatisticsbylevel());
        return map;
    }
    
     
    /**
     * Determine the screen to jump to 404
     *
     * @return
     */
    @RequestMapping("/error_404.htm")
    public String error_404() {
        // Returns a logical view name, which the configured view resolver turns into the error
        // page.
        return "404";
    }

    /**
     * Determine the screen to jump to 403
     *
     * @return
     */
    @RequestMapping("/error_403.htm")
    public String error_403() {
        return "403";
    }

    /**
     * Determine the screen to jump to 500
     *
     * @return
     */
    @RequestMapping("/error_500.htm")
    public String error_500() {
        return "500";
    }

    /**
     * Determine the screen to jump to 415
     *
     * @return
     */
    @RequestMapping("/error_415.htm")
    public String error_415() {
        return "415";
    }
    /**
     * Triggers the record audit log
     */
    private void recordAuditlog(Map<String, String> auditlogDataReques) {

        // The audit request map is passed straight to AuditLogUtils, and the outcome is only
        // logged.
        OpLogRecordResponse recordOperationLog = 
                AuditLogUtils.recordOperationLog(auditlogDataReques);

        // Success requires a non-null response with result code 0; a null response or any other
        // code logs an error, and nothing is thrown back to the heartbeat.
        if (recordOperationLog != null && recordOperationLog.getIntResultCode() == 0) {
            LOGGER.info("lock screen record auditlog success.");
        } else {
            LOGGER.error("lock screen record auditlog error.");
        }
    }
    
    /**
     * The screen is locked
     */
    private void lockedScreen(String username,String remoteAddr,String actionId){ 
        LOGGER.info("The  screen  is locked.");
        // Builds a successful-operation audit record ("result" is "0") for the given user, client
        // address and action id.
        Map<String, String> auditlogDataReques = new HashMap<String, String>();
        auditlogDataReques.put("userName", username);
        auditlogDataReques.put("clientAddress", remoteAddr); 
        auditlogDataReques.put("actionId", actionId);
        auditlogDataReques.put("result", "0");
        // The English and Chinese detail texts come from the same language resource id.
        auditlogDataReques.put("succeedDetails", LanguageRepository.getLanResById("en-us", "RESID_OM_USER_0063"));     
        auditlogDataReques.put("succeedDetailsCh", LanguageRepository.getLanResById("zh-cn", "RESID_OM_USER_0063"));
        recordAuditlog(auditlogDataReques);
    }

}
