/*
 * Wraps the DisasterPeerController endpoints in AspectJ around advice that writes an audit record
 * before each call and settles that record afterwards. Each advice except protectRecover builds an
 * AuditLogDataRequest from the call's arguments and stores it through auditLogService, which
 * returns an index. It then runs the controller with proceed(). When proceed() throws, the advice
 * fills English and Chinese fail reasons, marks the record FAILED and passes the exception to
 * processException. On success, calls that return an APIAsyncResponse bind the record to the
 * command id, the others mark it COMPLETE at once, and protectRecover is handed entirely to
 * DisasterAuditService.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterConflictCheck;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterNotifyPeerOperation;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCreateProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDeleteProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisablePeerOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterUpdatePairConfigRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStartOptions;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeHostsRequest;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DisasterPeerAuditor extends DisasterBaseAuditor {
    /**
     * Logs only the entry into each advice and the error id found on failure; the audit records
     * themselves are written through auditLogService.
     */
    private static final Logger log = LoggerFactory.getLogger(DisasterPeerAuditor.class);
    /**
     * Used only by protectRecover, which passes the join point and its arguments to this service
     * instead of building a record here.
     */
    @Autowired
    DisasterAuditService disasterAuditService;

    /**
     * args(...) binds the controller's three arguments by position to clusterId, protectionId and
     * request, so this advice matches only calls whose argument types fit these parameters.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.createProtect(..)) && args(clusterId, protectionId, request)")
    public Object createProtect(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterCreateProtectRequest request) throws Throwable {
        log.info("Create Peer Disaster Config enter. protectionId is {}.", protectionId);
        // The record is built and stored before proceed(), so it exists even when the controller
        // throws. The builder sees only the request, and clusterId is set on the result
        // afterwards.
        AuditLogDataRequest createPeer = buildAuditLogForCreateProtect(request);
        createPeer.setSource(clusterId);
        // recordOperationLog stores the pending record and returns the index. Every later update
        // or binding for this call must reuse that index to reach the same record.
        String indexNum = auditLogService.recordOperationLog(createPeer);
        // Serves only to carry the State passed to updateOpertationLogByResponseState; it is never
        // returned to the caller.
        Response response = new Response();
        Object retVal;
        APIAsyncResponse disasterResponse;
        try {
            retVal = pjp.proceed();
        } catch (Exception ex) {
            log.info("Create Peer Disaster Config Auditor Exception Branch enter.");
            // The extracted message is used as a resource id and looked up once per language,
            // which turns one error into the two localized fail reasons.
            String createPeerMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", createPeerMsg);
            createPeer.setFailReasonEn(LanguageRepository.getLanResById("en-us", createPeerMsg));
            createPeer.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", createPeerMsg));
            // The record is updated only after both fail reasons are set, so the stored failure
            // carries the localized text.
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, createPeer);
            // processException decides what the caller finally sees. If it returns normally, this
            // advice returns null in place of a controller result.
            processException(ex);
            return null;
        }
        // The controller must return an APIAsyncResponse. The cast or getCommandId() throws on any
        // other type or on null, and by then the operation has already run.
        disasterResponse = (APIAsyncResponse) retVal;
        // No state is set here. Instead, bindCommandWithOperationLog ties the stored record to the
        // async command id.
        auditLogService.bindCommandWithOperationLog(disasterResponse.getCommandId(), indexNum, createPeer);
        return retVal;
    }


    /**
     * Follows the same record, proceed and bind flow as createProtect, for protection deletion.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.deleteProtect(..)) && args(clusterId, protectionId, request)")
    public Object deleteProtect(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterDeleteProtectRequest request) throws Throwable {
        log.info("Delete Peer Disaster Config enter. protectionId is {}.", protectionId);
        // Unlike the create case, protectionId goes into the builder together with the request.
        AuditLogDataRequest deletePeer = buildAuditLogForDeleteProtect(protectionId, request);
        deletePeer.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(deletePeer);
        Response response = new Response();
        Object retVal;
        APIAsyncResponse disasterResponse;
        try {
            // Any value the controller returns is kept so that it can be handed back unchanged
            // after the command is bound.
            retVal = pjp.proceed();
        } catch (Exception ex) {
            log.info("Delete Peer Disaster Config Auditor Exception Branch enter.");
            String deletePeerMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", deletePeerMsg);
            deletePeer.setFailReasonEn(LanguageRepository.getLanResById("en-us", deletePeerMsg));
            deletePeer.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", deletePeerMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, deletePeer);
            processException(ex);
            return null;
        }
        // The same APIAsyncResponse precondition as in createProtect holds: a null or differently
        // typed result fails only after the deletion has run.
        disasterResponse = (APIAsyncResponse) retVal;
        auditLogService.bindCommandWithOperationLog(disasterResponse.getCommandId(), indexNum, deletePeer);
        return retVal;
    }



    /**
     * Group creation returns no command id, so this advice settles the record itself as soon as
     * the controller returns.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.createProtectGroup(..)) && args(clusterId, protectionId, groupId, request)")
    public void createProtectGroup(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId, APIDisasterProtectGroup request) throws Throwable {
        log.info("Create Peer protectGroup enter. protectionId={} groupId={}", protectionId, groupId);
        // Only the group request reaches the builder; protectionId and groupId appear only in the
        // log line.
        AuditLogDataRequest createPeer = buildAuditLogForCreateProtectGroup(request);
        createPeer.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(createPeer);
        Response response = new Response();
        try {
            // The advice is void, so nothing returned by proceed() is passed back to the caller.
            pjp.proceed();
        } catch (Exception ex) {
            log.info("Create Peer protectGroup Auditor Exception Branch enter.");
            String createPeerMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", createPeerMsg);
            // Unlike the other protect-group advices, no group id text is appended to the fail
            // reasons here.
            createPeer.setFailReasonEn(LanguageRepository.getLanResById("en-us", createPeerMsg));
            createPeer.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", createPeerMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, createPeer);
            processException(ex);
            return;
        }
        // Without a command to follow, success is recorded as COMPLETE directly after proceed()
        // returns.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, createPeer);
    }
    /**
     * The pointcut binds three arguments and no request body, so only the path values can go into
     * the record.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.protectGroupEnable(..)) && args(clusterId, protectionId, groupId)")
    public void protectGroupEnable(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId) throws Throwable {
        log.info("Enable Peer protectGroup enter. protectionId={} groupId={}", protectionId, groupId);
        // The same builder serves enable, disable, delete and stop. Only the OPKEY constant passed
        // in differs, which selects the record kind.
        AuditLogDataRequest peerRequest = buildAuditLogForOperateProtectGroup(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_ENABLE);
        peerRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(peerRequest);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception ex) {
            log.info("Enable Peer protectGroup Auditor Exception Branch enter.");
            String createPeerMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", createPeerMsg);
            // The text from buildProtectGroupID for the same language and groupId is appended
            // after the resolved error text, so each fail reason carries both.
            peerRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", createPeerMsg) + buildProtectGroupID("en-us", groupId));
            peerRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", createPeerMsg) + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, peerRequest);
            // As in the other advices, a normal return from processException ends this method
            // without a COMPLETE update.
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, peerRequest);
    }

    /**
     * 防护组禁用日志记录，不绑定command。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @param groupId
     * @param request
     * @return
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.protectGroupDisable(..)) && args(clusterId, protectionId, groupId, request)")
    public Object protectGroupDisable(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId, APIDisasterProtectGroupDisableOptions request) throws Throwable {
        // Unlike the void group advices, this one keeps the controller's return value and hands it
        // back after the record is settled.
        log.info("Disable Peer protectGroup enter. protectionId={} groupId={}", protectionId, groupId);
        // The disable options in request are not passed to the builder. Only protectionId, groupId
        // and the DISABLE key shape the record.
        AuditLogDataRequest peerRequest = buildAuditLogForOperateProtectGroup(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_DISABLE);
        peerRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(peerRequest);
        Response response = new Response();
        Object retVal;
        try {
            retVal = pjp.proceed();
        } catch (Exception ex) {
            log.info("Disable Peer protectGroup Auditor Exception Branch enter.");
            String createPeerMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", createPeerMsg);
            peerRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", createPeerMsg) + buildProtectGroupID("en-us", groupId));
            peerRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", createPeerMsg) + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, peerRequest);
            processException(ex);
            return null;
        }
        // COMPLETE is written before retVal is returned, so the record is settled even when the
        // caller ignores the result.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, peerRequest);
        return retVal;
    }

    /**
     * 防护组删除日志记录，不绑定command。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @param groupId
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.deleteProtectGroup(..)) && args(clusterId, protectionId, groupId)")
    public void deleteProtectGroup(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId) throws Throwable {
        // Deletion follows the enable flow exactly, with the DELETE key and no value passed back.
        log.info("Delete Peer protectGroup enter. protectionId={} groupId={}", protectionId, groupId);
        // Record kind is chosen by DISASTER_PROTECTGROUP_DELETE; the same builder handles enable,
        // disable and stop.
        AuditLogDataRequest peerRequest = buildAuditLogForOperateProtectGroup(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_DELETE);
        peerRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(peerRequest);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception ex) {
            log.info("Delete Peer protectGroup Auditor Exception Branch enter.");
            String createPeerMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", createPeerMsg);
            // The group id suffix is added in both languages, matching the enable and disable
            // failure text.
            peerRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", createPeerMsg) + buildProtectGroupID("en-us", groupId));
            peerRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", createPeerMsg) + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, peerRequest);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, peerRequest);
    }

    /**
     * Modification of a group is recorded by its own builder rather than the shared operate
     * builder.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.modifyProtectGroup(..)) && args(clusterId, protectionId, groupId, request)")
    public void modifyProtectGroup(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId, APIDisasterProtectGroup request) throws Throwable {
        log.info("Modify protectGroup enter. protectionId={}", protectionId);
        // The builder receives groupId and the full group request, but not protectionId, which is
        // only logged.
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
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            // processException takes a Throwable here, so it must accept Errors as well as
            // Exceptions.
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * ProtectGroupStart不绑定command。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @param groupId
     * @param request
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.protectGroupStart(..)) && args(clusterId, protectionId, groupId, request)")
    public void protectGroupStart(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId, APIDisasterProtectGroupStartOptions request) throws Throwable {
        // Only protectionId is logged, though groupId also shapes the record.
        log.info("protectGroupStart enter. protectionId={}", protectionId);
        // The AllData builder variant also receives the start options, with the START_ONCE key
        // selecting the record kind.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogForOperateProtectGroupAllData(protectionId, groupId, AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_START_ONCE, request);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Response response = new Response();
        try {
            // The start options are read by the builder before the controller runs, so the record
            // reflects the request as it arrived.
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectGroupStart Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", errMsg);
            // The group id suffix is appended after the error text, as in the other group
            // operations.
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.protectGroupStop(..)) && args(clusterId, protectionId, groupId)")
    public void protectGroupStop(ProceedingJoinPoint pjp, int clusterId, String protectionId, long groupId) throws Throwable {
        // Stop takes no options, so it uses the shared operate builder with the STOP_ONCE key.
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
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + buildProtectGroupID("en-us", groupId));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + buildProtectGroupID("zh-cn", groupId));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
    }

    /**
     * 不绑定command。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @param request
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.modifyProtect(..)) && args(clusterId, protectionId, request)")
    public void modifyProtect(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterModifyProtectRequest request) throws Throwable {
        // Like the other advices marked as not binding a command, this one writes COMPLETE itself.
        log.info("modifyProtect peer enter.");
        // clusterId is passed into the builder here, and no setSource call follows as it does in
        // the group advices.
        AuditLogDataRequest modifyPeerProtectAudit = buildAuditLogForModifyProtect(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(modifyPeerProtectAudit);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("modifyProtect peer Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            // No group suffix is added: the fail reason is the resolved error text alone.
            modifyPeerProtectAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            modifyPeerProtectAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, modifyPeerProtectAudit);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, modifyPeerProtectAudit);
    }

    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.modifyProtectPeer(..)) && args(clusterId, protectionId, request)")
    public Object modifyProtectPeer(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterModifyPeerRequest request) throws Throwable {
        // Peer modification returns an async response, so the record is bound to a command rather
        // than marked COMPLETE.
        log.info("modifyProtectPeer peer enter.");
        // clusterId, protectionId and request all go into the builder; setSource is not called
        // afterwards.
        AuditLogDataRequest modifyPeerPeerAudit = buildAuditLogForModifyPeer(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(modifyPeerPeerAudit);
        Response response = new Response();
        Object retVal;
        try {
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.info("modifyProtectPeer peer Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            modifyPeerPeerAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            modifyPeerPeerAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, modifyPeerPeerAudit);
            processException(ex);
            return null;
        }
        // The controller must return an APIAsyncResponse. A null or other result fails the cast or
        // getCommandId() after the change has been made.
        APIAsyncResponse disasterResponse = (APIAsyncResponse) retVal;
        // Binding replaces a direct state update, so this path never writes COMPLETE itself.
        auditLogService.bindCommandWithOperationLog(disasterResponse.getCommandId(), indexNum, modifyPeerPeerAudit);
        return retVal;
    }

    /**
     * 不绑定command。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.protectEnable(..)) && args(clusterId, protectionId)")
    public void protectEnable(ProceedingJoinPoint pjp, int clusterId, String protectionId) throws Throwable {
        // Enable receives no request body, so only clusterId and protectionId reach the builder.
        log.info("protectEnable peer enter.");
        AuditLogDataRequest protectEnablePeerAudit = buildAuditLogForEnableProtect(clusterId, protectionId);
        String indexNum = auditLogService.recordOperationLog(protectEnablePeerAudit);
        Response response = new Response();
        try {
            // The advice is void, so any controller result is dropped after the record is settled.
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectEnable peer Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            protectEnablePeerAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            protectEnablePeerAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectEnablePeerAudit);
            processException(ex);
            return;
        }
        // Success is written as COMPLETE as soon as the controller returns.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, protectEnablePeerAudit);
    }

    /**
     * Builds the record for disabling a peer protection. It joins three resource texts with
     * protectionId and the two stop flags, once per language, and appends the result to the
     * template's success detail. For protectionId "p1", stopPeriodic true and stopStreaming false,
     * detailEn is the text of RESID_OM_AUDIT_0716 + "p1; " + the text of 0751 + "true; " + the
     * text of 0752 + "false.". request must be non-null, because both flag getters are called on
     * it directly.
     */
    protected AuditLogDataRequest buildAuditLogForDisablePeerProtect(int clusterId, String protectionId, APIDisasterProtectDisablePeerOptions request) {
        // The record starts from the template that AuditLogUtils returns for the
        // DISASTER_CONFIG_DISABLE key.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_CONFIG_DISABLE);
        auditLogDataRequest.setSource(clusterId);
        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0751") + request.isStopPeriodic() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0752") + request.isStopStreaming() + ".";
        // The Chinese detail uses the full-width separators "；" and "。" where the English detail
        // uses "; " and ".".
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0751") + request.isStopPeriodic() + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0752") + request.isStopStreaming() + "。";

        // The detail is appended to the template's existing success text rather than replacing it.
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        // The fail reasons are preset to the same detail. protectDisable overwrites them with the
        // resolved error text when the controller fails.
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * 不绑定command。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @param request
     * @return
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.protectDisable(..)) && args(clusterId, protectionId, request)")
    public Object protectDisable(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterProtectDisablePeerOptions request) throws Throwable {
        // Unlike the other advices built from base-class builders, this one uses
        // buildAuditLogForDisablePeerProtect from this class.
        log.info("protectDisable peer enter.");
        // That builder sets the source itself, so no setSource call follows.
        AuditLogDataRequest protectDisablePeerAudit = buildAuditLogForDisablePeerProtect(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(protectDisablePeerAudit);
        Response response = new Response();
        Object retObj;
        try {
            retObj = pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectDisable peer Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            // The preset detail text in the fail reasons is replaced here, so a failed disable
            // records only the error text.
            protectDisablePeerAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            protectDisablePeerAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectDisablePeerAudit);
            processException(ex);
            return null;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, protectDisablePeerAudit);
        // The controller's result is handed back only after the record has been marked COMPLETE.
        return retObj;
    }

    /**
     * 不绑定command。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.protectSwitchover(..)) && args(clusterId, protectionId, request)")
    public void protectSwitchover(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterNotifyPeerOperation request) throws Throwable {
        // The notify-peer request is bound by the pointcut only so that the advice matches; it is
        // not used in the record.
        log.info("protectSwitchover peer enter.");
        // Only clusterId and protectionId go into the switchover record.
        AuditLogDataRequest protectSwitchoverPeerAudit = buildAuditLogForProtectSwitchover(clusterId, protectionId);
        String indexNum = auditLogService.recordOperationLog(protectSwitchoverPeerAudit);
        Response response = new Response();
        try {
            // The advice is void, so nothing from proceed() reaches the caller.
            pjp.proceed();
        } catch (Throwable ex) {
            log.info("protectSwitchover peer Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            protectSwitchoverPeerAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            protectSwitchoverPeerAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, protectSwitchoverPeerAudit);
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, protectSwitchoverPeerAudit);
    }

    /**
     * Counts the hosts to keep, returning 0 when either the request or its existHosts list is
     * null. For example, a list of three hosts gives 3, and a null request gives 0.
     */
    private int calExistHostsSize(APIDisasterSynchronizeHostsRequest request) {
        if (request != null && request.getExistHosts() != null) {
            return request.getExistHosts().size();
        }

        return 0;
    }

    /**
     * Counts the hosts to delete, with the same null handling as calExistHostsSize: a null request
     * or deleteHosts list gives 0.
     */
    private int calDeleteHostsSize(APIDisasterSynchronizeHostsRequest request) {
        if (request != null && request.getDeleteHosts() != null) {
            return request.getDeleteHosts().size();
        }

        return 0;
    }

    /**
     * Builds the host-synchronization record from the two host counts. With three existing hosts
     * and a null deleteHosts list, detailEn is the text of RESID_OM_AUDIT_0747 + "3; " + the text
     * of 0748 + "0.". The null-safe helpers let a null request still yield a record with both
     * counts at 0.
     */
    private AuditLogDataRequest buildAuditLogForSynchronizeHosts(int clusterId, APIDisasterSynchronizeHostsRequest request) {
        AuditLogDataRequest synchronizeAuditLog = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SYNCHRONIZE_HOSTS);
        synchronizeAuditLog.setSource(clusterId);
        // Each size helper runs once per language, so both details report the same counts.
        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0747") + calExistHostsSize(request)
                        + "; " + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0748") + calDeleteHostsSize(request) + ".";
        // Unlike the disable builder, the Chinese detail here keeps the ASCII separators "; " and
        // ".".
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0747") + calExistHostsSize(request)
                + "; " + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0748") + calDeleteHostsSize(request) + ".";
        // As in the disable builder, the detail is appended to the template's success text and
        // preset as the fail reason, until a failure replaces it.
        synchronizeAuditLog.setSuccessDetailCh(synchronizeAuditLog.getSuccessDetailCh() + detailCh);
        synchronizeAuditLog.setSuccessDetailEn(synchronizeAuditLog.getSuccessDetailEn() + detailEn);
        synchronizeAuditLog.setFailReasonCh(detailCh);
        synchronizeAuditLog.setFailReasonEn(detailEn);
        return synchronizeAuditLog;
    }

    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.synchronizeHosts(..)) && args(clusterId, request)")
    public Object synchronizeHosts(ProceedingJoinPoint pjp, int clusterId, APIDisasterSynchronizeHostsRequest request) throws Throwable {
        log.info("synchronizeHosts enter.");
        // The builder sets the source, so clusterId is not applied again here.
        AuditLogDataRequest synchronizeHosts = buildAuditLogForSynchronizeHosts(clusterId, request);
        String indexNum = auditLogService.recordOperationLog(synchronizeHosts);
        Response response = new Response();
        Object retVal;
        APIAsyncResponse synchronizeHostsResponse;
        try {
            // Only Exception is caught, so an Error thrown by the controller leaves the record as
            // first written.
            retVal = pjp.proceed();
        } catch (Exception ex) {
            log.info("synchronizeHosts Auditor Exception Branch enter.");
            String synchronizeHostsMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg:{}", synchronizeHostsMsg);
            // The host-count detail preset as the fail reason is replaced with the resolved error
            // text.
            synchronizeHosts.setFailReasonEn(LanguageRepository.getLanResById("en-us", synchronizeHostsMsg));
            synchronizeHosts.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", synchronizeHostsMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, synchronizeHosts);
            processException(ex);
            return null;
        }
        // The controller must return an APIAsyncResponse. A null or other result fails here after
        // synchronization has already been requested.
        synchronizeHostsResponse = (APIAsyncResponse) retVal;
        // The record is tied to the synchronization command rather than marked COMPLETE here.
        auditLogService.bindCommandWithOperationLog(synchronizeHostsResponse.getCommandId(), indexNum, synchronizeHosts);
        return retVal;
    }

    /**
     * 不绑定command。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @param request
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.conflictCheck(..)) && args(clusterId, protectionId, request)")
    public Object conflictCheck(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterConflictCheck request) throws Throwable {
        log.info("conflictCheck enter.");
        // The conflict-check builder receives clusterId, protectionId and the check request;
        // setSource is not called afterwards.
        AuditLogDataRequest protectDisableAudit = buildAuditLogForConflictCheck(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(protectDisableAudit);
        Response response = new Response();
        Object retVal;
        try {
            // The check result is kept and returned unchanged once the record has been marked
            // COMPLETE.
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


    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.updatePairConfig(..)) && args(clusterId, protectionId, request)")
    public Object updatePairConfig(ProceedingJoinPoint pjp, int clusterId, String protectionId, APIDisasterUpdatePairConfigRequest request) throws Throwable {
        log.info("updatePairConfig peer enter.");
        // buildAuditLogForUpdate gets clusterId, protectionId and the pair-config request; no
        // setSource call follows.
        AuditLogDataRequest updatePeerPairConfigsAudit = buildAuditLogForUpdate(clusterId, protectionId, request);
        String indexNum = auditLogService.recordOperationLog(updatePeerPairConfigsAudit);
        Response response = new Response();
        Object retVal;
        APIAsyncResponse disasterResponse;
        try {
            retVal = pjp.proceed();
        } catch (Throwable ex) {
            log.info("updatePairConfig peer Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            log.info("ErrorMsg: {}", errMsg);
            updatePeerPairConfigsAudit.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            updatePeerPairConfigsAudit.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, updatePeerPairConfigsAudit);
            processException(ex);
            return null;
        }
        // The controller must return an APIAsyncResponse. A null or other result fails the cast or
        // getCommandId() after the update was issued.
        disasterResponse = (APIAsyncResponse) retVal;
        // Binding to the command id stands in for a COMPLETE update, as in the other async
        // advices.
        auditLogService.bindCommandWithOperationLog(disasterResponse.getCommandId(), indexNum, updatePeerPairConfigsAudit);
        return retVal;
    }

    /**
     * 审计记录交由DisasterAuditService处理。
     * @param pjp
     * @param clusterId
     * @param protectionId
     * @throws Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.DisasterPeerController.protectRecover(..)) && args(clusterId, protectionId)")
    public void protectRecover(ProceedingJoinPoint pjp, int clusterId, String protectionId) throws Throwable {
        // No record is built here. The controller runs only if protectRecoverAudit calls proceed()
        // on the join point it is given, and since this advice is void, no controller result is
        // passed back.
        disasterAuditService.protectRecoverAudit(pjp, clusterId, protectionId);
    }
}
