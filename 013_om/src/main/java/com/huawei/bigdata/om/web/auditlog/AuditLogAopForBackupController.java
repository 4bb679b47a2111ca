/*
 * Wraps backup and recovery controller endpoints with around advice that writes one audit-log
 * entry per call. Each advice gets a template request by operation key and fills in localized
 * success and failure messages that name the task. It records the entry before the controller
 * runs, then updates that same entry, found by the returned index number, once the controller's
 * Response is known. Most advices share defaultAuditHandle, which decides success from the
 * response state alone. The start-backup, start-recovery and retry-recovery advices instead hand
 * the raw response to a service method, along with the task name and a BACKUP or RECOVERY type.
 * Every intercepted method must return a Response, because each path casts the result to it.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ResponseBody;

@Aspect
@Component
public class AuditLogAopForBackupController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForBackupController.class);

    /**
     * Writes the first audit entry, returning the index number that every later update uses to
     * find that entry, and performs those updates.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * The args() names bind controller arguments to the advice parameters of the same name, so
     * their order in args() must match the controller method's own parameter order, and the
     * argument count must match exactly or the advice does not apply.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.BackupController.createBackupTask(..))"
                    + " && args(webClient,backupTask,clusterId,request)")
    @ResponseBody
    public Object createBackupTask(ProceedingJoinPoint pjp, WebClient webClient, BackupTask backupTask, int clusterId,
            HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop create backup task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_CREATE);
        // The backup type must be non-null, since equals is called on it; a PERIOD task gets its
        // own success and failure message ids, and any other type falls to the else branch.
        if (backupTask.getBackupType().equals(BackupTask.BackupType.PERIOD)) {

            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0345", backupTask.getTaskName());
            auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0016", backupTask.getTaskName());
        } else {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0343", backupTask.getTaskName());
            auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0001", backupTask.getTaskName());
        }
        // The controller runs inside defaultAuditHandle, so an exception from it passes straight
        // back out of this advice and skips the exit log.
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop createBackupTask exit.");
        return retVal;

    }

    /**
     * Unlike most advices here, this one skips defaultAuditHandle and leaves judging the outcome
     * to the service's backup-response update.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.BackupController.startBackupTask(..))"
                    + " && args(request,taskName,clusterId)")
    @ResponseBody
    public Object startBackupTask(ProceedingJoinPoint pjp, HttpServletRequest request, String taskName, int clusterId)
            throws Throwable {
        LOGGER.info("Aop start backup task enter.");
        AuditLogDataRequest startBackupTaskRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_PERFORM);
        // The entry is recorded before the success and failure messages are set below; those
        // messages are set on the same request object that is later passed to the update.
        String indexNum = auditLogService.recordOperationLog(startBackupTaskRequest);
        // If the controller throws, the exception propagates and the entry recorded above is never
        // updated.
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        startBackupTaskRequest.setSuccessDetail("RESID_OM_AUDIT_0346", taskName);
        startBackupTaskRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0002", taskName);
        // Both language descriptions are appended whenever they are non-empty, without checking
        // the response state first; updateOpertationLogByBackupRsp receives the response and
        // decides the outcome.
        String errorDescriptionEn = response.getErrorDescription("en-us");
        String errorDescriptionZh = response.getErrorDescription("zh-cn");
        // The description is appended with no separator: a fail reason "Failed to start t1." plus
        // the description "Task is running" becomes "Failed to start t1.Task is running". A null
        // or empty description leaves the fail reason unchanged, because isNotEmpty rejects both.
        if (StringUtils.isNotEmpty(errorDescriptionEn)) {
            startBackupTaskRequest.setFailReasonEn(startBackupTaskRequest.getFailReasonEn() + errorDescriptionEn);
        }
        if (StringUtils.isNotEmpty(errorDescriptionZh)) {
            startBackupTaskRequest.setFailReasonCh(startBackupTaskRequest.getFailReasonCh() + errorDescriptionZh);
        }
        // The literal "BACKUP" tells the service which kind of task the response belongs to; the
        // start and retry recovery advices pass "RECOVERY" to the same method.
        auditLogService.updateOpertationLogByBackupRsp(indexNum, response, startBackupTaskRequest, taskName, "BACKUP");
        LOGGER.info("Aop startBackupTask exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Shared flow for advices whose outcome depends only on the response state: record the entry,
     * run the controller, then update the same entry as a success or a failure. Callers must set
     * the success detail and fail reason first, because this method only appends error text to the
     * fail reasons.
     */
    private Object defaultAuditHandle(AuditLogDataRequest auditLogDataRequest, ProceedingJoinPoint pjp)
            throws Throwable {
        LOGGER.info("Aop default audit handle enter, opname is {}.", auditLogDataRequest.getOpName());
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // The user details must be non-null, because getUsername is called on them directly; the
        // name is read before the controller runs and is passed with the update.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // An exception from the controller escapes here, and the entry recorded above is left
        // without an update.
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        // Only State.COMPLETE counts as success and is written with result "0"; any other state is
        // written with "1" after the error text is appended. The state must be non-null, since
        // equals is called on it.
        if (response.getState().equals(State.COMPLETE)) {
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else {
            // Error descriptions are gathered only on failure, so a completed call is logged with
            // its success detail as it was set.
            String errorDescriptionEn = response.getErrorDescription("en-us");
            String errorDescriptionZh = response.getErrorDescription("zh-cn");
            // Appending follows the start advices' rule: plain concatenation, skipped when the
            // description is null or empty.
            if (StringUtils.isNotEmpty(errorDescriptionEn)) {
                auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn() + errorDescriptionEn);
            }
            if (StringUtils.isNotEmpty(errorDescriptionZh)) {
                auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh() + errorDescriptionZh);
            }
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        }
        LOGGER.info("Aop defaultAuditHandle exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Stop, delete, lock, unlock and modify all follow one pattern: fixed message ids plus the
     * task name, then defaultAuditHandle.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.BackupController.stopBackupTask(..))"
                    + " && args(request,taskName,clusterId)")
    @ResponseBody
    public Object stopBackupTask(ProceedingJoinPoint pjp, HttpServletRequest request, String taskName, int clusterId)
            throws Throwable {
        LOGGER.info("Aop stop backup task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_STOP);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0347", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0003", taskName);
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop stopBackupTask exit");
        return retVal;
    }

    /**
     * This pointcut binds four arguments with the WebClient first, so it matches only a
     * deleteBackupTask overload with that exact parameter list.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.BackupController.deleteBackupTask(..))"
                    + " && args(webClient,request,taskName,clusterId)")
    @ResponseBody
    public Object deleteBackupTask(ProceedingJoinPoint pjp, WebClient webClient, HttpServletRequest request,
            String taskName, int clusterId) throws Throwable {
        LOGGER.info("Aop delete backup task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_DELETE);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0348", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0004", taskName);
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop deleteBackupTask exit.");
        return retVal;
    }

    /**
     * Locking takes the task name as a plain argument, so the messages can be set before any
     * request body is read.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.BackupController.lockBackupTask(..))"
                    + " && args(request,taskName,clusterId)")
    @ResponseBody
    public Object lockBackupTask(ProceedingJoinPoint pjp, HttpServletRequest request, String taskName, int clusterId)
            throws Throwable {
        LOGGER.info("Aop lock backup task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_LOCK);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0350", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0005", taskName);
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop lockBackupTask exit.");
        return retVal;
    }

    /**
     * The extra space inside the execution string has no effect, because pointcut expressions
     * ignore whitespace between terms.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.BackupController.unlockBackupTask(..)) "
                    + " && args(request,taskName,clusterId)")
    @ResponseBody
    public Object unlockBackupTask(ProceedingJoinPoint pjp, HttpServletRequest request, String taskName, int clusterId)
            throws Throwable {
        LOGGER.info("Aop unlock backup task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_UNLOCK);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0351", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0006", taskName);
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop unlockBackupTask exit.");
        return retVal;
    }

    /**
     * The task name comes from the submitted BackupTask body rather than a separate argument, so
     * the body must be non-null.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.BackupController.modifyBackupTask(..))"
                    + " && args(webClient,backupTask,clusterId,request)")
    @ResponseBody
    public Object modifyBackupTask(ProceedingJoinPoint pjp, WebClient webClient, BackupTask backupTask, int clusterId,
            HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop modify backup task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_BACKUP_TASK_MODIFY);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0349", backupTask.getTaskName());
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0007", backupTask.getTaskName());
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop modifyBackupTask exit.");
        return retVal;
    }

    // recovery aop
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.RecoveryController.createRecoveryTask(..))"
                    + " && args(webClient,recoveryTask,clusterId,request)")
    @ResponseBody
    public Object createRecoveryTask(ProceedingJoinPoint pjp, WebClient webClient, RecoveryTask recoveryTask,
            int clusterId, HttpServletRequest request) throws Throwable {
        // Recovery creation takes its name from the RecoveryTask body and uses defaultAuditHandle,
        // unlike starting or retrying a recovery.
        LOGGER.info("Aop create recovery task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_CREATE);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0352", recoveryTask.getTaskName());
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0010", recoveryTask.getTaskName());
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop create Recovery task exit.");
        return retVal;
    }

    /**
     * Follows the same flow as startBackupTask, but the service is told the response belongs to a
     * RECOVERY task.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.RecoveryController.startRecoveryTask(..))"
                    + " && args(request,taskName,clusterId)")
    @ResponseBody
    public Object startRecoveryTask(ProceedingJoinPoint pjp, HttpServletRequest request, String taskName, int clusterId)
            throws Throwable {
        LOGGER.info("Aop start recovery task enter.");
        AuditLogDataRequest startRecoveryTaskRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_PERFORM);
        // The returned index number ties this entry to the update after the controller returns; no
        // user name is read here, unlike in defaultAuditHandle.
        String indexNum = auditLogService.recordOperationLog(startRecoveryTaskRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        // The message ids are set only after the controller has returned normally, on the same
        // request object that is passed to the update below.
        startRecoveryTaskRequest.setSuccessDetail("RESID_OM_AUDIT_0353", taskName);
        startRecoveryTaskRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0011", taskName);
        String errorDescriptionEn = response.getErrorDescription("en-us");
        String errorDescriptionZh = response.getErrorDescription("zh-cn");
        if (StringUtils.isNotEmpty(errorDescriptionEn)) {
            startRecoveryTaskRequest.setFailReasonEn(startRecoveryTaskRequest.getFailReasonEn() + errorDescriptionEn);
        }
        if (StringUtils.isNotEmpty(errorDescriptionZh)) {
            startRecoveryTaskRequest.setFailReasonCh(startRecoveryTaskRequest.getFailReasonCh() + errorDescriptionZh);
        }
        auditLogService.updateOpertationLogByBackupRsp(indexNum, response, startRecoveryTaskRequest, taskName,
                "RECOVERY");
        LOGGER.info("Aop start recovery task exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Stopping a recovery task is judged only on the response state, through defaultAuditHandle.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.RecoveryController.stopRecoveryTask(..))"
                    + " && args(request,taskName,clusterId)")
    @ResponseBody
    public Object stopRecoveryTask(ProceedingJoinPoint pjp, HttpServletRequest request, String taskName, int clusterId)
            throws Throwable {
        LOGGER.info("Aop stop backup task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_STOP);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0354", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0012", taskName);
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop stop recovery task exit.");
        return retVal;
    }

    /**
     * Unlike deleteBackupTask, this pointcut binds no WebClient, so the controller method must
     * take exactly the request, task name and cluster id.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.RecoveryController.deleteRecoveryTask(..)) &&"
                    + " args(request,taskName,clusterId)")
    @ResponseBody
    public Object deleteRecoveryTask(ProceedingJoinPoint pjp, HttpServletRequest request, String taskName,
            int clusterId) throws Throwable {
        LOGGER.info("Aop delete backup task enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_DELETE);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0356", taskName);
        auditLogDataRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0014", taskName);
        Object retVal = defaultAuditHandle(auditLogDataRequest, pjp);
        LOGGER.info("Aop delete recovery task exit.");
        return retVal;
    }

    /**
     * Retrying uses the start-style flow, so the retry result is judged by
     * updateOpertationLogByBackupRsp with the RECOVERY type and not by the state check in
     * defaultAuditHandle.
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.RecoveryController.retryRecoveryTask(..)) "
                    + " && args(request,taskName,clusterId)")
    @ResponseBody
    public Object retryRecoveryTask(ProceedingJoinPoint pjp, HttpServletRequest request, String taskName, int clusterId)
            throws Throwable {
        LOGGER.info("Aop retry backup task enter.");
        AuditLogDataRequest retryRecoveryTaskRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDIT_RECOVERY_TASK_RETRY);
        String indexNum = auditLogService.recordOperationLog(retryRecoveryTaskRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        // As in the start advices, the message ids are attached after the controller call, and
        // both error descriptions are then concatenated onto them when present.
        retryRecoveryTaskRequest.setSuccessDetail("RESID_OM_AUDIT_0355", taskName);
        retryRecoveryTaskRequest.setFailReason("RESID_OM_BACKUP_AUDIT_0013", taskName);
        String errorDescriptionEn = response.getErrorDescription("en-us");
        String errorDescriptionZh = response.getErrorDescription("zh-cn");
        if (StringUtils.isNotEmpty(errorDescriptionEn)) {
            retryRecoveryTaskRequest.setFailReasonEn(
                    retryRecoveryTaskRequest.getFailReasonEn() + errorDescriptionEn);
        }
        if (StringUtils.isNotEmpty(errorDescriptionZh)) {
            retryRecoveryTaskRequest.setFailReasonCh(
                    retryRecoveryTaskRequest.getFailReasonCh() + errorDescriptionZh);
        }
        // The response goes to the service alongside the filled request, so the service decides
        // whether the success detail or the extended fail reason is kept.
        auditLogService.updateOpertationLogByBackupRsp(indexNum, response, retryRecoveryTaskRequest, taskName,
                "RECOVERY");
        LOGGER.info("Aop retry recovery task exit.indexNum={}", indexNum);
        return retVal;

    }

}
