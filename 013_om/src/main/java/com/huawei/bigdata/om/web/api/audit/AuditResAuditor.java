/*
 * Spring AOP aspect that writes an audit-log record after three AuditResController operations:
 * export, download, and saving the audit dump configuration. Each operation has an @AfterReturning
 * advice that records success with status "0" and an @AfterThrowing advice that records failure
 * with status "1". The failure advice builds an English and a Chinese reason from a fixed resource
 * text followed by the text looked up with the exception's message, then hands the exception to
 * processException. Every record comes from buildAuditLogDataRequest; auditLogService,
 * getErrorMsgFromException and processException are inherited from BaseAuditor.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditConfig;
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

/**
 * 审计日志审计类
 */
@Aspect
@Component
public class AuditResAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(AuditResAuditor.class);

    // 修改审计转储配置失败
    private static final String MODIFY_AUDIT_DUMP_CONFIGURATION_FAILED = "RESID_OM_AUDIT_0433";

    // 导出审计日志
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuditResController.exportAudits(..)) && args()")
    public void exportAuditsWithException(JoinPoint jp, Throwable ex) throws Throwable {
        // The pointcut's args() matches only a parameterless exportAudits, so this runs when that
        // call throws; the record is written before processException, so the failure is logged
        // whatever processException then does.
        LOG.info("Export auditLog auditor exception branch enter.");
        // errMsg is later passed to getLanResById as a resource ID, so the reason gets the
        // localized text for that key.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest exportAuditsAuditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.AUDITLOG_EXPORT);
        // The fixed resource text is set first and the next two lines append the exception text to
        // it with no separator, so each reason reads as the RESID_OM_AUDIT_0425 text directly
        // followed by the text for errMsg.
        exportAuditsAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0425"));
        exportAuditsAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0425"));
        exportAuditsAuditLogDataRequest.setFailReasonEn(exportAuditsAuditLogDataRequest.getFailReasonEn() + LanguageRepository.getLanResById("en-us", errMsg));
        exportAuditsAuditLogDataRequest.setFailReasonCh(exportAuditsAuditLogDataRequest.getFailReasonCh() + LanguageRepository.getLanResById("zh-cn", errMsg));
        // Status "1" marks the operation as failed, against "0" in the success advices.
        auditLogService.recordOperationLog(exportAuditsAuditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Fires only after exportAudits returns normally; reVal is bound but never read, so the record
     * holds just the operation key and the source.
     */
    @AfterReturning(returning = "reVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuditResController.exportAudits(..)) && args()")
    public void exportAudits(JoinPoint jp, Object reVal) {
        LOG.info("Export auditLog auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.AUDITLOG_EXPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    // 下载审计日志
    @AfterReturning(returning = "reVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuditResController.downloadAudits(..)) && args()")
    public void downloadAudits(JoinPoint jp, Object reVal) {
        LOG.info("Download auditLog auditor enter.");
        // Same success pattern as export, differing only in the download operation key.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.AUDITLOG_DOWNLOAD);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuditResController.downloadAudits(..)) && args()")
    public void downloadAuditsWithException(JoinPoint jp, Throwable ex) throws Throwable {
        // Mirrors the export failure advice, but the reason starts with the
        // RESID_OM_LOG_AUDIT_0001 text.
        LOG.info("Download auditLog auditor exception branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest downAuditsAuditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.AUDITLOG_DOWNLOAD);
        downAuditsAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_LOG_AUDIT_0001"));
        downAuditsAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_LOG_AUDIT_0001"));
        downAuditsAuditLogDataRequest.setFailReasonEn(downAuditsAuditLogDataRequest.getFailReasonEn() + LanguageRepository.getLanResById("en-us", errMsg));
        downAuditsAuditLogDataRequest.setFailReasonCh(downAuditsAuditLogDataRequest.getFailReasonCh() + LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(downAuditsAuditLogDataRequest, "1");
        processException(ex);
    }

    // 保存审计转储配置
    @AfterReturning(returning = "reVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuditResController.modifyAuditsConfig(..)) && args(apiAuditConfig)")
    public void modifyAuditsConfig(JoinPoint jp, Object reVal, APIAuditConfig apiAuditConfig) {
        // args(apiAuditConfig) binds the single argument, so only the one-parameter
        // modifyAuditsConfig matches; the bound config is not copied into the record.
        LOG.info("Modify audits config auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.AUDITLOG_SAVECONDITION);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuditResController.modifyAuditsConfig(..)) && args(apiAuditConfig)")
    public void modifyAuditsConfigWithException(JoinPoint jp, Throwable ex, APIAuditConfig apiAuditConfig) throws Throwable {
        // Same failure pattern as the other two, with the reason starting from the
        // MODIFY_AUDIT_DUMP_CONFIGURATION_FAILED text.
        LOG.info("Modify audits config auditor exception branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.AUDITLOG_SAVECONDITION);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", MODIFY_AUDIT_DUMP_CONFIGURATION_FAILED));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", MODIFY_AUDIT_DUMP_CONFIGURATION_FAILED));
        auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn() + LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh() + LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Fetches the preset request for the operation key from AuditLogUtils and sets its source to
     * OMS; every advice calls setters or passes the result on, so it must not be null.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(AuditLogConstant.OPKEY opKey) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        auditLogDataRequest.setSource("OMS");
        return auditLogDataRequest;
    }
}
