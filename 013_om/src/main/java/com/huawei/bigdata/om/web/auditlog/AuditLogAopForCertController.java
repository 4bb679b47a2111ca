/*
 * Around-advice for certificate import on CertificateController that records an audit entry before
 * the import runs. Once the import returns, it picks a failure reason from the response and
 * updates the entry with that response.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.controller.BaseController;
import com.huawei.bigdata.om.web.model.proto.Response;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Aspect
@Component
public class AuditLogAopForCertController extends BaseController
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForCertController.class);

    @Autowired
    private AuditLogService auditLogService;

    @Around("execution(* com.huawei.bigdata.om.web.controller.CertificateController.importCertificate(..))"
            + " && args(file,request)")
    public Object importCertFile(ProceedingJoinPoint pjp, MultipartFile file, HttpServletRequest request)
            throws Throwable {
        LOGGER.info("Aop import certificate file.");
        Object retVal = null;
        AuditLogConstant.OPKEY opKey = null;
        opKey = AuditLogConstant.OPKEY.IMPORT_CERTIFICAT_FILE;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        // The entry is recorded before proceed, so an exception from the import propagates and
        // leaves the entry not updated.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        retVal = pjp.proceed();
        // A result that is not a Response skips the update and is only logged, so the entry stays
        // as first recorded.
        if (retVal instanceof Response) {
            Response certOperationResponse = (Response) retVal;
            if (State.FAILED.equals(certOperationResponse.getState())) {
                // On FAILED the failure key depends on the error description: a non-null,
                // non-empty description selects RESID_OM_CERT_0003, while null or "" selects
                // RESID_OM_CERT_0002.
                if (certOperationResponse.getErrorDescription() != null
                        && !certOperationResponse.getErrorDescription().isEmpty()) {
                    auditLogDataRequest.setFailReason("RESID_OM_CERT_0003");
                } else {
                    auditLogDataRequest.setFailReason("RESID_OM_CERT_0002");
                }
            }
            // The success detail is set whatever the state, so the entry carries a success text
            // even on failure, and the service receives both texts alongside the response.
            auditLogDataRequest.setSuccessDetail("RESID_OM_CERT_0001");
            auditLogService.updateOpertationLogByResponseState(indexNum, certOperationResponse, auditLogDataRequest);
            LOGGER.info("Aop action exit.indexNum={}", indexNum);
        } else {
            LOGGER.info("Aop action error.indexNum={}", indexNum);
        }
        return retVal;
    }
}
