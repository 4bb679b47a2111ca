/*
 * Audits the two agent operations of CesAgentController with around advice that records an
 * operation-log entry before the controller method runs and updates that entry afterwards. Both
 * advices follow one pattern: record the entry to get its index, proceed, and on any throwable
 * write English and Chinese failure reasons, mark the entry FAILED and pass the throwable to
 * processException. On success, the agent action binds the returned command id to the entry, while
 * the certificate refresh marks the entry COMPLETE at once.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.ces.APICesAgentCertificate;
import com.huawei.bigdata.om.web.api.model.ces.APICesAgentRequest;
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

/**
 * CES Agent 功能操作审计入口类
 *
 */
@Aspect
@Component
public class CesAgentAuditor extends BaseAuditor {
    /**
     * 日志对象
     */
    private static final Logger LOG = LoggerFactory.getLogger(CesAgentAuditor.class);

    /**
     * @param pjp 切点
     * @param apiCesAgentRequest CES Agent请求参数
     * @return 被切方法的返回值
     * @throws Throwable 被切方法抛出的异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.CesAgentController.cesAgentAction(..))"
            + " && args(apiCesAgentRequest)")
    public Object cesAgentAction(ProceedingJoinPoint pjp, APICesAgentRequest apiCesAgentRequest) throws Throwable {
        LOG.info("Ces agent action enter.");
        // The log entry is created before proceeding, so an entry exists even when the controller
        // method fails; the returned index identifies it for every later update.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.CES_AGENT_ACTION);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        Object retVal = null;
        try {
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            LOG.info("Ces agent action Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            // The message from getErrorMsgFromException is used as a resource id and resolved in
            // both languages for the two fail-reason fields.
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            // If processException returns instead of throwing, the advice returns null to the
            // caller.
            processException(ex);
            return null;
        }
        // On success, the result is cast to APIAsyncResponse and the entry is linked to its
        // command id through bindCommandWithOperationLog rather than being marked complete here.
        APIAsyncResponse cesAgentActionResponse = (APIAsyncResponse) retVal;
        auditLogService.bindCommandWithOperationLog(cesAgentActionResponse.getCommandId(),indexNum,auditLogDataRequest);
        return retVal;
    }

    /**
     * @param pjp 切点
     * @param certificate Ces Agent 证书信息
     * @throws Throwable 被切方法抛出的异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.CesAgentController.refreshCertificate(..)) && args" +
            "(certificate)")
    public void refreshCertificate(ProceedingJoinPoint pjp, APICesAgentCertificate certificate) throws Throwable {
        LOG.info("Refresh ces certificate enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
                AuditLogConstant.OPKEY.CES_AGENT_REFRESH_CERTIFICATE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        try {
            // The advised method returns nothing, so success is recorded as soon as it returns.
            pjp.proceed();
        } catch (Throwable ex) {
            LOG.info("Refresh ces certificate Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return;
        }
        // COMPLETE is written only when proceed returned without throwing.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * 构造操作日志记录
     * @param opKey 操作关键字
     * @return 审计日志请求体
     */
    private AuditLogDataRequest buildAuditLogDataRequest(AuditLogConstant.OPKEY opKey) {
        // The request is built from the operation key alone; the advised method's arguments are
        // not added to it.
        return AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
    }
}
