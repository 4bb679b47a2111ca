/*
 * Writes an audit log entry around SyslogController.saveNorthboundAttribute using the
 * NORTHBOUND_INTERFACE_CONFIGURATION key. The entry is recorded before the call and the logged-in
 * user name is taken from IAMUtil, then the controller runs. When it returns a Response, an
 * operation result is derived with resource ID RESID_OM_SYSLOG_0015 and the entry is updated by
 * index with that user and result; any other return value is only logged and returned unchanged,
 * and a thrown exception skips the update.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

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
public class AuditLogAopForSyslogController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForSyslogController.class);
    @Autowired
    private AuditLogService auditLogService;

    /**
     * Modify the SyslogController function of operationLog.
     * @param pjp the pjp function
     * @param northboundAttribute the northbound attributes to save
     * @param request the http request
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SyslogController.saveNorthboundAttribute(..)) && "
            + "args(northboundAttribute,request)")
    public Object saveNorthboundAttribute(ProceedingJoinPoint pjp, Properties northboundAttribute,
        HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop saveNorthboundAttribute enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.NORTHBOUND_INTERFACE_CONFIGURATION);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // The user name is captured before the controller runs and passed to the update
        // explicitly.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        Object retVal = pjp.proceed();
        Response response = null;
        if (retVal instanceof Response) {
            response = (Response) retVal;
            // The audit request goes to both the analysis and the update, so anything the analysis
            // sets on it reaches the stored entry.
            String opResult = AuditLogUtils.analyseResponse(response, auditLogDataRequest, "RESID_OM_SYSLOG_0015");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,
                    loginUser, opResult, auditLogDataRequest);
            LOGGER.info("Aop saveNorthboundAttribute exit.indexNum={}", indexNum);
            return retVal;
        } else {
            LOGGER.error("retVal is not instance of Response.");
        }
        return retVal;
    }
}
