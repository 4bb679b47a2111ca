/*
 * Around-advice for ClusterResController.updateClusterProperties that records an audit entry, runs
 * the update, then writes the outcome itself. It passes the current IAM user name and a status
 * string to the service instead of handing over the Response.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.controller.BaseController;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AuditLogAopForClusterResController extends BaseController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForClusterResController.class);

    @Autowired
    private AuditLogService auditLogService;

    /**
     * The pointcut binds the ClusterProperties body to a parameter named request and the servlet
     * request to httpRequest; these names must match those in the args clause.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ClusterResController.updateClusterProperties(..))"
        + " && args(clusterId,request,httpRequest)")
    public Object updateClusterProperties(ProceedingJoinPoint pjp, int clusterId, ClusterProperties request,
        HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop modify cluster name enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
            .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_CLUSTER_PROPERTIES);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response updateClusterPropResponse = (Response) retVal;
        // The login user is read after proceed returns, from IAMUtil rather than from the servlet
        // request.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // Only COMPLETE is recorded with status "0"; FAILED or any other state records "1" with a
        // failure reason.
        if (State.COMPLETE.equals(updateClusterPropResponse.getState())) {
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else {
            // Each language's failure reason is the localized RESID_OM_MAINTIANAUDIT_0018 text
            // followed directly by the response's error description in that same language, en-us
            // for the English field and zh-cn for the Chinese one.
            auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0018")
                    + updateClusterPropResponse.getErrorDescription("en-us"));
            auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0018")
                    + updateClusterPropResponse.getErrorDescription("zh-cn"));
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        }
        LOGGER.info("Aop modify cluster name exit.indexNum={}", indexNum);
        return retVal;
    }

}
