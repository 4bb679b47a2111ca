/*
 * Writes audit log records for the cross-AZ disaster recovery endpoints of AzController, using
 * AspectJ after-returning and after-throwing advice on five of its methods. Each success advice
 * builds a record for its operation key and stores it, then binds the async command id from the
 * returned APIAsyncResponse to the stored record's index. The turn-on check is the exception: it
 * records directly with "0". Each failure advice builds the same kind of record with a null code
 * so the builder chooses the failure text, prefixes the localized exception message to both
 * language fail reasons, and records it with "1". Most failure advice then hands the exception to
 * processException from the base auditor. For configAzInfo, AzResourceService is asked which AZ
 * operation ran on the cluster, and that answer chooses the operation key.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigRequest;
import com.huawei.bigdata.om.web.api.service.AzResourceService;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 跨Az容灾相关操作审计
 */
@Aspect
@Component
public class AzAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(AzAuditor.class);
    @Autowired
    private AuditLogService auditLogService;

    /**
     * The private builders compare their code argument against this to choose the success detail
     * over the fail reason; any other value, including the null passed by failure branches, yields
     * the failure text.
     */
    private static final String SUCCESS_CODE = "0";

    /**
     * Queried only when auditing configAzInfo, to learn which AZ operation type the cluster
     * reports.
     */
    @Autowired
    private AzResourceService azResourceService;

    /**
     * The args(clusterId, azName) clause binds the controller's arguments to the advice parameters
     * by name, so this runs only for calls whose arguments match an int and a String.
     */
    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.azDisasterPractice(..)) "
                    + "&& args(clusterId, azName)")
    public void executeAzDisasterPracticeCommandWithException(JoinPoint jp, Throwable ex, int clusterId, String azName)
            throws Throwable {
        LOG.info("Execute Cross-AZ DR Practice Auditor Exception Branch enter.");
        // errMsg is used below as a resource id for LanguageRepository lookups, not as display
        // text.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // A null code makes the builder set the failure reason RESID_OM_AUDIT_AZONE_0004 filled
        // with the AZ name.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForPractice(clusterId, azName, null);
        // The localized error text is put in front of the generic fail reason, so the stored
        // reason reads as the specific cause followed by the practice failure text; the Chinese
        // reason gets the same treatment next.
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg) + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // Called only after the record is stored, so the audit entry exists whatever
        // processException does with the exception.
        processException(ex);
    }

    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.azDisasterPractice(..)) "
                    + "&& args(clusterId, azName)")
    public void executeAzDisasterPracticeCommand(JoinPoint jp, Object retVal, int clusterId, String azName)
            throws Exception {
        LOG.info("Execute Cross-AZ DR Practice Auditor enter.");

        // Assumes azDisasterPractice returns an APIAsyncResponse; any other return type makes this
        // cast throw ClassCastException, and nothing is recorded.
        APIAsyncResponse actionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForPractice(clusterId, azName,
                SUCCESS_CODE);
        // The one-argument overload returns the index of the stored record, which the next call
        // needs to link the async command to this audit entry.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(actionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Builds a practice record for the cluster. A code equal to SUCCESS_CODE sets success detail
     * RESID_OM_AUDIT_AZONE_0003; any other value, such as null, sets fail reason
     * RESID_OM_AUDIT_AZONE_0004. Either text is filled with azName.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForPractice(int clusterId, String azName, String code)
            throws Exception {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AZ_DISASTER_PRACTICE);
        auditLogDataRequest.setSource(clusterId);
        if (StringUtils.equals(SUCCESS_CODE, code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_AZONE_0003", azName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_AZONE_0004", azName);
        }
        return auditLogDataRequest;
    }

    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.azDisasterPracticeRecovery(..)) "
                    + "&& args(clusterId, azName)")
    public void executeAzDisasterPracticeRecoveryCommandWithException(JoinPoint jp, Throwable ex, int clusterId,
            String azName) throws Throwable {
        LOG.info("Execute Cross-AZ DR Practice Recovery Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // With a null code the builder sets recovery fail reason RESID_OM_AUDIT_AZONE_0006; the
        // localized exception text is then prefixed to it in both languages.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRecovery(clusterId, azName, null);
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg) + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.azDisasterPracticeRecovery(..)) "
                    + "&& args(clusterId, azName)")
    public void executeAzDisasterPracticeRecoveryCommand(JoinPoint jp, Object retVal, int clusterId, String azName)
            throws Exception {
        LOG.info("Execute Cross-AZ DR Practice Recovery Auditor enter.");

        // Same cast precondition as the practice advice: azDisasterPracticeRecovery must return an
        // APIAsyncResponse.
        APIAsyncResponse actionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRecovery(clusterId, azName,
                SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(actionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Mirrors the practice builder with the recovery operation key: "0" gives
     * RESID_OM_AUDIT_AZONE_0005, and anything else gives RESID_OM_AUDIT_AZONE_0006, both with
     * azName.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForRecovery(int clusterId, String azName, String code)
            throws Exception {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.AZ_DISASTER_PRACTICE_RECOVERY);
        auditLogDataRequest.setSource(clusterId);
        if (StringUtils.equals(SUCCESS_CODE, code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_AZONE_0005", azName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_AZONE_0006", azName);
        }
        return auditLogDataRequest;
    }

    /**
     * Unlike the other success advice, this one neither reads retVal nor binds a command id; the
     * check is recorded immediately with status "0".
     */
    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.azTurnOnCheck(..)) "
                    + " && args(clusterId)")
    public void azTurnOnCheck(JoinPoint jp, Object retVal, int clusterId) {
        LOG.info("Cross-AZ DR Turn On check Auditor enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AZ_TURN_ON_CHECKED);
        // Source is passed as a String here, whereas the builders pass the int clusterId to
        // setSource.
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.azTurnOnCheck(..)) "
                    + " && args(clusterId)")
    public void azTurnOnCheckWithException(JoinPoint jp, Throwable ex, int clusterId) {
        LOG.info("Cross-AZ DR Turn On check Auditor enter Auditor Exception Branch" + "enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AZ_TURN_ON_CHECKED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        // No generic fail reason is set for the check, so the localized error text becomes the
        // whole reason rather than a prefix.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        // Unlike the other failure advice, processException is not called after recording.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

    }

    /**
     * Bound with args(clusterId) alone, so it matches azTurnOff calls taking a single int
     * argument.
     */
    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.azTurnOff(..)) "
                    + "&& args(clusterId)")
    public void executeAzTurnOffWithException(JoinPoint jp, Throwable ex, int clusterId) throws Throwable {
        LOG.info("Execute Cross-AZ DR Turn off Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // A null code selects fail reason RESID_OM_AUDIT_AZONE_0010, which the localized exception
        // text then prefixes.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForTurnOff(clusterId, null);
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg) + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.azTurnOff(..)) "
                    + "&& args(clusterId)")
    public void executeAzTurnOff(JoinPoint jp, Object retVal, int clusterId) throws Exception {
        LOG.info("Execute Cross-AZ DR Turn Off Auditor enter.");
        // azTurnOff must return an APIAsyncResponse for this cast and the command binding below to
        // work.
        APIAsyncResponse actionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForTurnOff(clusterId, SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(actionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Turn-off texts take no arguments: "0" gives RESID_OM_AUDIT_AZONE_0009, and anything else
     * gives RESID_OM_AUDIT_AZONE_0010.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForTurnOff(int clusterId, String code) throws Exception {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AZ_TURN_OFF);
        auditLogDataRequest.setSource(clusterId);
        if (StringUtils.equals(SUCCESS_CODE, code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_AZONE_0009");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_AZONE_0010");
        }
        return auditLogDataRequest;
    }

    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.configAzInfo(..)) "
                    + "&& args(clusterId,azConfig)")
    public void executeConfigAzInfoWithException(JoinPoint jp, Throwable ex, int clusterId,
        APIAzConfigRequest azConfig) throws Throwable {
        LOG.info("Execute Update Cross-AZ DR configuration Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // The builder returns null when the cluster's operation type is none of AZ_MODIFY_CONFIG,
        // AZ_ADD_CONFIG or AZ_TURN_ON.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForConfigAzInfo(clusterId, null);
        // Without this fallback, the getFailReasonEn call below would throw NullPointerException
        // and the failure would go unrecorded.
        if (auditLogDataRequest == null) {
            // An unrecognised operation type is logged as a failed configuration update.
            auditLogDataRequest = AuditLogUtils
                    .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AZ_UPDATE_CONFIGURATION);
            auditLogDataRequest.setSource(clusterId);
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_AZONE_0016");
        }
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg) + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AzController.configAzInfo(..)) "
                    + "&& args(clusterId,azConfig)")
    public void executeConfigAzInfo(JoinPoint jp, Object retVal, int clusterId, APIAzConfigRequest azConfig)
            throws Exception {
        LOG.info("Execute Update Cross-AZ DR configuration Auditor enter.");
        APIAsyncResponse actionResponse = (APIAsyncResponse) retVal;
        // The operation type is read from AzResourceService after configAzInfo has returned, so
        // the record reflects the type the service reports at that moment.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForConfigAzInfo(clusterId, SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(actionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Picks the operation key from the cluster's reported operation type. For example,
     * "AZ_MODIFY_CONFIG" maps to AZ_UPDATE_CONFIGURATION with RESID_OM_AUDIT_AZONE_0015 on success
     * or 0016 on failure. "AZ_ADD_CONFIG" and "AZ_TURN_ON" both map to the AZ_TURN_ON key with
     * 0013 or 0014.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForConfigAzInfo(int clusterId, String code) throws Exception {
        String operationType = azResourceService.getAzOperationType(clusterId);
        LOG.info("buildAuditLogDataRequestForConfigAzInfo operationType:{}.", operationType);
        AuditLogDataRequest auditLogDataRequest = null;
        if (StringUtils.equals("AZ_MODIFY_CONFIG", operationType)) {
            auditLogDataRequest = AuditLogUtils
                    .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AZ_UPDATE_CONFIGURATION);
            if (StringUtils.equals(SUCCESS_CODE, code)) {
                auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_AZONE_0015");
            } else {
                auditLogDataRequest.setFailReason("RESID_OM_AUDIT_AZONE_0016");
            }
        } else if (StringUtils.equals("AZ_ADD_CONFIG", operationType)
                || StringUtils.equals("AZ_TURN_ON", operationType)) {
            auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AZ_TURN_ON);
            if (StringUtils.equals(SUCCESS_CODE, code)) {
                auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_AZONE_0013");
            } else {
                auditLogDataRequest.setFailReason("RESID_OM_AUDIT_AZONE_0014");
            }
        } else {
            LOG.error("Invalid opertionType: {}.", operationType);
            // Returns null before setSource, so callers must supply their own record for
            // unrecognised types, as the failure advice does.
            return null;
        }

        // Set once after the branches, so whichever key was chosen carries the cluster id.
        auditLogDataRequest.setSource(clusterId);
        return auditLogDataRequest;
    }
}
