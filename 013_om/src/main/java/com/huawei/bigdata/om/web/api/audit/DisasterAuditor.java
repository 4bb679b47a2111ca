/*
 * Wraps audited DisasterController operations in Spring AOP around advice that writes a bilingual
 * audit operation log entry for each call. Most advices build an AuditLogDataRequest with a
 * builder inherited from DisasterBaseAuditor, record it before the controller runs to get an index
 * number, then call proceed(). If the controller throws, the entry is updated to FAILED with
 * English and Chinese failure reasons looked up from the error message, and processException
 * receives the throwable. On success, operations returning an APIAsyncResponse bind the entry to
 * the returned command id, while the others mark it COMPLETE at once. Switchover and recover
 * follow their own paths.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.disaster.api.model.response.DisasterCommandResponse;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterConflictCheck;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterProtectSwitchoverOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCreateProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDeleteProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterUpdatePairConfigRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStartOptions;
import com.huawei.bigdata.om.web.api.service.DisasterClientProvider;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.model.proto.Response;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Disaster Recovery Auditing API
 */
@Aspect
@Component
public class DisasterAuditor extends DisasterBaseAuditor {

    private static final Logger log = LoggerFactory.getLogger(DisasterAuditor.class);

    /**
     * Used only by protectSwitchover, which asks the disaster client for its current command
     * before a retry and again after the controller returns.
     */
    @Autowired
    DisasterClientProvider disasterClientProvider;

    /**
     * Only protectRecover calls this; it takes over both the controller call and the audit for
     * that operation.
     */
    @Autowired
    DisasterAuditService disasterAuditService;

    /**
     * The args() clause binds the controller's two arguments to clusterId and request by name, so
     * this advice applies only to createProtect calls whose arguments fit these parameter types.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.createProtect(..)) && args(clusterId, request)")
    public Object createProtect(ProceedingJoinPoint pjp, int clusterId, APIDisasterCreateProtectRequest request) throws Throwable {
        log.info("Create Disaster Config enter.");
        // The entry is built from the request before the controller runs, so the audit log holds
        // the attempt even when the controller later fails.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForCreateProtect(request);
        // The cluster id becomes the entry's source; from modifyProtect on, clusterId is passed to
        // the builder instead and no setSource call follows.
        auditLogDataRequest.setSource(clusterId);
        // indexNum identifies the stored entry; every later update or binding for this call passes
        // it back, so the same entry is changed instead of a second one being written.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal;
        // This Response only carries the final state handed to updateOpertationLogByResponseState;
        // it is never returned to the caller.
        Response response = new Response();
        try {
            // Any Throwable from the controller or from later advice in the chain lands in the
            // catch block below.
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.info("Create Disaster Config Auditor Exception Branch enter.");
            // The error message serves as a language resource id, so the one key yields both the
            // en-us and the zh-cn failure texts set below.
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            // FAILED is stored before processException runs, so the entry is closed out even if
            // processException throws.
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            // null reaches the caller only when processException returns without throwing.
            return null;
        }
        // The cast and the getCommandId call sit outside the try block and require the controller
        // to return a non-null APIAsyncResponse carrying the id of the command it started.
        APIAsyncResponse disasterResponse = (APIAsyncResponse) retVal;
        // No COMPLETE state is written here; bindCommandWithOperationLog links the entry to the
        // command id together with the request data, and this advice writes no final state for the
        // success case.
        auditLogService.bindCommandWithOperationLog(disasterResponse.getCommandId(), indexNum, auditLogDataRequest);
        return retVal;
    }

    /**
     * Same flow as createProtect, with protectionId passed to the builder together with the delete
     * request; success binds the entry to the returned command id.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.deleteProtect(..)) && args(clusterId, protectionId, request)")
    public Object deleteProtect(ProceedingJoinPoint pjp, int clusterId, String protectionId, 
            APIDisasterDeleteProtectRequest request) throws Throwable {
        log.info("Delete Disaster Config enter.");
        AuditLogDataRequest deleteProtectRequest = buildAuditLogForDeleteProtect(protectionId, request);
        deleteProtectRequest.setSource(clusterId);
        // Recorded before proceed() so a deletion that fails or throws still leaves an entry that
        // the catch block marks FAILED.
        String indexNum = auditLogService.recordOperationLog(deleteProtectRequest);
        Object retVal;
        Response response = new Response();
        try {
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.info("Delete Disaster Config Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            deleteProtectRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            deleteProtectRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, deleteProtectRequest);
            processException(ex);
            return null;
        }
        // As in createProtect, the controller must return an APIAsyncResponse; its command id is
        // what ties the entry to the asynchronous deletion.
        APIAsyncResponse disasterResponse = (APIAsyncResponse) retVal;
        auditLogService.bindCommandWithOperationLog(disasterResponse.getCommandId(), indexNum, deleteProtectRequest);
        return retVal;
    }

    /**
     * Synchronous variant: the controller's result is not kept, and a normal return marks the
     * entry COMPLETE straight away. protectionId is only logged; the builder receives just the
     * group definition.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.createProtectGroup(..)) && args(clusterId, protectionId, request)")
    public void createProtectGroup(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterProtectGroup request) throws Throwable {
        log.info("Create protectGroup enter. protectionId={}", protectionId);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForCreateProtectGroup(request);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        try {
            // Any return value from the controller is discarded here, since this advice is
            // declared void.
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("Create protectGroup Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            // When processException returns, the advice ends without writing COMPLETE; each branch
            // writes exactly one final state.
            processException(ex);
            return;
        }
        // Reached only when proceed() returned normally, so COMPLETE and FAILED are never both
        // written for one call.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * Enable, disable, delete and stop all use buildAuditLogForOperateProtectGroup; only the
     * AuditLogConstant.OPKEY operation key passed in differs, which tells their entries apart.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.protectGroupEnable(..)) && args(clusterId, protectionId, groupId)")
    public void protectGroupEnable(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId) throws Throwable {
        log.info("Enable protectGroup enter. protectionId={} groupId={}", protectionId, groupId);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForOperateProtectGroup(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_ENABLE);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("Enable protectGroup Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            // For group operations the localized reason is followed by the text from
            // buildProtectGroupID for the same language; for groupId 42, the English reason is the
            // en-us message for errMsg followed by buildProtectGroupID("en-us", 42).
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) 
                + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * Unlike enable, this advice keeps and returns the controller's result; the disable options in
     * request are bound by the pointcut but not passed to the builder.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.protectGroupDisable(..)) && args(clusterId, protectionId, groupId, request)")
    public Object protectGroupDisable(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId, 
            APIDisasterProtectGroupDisableOptions request) throws Throwable {
        log.info("Disable protectGroup enter. protectionId={} groupId={}", protectionId, groupId);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForOperateProtectGroup(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_DISABLE);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        Object retVal;
        try {
            // retVal is assigned only on the success path; the catch block returns before it is
            // read.
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.info("Disable protectGroup Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) 
                + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return null;
        }
        // The controller's result is returned only after COMPLETE is stored, so a caller never
        // sees success before the entry reflects it.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        return retVal;
    }

    /**
     * Same flow as protectGroupEnable with the delete operation key; the controller's result is
     * not kept and success marks the entry COMPLETE.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.deleteProtectGroup(..)) && args(clusterId, protectionId, groupId)")
    public void deleteProtectGroup(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId) throws Throwable {
        log.info("Delete protectGroup enter. protectionId={} groupId={}", protectionId, groupId);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForOperateProtectGroup(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_DELETE);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("Delete protectGroup Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * The builder receives groupId and the new group definition but not protectionId, which only
     * appears in the log line; the failure reason still carries the group id text.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.modifyProtectGroup(..)) && args(clusterId, protectionId, groupId, request)")
    public void modifyProtectGroup(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId, APIDisasterProtectGroup request) throws Throwable {
        log.info("Modify protectGroup enter. protectionId={}", protectionId);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForModifyProtectGroup(groupId, request);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("Modify protectGroup Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * Uses the AllData builder so the start options in request go into the entry along with
     * protectionId, groupId and the start-once operation key.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.protectGroupStart(..)) && args(clusterId, protectionId, groupId, request)")
    public void protectGroupStart(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId, APIDisasterProtectGroupStartOptions request) throws Throwable {
        log.info("protectGroupStart enter. protectionId={}", protectionId);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForOperateProtectGroupAllData(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_START_ONCE, request);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectGroupStart Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * Counterpart of protectGroupStart without options: the plain builder with the stop-once
     * operation key, and COMPLETE on a normal return.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.protectGroupStop(..)) && args(clusterId, protectionId, groupId)")
    public void protectGroupStop(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId) throws Throwable {
        log.info("protectGroupStop enter. protectionId={}", protectionId);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForOperateProtectGroup(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_STOP_ONCE);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectGroupStop Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * The builder takes clusterId, protectionId and the modify request together; the entry is
     * marked COMPLETE as soon as the controller returns.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.modifyProtect(..)) && args(clusterId, protectionId, request)")
    public void modifyProtect(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterModifyProtectRequest request) throws Throwable {
        log.info("modifyProtect enter.");
        AuditLogDataRequest modifyProtectAudit = buildAuditLogForModifyProtect(clusterId, protectionId, request);
        // Recorded before the controller runs, as in every advice here, so indexNum exists for the
        // FAILED update in the catch block.
        String indexNum = auditLogService.recordOperationLog(modifyProtectAudit);
        Response response = new Response();
         try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("modifyProtect Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            modifyProtectAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            modifyProtectAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, modifyProtectAudit);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, modifyProtectAudit);
    }

    /**
     * Asynchronous like createProtect: after success the entry is bound to the command id from the
     * returned APIAsyncResponse instead of being marked COMPLETE.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.modifyProtectPeer(..)) && args(clusterId, protectionId, request)")
    public Object modifyProtectPeer(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterModifyPeerRequest request) throws Throwable {
        log.info("modifyProtectPeer enter.");
        AuditLogDataRequest modifyPeerAudit = buildAuditLogForModifyPeer(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(modifyPeerAudit);
        Object retVal;
        Response response = new Response();
         try {
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.info("modifyProtectPeer Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            modifyPeerAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            modifyPeerAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, modifyPeerAudit);
            processException(ex);
            return null;
        }
        // The cast requires the controller to return a non-null APIAsyncResponse; its command id
        // is the key that links the peer change to this entry.
        APIAsyncResponse disasterResponse = (APIAsyncResponse) retVal;
        auditLogService.bindCommandWithOperationLog(disasterResponse.getCommandId(), indexNum, modifyPeerAudit);
        return retVal;
    }

    /**
     * Takes no request body; the builder works from clusterId and protectionId alone, and a normal
     * return marks the entry COMPLETE.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.protectEnable(..)) && args(clusterId, protectionId)")
    public void protectEnable(ProceedingJoinPoint pjp, int clusterId, String protectionId) throws Throwable {
        log.info("protectEnable enter.");
        AuditLogDataRequest protectEnableAudit = buildAuditLogForEnableProtect(clusterId, protectionId);
        String indexNum = auditLogService.recordOperationLog(protectEnableAudit);
        Response response = new Response();
         try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectEnable Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            protectEnableAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            protectEnableAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectEnableAudit);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, protectEnableAudit);
    }

    /**
     * The disable options reach the builder, and the controller's result is returned once COMPLETE
     * has been stored.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.protectDisable(..)) && args(clusterId, protectionId, request)")
    public Object protectDisable(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterProtectDisableOptions request) throws Throwable {
        log.info("protectDisable enter.");
        AuditLogDataRequest protectDisableAudit = buildAuditLogForDisableProtect(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(protectDisableAudit);
        Object returnObj;
        Response response = new Response();
         try {
            returnObj = pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectDisable Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            protectDisableAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            protectDisableAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectDisableAudit);
            processException(ex);
            return null;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, protectDisableAudit);
        return returnObj;
    }

    /**
     * Three paths share this advice: an abort goes to abortProtectSwitchover; a retry first
     * settles the previous command's entry; every non-abort call then records a new entry and, on
     * success, binds it to the disaster service's current command.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.protectSwitchover(..)) && args(clusterId, protectionId, request)")
    public void protectSwitchover(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterProtectSwitchoverOptions request) throws Throwable {
        log.info("protectSwitchover enter.");
        // The alias refers to the same request object; the abort and retry flags are read from it.
        APIDisasterProtectSwitchoverOptions protectSwitchoverOptions = request;
        // An abort returns right after abortProtectSwitchover, so neither the retry check nor the
        // command binding below runs for it.
        if (protectSwitchoverOptions.isAbort()) {
            this.abortProtectSwitchover(pjp,clusterId,protectionId,request);
            return;
        }
        // On retry, the disaster service's current command is queried; only if it reports COMPLETE
        // is its command id handed to lastCommandWithOperationLogFailure, before the new attempt
        // is recorded.
        if (protectSwitchoverOptions.isRetry()) {
            DisasterCommandResponse commandResponse = disasterClientProvider.getDisasterClient().queryCurrentCommand();
            // The fully qualified State is the disaster API's command state; the simple name State
            // here already refers to the controller's state type imported at the top.
            if (commandResponse.getState() == com.huawei.bigdata.om.disaster.api.model.response.State.COMPLETE) {
                disasterAuditLogService.lastCommandWithOperationLogFailure(commandResponse.getCommandId());
            }
        }
        // Built from clusterId and protectionId only; the switchover options are not passed to
        // this builder.
        AuditLogDataRequest protectSwitchoverAudit = buildAuditLogForProtectSwitchover(clusterId, protectionId);
        String indexNum = auditLogService.recordOperationLog(protectSwitchoverAudit);
        Response response = new Response();
         try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("Create Disaster Config Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            // Here the localized message is placed in front of whatever fail reason text the entry
            // already holds, instead of replacing it.
            protectSwitchoverAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + protectSwitchoverAudit.getFailReasonEn());
            protectSwitchoverAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + protectSwitchoverAudit.getFailReasonCh());
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectSwitchoverAudit);
            processException(ex);
            return;
        }
        // After success the current command is queried again, and the entry is bound to its id
        // only when that command reports COMPLETE; in any other state this advice writes no final
        // state for the entry.
        DisasterCommandResponse commandResponse = disasterClientProvider.getDisasterClient().queryCurrentCommand();
        if (commandResponse.getState() == com.huawei.bigdata.om.disaster.api.model.response.State.COMPLETE) {
            disasterAuditLogService.bindDisasterAsyncCommandWithOperationLog(commandResponse.getCommandId(), indexNum, protectSwitchoverAudit);
        }
    }

    /**
     * Synchronous audit for an abort: the builder receives the options, and the entry is marked
     * COMPLETE or FAILED as soon as the controller returns or throws.
     */
    private void abortProtectSwitchover(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterProtectSwitchoverOptions request) throws Throwable {
        AuditLogDataRequest protectSwitchoverAudit = buildAuditLogForAbortProtectSwitchover(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(protectSwitchoverAudit);
        Response response = new Response();
        try {
            // This proceed() runs the same controller call the public advice intercepted, so
            // protectSwitchover must not call proceed() again after this method returns.
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectDisable Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            // As on the main switchover path, the localized message is prepended to the entry's
            // existing fail reason text.
            protectSwitchoverAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + protectSwitchoverAudit.getFailReasonEn());
            protectSwitchoverAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + protectSwitchoverAudit.getFailReasonCh());
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectSwitchoverAudit);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, protectSwitchoverAudit);
    }

    /**
     * Audited like a synchronous operation: the entry is built from the check request and marked
     * COMPLETE before the controller's result is returned.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.conflictCheck(..)) && args(clusterId, protectionId, request)")
    public Object conflictCheck(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterConflictCheck request) throws Throwable {
        log.info("conflictCheck enter.");
        AuditLogDataRequest protectDisableAudit = buildAuditLogForConflictCheck(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(protectDisableAudit);
        Object retVal;
        Response response = new Response();
         try {
            // A conflict reported through a normal return value is still audited as COMPLETE; only
            // a thrown exception gives FAILED.
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.info("conflictCheck Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            protectDisableAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            protectDisableAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectDisableAudit);
            processException(ex);
            return null;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, protectDisableAudit);
        return retVal;
    }

    /**
     * Asynchronous: on success the entry is bound to the command id from the returned
     * APIAsyncResponse rather than being marked COMPLETE.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.updatePairConfig(..)) && args(clusterId, protectionId, request)")
    public Object updatePairConfig(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterUpdatePairConfigRequest request) throws Throwable {
        log.info("updatePairConfig enter.");
        AuditLogDataRequest updatePairConfigAudit = buildAuditLogForUpdate(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(updatePairConfigAudit);
        Response response = new Response();
        Object retVal;
         try {
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.info("updatePairConfig Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            updatePairConfigAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            updatePairConfigAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, updatePairConfigAudit);
            processException(ex);
            return null;
        }
        // Requires a non-null APIAsyncResponse from the controller; the cast and getCommandId sit
        // outside the try block.
        APIAsyncResponse disasterResponse = (APIAsyncResponse) retVal;
        auditLogService.bindCommandWithOperationLog(disasterResponse.getCommandId(), indexNum, updatePairConfigAudit);
        return retVal;
    }

    /**
     * Delegates both the controller call and its audit to DisasterAuditService.protectRecoverAudit
     * and returns that result unchanged; no entry is recorded in this class for it.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterController.protectRecover(..)) && args(clusterId, protectionId)")
    public Object protectRecover(ProceedingJoinPoint pjp, int clusterId, String protectionId) throws Throwable {
        return disasterAuditService.protectRecoverAudit(pjp, clusterId, protectionId);
    }
}
