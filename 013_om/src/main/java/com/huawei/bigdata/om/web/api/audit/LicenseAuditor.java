/*
 * Records audit entries for license import and activation through AspectJ advice on the license
 * manager controller, with one advice after a normal return and one after a throw for each
 * operation. Entries come straight from the operation key template, with only the cluster id set
 * as source. The throwing advices also set localized fail reasons from the error text, pass "1"
 * and then hand the exception to processException, while the returning ones pass "0".
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * License Auditor
 */
@Component
@Aspect
public class LicenseAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(LicenseAuditor.class);

    /**
     * The args clause binds the file first and the cluster id second, matching the argument order
     * of importLicense.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.LicenseMgrController." +
                    "importLicense(..)) && args(file, clusterId)")
    public void importLicenseWithException(JoinPoint jp, Throwable ex,
                                           MultipartFile file, int clusterId) throws Throwable {
        LOG.info("import license Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.LICENSE_IMPORT);
        auditLogDataRequest.setSource(clusterId);
        // The fail reason is set to the localized error text alone, replacing any reason the
        // template carried; no target detail is added.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        // Recorded before processException, so the entry is written whatever that call then does.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.LicenseMgrController." +
                    "importLicense(..)) && args(file, clusterId)")
    public void importLicense(JoinPoint jp, Object retVal,
                              MultipartFile file, int clusterId) {
        // The success entry has only the source set. The file and retVal are bound but not read.
        LOG.info("import license enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.LICENSE_IMPORT);
        auditLogDataRequest.setSource(clusterId);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * activeLicense is matched on a single int argument, so the advice binds only the cluster id.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.LicenseMgrController." +
                    "activeLicense(..)) && args(clusterId)")
    public void activeLicenseWithException(JoinPoint jp, Throwable ex, int clusterId)
            throws Throwable {
        LOG.info("active license Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.LICENSE_ACTIVE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.LicenseMgrController." +
                    "activeLicense(..)) && args(clusterId)")
    public void activeLicense(JoinPoint jp, Object retVal, int clusterId) {
        // Success audit for activation, following the import success path but under the
        // LICENSE_ACTIVE key.
        LOG.info("active license enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.LICENSE_ACTIVE);
        auditLogDataRequest.setSource(clusterId);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
}
