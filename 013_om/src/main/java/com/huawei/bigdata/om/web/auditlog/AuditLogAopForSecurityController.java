/*
 * Writes audit log entries around five SecurityController actions: changing one's own password,
 * changing a named user's password, unlocking a user, modifying OMS configurations and refreshing
 * SSO information. Every advice builds an AuditLogDataRequest from an operation key, records it
 * through AuditLogService to get an index number, then runs the controller method and updates that
 * same entry by index using the returned response. The order matters: the entry exists before the
 * controller runs, and if the controller throws, the exception passes straight through and the
 * entry is never updated. When the return value is not the expected response type, only an error
 * is logged and the value is returned unchanged.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.OMSConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SimpleResponse;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoRequest;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserUnlockInfo;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * the aop class in order to write audit Log
 *
 */
@Aspect
@Component
public class AuditLogAopForSecurityController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForSecurityController.class);
    /**
     * Result code that makes both password advices attach a failure reason with resource ID
     * RESID_OM_USER_0102 to the audit request before the update; any other code updates the entry
     * from the response alone.
     */
    private static final int FAILURE_CODE = -39;
    @Autowired
    private AuditLogService auditLogService;

    /**
     * the around function for SecurityController modifySelfPassword method.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SecurityController.modifySelfPassword(..)) && "
            + "args(httpServletRequest,oldPassword,newPassword,confirmPassword))")
    public Object modifySelfPassword(ProceedingJoinPoint pjp, HttpServletRequest httpServletRequest,
        String oldPassword,String newPassword,String confirmPassword)
            throws Throwable {
        LOGGER.info("Aop modifyPassword enter.");
        // Operator and client IP are left as the utility fills them; only the modifyPassword
        // advice below overrides them from its arguments.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.SECURITY_PASSWRD_MODIFIED);
        // The index returned here is the only link between this pre-call entry and the update
        // after the call, so it must reach the update unchanged.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // Proceeds with the original arguments; the advice does not alter the passwords it
        // receives, and any exception from the controller skips everything below.
        Object retVal = pjp.proceed();
        SimpleResponse modifySelfPWresponse = null;
        if (retVal instanceof SimpleResponse) {
            modifySelfPWresponse = (SimpleResponse) retVal;
            // The description, resource ID and numeric code are stored on the same request object
            // that the update below receives, so the reason must be set before that call.
            if (null != modifySelfPWresponse && FAILURE_CODE == modifySelfPWresponse.getIntResultCode()) {
                auditLogDataRequest.setSynReason(modifySelfPWresponse.getErrorDescriptionRecoder(),
                        "RESID_OM_USER_0102", "", modifySelfPWresponse.getIntResultCode());
            }
            auditLogService.updateOpertationLogAccess(indexNum, modifySelfPWresponse, auditLogDataRequest);
            LOGGER.info("Aop modifyPassword exit.indexNum={}", indexNum);
        } else {
            LOGGER.error("ModifyPassword retVal is not SimpleResponse.");
        }
        return retVal;
    }

    /**
     * the around function for SecurityController modifyPassword method.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SecurityController.modifyPassword(..)) && "
            + "args(httpServletRequest,username,oldPassword,newPassword,confirmPassword))")
    public Object modifyPassword(ProceedingJoinPoint pjp, HttpServletRequest httpServletRequest, String username,
        String oldPassword,String newPassword,String confirmPassword) throws Throwable {
        LOGGER.info("Aop modifyPassword enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.SECURITY_PASSWRD_MODIFIED);
        // Falls back to the username argument only when the utility left the operator empty; a
        // non-empty operator from the utility is kept.
        if (StringUtils.isEmpty(auditLogDataRequest.getOpUser())) {
            auditLogDataRequest.setOpUser(username);
        }
        // Client IP comes from the servlet request's remote address, so behind a proxy it is the
        // proxy's address; the step is skipped when the request is null.
        if (!ValidateUtil.isNull(httpServletRequest)) {
            auditLogDataRequest.setUserIp(httpServletRequest.getRemoteAddr());
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        SimpleResponse modifyPWDResponse = null;
        if (retVal instanceof SimpleResponse) {
            modifyPWDResponse = (SimpleResponse) retVal;
            if (null != modifyPWDResponse && FAILURE_CODE == modifyPWDResponse.getIntResultCode()) {
                auditLogDataRequest.setSynReason(modifyPWDResponse.getErrorDescriptionRecoder(),
                        "RESID_OM_USER_0102", "", modifyPWDResponse.getIntResultCode());
            }
            auditLogService.updateOpertationLogAccess(indexNum, modifyPWDResponse, auditLogDataRequest);
            LOGGER.info("Aop modifyPassword exit.indexNum={}", indexNum);
        } else {
            LOGGER.error("ModifyPassword retVal is not SimpleResponse.");
        }
        return retVal;
    }

    /**
     * the around function for the unlock function.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SecurityController.unlock(..)) && "
            + "args(httpSession, unlockRequest, httpServletRequest,principal))")
    public Object unlock(ProceedingJoinPoint pjp, HttpSession httpSession, IAMUserUnlockInfo unlockRequest,
        HttpServletRequest httpServletRequest, Principal principal) throws Throwable {
        LOGGER.info("Aop unlock enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.SECURITY_USER_UNLOCK);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        SimpleResponse response = null;
        if (retVal instanceof SimpleResponse) {
            response = (SimpleResponse) retVal;
            // Unlock has no failure-code branch; the response goes straight to the unlock-specific
            // update together with the index and the unchanged request.
            auditLogService.updateOpertationUnlockAccess(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop unlock exit.indexNum={}", indexNum);
        } else {
            LOGGER.error("Unlock retVal is not SimpleResponse.");
        }
        return retVal;
    }

    /**
     * the around function for modify config function.
     * the asyn mark decides whether the audit log is updated
     * by the response id or by the response state.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SecurityController.modifyOMSconfigurations(..)) && "
            + "args(serviceName, omsConfigsRequest, httpServletRequest,asyn,httpSession,principal))")
    public Object modifyOMSconfigurations(ProceedingJoinPoint pjp, String serviceName,
        OMSConfigurationsRequest omsConfigsRequest, HttpServletRequest httpServletRequest, String asyn,
        HttpSession httpSession, Principal principal) throws Throwable {
        LOGGER.info("Aop modifyOMSconfigurations enter.");
        // Boolean.parseBoolean gives true only for "true" in any letter case; null, empty or text
        // such as "yes" give false, which selects the state-based update below.
        boolean asynFlag = Boolean.parseBoolean(asyn);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.SERVICES_CONFIGURATION);
        // Service name is set only for KrbServer and LdapServer; for any other service the value
        // filled in by the utility is kept.
        if ("KrbServer".equals(serviceName)
                || "LdapServer".equals(serviceName)) {
            auditLogDataRequest.setServiceName(serviceName);
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        LOGGER.debug("AuditLog get indexNum is {} , and call modifyOMSconfigurations original function start.",
                indexNum);
        Object retVal = pjp.proceed();
        LOGGER.debug("AuditLog call modifyOMSconfigurations original function end.");
        Response response = null;
        if (retVal instanceof Response) {
            response = (Response) retVal;
            LOGGER.debug("AuditLog call updateOpertationLogAccess.");
            // Synchronous calls (asyn false) update from the response state; asynchronous ones
            // update by the response ID, as the method comment describes.
            if (!asynFlag) {
                auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            } else {
                auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
            }
            LOGGER.info("Aop modifyOMSconfigurations end.");
        } else {
            LOGGER.error("ModifyOMSconfigurations retVal is not Response.");
        }
        return retVal;
    }


    /**
     * the around function for SecurityController refreshSsoInfo method.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SecurityController.refreshSsoInfo(..)) && "
            + "args(ssoServerInfoRequest, httpServletRequest))")
    public Object refreshSsoInfo(ProceedingJoinPoint pjp, SsoServerInfoRequest ssoServerInfoRequest,
        HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop sso config enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.CONFIG_SSO_INFO);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = null;
        if (retVal instanceof Response) {
            response = (Response) retVal;
            // SSO refresh always updates from the response state, with no asynchronous variant.
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop sso config exit.indexNum={}", indexNum);
        } else {
            LOGGER.error("RefreshSsoInfo retVal is not Response.");
        }
        return retVal;
    }
}
