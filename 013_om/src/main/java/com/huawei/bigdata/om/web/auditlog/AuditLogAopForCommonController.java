/*
 * Around-advice for CommonController.restartTomcat that records an audit entry and marks it
 * succeeded before the restart runs. It rewrites the entry with a failure reason only if the
 * returned Response reports FAILED.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AuditLogAopForCommonController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForCommonController.class);

    @Autowired
    private AuditLogService auditLogService;

    @Around("execution(* com.huawei.bigdata.om.web.controller.CommonController.restartTomcat(..))"
            + " && args(webClient)")
    public Object restartTomcat(ProceedingJoinPoint pjp, WebClient webClient) throws Throwable {
        LOGGER.info("Aop restart tomcat enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESTART_WEBSERVER);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // The success update, with status "0" and the current IAM user name, happens before
        // proceed, so the entry already shows success if proceed throws or the state is anything
        // other than FAILED.
        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, IAMUtil.getUserDetails().getUsername(), "0",
                auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = null;
        if (retVal instanceof Response) {
            response = (Response) retVal;
            if (State.FAILED.equals(response.getState())) {
                // A non-empty error description is itself passed as the failure reason rather than
                // a resource key, and a null or empty one falls back to the key
                // RESID_OM_AUDIT_0602; either way the entry is updated again from the response
                // state.
                if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                    String defaultDesc = response.getErrorDescription();
                    auditLogDataRequest.setFailReason(defaultDesc);
                    auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
                } else {
                    auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0602");
                    auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
                }
            }
            LOGGER.info("Aop restart tomcat exit.indexNum={}", indexNum);
        } else {
            LOGGER.error("Restart tomcat retVal is not Response.");
        }
        return retVal;
    }
}
