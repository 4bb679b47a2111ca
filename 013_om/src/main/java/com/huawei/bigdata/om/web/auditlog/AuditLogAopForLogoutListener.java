/*
 * Records a logout audit entry when an HTTP session ends, then removes the session from the
 * session registry. sessionDestroyed checks the event, the session, the deployment mode and the
 * session's WebClient context in turn, and returns early if any is missing. It then finds the
 * signed-in user's IAMUserDetails and picks a success message from the session's timeout flag.
 * Unless the session is flagged as refreshed, it writes a record with state "0". sessionCreated
 * does nothing.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.security.iam.util.FISessionRegistryImp;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.util.WebSecurityUtil;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;

/**
 * 登出监听会话注销事件记录审计日志
 */
public class AuditLogAopForLogoutListener implements HttpSessionListener
{

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForLogoutListener.class);

    /**
     * 会话为更新会话时@true
     */
    private static final String IS_SESSION_REFRESH = "is_session_refresh";

    /**
     * Injected by field; when it is null, the registry cleanup at the end is skipped.
     */
    @Autowired
    private FISessionRegistryImp sessionRegistry;
    
    /**
     * Session creation needs no audit entry, so nothing is done here.
     */
    public void sessionCreated(HttpSessionEvent event)
    {
    
    }

    public void sessionDestroyed(HttpSessionEvent event)
    {
        LOGGER.info("start to record session destroy operation log. ");
        if (ValidateUtil.isNull(event))
        {
            LOGGER.error("Session destroyed operation parameter is null.");
            return;
        }

        HttpSession session = event.getSession();
        if (ValidateUtil.isNull(session))
        {
            LOGGER.error("Can't get http session.");
            return;
        }
        
        // 非安全云化版本
        if (WebSecurityUtil.isNotNeedSecurityControl())
        {
            LOGGER.debug("This version is depolyed for none security cloud.");
            return;
        }

        // The client context of the WebClient stored under "webClient" holds the sign-in; without
        // the client or its context, no user can be found and nothing is recorded or cleaned up.
        WebClient webClient = (WebClient) session.getAttribute("webClient");
        if (ValidateUtil.isNull(webClient))
        {
            LOGGER.error("Session destroyed operation parameter is null.");
            return;
        }
        if (ValidateUtil.isNull(webClient.getClientContext()))
        {
            LOGGER.error("Session destroyed operation parameter is null.");
            return;
        }

        // The client context principal is the session's sign-in: a CAS token (pages) or an HTTP
        // basic one (API callers), each holding the IAMUserDetails as its principal. A session that
        // CheckFirstLoginFilter set up holds a SimplePrincipal: its sign-in is the one Spring
        // Security keeps in the session (a session a login replaces is flagged as refreshed).
        Object principal = webClient.getClientContext().getPrincipal();
        if (!(principal instanceof Authentication))
        {
            SecurityContext securityContext = (SecurityContext) session
                .getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY);
            // A session with no stored security context yields null, which the next check treats
            // as no sign-in.
            principal = securityContext == null ? null : securityContext.getAuthentication();
        }
        // Both an absent authentication and one whose principal is not IAMUserDetails end here,
        // without an audit record or registry cleanup.
        if (principal == null || !(((Authentication) principal).getPrincipal() instanceof IAMUserDetails))
        {
            LOGGER.info("The session ends without a sign-in.");
            return;
        }

        IAMUserDetails userDetail = (IAMUserDetails) ((Authentication) principal).getPrincipal();
        
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_LOGOUTED);
        
        String username = userDetail.getUsername();
        auditLogDataRequest.setOpUser(username);
        auditLogDataRequest.setUserIp(userDetail.getRemoteAddress());
        // The source is always set to "OMS" for logout entries.
        auditLogDataRequest.setSource("OMS");
        // The Boolean "isTimeoutLogout" attribute picks the message: false gives a user logout,
        // true gives a timeout logout, and an absent attribute gives the generic message.
        if (session.getAttribute("isTimeoutLogout") != null && !(Boolean) session.getAttribute("isTimeoutLogout"))
        {
            auditLogDataRequest.setSuccessDetailEn("User logout is successful.");
        }
        else if (session.getAttribute("isTimeoutLogout") != null && (Boolean) session.getAttribute("isTimeoutLogout"))
        {
            auditLogDataRequest.setSuccessDetailEn("Timeout logout is successful.");
        }
        else {
            auditLogDataRequest.setSuccessDetailEn("Logout is successful.");
        }
        
        // A session flagged as refreshed (attribute true) writes no logout entry; an absent or
        // false flag writes one.
        if (session.getAttribute(IS_SESSION_REFRESH) == null || !(Boolean) session.getAttribute(IS_SESSION_REFRESH))
        {
            // 插入操作日志信息
            String indexNum = AuditLogUtils.recordOperationLog(auditLogDataRequest);
            AuditLogUtils.updateOpertationLog(indexNum, username, "0", auditLogDataRequest);
        }

        LOGGER.info("end to record session destroy operation log.");

        // Registry cleanup, keyed by username and session id, runs whether or not an audit entry
        // was written.
        if (sessionRegistry != null)
        {
            LOGGER.info("Delset session from sessionRegistry.");
            sessionRegistry.deleteUserSessionAndUserDetails(username, session.getId());
        }
    }

}
