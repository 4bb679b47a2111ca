/*
 * Records audit-log entries for changes to monitoring-chart layouts and for exporting or
 * downloading chart data. It advises nine ChartController methods, each with an after-returning
 * advice that records status "0" and an after-throwing advice that records status "1". Each advice
 * takes a request that AuditLogUtils prefills for its operation key. Where the pointcut binds
 * them, the advice copies the cluster id, service name and role name into that request, then
 * passes it to the auditLogService injected here. Failure reasons are the English and Chinese
 * texts LanguageRepository returns when the exception's message is used as a resource id, after
 * which the exception goes to processException.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component and as an aspect, so the advice below applies to the
 * ChartController methods named in the pointcuts.
 */
@Aspect
@Component
public class ChartAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(ChartAuditor.class);

    /**
     * This injected field hides the auditLogService that subclasses of BaseAuditor otherwise
     * inherit, so every advice in this class records through this instance.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * args(chartIds) limits the match to executions with exactly one argument, bound as the chart
     * id list; the ids themselves are not copied into the audit entry.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeDashboardCharts(..))" +
            "  && args(chartIds)")
    public void customizeDashboardCharts(JoinPoint jp, Object retVal, List<String> chartIds) {
        LOG.info("Custom cluster monitoring dashboard Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DASHBOARD_METRICCUSTOMIZE_SAVED);
        // Only the operation key and status "0" identify this record; no cluster or service source
        // is set for the dashboard.
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Fires instead of the success advice when customizeDashboardCharts throws, with the same
     * argument binding.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeDashboardCharts(..))" +
            "  && args(chartIds)")
    public void customizeDashboardChartsWithException(JoinPoint jp, Throwable ex, List<String> chartIds) throws Throwable {
        LOG.info("Custom cluster monitoring Dashboard Auditor Exception Branch enter.");
        // The message extracted from the exception doubles as a resource id for the lookups below,
        // unlike the certificate auditors, which prepend a fixed text.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DASHBOARD_METRICCUSTOMIZE_SAVED);
        // Each reason is the localized text for errMsg alone, set once per language with no
        // prefix.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // Recorded before processException is called, so the failure entry is written regardless
        // of what that call does with the exception.
        processException(ex);
    }

    /**
     * Matches only executions with two arguments in the order cluster id then chart id list; a
     * different signature would not trigger this advice.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeClusterCharts(..))" +
            "  && args(clusterId,chartIds)")
    public void customizeClusterCharts(JoinPoint jp, Object retVal, int clusterId, List<String> chartIds) {
        LOG.info("Custom cluster monitoring dashboard Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_METRICCUSTOMIZE_SAVED);
        // The cluster id becomes the entry's source as text, e.g. clusterId 3 is stored as "3".
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeClusterCharts(..))" +
            "  && args(clusterId,chartIds)")
    public void customizeClusterChartsWithException(JoinPoint jp, Throwable ex, int clusterId, List<String> chartIds) throws Throwable {
        LOG.info("Custom cluster monitoring Dashboard Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_METRICCUSTOMIZE_SAVED);
        // The source is set in the failure branch too, so success and failure entries for the same
        // cluster carry the same source value.
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * args() restricts the match to an exportChartData execution that takes no arguments, so no
     * source or names are added.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.exportChartData(..))" +
            "  && args()")
    public void exportChartData(JoinPoint jp, Object retVal) {
        LOG.info("Export monitoring data for a chart Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.REPORT_MONITORDATA_EXPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.exportChartData(..))" +
            "  && args()")
    public void exportChartDataWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Custom Instance monitoring dashboard Auditor Exception Branch" +
                "enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Uses the same operation key as the success branch; only status "1" and the reasons tell
        // the two entries apart.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.REPORT_MONITORDATA_EXPORT);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Single chart id list argument; like the dashboard case, no source is set for host charts.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeHostCharts(..))" +
            "  && args(chartIds)")
    public void customizeHostCharts(JoinPoint jp, Object retVal, List<String> chartIds) {
        LOG.info("Custom Host monitoring dashboard Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.HOST_METRICCUSTOMIZE_SAVED);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeHostCharts(..))" +
            "  && args(chartIds)")
    public void customizeHostChartsWithException(JoinPoint jp, Throwable ex, List<String> chartIds) throws Throwable {
        LOG.info("Custom Host monitoring dashboard Auditor Exception Branch" +
                " enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Host failures carry only the key, status and errMsg-based reasons, with no source.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.HOST_METRICCUSTOMIZE_SAVED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Cluster id and chart id list are bound in that order; the cluster id becomes the source
     * under the static service pool operation key.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeServicePoolCharts(..))" +
            "  && args(clusterId,chartIds)")
    public void customizeServicePoolCharts(JoinPoint jp, Object retVal, int clusterId, List<String> chartIds) {
        LOG.info("Custom Static Service Pool monitoring dashboard Auditor" +
                " enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CUSTOMIZE_STATIC_SERVICE_POOL_INDICATOR);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeServicePoolCharts(..))" +
            "  && args(clusterId,chartIds)")
    public void customizeServicePoolChartsWithException(JoinPoint jp, Throwable ex, int clusterId, List<String> chartIds) throws Throwable {
        LOG.info("Custom Instance monitoring dashboard Auditor Exception Branch" +
                "enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Keeps the cluster id as source on failure, matching the success entry for the same pool
        // customization.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CUSTOMIZE_STATIC_SERVICE_POOL_INDICATOR);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Three arguments must match in order: cluster id, service name, chart ids; both the cluster
     * id and the service name are copied into the entry.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeServiceCharts(..))" +
            "  && args(clusterId,serviceName,chartIds)")
    public void customizeServiceCharts(JoinPoint jp, Object retVal, int clusterId, String serviceName, List<String> chartIds) {
        LOG.info("Custom Service monitoring dashboard Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_METRICCUSTOMIZE_SAVED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        // The service name is passed through as received, without any lookup or change.
        auditLogDataRequest.setServiceName(serviceName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeServiceCharts(..))" +
            "  && args(clusterId,serviceName,chartIds)")
    public void customizeServiceChartsWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName, List<String> chartIds) throws Throwable {
        LOG.info("Custom Service monitoring dashboard Auditor Exception Branch" +
                "enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Source and service name are set before the reasons, mirroring the success branch so both
        // entries identify the same service.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_METRICCUSTOMIZE_SAVED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Four arguments are bound in order; the cluster id, service name and role name all go into
     * the entry, while the chart ids do not.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeInstanceCharts(..))" +
            "  && args(clusterId,serviceName,roleName,chartIds)")
    public void customizeInstanceCharts(JoinPoint jp, Object retVal, int clusterId, String serviceName, String roleName, List<String> chartIds) {
        LOG.info("Custom Instance monitoring dashboard Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.INSTANCE_METRICCUSTOMIZE_SAVED);
        auditLogDataRequest.setServiceName(serviceName);
        // The role name argument fills the request's instance name field.
        auditLogDataRequest.setInstanceName(roleName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeInstanceCharts(..))" +
            "  && args(clusterId,serviceName,roleName,chartIds)")
    public void customizeInstanceChartsWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName, String roleName, List<String> chartIds) throws Throwable {
        LOG.info("Custom Instance monitoring dashboard Auditor Exception Branch" +
                "enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.INSTANCE_METRICCUSTOMIZE_SAVED);
        // Sets the same three fields as the success branch, only in a different order, before
        // adding the reasons.
        auditLogDataRequest.setInstanceName(roleName);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Zero-argument match like exportChartData, but recorded under the DOWNLOAD_MONITOR_DATA key.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.downloadChartData(..))" +
            "  && args()")
    public void downloadChartData(JoinPoint jp, Object retVal){
        LOG.info("Download the monitor data for the chart Auditor enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_MONITOR_DATA);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.downloadChartData(..))" +
            "  && args()")
    public void downloadChartDataWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Custom Instance monitoring dashboard Auditor Exception Branch" +
                "enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Failure entry for downloads carries no source; only the key, status "1" and the
        // errMsg-based reasons.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_MONITOR_DATA);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Cluster id and chart id list are bound; the cluster id becomes the source under the tenant
     * operation key.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeTenantCharts(..))" +
            "  && args(clusterId,chartIds)")
    public void customizeTenantCharts(JoinPoint jp, Object retVal, int clusterId, List<String> chartIds) {
        LOG.info("Custom Host monitoring dashboard Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_CUSTOMIZE_SAVED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web" +
            ".api.controller.ChartController.customizeTenantCharts(..))" +
            "  && args(clusterId,chartIds)")
    public void customizeTenantChartsWithException(JoinPoint jp, Throwable ex, int clusterId, List<String> chartIds) throws Throwable {
        LOG.info("Custom Host monitoring dashboard Auditor Exception Branch" +
                " enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_CUSTOMIZE_SAVED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        // Source is set here after the reasons, but still before recordOperationLog reads the
        // request, so the entry carries the cluster id as in the success branch.
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
}
