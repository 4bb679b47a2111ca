/*
 * Audits the abort-command controller call with one around advice that writes an audit entry, lets
 * the call proceed, then updates that same entry to COMPLETE or FAILED. The entry is found again
 * by the index string the first write returned. A private helper builds the entry, and its default
 * texts name the command id. On failure the fail reasons are replaced by translations of the
 * exception's message.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class CommandAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(CommandAuditor.class);

    /**
     * Binds the controller's single long argument as commandId, so only an abortCommand taking
     * exactly one long matches this advice.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.CommandController.abortCommand(..)) "
            + "&& args(commandId)")
    public Object abortCommand(ProceedingJoinPoint pjp, long commandId) throws Throwable {
        LOG.info("AbortCommand Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAbortCommand(commandId);
        // The entry is written before proceed so a failing call still has one to update; the
        // returned index is the only handle both later updates use.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        Object retVal;
        try {
            retVal = pjp.proceed();
        } catch (Exception ex) {
            LOG.info("AbortCommand Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            // errMsg is looked up as a language resource id, and the result overwrites the default
            // fail reasons the builder made from the command id.
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            // null reaches the caller only if processException returns instead of throwing.
            processException(ex);
            return null;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("RestoreClusterHistoryConfig exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Starts from the ABORT_COMMAND template, fills source, service, instance and hosts with "--",
     * and appends the RESID_OM_AUDIT_0592 text plus the id to both success details; for commandId
     * 42 each default fail reason is that text followed by 42.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAbortCommand(long commandId) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ABORT_COMMAND);
        auditLogDataRequest.setSource("--");
        auditLogDataRequest.setServiceName("--");
        auditLogDataRequest.setInstanceName("--");
        auditLogDataRequest.setHostsName("--");
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0592") + commandId);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0592") + commandId);
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0592")
                + commandId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0592")
                + commandId);
        return auditLogDataRequest;
    }
}
