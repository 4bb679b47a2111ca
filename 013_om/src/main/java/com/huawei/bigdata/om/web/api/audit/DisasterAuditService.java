/*
 * Audits a protection-recovery call for a caller that hands in its ProceedingJoinPoint. It writes
 * an entry built by the inherited buildAuditLogForProtectRecover and proceeds with the call. It
 * then updates that entry to COMPLETE or FAILED using the index the first write returned.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.model.proto.Response;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DisasterAuditService extends DisasterBaseAuditor{
    private static final Logger log = LoggerFactory.getLogger(DisasterAuditService.class);

    public Object protectRecoverAudit(ProceedingJoinPoint pjp, int clusterId, String protectionId) throws Throwable {
        //建造记录日志的request
        log.info("protectRecover enter.");
        AuditLogDataRequest protectRecoverAudit = buildAuditLogForProtectRecover(clusterId, protectionId);
        // Recording happens before proceed, so the index exists for the update on either path.
        String indexNum = auditLogService.recordOperationLog(protectRecoverAudit);
        //记录日志request，返回相应体
        Response response = new Response();
        Object retVal;
        try {
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.error("protectRecover Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.error("ErrorMsg: {}", errMsg);
            // The exception message serves as the resource id for both language versions of the
            // fail reason.
            protectRecoverAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            protectRecoverAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectRecoverAudit);
            processException(ex);
            return null;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, protectRecoverAudit);
        return retVal;
    }
}
