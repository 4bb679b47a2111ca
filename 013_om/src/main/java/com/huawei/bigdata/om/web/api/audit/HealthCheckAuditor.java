/*
 * Records audit entries for the health-check controller methods, with one after-throwing and one
 * after-returning advice per method, so nothing is written before the controller runs. Failure
 * advices build the entry from the operation's template and set the translated error message as
 * fail reason. They then write it with the "1" flag and pass the exception to processException.
 * For the start-check methods the success advice writes the entry and binds its index to the
 * report id of the returned APIHealthCheckResponse. For export, configuration change and download
 * it writes the entry once with the "0" flag.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckConfig;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckResponse;
import com.huawei.bigdata.om.web.api.model.host.APIHostHealthCheckRequest;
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

@Aspect
@Component
public class HealthCheckAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckAuditor.class);

    /**
     * Binds the controller's single int argument as clusterId so the failed entry names the
     * cluster as its source, e.g. cluster 3 is stored as "3".
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.clusterHealthCheck(..))"
                    + " && args(clusterId)")
    public void clusterHealthCheckWithException(JoinPoint jp, Throwable ex, int clusterId) throws Throwable {
        LOG.info("Cluster health check start Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_CLUSTER_HEALTH_CHECK);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        // The failure entry is written in one call with the "1" flag used on every failure branch
        // here, with no index kept and nothing bound afterwards.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // After this advice the original exception keeps propagating, unless processException
        // throws, in which case that exception replaces it.
        processException(ex);
    }

    /**
     * Runs only when clusterHealthCheck returns normally; the return value is cast to
     * APIHealthCheckResponse and its report id read, so it must be a non-null instance of that
     * type.
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.clusterHealthCheck(..))"
                    + " && args(clusterId)")
    public void clusterHealthCheck(JoinPoint jp, Object retVal, int clusterId) {
        LOG.info("Cluster HealthCheck Start Auditor enter.");
        APIHealthCheckResponse response = (APIHealthCheckResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_CLUSTER_HEALTH_CHECK);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        // Unlike the one-shot operations this write passes no flag, and the index it returns is
        // then bound to the report id from the controller's response.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(response.getReportId(), indexNum, auditLogDataRequest);
    }

    /**
     * Matches serviceHealthCheck only with exactly two arguments, bound in order as cluster id and
     * service name; both are copied onto the failed entry.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.serviceHealthCheck(..))"
                    + " && args(clusterId, serviceName)")
    public void serviceHealthCheckWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName) throws Throwable {
        LOG.info("Service health check start Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_SERVICE_HEALTH_CHECK);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Same flow as the cluster success advice, with the service name added to the entry before it
     * is written and bound.
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.serviceHealthCheck(..))"
                    + " && args(clusterId, serviceName)")
    public void serviceHealthCheck(JoinPoint jp, Object retVal, int clusterId, String serviceName) {
        LOG.info("Service HealthCheck Start Auditor enter.");
        APIHealthCheckResponse response = (APIHealthCheckResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_SERVICE_HEALTH_CHECK);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(response.getReportId(), indexNum, auditLogDataRequest);
    }

    /**
     * No source is set here; the target comes from the request's IP list instead of a cluster id.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.hostHealthCheck(..))"
                    + " && args(hostHealthCheckRequest)")
    public void hostHealthCheckWithException(JoinPoint jp, Throwable ex, APIHostHealthCheckRequest hostHealthCheckRequest)
            throws Throwable {
        LOG.info("Host health check start Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_HOST_HEALTH_CHECK);
        // The host name is filled only when the list holds exactly one entry, as the list's
        // toString, which for a java.util list holding x gives [x]; with zero or several entries
        // the template's value stays.
        if (hostHealthCheckRequest.getIpList().size() == 1) {
            auditLogDataRequest.setHostsName(hostHealthCheckRequest.getIpList().toString());
        }
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Applies the same one-entry host rule as the failure advice, then writes the entry and binds
     * its index to the returned report id.
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.hostHealthCheck(..))"
                    + " && args( hostHealthCheckRequest)")
    public void hostHealthCheck(JoinPoint jp, Object retVal, APIHostHealthCheckRequest hostHealthCheckRequest) {
        LOG.info("Host HealthCheck Start Auditor enter.");
        APIHealthCheckResponse response = (APIHealthCheckResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_HOST_HEALTH_CHECK);
        if (hostHealthCheckRequest.getIpList().size() == 1) {
            auditLogDataRequest.setHostsName(hostHealthCheckRequest.getIpList().toString());
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(response.getReportId(), indexNum, auditLogDataRequest);
    }

    /**
     * omsHealthCheck binds no arguments, so both of its advices set the fixed source OMS.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.omsHealthCheck(..))")
    public void omsHealthCheckWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Oms health check start Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_OMS_HEALTH_CHECK);
        auditLogDataRequest.setSource("OMS");
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.omsHealthCheck(..))")
    public void omsHealthCheck(JoinPoint jp, Object retVal) {
        LOG.info("Oms HealthCheck Start Auditor enter.");
        APIHealthCheckResponse response = (APIHealthCheckResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_OMS_HEALTH_CHECK);
        auditLogDataRequest.setSource("OMS");
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(response.getReportId(), indexNum, auditLogDataRequest);
    }

    /**
     * The failed export entry carries the template fields plus the translated error, and is
     * written before processException runs.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.exportHealthCheckReport(..))"
                    + " && args(reportId)")
    public void exportHealthCheckReportWithException(JoinPoint jp, Throwable ex, int reportId) throws Throwable {
        LOG.info("Export health check report start Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_HEALTH_CHECK_REPORT);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Export yields no report to follow, so success is recorded in a single write with the "0"
     * flag and no binding.
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.exportHealthCheckReport(..))"
                    + " && args(reportId)")
    public void exportHealthCheckReport(JoinPoint jp, Object retVal, int reportId) {
        LOG.info("Export health check report start auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_HEALTH_CHECK_REPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * A failed configuration change is written as one entry with flag "1", holding only the
     * template fields and the translated error.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.modifyHeathCheckConfig(..))"
                    + " && args( healthCheckConfig)")
    public void modifyHeathCheckConfigWithException(JoinPoint jp, Throwable ex,
            APIHealthCheckConfig healthCheckConfig) throws Throwable {
        LOG.info("Modify health check configuration Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.UPDATE_HEALTH_CHECK_CONF);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * As with export, a successful configuration change is written once with flag "0" and nothing
     * is bound.
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.modifyHeathCheckConfig(..))"
                    + " && args(healthCheckConfig)")
    public void modifyHeathCheckConfig(JoinPoint jp, Object retVal, APIHealthCheckConfig healthCheckConfig) {
        LOG.info("Modify health check configuration auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.UPDATE_HEALTH_CHECK_CONF);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Download failures use the DOWNLOAD_HEALHT_CHECK_REPORT template and follow the same
     * write-then-processException order as the other failure advices.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.downloadHealthCheckReport(..))")
    public void downloadHealthCheckReportWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Modify health check configuration Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_HEALHT_CHECK_REPORT);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * A successful download is recorded in one write with flag "0".
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.downloadHealthCheckReport(..))")
    public void downloadHealthCheckReport(JoinPoint jp, Object retVal) {
        LOG.info("Modify health check configuration auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_HEALHT_CHECK_REPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * systemHealthCheck binds no arguments, so the failed entry carries only the template fields
     * and the translated error.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.systemHealthCheck(..))")
    public void systemHealthCheckWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("System health check start Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_SYSTEM_HEALTH_CHECK);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Like the other start advices, the system check's entry is written and then bound to the
     * returned report id, with no source or service set first.
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HealthCheckResController.systemHealthCheck(..))")
    public void systemHealthCheck(JoinPoint jp, Object retVal) {
        LOG.info("System HealthCheck Start Auditor enter.");
        APIHealthCheckResponse response = (APIHealthCheckResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.START_SYSTEM_HEALTH_CHECK);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(response.getReportId(), indexNum, auditLogDataRequest);
    }
}
