/*
 * Records audit-log entries for the alarm, event, shielding, threshold-rule and maintenance-mode
 * operations of AlarmEventController, using AspectJ advice in a Spring component that runs after
 * each intercepted controller method. Each operation has an after-returning advice that writes
 * status "0" and an after-throwing advice that writes status "1". Both advice of a pair build
 * their record through the same private builder, so source, service or host and localized texts
 * agree. Builders start from the template that AuditLogUtils returns for an operation key and fill
 * English and Chinese texts from LanguageRepository resource IDs. On failure, the localized
 * exception message goes in front of the fail reason, the record is written, and processException
 * runs last; auditLogService, getErrorMsgFromException and processException come from BaseAuditor.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetric;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricRule;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmShieldRequest;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmShieldRequests;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmSns;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdAction;
import com.huawei.bigdata.om.web.api.model.alarm.APIClusterMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIEventsExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIHostsMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceModeView;
import com.huawei.bigdata.om.web.api.model.alarm.APIServicesMaintenanceMode;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.AlarmUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 
 * audit for alarm
 * 包含告警、事件导出、屏蔽；告警规则的增、删、改操作的审计
 * 
 */
@Aspect
@Component
public class AlarmAuditor extends BaseAuditor
{
    private static final Logger LOG = LoggerFactory.getLogger(AlarmAuditor.class);

    /**
     * Resource ID of the success detail for adding a threshold rule;
     * buildAuditLogDataRequestForAlarmRule formats it with source name, service name, metric name
     * and rule name, in that order.
     */
    private static final String AUDIT_DETAIL_OF_ADD_ALARM_RULE_NAME = "RESID_OM_BASELINE_AUDIT_0001";

    /**
     * One fail-reason ID serves add, update and delete of threshold rules and also apply and
     * cancel-apply, formatted with the same four values as the matching success detail.
     */
    private static final String AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME = "RESID_OM_BASELINE_AUDIT_0003";

    /**
     * Success detail for modifying a rule, shared by the host and service update advice.
     */
    private static final String AUDIT_DETAIL_OF_UPDATE_ALARM_RULE_NAME = "RESID_OM_BASELINE_AUDIT_0002";

    /**
     * Success detail for deleting a rule, shared by the host and service remove advice.
     */
    private static final String AUDIT_DETAIL_OF_DELETE_ALARM_RULE_NAME = "RESID_OM_BASELINE_AUDIT_0004";

    /**
     * Success detail chosen by buildAuditLogDataRequestForAlarmApply only when the action name is
     * exactly "apply"; every other action name takes the cancel ID below.
     */
    private static final String AUDIT_DETAIL_OF_ALARM_APPLY_NAME = "RESID_OM_BASELINE_AUDIT_0005";

    private static final String AUDIT_DETAIL_OF_ALARM_CANCEL_APPLY_NAME = "RESID_OM_BASELINE_AUDIT_0006";

    /**
     * Success detail chosen by buildAuditLogDataRequestForAlarmConfig when the metric's shield
     * flag is true; it takes three values (source, service, metric) and no rule name.
     */
    private static final String AUDIT_DETAIL_OF_CLOSE_ALARM_CONFIG_NAME = "RESID_OM_BASELINE_AUDIT_0007";

    /**
     * Success detail for the same builder when the shield flag is false.
     */
    private static final String AUDIT_DETAIL_OF_OPEN_ALARM_CONFIG_NAME = "RESID_OM_BASELINE_AUDIT_0008";

    /**
     * Fail reason for metric config changes, used for both values of the shield flag.
     */
    private static final String AUDIT_FAIL_DETAIL_OF_ALARM_CONFIG_NAME = "RESID_OM_BASELINE_AUDIT_0009";

    /**
     * Clear-alarm detail, formatted with the request's serial-number list; the builder appends it
     * to the template's success text rather than replacing that text.
     */
    private static final String AUDIT_DETAIL_OF_CLEAR_ALARM_NAME = "RESID_OM_ALARM_AUDIT_0014";

    /**
     * Fail reason for alarm export; the alarm and event download advice pass their resource IDs as
     * literals instead of constants.
     */
    private static final String FAILED_EXPORT_ALARMS = "RESID_OM_ALARM_CONTROLLER_0010";

    private static final String FAILED_EXPORT_EVENTS = "RESID_OM_ALARM_CONTROLLER_0018";
    
    /**
     * The maintenance-mode IDs form pairs per scope (cluster, service, host, OMS): for ON and for
     * OFF there is a success detail and a fail reason, and each builder picks from the pair by
     * testing the requested mode against APIMaintenanceMode.ON.
     */
    private static final String AUDIT_ON_DETAIL_CLUSTER_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0001";
    
    private static final String AUDIT_ON_FAIL_CLUSTER_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0002";
    
    private static final String AUDIT_OFF_DETAIL_CLUSTER_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0003";
    
    private static final String AUDIT_OFF_FAIL_CLUSTER_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0004";
    
    private static final String AUDIT_ON_DETAIL_SERVICE_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0005";
    
    private static final String AUDIT_ON_FAIL_SERVICE_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0006";
    
    private static final String AUDIT_OFF_DETAIL_SERVICE_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0007";
    
    private static final String AUDIT_OFF_FAIL_SERVICE_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0008";
    
    private static final String AUDIT_ON_DETAIL_HOST_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0009";
    
    private static final String AUDIT_ON_FAIL_HOST_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0010";
    
    private static final String AUDIT_OFF_DETAIL_HOST_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0011";
    
    private static final String AUDIT_OFF_FAIL_HOST_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0012";
    
    private static final String AUDIT_ON_DETAIL_OMS_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0013";
    
    private static final String AUDIT_ON_FAIL_OMS_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0014";
    
    private static final String AUDIT_OFF_DETAIL_OMS_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0015";
    
    private static final String AUDIT_OFF_FAIL_OMS_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0016";
    
    /**
     * Success detail for updating the maintenance-mode view, formatted with source name, joined
     * service names and joined host names.
     */
    private static final String  AUDIT_DETAIL_UPDATE_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0017";
    
    private static final String  AUDIT_FAIL_UPDATE_MAINTENANCE_MODE = "RESID_OM_MAINTENANCE_MODE_0018";
    
    /**
     * Passed as the service name for host-level rules, configs and apply actions, which carry no
     * service argument; service-level advice pass an AlarmUtil display name instead.
     */
    private static final String HOST_SERVICE = "Host";

    /**
     * Joins the source and per-request parts in getDetailInfo and the items in getServiceName and
     * getHostName.
     */
    private static final String SEPARATOR = ",";
    
    /**
     * 
     * shield oms alarm
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param shieldAlarmRequests APIAlarmShieldRequests
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.shieldOMSAlarms(..)) "
                + "&& args(shieldAlarmRequests)")
    public void shieldOMSAlarmWithException(JoinPoint jp, Throwable ex, APIAlarmShieldRequests shieldAlarmRequests)
        throws Throwable
    {
        // Matches only shieldOMSAlarms executions with one argument of type
        // APIAlarmShieldRequests, because args() binds by position and type; if the controller
        // signature changes, neither this advice nor its success counterpart fires any more.
        LOG.info("Shield OMS Alarms Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        // The message key from BaseAuditor is logged raw here and then used below as a resource ID
        // for both languages.
        LOG.info("ErrorMsg:{}", errMsg);
        
        // OMS-level shielding has no cluster ID, so the literal "OMS" serves both as the record's
        // source and as the ID handed to AlarmUtil in getDetailInfo.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForShieldAlarm("OMS", shieldAlarmRequests);
        // Prepends the localized exception text to the builder's fail reason with nothing between
        // them: exception text "E" and fail reason "F" become "EF".
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // Runs only after the record is written, so the entry exists whatever processException
        // does. After-throwing advice cannot swallow the controller's exception: if this returns
        // normally the original exception keeps propagating, and if processException throws, that
        // exception propagates in its place.
        processException(ex);
    }

    /**
     * 
     * shield oms alarm
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param shieldAlarmRequests APIAlarmShieldRequests
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.shieldOMSAlarms(..)) "
                + "&& args(shieldAlarmRequests)")
    public void shieldOMSAlarm(JoinPoint jp, Object retVal, APIAlarmShieldRequests shieldAlarmRequests)
    {
        LOG.info("Shield OMS Alarms Auditor enter");
        // Same builder as the exception branch, so success and failure entries share source "OMS"
        // and the detail string; only the status differs.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForShieldAlarm("OMS", shieldAlarmRequests);
        // retVal is not inspected, so any normal return of shieldOMSAlarms is recorded as success,
        // whatever the response body holds.
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * shield service alarm with cluster id
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param shieldAlarmRequests APIAlarmShieldRequests
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.shieldServiceAlarms(..)) "
                + "&& args(clusterId, shieldAlarmRequests)")
    public void shieldServiceAlarmWithException(JoinPoint jp, Throwable ex, int clusterId,
            APIAlarmShieldRequests shieldAlarmRequests)
        throws Throwable
    {
        // Binds the controller's two arguments by position; clusterId comes first, and an
        // execution whose arguments do not fit int and APIAlarmShieldRequests is not advised.
        LOG.info("Shield Service Alarms Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // The cluster ID goes in as its decimal string (7 becomes "7") with no -1 check, unlike
        // the rule and config builders, so the source is always the number as given.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForShieldAlarm(String.valueOf(clusterId),
                shieldAlarmRequests);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // Same ordering as every failure advice: record first, then processException; swapping the
        // two would lose the audit entry whenever processException throws.
        processException(ex);
    }

    /**
     * 
     * shield service alarm with cluster id
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param shieldAlarmRequests APIAlarmShieldRequests
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.shieldServiceAlarms(..)) "
                + "&& args(clusterId, shieldAlarmRequests)")
    public void shieldServiceAlarm(JoinPoint jp, Object retVal, int clusterId,
            APIAlarmShieldRequests shieldAlarmRequests)
    {
        LOG.info("Shield service Alarms Auditor enter");
        // No display name is resolved here; service names are resolved per request inside
        // getDetailInfo.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForShieldAlarm(String.valueOf(clusterId),
                shieldAlarmRequests);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Builds the detail text shared by shield and cancel-shield records: the source name and a
     * comma, then for each request its display name, a comma and getAlarms().toString(), with a
     * semicolon between requests. Example with source name S and two requests whose display names
     * are A and B and whose alarm strings are a1 and a2: "S,A,a1;B,a2". An empty list gives "S,".
     * A null list throws NullPointerException when the loop starts, before any record is written.
     */
    private StringBuffer getDetailInfo(String clusterID, List<APIAlarmShieldRequest> apiAlarmShieldRequestList)
    {
        StringBuffer detailInfo = new StringBuffer();
        // Written once before the loop, so the source name appears a single time however many
        // requests there are.
        detailInfo.append(AlarmUtil.getSourceName(clusterID)).append(SEPARATOR);
        for (APIAlarmShieldRequest apiAlarmShieldRequest : apiAlarmShieldRequestList)
        {
            // Display names are resolved with the same cluster ID string as the source, which is
            // "OMS" for OMS-level shielding.
            String displayName = AlarmUtil.getDisplayName(clusterID, apiAlarmShieldRequest.getServiceName());
            String alarms = apiAlarmShieldRequest.getAlarms().toString();
            detailInfo.append(displayName).append(SEPARATOR).append(alarms);
            // The last-entry test compares with equals against the list's final element instead of
            // using the index, so the semicolon is left out after the final entry and after any
            // entry equal to it.
            if (apiAlarmShieldRequest.equals(apiAlarmShieldRequestList.get(apiAlarmShieldRequestList.size() - 1)))
            {
                continue;
            }
            detailInfo.append(";");
        }
        return detailInfo;
    }

    /**
     * Fills both languages for success and fail from the SHIELD_ALARM template, using the
     * two-argument setters with a localized template and the getDetailInfo text. The detail is
     * built once and reused for all four texts. clusterID is taken as given, either "OMS" or the
     * decimal cluster ID.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForShieldAlarm(String clusterID,
            APIAlarmShieldRequests shieldAlarmRequests)
    {
        AuditLogConstant.OPKEY opKey = AuditLogConstant.OPKEY.SHIELD_ALARM;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        auditLogDataRequest.setSource(clusterID);
        StringBuffer detailInfo = getDetailInfo(clusterID, shieldAlarmRequests.getShieldRequests());
        // Fail texts use RESID_OM_ALARM_AUDIT_0011 and success texts RESID_OM_ALARM_AUDIT_0010;
        // the failure advice later put the exception text in front of the fail text.
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", "RESID_OM_ALARM_AUDIT_0011"), detailInfo.toString());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_ALARM_AUDIT_0011"), detailInfo.toString());
        auditLogDataRequest.setSuccessDetailEn(
                LanguageRepository.getLanResById("en-us", "RESID_OM_ALARM_AUDIT_0010"), detailInfo.toString());
        auditLogDataRequest.setSuccessDetailCh(
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_ALARM_AUDIT_0010"), detailInfo.toString());
        return auditLogDataRequest;
    }

    /**
     * 
     * undoOMSShieldAlarms with no cluster id
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param shieldAlarmRequests APIAlarmShieldRequests
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.undoOMSShieldAlarms(..)) "
                + "&& args(shieldAlarmRequests)")
    public void undoOMSShieldAlarmWithException(JoinPoint jp, Throwable ex, APIAlarmShieldRequests shieldAlarmRequests)
        throws Throwable
    {
        // Cancel-shield advice on undoOMSShieldAlarms; apart from the builder, which switches
        // operation key and wording, the flow matches the shield advice.
        LOG.info("Cancel Shield OMS Alarms Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // Uses the same "OMS" source convention as shielding, so a shield and its undo yield
        // detail strings of the same shape.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForCancelShieldAlarm("OMS",
                shieldAlarmRequests);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // processException stays last, after the cancel-shield entry is written.
        processException(ex);
    }

    /**
     * 
     * undoOMSShieldAlarms with no cluster id
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param shieldAlarmRequests APIAlarmShieldRequests
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.undoOMSShieldAlarms(..)) "
                + "&& args(shieldAlarmRequests)")
    public void undoOMSShieldAlarm(JoinPoint jp, Object retVal, APIAlarmShieldRequests shieldAlarmRequests)
    {
        LOG.info("Cancel Shield OMS Alarms Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForCancelShieldAlarm("OMS",
                shieldAlarmRequests);
        // The after-returning and after-throwing advice for one execution are exclusive, so each
        // undoOMSShieldAlarms call yields exactly one entry from this pair.
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * undoServiceShieldAlarms with cluster id
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param shieldAlarmRequests APIAlarmShieldRequests
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex",
                   pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.undoServiceShieldAlarms(..)) "
                           + "&& args(clusterId, shieldAlarmRequests)")
    public void undoServiceShieldAlarmWithException(JoinPoint jp, Throwable ex, int clusterId,
            APIAlarmShieldRequests shieldAlarmRequests)
        throws Throwable
    {
        // Cluster-scoped undo; the pointcut binds clusterId and shieldAlarmRequests as in service
        // shielding.
        LOG.info("Cancel Shield service Alarms Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // The decimal cluster ID is both source and lookup key for display names; no -1 mapping
        // applies.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForCancelShieldAlarm(
                String.valueOf(clusterId), shieldAlarmRequests);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * undoServiceShieldAlarms with cluster id
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param shieldAlarmRequests APIAlarmShieldRequests
     */
    @AfterReturning(returning = "retVal",
                    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.undoServiceShieldAlarms(..)) "
                            + "&& args(clusterId, shieldAlarmRequests)")
    public void undoServiceShieldAlarm(JoinPoint jp, Object retVal, int clusterId,
            APIAlarmShieldRequests shieldAlarmRequests)
    {
        LOG.info("Cancel Shield service Alarms Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForCancelShieldAlarm(
                String.valueOf(clusterId), shieldAlarmRequests);
        // Status "0", as for every success advice in this class.
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Mirrors the shield builder with the CANCEL_SHIELD_ALARM key and resources
     * RESID_OM_ALARM_AUDIT_0013 for failure and RESID_OM_ALARM_AUDIT_0012 for success; any change
     * to getDetailInfo changes both kinds of record.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForCancelShieldAlarm(String clusterID,
            APIAlarmShieldRequests shieldAlarmRequests)
    {
        AuditLogConstant.OPKEY opKey = AuditLogConstant.OPKEY.CANCEL_SHIELD_ALARM;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        auditLogDataRequest.setSource(clusterID);
        // A null getShieldRequests() result makes getDetailInfo throw, so the undo request must
        // carry a list, even an empty one.
        StringBuffer detailInfo = getDetailInfo(clusterID, shieldAlarmRequests.getShieldRequests());
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", "RESID_OM_ALARM_AUDIT_0013"), detailInfo.toString());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_ALARM_AUDIT_0013"), detailInfo.toString());
        auditLogDataRequest.setSuccessDetailEn(
                LanguageRepository.getLanResById("en-us", "RESID_OM_ALARM_AUDIT_0012"), detailInfo.toString());
        auditLogDataRequest.setSuccessDetailCh(
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_ALARM_AUDIT_0012"), detailInfo.toString());
        return auditLogDataRequest;
    }

    /**
     * 
     * addHostAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param metricName String
     * @param alarmMetricRule APIAlarmMetricRule
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex",
                   pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.addHostAlarmThresholdRule(..)) "
                           + "&& args(clusterId, metricName, alarmMetricRule)")
    public void addHostAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId, String metricName,
            APIAlarmMetricRule alarmMetricRule)
        throws Throwable
    {
        // Runs when addHostAlarmThresholdRule throws; the rule name comes from the body because
        // this method has no separate rule-name argument.
        LOG.info("Add host alarm threshold rule Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // HOST_SERVICE is the service name for a host rule, and alarmMetricRule.getName() supplies
        // the rule; a null body throws here before the entry is written.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_ADD_ALARM_RULE_NAME, clusterId, HOST_SERVICE, metricName, alarmMetricRule.getName(),
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATECONFIG);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // Handling of the exception is left to processException, after the entry for the failed
        // add.
        processException(ex);
    }

    /**
     * 
     * addHostAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param metricName String
     * @param alarmMetricRule APIAlarmMetricRule
     */
    @AfterReturning(returning = "retVal",
                    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.addHostAlarmThresholdRule(..)) "
                            + "&& args(clusterId, metricName, alarmMetricRule)")
    public void addHostAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String metricName,
            APIAlarmMetricRule alarmMetricRule)
    {
        LOG.info("Add host alarm threshold rule Auditor enter");
        // Key CLUSTER_BASELINE_TEMPLATECONFIG, the same key the service-level add advice uses, so
        // host and service additions differ only in the service name shown.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_ADD_ALARM_RULE_NAME, clusterId, HOST_SERVICE, metricName, alarmMetricRule.getName(),
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATECONFIG);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * updateHostAlarmThresholdConfig
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param metricName String
     * @param ruleName String
     * @param alarmMetricRule APIAlarmMetricRule
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex",
                   pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateHostAlarmThresholdConfig(..)) "
                           + "&& args(clusterId, metricName, ruleName, alarmMetricRule)")
    public void updateHostAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId, String metricName,
            String ruleName, APIAlarmMetricRule alarmMetricRule)
        throws Throwable
    {
        // Fires on failures of updateHostAlarmThresholdConfig; the advice method name says Rule,
        // but the pointcut targets the Config controller method.
        LOG.info("Modify host alarm threshold rule Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // The rule is named by the separate ruleName argument, not by the body; alarmMetricRule is
        // bound only so the pointcut matches the four-argument signature.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_UPDATE_ALARM_RULE_NAME, clusterId, HOST_SERVICE, metricName, ruleName,
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEMOD);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * updateHostAlarmThresholdConfig
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param metricName String
     * @param ruleName String
     * @param alarmMetricRule APIAlarmMetricRule
     */
    @AfterReturning(returning = "retVal",
                       pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateHostAlarmThresholdConfig(..)) "
                               + "&& args(clusterId, metricName, ruleName, alarmMetricRule)")
    public void updateHostAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String metricName,
            String ruleName, APIAlarmMetricRule alarmMetricRule)
    {
        LOG.info("Modify host alarm threshold rule Auditor enter");
        // Key CLUSTER_BASELINE_TEMPLATEMOD with the update success detail.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_UPDATE_ALARM_RULE_NAME, clusterId, HOST_SERVICE, metricName, ruleName,
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEMOD);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * removeHostAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param metricName String
     * @param ruleName String
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex",
                   pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.removeHostAlarmThresholdRule(..)) "
                           + "&& args(clusterId, metricName, ruleName)")
    public void removeHostAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId, String metricName,
            String ruleName)
        throws Throwable
    {
        // Delete failure advice; the call carries no body, so the rule is identified by metricName
        // and ruleName alone.
        LOG.info("Delete host alarm threshold rule Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // Key CLUSTER_BASELINE_TEMPLATEDELETE with the delete success detail and the shared rule
        // fail reason.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_DELETE_ALARM_RULE_NAME, clusterId, HOST_SERVICE, metricName, ruleName,
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEDELETE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * removeHostAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param metricName String
     * @param ruleName String
     */
    @AfterReturning(returning = "retVal",
                    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.removeHostAlarmThresholdRule(..)) "
                            + "&& args(clusterId, metricName, ruleName)")
    public void removeHostAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String metricName,
            String ruleName)
    {
        LOG.info("Delete host alarm threshold rule Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_DELETE_ALARM_RULE_NAME, clusterId, HOST_SERVICE, metricName, ruleName,
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEDELETE);
        // Success entry for a deleted host rule, built exactly like the failure entry.
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Shared builder for add, update and delete of threshold rules at host and service level.
     * Source is "OMS" for cluster ID -1 and the decimal ID otherwise, and serviceName is stored on
     * the record as passed. Success text uses the given detail ID and fail text
     * AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME, both formatted with source name, service name, metric
     * name and rule name. Example: clusterId -1 yields source "OMS", while AlarmUtil.getSourceName
     * still receives "-1".
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAlarmRule(String detail, int clusterId, String serviceName,
            String metricName, String rule, AuditLogConstant.OPKEY opkey)
    {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);
        // Cluster ID -1 is written as source "OMS"; any other value, 0 or other negatives
        // included, is written as its decimal string.
        if (clusterId == -1)
        {
            auditLogDataRequest.setSource("OMS");
        }
        else
        {
            auditLogDataRequest.setSource(String.valueOf(clusterId));
        }
        auditLogDataRequest.setServiceName(serviceName);
        // Here the values are passed to the resource lookup as an argument array and the results
        // go to the one-argument setters, unlike the shield builders, which use two-argument
        // setters.
        String successDetailEn = LanguageRepository.getLanResById("en-us", detail,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, rule});
        String successDetailZh = LanguageRepository.getLanResById("zh-cn", detail,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, rule});
        // The fail reason is formatted with exactly the same four values as the success detail, so
        // both read about the same rule.
        String failDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, rule});
        String failDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, rule});
        auditLogDataRequest.setSuccessDetailEn(successDetailEn);
        auditLogDataRequest.setSuccessDetailCh(successDetailZh);
        auditLogDataRequest.setFailReasonEn(failDetailEn);
        auditLogDataRequest.setFailReasonCh(failDetailZh);
        return auditLogDataRequest;
    }

    /**
     * 
     * updateHostAlarmMetricConfig
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param metricName String
     * @param alarmMetric APIAlarmMetric
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex",
                   pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateHostAlarmMetricConfig(..)) "
                           + "&& args(clusterId, metricName, alarmMetric)")
    public void updateHostAlarmMetricConfigWithException(JoinPoint jp, Throwable ex, int clusterId, String metricName,
            APIAlarmMetric alarmMetric)
        throws Throwable
    {
        // Failure advice for updateHostAlarmMetricConfig; the shield flag inside alarmMetric
        // decides which operation key the entry carries.
        LOG.info("Modify host alarm threshold config Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // Host-level config records use HOST_SERVICE as the service name and pass the cluster ID
        // unchanged; the builder applies the -1 mapping.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmConfig(clusterId, HOST_SERVICE,
                metricName, alarmMetric);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * updateHostAlarmMetricConfig
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param metricName String
     * @param alarmMetric APIAlarmMetric
     */
    @AfterReturning(returning = "retVal",
                    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateHostAlarmMetricConfig(..)) "
                            + "&& args(clusterId, metricName, alarmMetric)")
    public void updateHostAlarmMetricConfig(JoinPoint jp, Object retVal, int clusterId, String metricName,
            APIAlarmMetric alarmMetric)
    {
        LOG.info("Modify host alarm threshold config Auditor enter");
        // Depending on the shield flag, one endpoint produces either a shield-alarm or a
        // send-alarm entry.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmConfig(clusterId, HOST_SERVICE,
                metricName, alarmMetric);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Picks key and success text from alarmMetric.getShieldAlarm(): true gives
     * CLUSTER_SHILED_ALARM with the close detail, false gives CLUSTER_SEND_ALARM with the open
     * detail. The fail reason is the same either way. Texts take three values, source name,
     * service name and metric name, and the source follows the -1 to "OMS" rule. Unlike the rule
     * builder, no service name field is set on the record.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAlarmConfig(int clusterId, String serviceName,
            String metricName, APIAlarmMetric alarmMetric)
    {
        // Starts as null and is assigned in both branches below before any use.
        AuditLogDataRequest alarmConfigAuditLogDataRequest = null;
        String successDetailEn = "";
        String successDetailZh = "";
        if (alarmMetric.getShieldAlarm())
        {
            alarmConfigAuditLogDataRequest = AuditLogUtils
                    .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_SHILED_ALARM);
            successDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_CLOSE_ALARM_CONFIG_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName});
            successDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_CLOSE_ALARM_CONFIG_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName});
        }
        else
        {
            alarmConfigAuditLogDataRequest = AuditLogUtils
                    .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_SEND_ALARM);
            successDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_OPEN_ALARM_CONFIG_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName});
            successDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_OPEN_ALARM_CONFIG_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName});
        }

        // Computed after the branch because it does not depend on the shield flag.
        String failDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_FAIL_DETAIL_OF_ALARM_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName});
        String failDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_FAIL_DETAIL_OF_ALARM_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName});
        // Same -1 to "OMS" mapping as the rule builder; the source name lookups above were still
        // given "-1".
        if (clusterId == -1)
        {
            alarmConfigAuditLogDataRequest.setSource("OMS");
        }
        else
        {
            alarmConfigAuditLogDataRequest.setSource(String.valueOf(clusterId));
        }

        alarmConfigAuditLogDataRequest.setSuccessDetailEn(successDetailEn);
        alarmConfigAuditLogDataRequest.setSuccessDetailCh(successDetailZh);
        alarmConfigAuditLogDataRequest.setFailReasonEn(failDetailEn);
        alarmConfigAuditLogDataRequest.setFailReasonCh(failDetailZh);
        return alarmConfigAuditLogDataRequest;
    }

    /**
     * 
     * applyHostAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param metricName String
     * @param ruleName String
     * @param thresholdAction APIAlarmThresholdAction
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex",
                   pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.applyHostAlarmThresholdRule(..)) "
                           + "&& args(clusterId, metricName, ruleName, thresholdAction)")
    public void applyHostAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId, String metricName,
            String ruleName, APIAlarmThresholdAction thresholdAction)
        throws Throwable
    {
        // Failure advice for applyHostAlarmThresholdRule; thresholdAction decides between an apply
        // and a cancel-apply entry.
        LOG.info("Apply host alarm threshold rule Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // The host variant passes HOST_SERVICE where the service variant passes a display name.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmApply(clusterId, HOST_SERVICE,
                metricName, ruleName, thresholdAction);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * applyHostAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param metricName String
     * @param ruleName String
     * @param thresholdAction APIAlarmThresholdAction
     */
    @AfterReturning(returning = "retVal",
                    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.applyHostAlarmThresholdRule(..)) "
                            + "&& args(clusterId, metricName, ruleName, thresholdAction)")
    public void applyHostAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String metricName,
            String ruleName, APIAlarmThresholdAction thresholdAction)
    {
        LOG.info("Apply host alarm threshold rule Auditor enter");
        // The action name inside thresholdAction decides the key; see
        // buildAuditLogDataRequestForAlarmApply.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmApply(clusterId, HOST_SERVICE,
                metricName, ruleName, thresholdAction);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Tells apply from cancel by an exact, case-sensitive match of the action name with "apply":
     * "apply" gives CLUSTER_TEMPLATE_APPLY and the apply detail, while any other value, "Apply" or
     * "cancel" alike, gives CLUSTER_TEMPLATE_CANCEL and the cancel detail. The fail reason reuses
     * the rule fail ID with source name, service name, metric name and rule name.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAlarmApply(int clusterId, String serviceName,
            String metricName, String ruleName, APIAlarmThresholdAction thresholdAction)
    {
        AuditLogDataRequest auditLogDataRequest = null;
        String successDetailEn = "";
        String successDetailZh = "";
        // equals is called on the action name, so a null name throws NullPointerException here and
        // no entry is built.
        if (thresholdAction.getActionName().equals("apply"))
        {
            auditLogDataRequest = AuditLogUtils
                    .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_TEMPLATE_APPLY);
            successDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_ALARM_APPLY_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName,
                            ruleName});
            successDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_ALARM_APPLY_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName,
                            ruleName});
        }
        else
        {
            auditLogDataRequest = AuditLogUtils
                    .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_TEMPLATE_CANCEL);
            successDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_ALARM_CANCEL_APPLY_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName,
                            ruleName});
            successDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_ALARM_CANCEL_APPLY_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName,
                            ruleName});
        }
        // Shared by both branches; apart from the key, only the success text tells apply and
        // cancel apart.
        String failDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, ruleName});
        String failDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, ruleName});
        // -1 maps to source "OMS", as in the other rule builders.
        if (clusterId == -1)
        {
            auditLogDataRequest.setSource("OMS");
        }
        else
        {
            auditLogDataRequest.setSource(String.valueOf(clusterId));
        }

        auditLogDataRequest.setSuccessDetailEn(successDetailEn);
        auditLogDataRequest.setSuccessDetailCh(successDetailZh);
        auditLogDataRequest.setFailReasonEn(failDetailEn);
        auditLogDataRequest.setFailReasonCh(failDetailZh);
        return auditLogDataRequest;
    }

    /**
     * 
     * addServiceAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param alarmMetricRule APIAlarmMetricRule
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.addServiceAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, metricName, alarmMetricRule)")
    public void addServiceAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId,
            String serviceName, String metricName, APIAlarmMetricRule alarmMetricRule)
        throws Throwable
    {
        // Service-level add failure; unlike the host variant, the service name is translated
        // first.
        LOG.info("Add service alarm threshold rule Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // Resolves the display name from the cluster ID string and raw service name; it becomes
        // both the record's service name field and the second format value.
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        // Same detail ID and key as the host add, so only the display name separates service-level
        // from host-level entries.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_ADD_ALARM_RULE_NAME, clusterId, displayName, metricName, alarmMetricRule.getName(),
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATECONFIG);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * addServiceAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param alarmMetricRule APIAlarmMetricRule
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.addServiceAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, metricName, alarmMetricRule)")
    public void addServiceAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            String metricName, APIAlarmMetricRule alarmMetricRule)
    {
        LOG.info("Add service alarm threshold rule Auditor enter");
        // Resolved the same way as in the failure advice, so both entries name the service
        // identically.
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_ADD_ALARM_RULE_NAME, clusterId, displayName, metricName, alarmMetricRule.getName(),
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATECONFIG);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * updateServiceAlarmThresholdConfig
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param ruleName String
     * @param alarmMetricRule APIAlarmMetricRule
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateServiceAlarmThresholdConfig(..)) "
                + "&& args(clusterId, serviceName, metricName, ruleName, alarmMetricRule)")
    public void updateServiceAlarmThresholdConfigWithException(JoinPoint jp, Throwable ex, int clusterId,
            String serviceName, String metricName, String ruleName, APIAlarmMetricRule alarmMetricRule)
        throws Throwable
    {
        // Update failure for a service rule; the advice binds five arguments, and alarmMetricRule
        // is used for nothing beyond the match.
        LOG.info("Modify service alarm threshold rule Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // AlarmUtil is called with "-1" when clusterId is -1; only the builder maps -1 to "OMS".
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_UPDATE_ALARM_RULE_NAME, clusterId, displayName, metricName, ruleName,
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEMOD);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * updateServiceAlarmThresholdConfig
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param ruleName String
     * @param alarmMetricRule APIAlarmMetricRule
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateServiceAlarmThresholdConfig(..)) "
                + "&& args(clusterId, serviceName, metricName, ruleName, alarmMetricRule)")
    public void updateServiceAlarmThresholdConfig(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            String metricName, String ruleName, APIAlarmMetricRule alarmMetricRule)
    {
        LOG.info("Modify service alarm threshold rule Auditor enter");
        // The display name, not the raw service name, reaches the log entry.
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_UPDATE_ALARM_RULE_NAME, clusterId, displayName, metricName, ruleName,
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEMOD);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * removeServiceAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param ruleName String
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.removeServiceAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, metricName, ruleName)")
    public void removeServiceAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId,
            String serviceName, String metricName, String ruleName)
        throws Throwable
    {
        // Delete failure for a service rule, identified by clusterId, serviceName, metricName and
        // ruleName.
        LOG.info("Delete service alarm threshold rule Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        // Key CLUSTER_BASELINE_TEMPLATEDELETE, shared with the host delete advice.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_DELETE_ALARM_RULE_NAME, clusterId, displayName, metricName, ruleName,
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEDELETE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * removeServiceAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param ruleName String
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.removeServiceAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, metricName, ruleName)")
    public void removeServiceAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            String metricName, String ruleName)
    {
        LOG.info("Delete service alarm threshold rule Auditor enter");
        // Display name resolved before building, as in every service-level advice.
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(
                AUDIT_DETAIL_OF_DELETE_ALARM_RULE_NAME, clusterId, displayName, metricName, ruleName,
                AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEDELETE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * updateServiceAlarmMetricConfig
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param alarmMetric APIAlarmMetric
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateServiceAlarmMetricConfig(..)) "
                + "&& args(clusterId, serviceName, metricName, alarmMetric)")
    public void updateServiceAlarmMetricConfigWithException(JoinPoint jp, Throwable ex, int clusterId,
            String serviceName, String metricName, APIAlarmMetric alarmMetric)
        throws Throwable
    {
        // Service-level config failure; the shield flag in alarmMetric again picks shield or send.
        LOG.info("Modify service alarm threshold config Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        // The display name fills the service slot of the three-value texts; the config builder
        // does not store it as the service name field.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmConfig(clusterId, displayName,
                metricName, alarmMetric);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * updateServiceAlarmMetricConfig
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param alarmMetric APIAlarmMetric
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateServiceAlarmMetricConfig(..)) "
                + "&& args(clusterId, serviceName, metricName, alarmMetric)")
    public void updateServiceAlarmMetricConfig(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            String metricName, APIAlarmMetric alarmMetric)
    {
        LOG.info("Modify Service alarm threshold config Auditor enter");
        // Same lookup as the failure branch, so both entries carry the same display name.
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmConfig(clusterId, displayName,
                metricName, alarmMetric);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * applyServiceAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param ruleName String
     * @param thresholdAction APIAlarmThresholdAction
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.applyServiceAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, metricName, ruleName, thresholdAction)")
    public void applyServiceAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId,
            String serviceName, String metricName, String ruleName, APIAlarmThresholdAction thresholdAction)
        throws Throwable
    {
        // Service-level apply failure; five bound arguments, the last deciding apply or cancel.
        LOG.info("Apply service alarm threshold rule Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        // The display name fills the service slot; the rest matches the host apply advice.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmApply(clusterId, displayName,
                metricName, ruleName, thresholdAction);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * applyServiceAlarmThresholdRule
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param serviceName String
     * @param metricName String
     * @param ruleName String
     * @param thresholdAction APIAlarmThresholdAction
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.applyServiceAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, metricName, ruleName, thresholdAction)")
    public void applyServiceAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            String metricName, String ruleName, APIAlarmThresholdAction thresholdAction)
    {
        LOG.info("Apply service alarm threshold rule Auditor enter");
        // The apply or cancel choice rests on the exact action name, as in the host variant.
        String displayName = AlarmUtil.getDisplayName(String.valueOf(clusterId), serviceName);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmApply(clusterId, displayName,
                metricName, ruleName, thresholdAction);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * clearAlarms
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param snList APIAlarmSns
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.clearAlarms(..)) && args(snList)")
    public void clearAlarmsWithException(JoinPoint jp, Throwable ex, APIAlarmSns snList)
        throws Throwable
    {
        // Fires when clearAlarms throws; the only input is the serial-number list in snList.
        LOG.info("Clear Alarms Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // The builder already put the formatted clear detail into the fail reason; the exception
        // text goes in front of it.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForClearAlarm(snList);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 
     * clearAlarms
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param snList APIAlarmSns
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.clearAlarms(..)) && args(snList)")
    public void clearAlarms(JoinPoint jp, Object retVal, APIAlarmSns snList)
    {
        LOG.info("Clear Alarms Auditor enter");
        // On success the clear detail is appended to the template's success text instead.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForClearAlarm(snList);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Builds the ALARMS_CLEANED entry. One detail per language is formatted with the request's
     * serial-number list; it replaces the fail reason but is appended to the template's success
     * detail. Source is "--"; no cluster ID is taken from the request.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForClearAlarm(APIAlarmSns snList)
    {
        AuditLogConstant.OPKEY opKey = AuditLogConstant.OPKEY.ALARMS_CLEANED;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        // getSnList() is wrapped as the single format argument, so the whole list fills one slot
        // in the text.
        String detailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_CLEAR_ALARM_NAME,
                new Object[] {snList.getSnList()});
        String detailCh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_CLEAR_ALARM_NAME,
                new Object[] {snList.getSnList()});
        auditLogDataRequest.setFailReasonEn(detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        // Concatenation without separator: template success text T and detail D give "TD".
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSource("--");
        return auditLogDataRequest;
    }

    /**
     * 
     * downloadAlarms
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.downloadAlarmExportFile(..)) && args()")
    public void downloadAlarmsWithException(JoinPoint jp, Throwable ex)
        throws Throwable
    {
        // args() with no parameters matches only executions of downloadAlarmExportFile that take
        // no arguments; the advice binds nothing but the exception.
        LOG.info("Download alarms Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // The download failure uses a literal resource ID, where export failures use the
        // FAILED_EXPORT constants; both go through buildAuditLogDataRequestForExport, which sets
        // source "--".
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExport(
                AuditLogConstant.OPKEY.ALARMS_DOWNLOAD, "RESID_OM_ALARM_CONTROLLER_0016");
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * exportAlarms
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param apiAlarmExport APIAlarmExport
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.exportAlarms(..)) && args(apiAlarmExport)")
    public void exportAlarms(JoinPoint jp, Object retVal, APIAlarmExport apiAlarmExport)
    {
        LOG.info("Export alarms Auditor enter");
        // Success entries for export and download use the template as is, with no source or detail
        // set here; for these four endpoints the "--" source is set only on the failure path.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALARMS_EXPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 
     * downloadAlarms
     * @param jp ThrowingAspect
     * @param retVal Object
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.downloadAlarmExportFile(..)) && args()")
    public void downloadAlarms(JoinPoint jp, Object retVal)
    {
        LOG.info("Export alarms Auditor enter");
        // Key ALARMS_DOWNLOAD; as with export, nothing beyond the template is filled in.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALARMS_DOWNLOAD);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * exportAlarms
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param apiAlarmExport APIAlarmExport
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.exportAlarms(..)) && args(apiAlarmExport)")
    public void exportAlarmsWithException(JoinPoint jp, Throwable ex, APIAlarmExport apiAlarmExport)
        throws Throwable
    {
        LOG.info("Export alarms Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // FAILED_EXPORT_ALARMS becomes the fail reason, with the exception text put in front.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExport(
                AuditLogConstant.OPKEY.ALARMS_EXPORT, FAILED_EXPORT_ALARMS);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());

        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * downloadEvents
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.downloadEventExportFile(..)) && args()")
    public void downloadEventsWithException(JoinPoint jp, Throwable ex)
        throws Throwable
    {
        // Same shape as the alarm download failure, for downloadEventExportFile and the
        // EVENTS_DOWNLOAD key.
        LOG.info("Download events Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExport(
                AuditLogConstant.OPKEY.EVENTS_DOWNLOAD, "RESID_OM_ALARM_CONTROLLER_0017");
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * exportEvents
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param apiEventsExport APIEventsExport
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.exportEvents(..)) && args(apiEventsExport)")
    public void exportEvents(JoinPoint jp, Object retVal, APIEventsExport apiEventsExport)
    {
        LOG.info("Export events Auditor enter");
        // Key EVENTS_EXPORT; apiEventsExport is bound but not read.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EVENTS_EXPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * downloadEvents
     * @param jp ThrowingAspect
     * @param retVal Object
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.downloadEventExportFile(..)) && args()")
    public void downLoadEvents(JoinPoint jp, Object retVal)
    {
        LOG.info("Download events Auditor enter");
        // Key EVENTS_DOWNLOAD, taken from the template unchanged.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EVENTS_DOWNLOAD);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * exportEvents
     * @param jp ThrowingAspect
     * @param ex Throwable
     * @param apiEventsExport APIEventsExport
     * @throws Throwable 统一异常处理
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.exportEvents(..)) && args(apiEventsExport)")
    public void exportEventsWithException(JoinPoint jp, Throwable ex, APIEventsExport apiEventsExport)
        throws Throwable
    {
        LOG.info("Export events Auditor Exception Branch enter");
        
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        
        // FAILED_EXPORT_EVENTS fills the fail reason for the EVENTS_EXPORT key.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExport(
                AuditLogConstant.OPKEY.EVENTS_EXPORT, FAILED_EXPORT_EVENTS);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Used only by the four export and download failure advice: sets both fail reasons from the
     * given resource ID, without format values, and the source "--". Success texts stay as the
     * template holds them.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForExport(AuditLogConstant.OPKEY opkey, String failDetail)
    {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById("en-us", failDetail));
        auditLogDataRequest
                .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", failDetail));
        auditLogDataRequest.setSource("--");
        return auditLogDataRequest;
    }
    
    /**
     * operateClusterMaintenanceMode
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param clusterMaintenanceMode APIClusterMaintenanceMode
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.operateClusterMaintenanceMode(..)) && args(clusterId, clusterMaintenanceMode)")
    public void operateClusterMaintenanceMode(JoinPoint jp, Object retVal ,int clusterId, APIClusterMaintenanceMode clusterMaintenanceMode) 
    {
        // Advice on operateClusterMaintenanceMode, bound to clusterId and the requested mode.
        LOG.info("Operate cluster maintenance mode auditor enter.");
        // OFF_CLUSTER_MAINTENANCE_MODE is only the default key; the builder switches to the ON key
        // when the requested mode is ON.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForClusterMaintenanceMode(clusterId,clusterMaintenanceMode,AuditLogConstant.OPKEY.OFF_CLUSTER_MAINTENANCE_MODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Failure counterpart for operateClusterMaintenanceMode with the same two bound arguments; it
     * logs the same entry message as the success advice.
     */
    @AfterThrowing(throwing = "ex",pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.operateClusterMaintenanceMode(..)) && args(clusterId, clusterMaintenanceMode)")
    public void operateClusterMaintenanceModeWithException(JoinPoint jp, Throwable ex,int clusterId, APIClusterMaintenanceMode clusterMaintenanceMode) throws Throwable
    {
        LOG.info("Operate cluster maintenance mode auditor enter.");
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Passes the same default key as the success advice, so both pick the key from the request
        // in the same way.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForClusterMaintenanceMode(clusterId,clusterMaintenanceMode,AuditLogConstant.OPKEY.OFF_CLUSTER_MAINTENANCE_MODE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
            + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
            + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // Called after the failure entry is written, as in every failure advice.
        processException(ex);
    }
    
    
    
    /**
     * Resolves the key from the requested mode: ON gives ON_CLUSTER_MAINTENANCE_MODE, and anything
     * else keeps the key passed in. Source is the decimal cluster ID, or "OMS" for -1, and success
     * and fail texts come from the cluster ON or OFF pair, filled with the source name through the
     * two-argument setters.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForClusterMaintenanceMode(int clusterId, APIClusterMaintenanceMode clusterMaintenanceMode, AuditLogConstant.OPKEY opKey) 
    {
        // ON.equals(mode) is false for a null mode, so null is treated like OFF without throwing.
        if(APIMaintenanceMode.ON.equals(clusterMaintenanceMode.getMaintenanceMode()))
        {
            opKey = AuditLogConstant.OPKEY.ON_CLUSTER_MAINTENANCE_MODE;
        }
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        // Example: clusterId 3 gives "3"; clusterId -1 gives "OMS".
        String source = clusterId != -1 ? String.valueOf(clusterId) : "OMS";
        auditLogDataRequest.setSource(source);
        // The source name lookup always gets the raw ID string, "-1" included.
        String sourceName = AlarmUtil.getSourceName(String.valueOf(clusterId));   
        if (APIMaintenanceMode.ON.equals(clusterMaintenanceMode.getMaintenanceMode()))
        {
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_ON_DETAIL_CLUSTER_MAINTENANCE_MODE), sourceName);
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_ON_DETAIL_CLUSTER_MAINTENANCE_MODE), sourceName);
        }
        else
        {
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_OFF_DETAIL_CLUSTER_MAINTENANCE_MODE), sourceName);
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_OFF_DETAIL_CLUSTER_MAINTENANCE_MODE), sourceName);
        }
        // The mode test is repeated for the fail texts; both tests must stay in step with the key
        // test above so key and wording agree.
        if (APIMaintenanceMode.ON.equals(clusterMaintenanceMode.getMaintenanceMode()))
        {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_ON_FAIL_CLUSTER_MAINTENANCE_MODE), sourceName);
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_ON_FAIL_CLUSTER_MAINTENANCE_MODE), sourceName);
        }
        else
        {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_OFF_FAIL_CLUSTER_MAINTENANCE_MODE), sourceName);
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_OFF_FAIL_CLUSTER_MAINTENANCE_MODE), sourceName);
        }
        return auditLogDataRequest;
    }
     
    /**
     * operateServiceMaintenanceMode
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param servicesMaintenanceMode APIServicesMaintenanceMode
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.operateServiceMaintenanceMode(..)) && args(clusterId, servicesMaintenanceMode)")
    public void operateServiceMaintenanceMode(JoinPoint jp, Object retVal ,int clusterId, APIServicesMaintenanceMode servicesMaintenanceMode) 
    {
        LOG.info("Operate service maintenance mode auditor enter.");
        // Default key OFF_SERVICE_MAINTENANCE_MODE, replaced by the ON key when the requested mode
        // is ON.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForServiceMaintenanceMode(clusterId,servicesMaintenanceMode,AuditLogConstant.OPKEY.OFF_SERVICE_MAINTENANCE_MODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Failure counterpart for operateServiceMaintenanceMode, bound to clusterId and the service
     * list request.
     */
    @AfterThrowing(throwing = "ex",pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.operateServiceMaintenanceMode(..)) && args(clusterId, servicesMaintenanceMode)")
    public void operateServiceMaintenanceModeWithException(JoinPoint jp, Throwable ex,int clusterId, APIServicesMaintenanceMode servicesMaintenanceMode) throws Throwable
    {
        LOG.info("Operate service maintenance mode auditor enter.");
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Same default key as the success path, so both entries resolve the key identically.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForServiceMaintenanceMode(clusterId,servicesMaintenanceMode,AuditLogConstant.OPKEY.OFF_SERVICE_MAINTENANCE_MODE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
            + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
            + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Same key and source rules as the cluster builder, plus the joined service list, which is
     * stored as the record's service name and passed as the second format value after the source
     * name.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForServiceMaintenanceMode(int clusterId, APIServicesMaintenanceMode servicesMaintenanceMode, AuditLogConstant.OPKEY opKey) 
    {
        if(APIMaintenanceMode.ON.equals(servicesMaintenanceMode.getMaintenanceMode()))
        {
            opKey = AuditLogConstant.OPKEY.ON_SERVICE_MAINTENANCE_MODE;
        }
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        String source = clusterId != -1 ? String.valueOf(clusterId) : "OMS";
        auditLogDataRequest.setSource(source);
        String sourceName = AlarmUtil.getSourceName(String.valueOf(clusterId));   
        // Joins the services with commas: ["a","b"] gives "a,b", and a null or empty list gives
        // "--".
        String serviceName = getServiceName(servicesMaintenanceMode.getServiceList());
        auditLogDataRequest.setServiceName(serviceName);
        if (APIMaintenanceMode.ON.equals(servicesMaintenanceMode.getMaintenanceMode()))
        {
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_ON_DETAIL_SERVICE_MAINTENANCE_MODE), sourceName, serviceName);
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_ON_DETAIL_SERVICE_MAINTENANCE_MODE), sourceName, serviceName);
        }
        else
        {
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_OFF_DETAIL_SERVICE_MAINTENANCE_MODE), sourceName, serviceName);
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_OFF_DETAIL_SERVICE_MAINTENANCE_MODE), sourceName, serviceName);
        }
        if (APIMaintenanceMode.ON.equals(servicesMaintenanceMode.getMaintenanceMode()))
        {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_ON_FAIL_SERVICE_MAINTENANCE_MODE), sourceName, serviceName);
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_ON_FAIL_SERVICE_MAINTENANCE_MODE), sourceName, serviceName);
        }
        else
        {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_OFF_FAIL_SERVICE_MAINTENANCE_MODE), sourceName, serviceName);
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_OFF_FAIL_SERVICE_MAINTENANCE_MODE), sourceName, serviceName);
        }
        return auditLogDataRequest;
    }
     
    /**
     * operateHostMaintenanceMode
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param hostsMaintenanceMode APIHostsMaintenanceMode
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.operateHostMaintenanceMode(..)) && args(hostsMaintenanceMode)")
    public void operateHostMaintenanceMode(JoinPoint jp, Object retVal, APIHostsMaintenanceMode hostsMaintenanceMode)
    {
        // Host scope has no cluster argument; the advice binds only the hosts request.
        LOG.info("Operate host maintenance mode auditor enter.");
        // Default key OFF_HOST_MAINTENANCE_MODE, switched to ON_HOST_MAINTENANCE_MODE by the
        // builder when the mode is ON.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForHostMaintenanceMode(hostsMaintenanceMode,AuditLogConstant.OPKEY.OFF_HOST_MAINTENANCE_MODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Failure counterpart for operateHostMaintenanceMode with the single bound request.
     */
    @AfterThrowing(throwing = "ex",pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.operateHostMaintenanceMode(..)) && args(hostsMaintenanceMode)")
    public void operateHostMaintenanceModeWithException(JoinPoint jp, Throwable ex, APIHostsMaintenanceMode hostsMaintenanceMode) throws Throwable
    {
        LOG.info("Operate host maintenance mode auditor enter.");
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Same default key and builder as the success advice.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForHostMaintenanceMode(hostsMaintenanceMode,AuditLogConstant.OPKEY.OFF_HOST_MAINTENANCE_MODE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
            + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
            + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Sets no source; instead the comma-joined host list goes into the hosts name field and is the
     * only format value for the host ON or OFF success and fail texts.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForHostMaintenanceMode(APIHostsMaintenanceMode hostsMaintenanceMode, AuditLogConstant.OPKEY opKey) 
    {
        if(APIMaintenanceMode.ON.equals(hostsMaintenanceMode.getMaintenanceMode()))
        {
            opKey = AuditLogConstant.OPKEY.ON_HOST_MAINTENANCE_MODE;
        }
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);   
        // A null or empty host list gives "--", so the entry still names something.
        String hostName = getHostName(hostsMaintenanceMode.getHostList());
        auditLogDataRequest.setHostsName(hostName);
        if (APIMaintenanceMode.ON.equals(hostsMaintenanceMode.getMaintenanceMode()))
        {
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_ON_DETAIL_HOST_MAINTENANCE_MODE), hostName);
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_ON_DETAIL_HOST_MAINTENANCE_MODE), hostName);
        }
        else
        {
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_OFF_DETAIL_HOST_MAINTENANCE_MODE), hostName);
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_OFF_DETAIL_HOST_MAINTENANCE_MODE), hostName);
        }
        if (APIMaintenanceMode.ON.equals(hostsMaintenanceMode.getMaintenanceMode()))
        {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_ON_FAIL_HOST_MAINTENANCE_MODE), hostName);
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_ON_FAIL_HOST_MAINTENANCE_MODE), hostName);
        }
        else
        {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_OFF_FAIL_HOST_MAINTENANCE_MODE), hostName);
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_OFF_FAIL_HOST_MAINTENANCE_MODE), hostName);
        }
        return auditLogDataRequest;
    }
     
    /**
     * operateOmsMaintenanceMode
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterMaintenanceMode APIClusterMaintenanceMode
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.operateOmsMaintenanceMode(..)) && args(clusterMaintenanceMode)")
    public void operateOmsMaintenanceMode(JoinPoint jp, Object retVal, APIClusterMaintenanceMode clusterMaintenanceMode)
    {
        // OMS scope takes an APIClusterMaintenanceMode but binds no cluster ID.
        LOG.info("Operate OMS maintenance mode auditor enter.");
        // Default key OFF_OMS_MAINTENANCE_MODE, switched to the ON key by the builder when the
        // mode is ON.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForOmsMaintenanceMode(clusterMaintenanceMode,AuditLogConstant.OPKEY.OFF_OMS_MAINTENANCE_MODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Failure counterpart for operateOmsMaintenanceMode.
     */
    @AfterThrowing(throwing = "ex",pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.operateOmsMaintenanceMode(..)) && args(clusterMaintenanceMode)")
    public void operateOmsMaintenanceModeWithException(JoinPoint jp, Throwable ex, APIClusterMaintenanceMode clusterMaintenanceMode) throws Throwable
    {
        LOG.info("Operate OMS maintenance mode auditor enter.");
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Same builder and default key as the success advice.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForOmsMaintenanceMode(clusterMaintenanceMode,AuditLogConstant.OPKEY.OFF_OMS_MAINTENANCE_MODE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
            + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
            + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Fixes the source as "OMS" and uses the one-argument setters, so the OMS texts get no format
     * values; no cluster, service or host name is passed.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForOmsMaintenanceMode(APIClusterMaintenanceMode clusterMaintenanceMode, AuditLogConstant.OPKEY opKey) 
    {
        if(APIMaintenanceMode.ON.equals(clusterMaintenanceMode.getMaintenanceMode()))
        {
            opKey = AuditLogConstant.OPKEY.ON_OMS_MAINTENANCE_MODE;
        }
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        auditLogDataRequest.setSource("OMS");
        if (APIMaintenanceMode.ON.equals(clusterMaintenanceMode.getMaintenanceMode()))
        {
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_ON_DETAIL_OMS_MAINTENANCE_MODE));
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_ON_DETAIL_OMS_MAINTENANCE_MODE));
        }
        else
        {
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_OFF_DETAIL_OMS_MAINTENANCE_MODE));
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_OFF_DETAIL_OMS_MAINTENANCE_MODE));
        }
        if (APIMaintenanceMode.ON.equals(clusterMaintenanceMode.getMaintenanceMode()))
        {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_ON_FAIL_OMS_MAINTENANCE_MODE));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_ON_FAIL_OMS_MAINTENANCE_MODE));
        }
        else
        {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_OFF_FAIL_OMS_MAINTENANCE_MODE));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_OFF_FAIL_OMS_MAINTENANCE_MODE));
        }
        return auditLogDataRequest;
    }
    
    /**
     * updateMaintenanceMode
     * @param jp ThrowingAspect
     * @param retVal Object
     * @param clusterId int
     * @param maintenanceModeView APIMaintenanceModeView
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateMaintenanceMode(..)) && args(clusterId, maintenanceModeView)")
    public void updateMaintenanceMode(JoinPoint jp, Object retVal, int clusterId, APIMaintenanceModeView maintenanceModeView)
    {
        // Advice on updateMaintenanceMode, bound to clusterId and the maintenance-mode view.
        LOG.info("Update maintenance mode auditor enter.");
        // UPDATE_MAINTENANCE_MODE is used as is; the update builder has no ON or OFF test.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUpdateMaintenanceMode(clusterId,maintenanceModeView,AuditLogConstant.OPKEY.UPDATE_MAINTENANCE_MODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Failure counterpart for updateMaintenanceMode with the same bound arguments.
     */
    @AfterThrowing(throwing = "ex",pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AlarmEventController.updateMaintenanceMode(..)) && args(clusterId, maintenanceModeView)")
    public void updateMaintenanceModeWithException(JoinPoint jp, Throwable ex,int clusterId, APIMaintenanceModeView maintenanceModeView) throws Throwable
    {
        LOG.info("Update maintenance mode auditor enter.");
        // 获取异常信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Same key and builder as the success advice, so both entries share source and wording.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUpdateMaintenanceMode(clusterId,maintenanceModeView,AuditLogConstant.OPKEY.UPDATE_MAINTENANCE_MODE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
            + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
            + auditLogDataRequest.getFailReasonCh());
        
        // 记录操作日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Uses the key as passed and the update texts only. Source follows the -1 to "OMS" rule, and
     * success and fail texts take source name, joined service names and joined host names; each
     * list becomes "--" when null or empty. Unlike the service and host builders, neither joined
     * list is stored in a record field.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForUpdateMaintenanceMode(int clusterId,APIMaintenanceModeView maintenanceModeView, AuditLogConstant.OPKEY opKey) 
    {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);   
        String source = clusterId != -1 ? String.valueOf(clusterId) : "OMS";
        auditLogDataRequest.setSource(source);
        String sourceName = AlarmUtil.getSourceName(String.valueOf(clusterId));   
        String serviceName = getServiceName(maintenanceModeView.getServiceNameList());
        // Example: an empty service list and hosts ["h1","h2"] give "--" and "h1,h2".
        String hostName = getHostName(maintenanceModeView.getHostNameList());
        auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",AUDIT_DETAIL_UPDATE_MAINTENANCE_MODE), sourceName, serviceName, hostName);
        auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",AUDIT_DETAIL_UPDATE_MAINTENANCE_MODE), sourceName, serviceName, hostName);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",AUDIT_FAIL_UPDATE_MAINTENANCE_MODE), sourceName, serviceName, hostName);
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",AUDIT_FAIL_UPDATE_MAINTENANCE_MODE), sourceName, serviceName, hostName);
        return auditLogDataRequest;
    }
    
    /**
     * Joins items with SEPARATOR and no trailing separator, returning "--" for a null or empty
     * list. Trace for ["a","b","c"]: i=0 appends "a,", i=1 appends "b,", i=2 appends "c" without a
     * comma, giving "a,b,c". A null item is appended as "null". Being public static, it needs no
     * aspect instance.
     */
    public static String getServiceName(List<String> serviceList)
    {
        if (null == serviceList || serviceList.isEmpty())
        {
            return "--";
        }
        StringBuffer serviceName = new StringBuffer();
        for (int i = 0; i < serviceList.size(); i++)
        {
            serviceName.append(serviceList.get(i));
            // True for every index but the last, which is what drops the trailing comma.
            if (i < serviceList.size() - 1)
            {
                serviceName.append(AlarmAuditor.SEPARATOR);
            }
        }
        return serviceName.toString();
    }
    
    /**
     * Same joining rule as getServiceName, applied to host names: ["h1"] gives "h1", and an empty
     * list gives "--".
     */
    public static String getHostName(List<String> hostList)
    {
        if (null == hostList || hostList.isEmpty())
        {
            return "--";
        }
        StringBuffer hostName = new StringBuffer();
        for (int i = 0; i < hostList.size(); i++)
        {
            hostName.append(hostList.get(i));
            if (i < hostList.size() - 1)
            {
                hostName.append(AlarmAuditor.SEPARATOR);
            }
        }
        return hostName.toString();
    }
}
