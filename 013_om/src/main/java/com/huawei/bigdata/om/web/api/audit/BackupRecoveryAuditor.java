/*
 * Writes audit-log entries for the backup and recovery task operations of the REST controller,
 * using AspectJ advice woven around its methods. Task creation is wrapped by a single around
 * advice that opens a record before the call and updates it with COMPLETE or FAILED afterwards.
 * Every other operation has a pair of advices on the same pointcut: an after-throwing one that
 * writes a record carrying the localized error text and then hands the exception to
 * processException, and an after-returning one that writes the success record. Each record gets
 * its source (the string "OMS" or a cluster id) from the request config or from the stored task
 * profile, through the setSource helpers.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.backup.TaskProfile;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.backup.APIBackRecoveryObjectType;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupBatchAction;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupType;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryConfig;
import com.huawei.bigdata.om.web.api.service.BackupRecoveryResourceService;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 备份恢复操作审计.
 *
 */
@Aspect
@Component
public class BackupRecoveryAuditor extends BaseAuditor {

    private static final Logger LOG = LoggerFactory.getLogger(BackupRecoveryAuditor.class);

    /**
     * Used only by the two setSource overloads to look up the stored TaskProfile by task name;
     * when it is null those helpers return early and the record keeps whatever source it already
     * had.
     */
    @Autowired
    private BackupRecoveryResourceService backupRecoveryService;

    /**
     * createBackupTask
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.createBackupTask(..)) && args(backupConfig)")
    public void createBackupTask(ProceedingJoinPoint pjp, APIBackupConfig backupConfig) throws Throwable {
        // Unlike the other operations, creation uses one around advice, so a single record is
        // written before the controller runs and is then updated in place rather than written once
        // after the outcome is known.
        LOG.info("Create Backup Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest4CreateBackupTask(backupConfig);
        // The record is opened before proceed() with "0", the same flag the success advices below
        // pass, and the returned indexNum is the handle both later update calls use to reach this
        // same record.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");

        // Only the state of this Response is set: FAILED in the catch branch, COMPLETE on normal
        // return.
        Response response = new Response();
        try {
            // Runs the intercepted createBackupTask; an Exception thrown by it is caught below
            // instead of escaping straight to the caller.
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("Create Backup Task Exception Branch enter.");
            // The extracted message is used as a resource id for LanguageRepository, so the same
            // id yields both the English and the Chinese failure text.
            String errMsg = getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            // The localized error text is prepended with no separator to the fail reason the
            // builder already set; for example, error text "Y" and a stored fail reason "X" give
            // "YX". The Chinese text below is built the same way.
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                            + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                    + auditLogDataRequest.getFailReasonCh());
            response.setState(State.FAILED);
            // The record is marked FAILED before processException runs, so it is already updated
            // whatever processException then does with the exception.
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(e);
            // Returning here keeps the COMPLETE update below from running after a failure.
            return;
        }

        // Reached only when proceed() returned normally.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop createBackupTask exit, indexNum is {}", indexNum);
    }

    /**
     * deleteBackupTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.deleteBackupTask(..)) && args(taskName)")
    public void deleteBackupTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {
        // Runs only when deleteBackupTask throws; its after-returning partner runs only when it
        // returns, so each call writes exactly one record. No record is opened beforehand, so this
        // branch writes the whole entry in one recordOperationLog call.
        LOG.info("Delete Backup Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_DELETE);
        // Both the success detail and the fail reason are set on either branch, each parameterised
        // with the task name, so the two branches build the same request apart from the error
        // text.
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0348", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0004", taskName);
        // true makes the lookup search backup tasks; the recovery handlers further down pass
        // false.
        setSource(taskName, true, auditLogDataRequest);
        // Prepends the localized error text to the fail reason just set, in the same way as in
        // createBackupTask.
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        // The exception branches pass "1" where the success branches pass "0".
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // processException comes last so that the record is written even if it throws; anything
        // placed after it would then not run.
        processException(ex);
    }

    /**
     * deleteBackupTask
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.deleteBackupTask(..)) && args(taskName)")
    public void deleteBackupTask(JoinPoint jp, Object retVal, String taskName) {
        // Success counterpart of deleteBackupTaskWithException; it builds the same request without
        // error text.
        LOG.info("Delete Backup Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_DELETE);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0348", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0004", taskName);
        setSource(taskName, true, auditLogDataRequest);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * modifyBackupTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.modifyBackupTask(..)) && args(taskName, backupConfig)")
    public void modifyBackupTaskWithException(JoinPoint jp, Throwable ex, String taskName, APIBackupConfig backupConfig)
            throws Throwable {
        // Handles a failing modifyBackupTask; the request comes from the shared builder so both
        // outcomes carry the same keys and texts.
        LOG.info("Modify Backup Task Config Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // The builder first sets the source from the submitted config; setSource on the next line
        // then overwrites it with the stored task's cluster whenever the lookup finds a profile.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest4ModifyBackupTask(backupConfig);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * modifyBackupTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.modifyBackupTask(..)) && args(taskName, backupConfig)")
    public void modifyBackupTask(JoinPoint jp, Object retVal, String taskName, APIBackupConfig backupConfig) {
        LOG.info("Modify Backup Task Config Auditor enter.");
        // Same build as the exception branch, so a modification is recorded with identical texts
        // on either outcome.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest4ModifyBackupTask(backupConfig);
        setSource(taskName, true, auditLogDataRequest);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * startBackupTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.startBackupTask(..)) && args(taskName)")
    public void startBackupTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {
        // Handles a failing startBackupTask; the failure is written in one call, whereas the
        // success branch below opens a record and then updates it.
        LOG.info("Start Backup Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_PERFORM);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0346", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0002", taskName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * batchStartBackupTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.batchStartBackupTask(..)) && args(apiBackupBatchAction)")
    public void batchStartBackupTaskWithException(JoinPoint jp, Throwable ex, APIBackupBatchAction apiBackupBatchAction)
            throws Throwable {
        // Handles a failing batch start. setSource only fills the source when the batch holds
        // exactly one task; larger batches keep the source left by the template.
        LOG.info("batch start Backup Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BATCH_BACKUP_TASK_PERFORM);
        setSource(apiBackupBatchAction, true, auditLogDataRequest);
        // The task names are joined with commas, so tasks ["a", "b"] appear in both texts as
        // "a,b".
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0346", StringUtils.join(apiBackupBatchAction.getTasks(), ","));
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0002", StringUtils.join(apiBackupBatchAction.getTasks(), ","));
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * batchStartBackupTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.batchStartBackupTask(..)) && args(apiBackupBatchAction)")
    public void batchStartBackupTask(JoinPoint jp, Object retVal, APIBackupBatchAction apiBackupBatchAction) {

        // Success path for a batch start: opens a record through the single-argument
        // recordOperationLog and updates it at once with a response whose error code is 0.
        LOG.info("Start Batch Backup Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BATCH_BACKUP_TASK_PERFORM);
        setSource(apiBackupBatchAction, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0346", StringUtils.join(apiBackupBatchAction.getTasks(), ","));
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0002", StringUtils.join(apiBackupBatchAction.getTasks(), ","));
        // This overload is given no "0"/"1" flag; the indexNum it returns identifies the record
        // for the update call below.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Response response = new Response();
        response.setErrorCode(0);
        // The update receives the comma-joined task names and "BACKUP"; the recovery start and
        // retry handlers pass "RECOVERY" instead.
        auditLogService.updateOpertationLogByBackupRsp(indexNum, response, auditLogDataRequest,
                StringUtils.join(apiBackupBatchAction.getTasks(), ","), "BACKUP");
    }

    /**
     * startBackupTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.startBackupTask(..)) && args(taskName)")
    public void startBackupTask(JoinPoint jp, Object retVal, String taskName) {

        // Success path for a single backup start; same open-then-update sequence as the batch
        // version, with the single task name in place of the joined list.
        LOG.info("Start Backup Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_PERFORM);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0346", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0002", taskName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Response response = new Response();
        response.setErrorCode(0);
        // The response is built here with error code 0 rather than taken from the controller, so
        // this update always starts from the same response for a successful start.
        auditLogService.updateOpertationLogByBackupRsp(indexNum, response, auditLogDataRequest, taskName, "BACKUP");
    }

    /**
     * stopBackupTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.stopBackupTask(..)) && args(taskName)")
    public void stopBackupTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {

        // Handles a failing stopBackupTask with the stop key and its own pair of resource ids.
        LOG.info("Stop Backup Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_STOP);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0347", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0003", taskName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * stopBackupTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.stopBackupTask(..)) && args(taskName)")
    public void stopBackupTask(JoinPoint jp, Object retVal, String taskName) {

        // Success counterpart of the stop branch; one record written with "0".
        LOG.info("Stop Backup Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_STOP);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0347", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0003", taskName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * suspendBackupTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.suspendBackupTask(..)) && args(taskName)")
    public void suspendBackupTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {

        // The suspend operation is logged under the LOCK operation key.
        LOG.info("Suspend Backup Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_LOCK);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0350", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0005", taskName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * suspendBackupTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.suspendBackupTask(..)) && args(taskName)")
    public void suspendBackupTask(JoinPoint jp, Object retVal, String taskName) {
        // Success counterpart of the suspend branch, under the same LOCK key and resource ids.
        LOG.info("Suspend Backup Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_LOCK);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0350", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0005", taskName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * resumeBackupTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.resumeBackupTask(..)) && args(taskName)")
    public void resumeBackupTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {

        // The resume operation is logged under the UNLOCK operation key.
        LOG.info("Resume Backup Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_UNLOCK);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0351", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0006", taskName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * resumeBackupTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.resumeBackupTask(..)) && args(taskName)")
    public void resumeBackupTask(JoinPoint jp, Object retVal, String taskName) {
        // Success counterpart of the resume branch, under the same UNLOCK key and resource ids.
        LOG.info("Resume Backup Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_UNLOCK);
        setSource(taskName, true, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0351", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0006", taskName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Builds the create-task request shared by both outcomes of the around advice; backupConfig
     * must be non-null, because its backup type and task name are read before any null check.
     */
    private AuditLogDataRequest buildAuditLogDataRequest4CreateBackupTask(APIBackupConfig backupConfig) {

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_CREATE);

        // Only PERIOD selects the first pair of resource ids; every other backup type takes the
        // else branch. getBackupType() must be non-null, because equals is called on it.
        if (backupConfig.getBackupType().equals(APIBackupType.PERIOD)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0345", backupConfig.getTaskName());
            auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0016", backupConfig.getTaskName());
        } else {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0343", backupConfig.getTaskName());
            auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0001", backupConfig.getTaskName());
        }

        // The source is taken from the config, as the task is not stored yet when this is built.
        setSourceForBackup(backupConfig, auditLogDataRequest);
        return auditLogDataRequest;
    }

    /**
     * setSourceForBackup
     */
    public void setSourceForBackup(APIBackupConfig backupConfig, AuditLogDataRequest auditLogDataRequest) {
        // With either argument null the method returns without touching the record.
        if (backupConfig == null || auditLogDataRequest == null) {
            return;
        }

        boolean isOMS = false;
        // A cluster id of -1 marks the OMS itself; for example clusterId -1 gives source "OMS"
        // whatever the object type.
        if (backupConfig.getClusterId() == -1L) {
            isOMS = true;
        } else {
            // A real cluster id still gives "OMS" when the object type is OMS, so OMS backups are
            // attributed to OMS in both cases.
            if (APIBackRecoveryObjectType.OMS.equals(backupConfig.getObjectType())) {
                isOMS = true;
            }
        }

        if (isOMS) {
            auditLogDataRequest.setSource("OMS");
        } else {
            // Otherwise the numeric cluster id is the source; for example clusterId 5 with a
            // non-OMS object type gives source 5.
            auditLogDataRequest.setSource(backupConfig.getClusterId());
        }
        return;
    }

    /**
     * setSourceForRecovery
     */
    public void setSourceForRecovery(APIRecoveryConfig apiRecoveryConfig, AuditLogDataRequest auditLogDataRequest) {
        // Same decision as setSourceForBackup, applied to a recovery config: cluster id -1 or
        // object type OMS gives "OMS", anything else the cluster id.
        if (apiRecoveryConfig == null || auditLogDataRequest == null) {
            return;
        }

        boolean isOMS = false;
        if (apiRecoveryConfig.getClusterId() == -1L) {
            isOMS = true;
        } else {
            if (APIBackRecoveryObjectType.OMS.equals(apiRecoveryConfig.getObjectType())) {
                isOMS = true;
            }
        }

        if (isOMS) {
            auditLogDataRequest.setSource("OMS");
        } else {
            auditLogDataRequest.setSource(apiRecoveryConfig.getClusterId());
        }
        return;
    }

    /**
     * setSource, only when the batch holds a single task
     */
    public void setSource(APIBackupBatchAction apiBackupBatchAction, boolean isBackup,
            AuditLogDataRequest auditLogDataRequest) {

        // Any missing input, or a batch with no tasks, returns without setting a source.
        if (auditLogDataRequest == null || backupRecoveryService == null || apiBackupBatchAction == null
                || CollectionUtils.isEmpty(apiBackupBatchAction.getTasks())) {
            return;
        }

        // With two or more tasks there is no single cluster to name, so the record keeps its
        // template source; for example ["a", "b"] returns here.
        if (apiBackupBatchAction.getTasks().size() > 1) {
            return;
        }

        // Exactly one task remains at this point; only its profile is looked up.
        String taskName = apiBackupBatchAction.getTasks().get(0);
        TaskProfile taskProfile = backupRecoveryService.getTask(taskName, isBackup);

        // When no profile is found the source is left as it was.
        if (taskProfile != null) {
            // This compares the stored cluster name with "OMS", unlike the config-based helpers,
            // which test the cluster id and object type.
            if ("OMS".equals(taskProfile.getClusterName())) {
                auditLogDataRequest.setSource("OMS");
            } else {
                auditLogDataRequest.setSource(taskProfile.getClusterId());
            }
        }
    }

    /**
     * setSource
     */
    public void setSource(String taskName, boolean isBackup, AuditLogDataRequest auditLogDataRequest) {

        // taskName is not checked here; it is handed to getTask unchanged, null included.
        if (auditLogDataRequest == null || backupRecoveryService == null) {
            return;
        }

        // isBackup chooses whether the lookup searches backup or recovery tasks.
        TaskProfile taskProfile = backupRecoveryService.getTask(taskName, isBackup);

        if (taskProfile != null) {
            if ("OMS".equals(taskProfile.getClusterName())) {
                auditLogDataRequest.setSource("OMS");
            } else {
                auditLogDataRequest.setSource(taskProfile.getClusterId());
            }
        }
    }

    /**
     * Shared by both modify advices so that they log the same keys and texts; backupConfig must be
     * non-null, as its task name is read directly.
     */
    private AuditLogDataRequest buildAuditLogDataRequest4ModifyBackupTask(APIBackupConfig backupConfig) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_MODIFY);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0349", backupConfig.getTaskName());
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0007", backupConfig.getTaskName());
        // This gives the config-based source; both modify advices then replace it through
        // setSource when the stored task is found.
        setSourceForBackup(backupConfig, auditLogDataRequest);
        return auditLogDataRequest;
    }

    /**
     * createRecoveryTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.createRecoveryTask(..)) && args(apiRecoveryConfig)")
    public void createRecoveryTaskWithException(JoinPoint jp, Throwable ex, APIRecoveryConfig apiRecoveryConfig)
            throws Throwable {
        // Handles a failing createRecoveryTask. The source comes from the submitted recovery
        // config, because no stored task is looked up here.
        LOG.info("Create Recovery Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_CREATE);
        // setSourceForRecovery tolerates a null config, but the next lines call getTaskName on it,
        // so apiRecoveryConfig must be non-null.
        setSourceForRecovery(apiRecoveryConfig, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0352", apiRecoveryConfig.getTaskName());
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0010", apiRecoveryConfig.getTaskName());
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * createRecoveryTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.createRecoveryTask(..)) && args(apiRecoveryConfig)")
    public void createRecoveryTask(JoinPoint jp, Object retVal, APIRecoveryConfig apiRecoveryConfig) {
        // Success counterpart for recovery creation, written directly with "0" rather than through
        // an around advice as backup creation is.
        LOG.info("Create Recovery Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_CREATE);
        setSourceForRecovery(apiRecoveryConfig, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0352", apiRecoveryConfig.getTaskName());
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0010", apiRecoveryConfig.getTaskName());
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * deleteRecoveryTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.deleteRecoveryTask(..)) && args(taskName)")
    public void deleteRecoveryTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {

        // Handles a failing deleteRecoveryTask; the false flag makes setSource search recovery
        // tasks.
        LOG.info("Delete Recovery Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_DELETE);
        setSource(taskName, false, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0356", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0014", taskName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * deleteRecoveryTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.deleteRecoveryTask(..)) && args(taskName)")
    public void deleteRecoveryTask(JoinPoint jp, Object retVal, String taskName) {
        // Success counterpart of the recovery delete, with the same recovery lookup.
        LOG.info("Delete Recovery Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_DELETE);
        setSource(taskName, false, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0356", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0014", taskName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * startRecoveryTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.startRecoveryTask(..)) && args(taskName)")
    public void startRecoveryTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {

        // Handles a failing startRecoveryTask with the recovery perform key and ids.
        LOG.info("Start Recovery Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_PERFORM);
        setSource(taskName, false, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0353", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0011", taskName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * startRecoveryTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.startRecoveryTask(..)) && args(taskName)")
    public void startRecoveryTask(JoinPoint jp, Object retVal, String taskName) {

        // Success path for a recovery start: opens a record, then updates it like the backup
        // start, tagged "RECOVERY".
        LOG.info("Start Recovery Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_PERFORM);
        setSource(taskName, false, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0353", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0011", taskName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Response response = new Response();
        response.setErrorCode(0);
        auditLogService.updateOpertationLogByBackupRsp(indexNum, response, auditLogDataRequest, taskName, "RECOVERY");
    }

    /**
     * stopRecoveryTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.stopRecoveryTask(..)) && args(taskName)")
    public void stopRecoveryTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {

        // Handles a failing stopRecoveryTask; written in one call with "1".
        LOG.info("Stop Recovery Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_STOP);
        setSource(taskName, false, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0354", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0012", taskName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * stopRecoveryTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.stopRecoveryTask(..)) && args(taskName)")
    public void stopRecoveryTask(JoinPoint jp, Object retVal, String taskName) {
        // Success counterpart of the recovery stop; written in one call with "0".
        LOG.info("Stop Recovery Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_STOP);
        setSource(taskName, false, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0354", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0012", taskName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * retryRecoveryTaskWithException
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.retryRecoveryTask(..)) && args(taskName)")
    public void retryRecoveryTaskWithException(JoinPoint jp, Throwable ex, String taskName) throws Throwable {

        // Handles a failing retryRecoveryTask with the retry key and its resource ids.
        LOG.info("Retry Recovery Task Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_RETRY);
        setSource(taskName, false, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0355", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0013", taskName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * retryRecoveryTask操作审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.BackupRecoveryController.retryRecoveryTask(..)) && args(taskName)")
    public void retryRecoveryTask(JoinPoint jp, Object retVal, String taskName) {

        // Success path for a retry: the same open-then-update sequence as a recovery start, with
        // the retry texts.
        LOG.info("Retry Recovery Task Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_RETRY);
        setSource(taskName, false, auditLogDataRequest);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0355", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0013", taskName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Response response = new Response();
        response.setErrorCode(0);
        // The update carries the task name and "RECOVERY", matching startRecoveryTask.
        auditLogService.updateOpertationLogByBackupRsp(indexNum, response, auditLogDataRequest, taskName, "RECOVERY");
    }
}
