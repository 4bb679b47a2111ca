/*
 * Writes audit-log entries for three certificate-related controller operations: importing a CA
 * certificate, importing an SSO certificate and restarting the web server. Each operation has two
 * pieces of advice. One runs after the operation returns normally and records status "0". The
 * other runs after it throws and records status "1". Every advice gets a prefilled request for its
 * operation key from buildAuditLogDataRequest and records it through the auditLogService inherited
 * from BaseAuditor. The failure advices also set English and Chinese reasons from
 * LanguageRepository, then hand the exception to processException.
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
 * Spring registers this as a component and treats it as an aspect, so its advice is woven around
 * the controller methods named in the pointcuts below.
 */
@Aspect
@Component
public class CertAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(CertAuditor.class);

    /**
     * Matches only when importCaCertificate returns without throwing, and args(file) limits the
     * match to executions whose single argument is a MultipartFile, binding it to file.
     */
    @AfterReturning(returning = "reVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.CertController.importCaCertificate(..)) && args(file)")
    public void importCertificate(JoinPoint jp, Object reVal, MultipartFile file) {
        LOG.info("Import certificate auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.IMPORT_CERTIFICAT_FILE);
        // Status "0" is the success marker; the after-throwing branches in this class pass "1" for
        // the same operation key.
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Runs when importCaCertificate throws; the pointcut is the same as the success branch, so
     * exactly one of the two advices fires per matched call.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.CertController.importCaCertificate(..)) && args(file)")
    public void importCertificateWithException(JoinPoint jp, Throwable ex, MultipartFile file)
            throws Throwable {
        LOG.info("Import certificate auditor exception branch enter.");
        // The extracted message is logged and then used as a resource id for the localized failure
        // text below.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.IMPORT_CERTIFICAT_FILE);
        // Sets the fixed RESID_OM_CERT_0003 text first, so the next two setters can read it back
        // and append the text looked up with errMsg; the stored reason is that prefix followed by
        // the localized message for errMsg.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
                "en-us", "RESID_OM_CERT_0003"));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
                "zh-cn", "RESID_OM_CERT_0003"));
        // Must stay after the prefix setters, because it reads the current reason; run before
        // them, the appended text would be overwritten by the bare prefix.
        auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn() +
                LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh() +
                LanguageRepository.getLanResById("zh-cn", errMsg));
        // The failure entry is recorded before processException, so the audit record exists
        // whatever that call then does with the exception.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }


    /**
     * args() matches only a restartWeb execution that takes no arguments.
     */
    @AfterReturning(returning = "reVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.CertController.restartWeb(..)) && args()")
    public void restartWeb(JoinPoint jp, Object reVal) {
        LOG.info("Restart web auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.RESTART_WEBSERVER);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.CertController.restartWeb(..)) && args()")
    public void restartWebWithException(JoinPoint jp, Throwable ex)
            throws Throwable {
        LOG.info("Restart web auditor exception branch enter.");
        // Unlike the import branches, errMsg here goes only to the error log; the recorded reason
        // is just the fixed RESID_OM_AUDIT_0602 text in each language.
        String errMsg = getErrorMsgFromException(ex);
        LOG.error("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.RESTART_WEBSERVER);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0602"));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0602"));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Every advice in this class gets its request here: the request AuditLogUtils prefills for
     * opKey, to which the callers add only status and reasons.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(AuditLogConstant.OPKEY opKey) {
        return AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
    }

    /**
     * Same success pattern as the CA import, keyed by IMPORT_SSO_CERTIFICAT_FILE and matched only
     * for a single MultipartFile argument.
     */
    @AfterReturning(returning = "reVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.CertController.importSsoCertificate(..)) && args(file)")
    public void importSsoCertificate(JoinPoint jp, Object reVal, MultipartFile file) {
        LOG.info("Import sso certificate auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.IMPORT_SSO_CERTIFICAT_FILE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.CertController.importSsoCertificate(..)) && args(file)")
    public void importSsoCertificateWithException(JoinPoint jp, Throwable ex, MultipartFile file)
            throws Throwable {
        LOG.info("Import sso certificate auditor exception branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.IMPORT_SSO_CERTIFICAT_FILE);
        // Same prefix-then-append pattern as the CA import failure, with RESID_OM_CERT_0004 as the
        // fixed prefix ahead of the text for errMsg.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
                "en-us", "RESID_OM_CERT_0004"));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
                "zh-cn", "RESID_OM_CERT_0004"));
        auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn() +
                LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh() +
                LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }
}
