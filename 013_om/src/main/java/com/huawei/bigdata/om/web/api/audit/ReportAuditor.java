/*
 * Writes an audit-log record after each ReportController operation, once when it returns normally
 * and once when it throws. Each operation has a pair of advices that start from a template record
 * chosen by an OPKEY, add the cluster ID as the source and, where known, the service name, then
 * call auditLogService.recordOperationLog with "0" on success or "1" on failure. Failure advices
 * also turn the exception into a message ID, resolve it for en-us and zh-cn as the fail reason,
 * and finally pass the exception to processException. Report-property and alarm advices also store
 * localized detail text built from resource IDs and message arguments; three private builders hold
 * the shared alarm logic. The only shared state is the injected audit service and the constants
 * below.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetric;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricRule;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdAction;
import com.huawei.bigdata.om.web.api.model.report.APIReportProperty;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant.OPKEY;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.AlarmUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The class extends BaseAuditor for getErrorMsgFromException and processException. Every failure
 * advice calls the first before building its record and the second after the record is written.
 */
@Aspect
@Component
public class ReportAuditor extends BaseAuditor {

    private static final Logger LOG = LoggerFactory.getLogger(ReportAuditor.class);

    /**
     * Resource IDs for LanguageRepository.getLanResById with an argument array, each resolved once
     * for en-us and once for zh-cn. This one is the failure detail in both the apply/cancel
     * builder and the alarm-rule builder, and both fill it with five arguments.
     */
    private static final String AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME = "RESID_OM_BASELINE_AUDIT_0012";

    /**
     * Success detail chosen by the apply/cancel builder only when the action name is exactly
     * "apply". It takes five arguments: source name, service, report, metric and rule.
     */
    private static final String AUDIT_DETAIL_OF_ALARM_APPLY_NAME = "RESID_OM_BASELINE_AUDIT_0010";

    /**
     * Success detail chosen by the apply/cancel builder for any action name other than "apply". It
     * takes the same five arguments as the apply detail.
     */
    private static final String AUDIT_DETAIL_OF_ALARM_CANCEL_APPLY_NAME = "RESID_OM_BASELINE_AUDIT_0011";

    /**
     * Success detail chosen by the alarm-config builder when the metric's shield flag is true. It
     * takes four arguments: source name, service, report and metric.
     */
    private static final String AUDIT_DETAIL_OF_CLOSE_ALARM_CONFIG_NAME = "RESID_OM_BASELINE_AUDIT_0013";

    /**
     * Success detail chosen by the alarm-config builder when the metric's shield flag is false. It
     * takes the same four arguments as the close detail.
     */
    private static final String AUDIT_DETAIL_OF_OPEN_ALARM_CONFIG_NAME = "RESID_OM_BASELINE_AUDIT_0014";

    /**
     * Failure detail that the alarm-config builder sets on every record it builds, whichever
     * branch it takes. It takes four arguments.
     */
    private static final String AUDIT_FAIL_DETAIL_OF_ALARM_CONFIG_NAME = "RESID_OM_BASELINE_AUDIT_0015";

    /**
     * Passed as the success detail ID to the alarm-rule builder by all three threshold-rule
     * success advices: update config, add rule and remove rule.
     */
    private static final String AUDIT_FAIL_DETAIL_OF_ALARM_TEMPLATE_NAME = "RESID_OM_BASELINE_AUDIT_0017";

    /**
     * Success detail shared by the add, modify and delete report-property advices. The fourth
     * argument is the property name for add and modify, and the raw property ID for delete.
     */
    private static final String AUDIT_REPORT_CONFIG_NAME = "RESID_OM_BASELINE_AUDIT_0016";

    /**
     * Default that NumberUtils.toInt returns when cluster_id is missing or unparseable. The
     * query-parameter advices treat this value as "no cluster" and then leave the record's source
     * as the template set it.
     */
    private static final int ALL_HOST_CLUSTER_ID = 0;

    @Autowired
    private AuditLogService auditLogService;

    /**
     * 返回主机汇总数据的导出情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.exportHostBasic(..)) "
                    + " && args()")
    public void exportHostBasic(JoinPoint jp, Object retVal) {
        // Runs only after ReportController.exportHostBasic returns normally. The args() in the
        // pointcut matches only executions with no arguments, so giving the controller method a
        // parameter would stop this advice from firing. The cluster therefore comes from the
        // request's cluster_id parameter and not from a bound argument.
        LOG.info("Export HostBasic Information Auditor enter.");
        // The OPKEY selects the template record. All later setters only add fields on top of what
        // the template already holds.
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_HOST_BASIC_DATA);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        // toInt never throws. For example, "3" gives 3, while a missing, empty, non-numeric or
        // out-of-int-range value such as "abc" or "99999999999" gives 0. An explicit "0" also
        // gives 0 and is treated the same as an absent parameter.
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        // For cluster_id "3" the source becomes "3". For 0 no source is set, so the record keeps
        // whatever source the template carries.
        if (clusterId != ALL_HOST_CLUSTER_ID) {
            auditLogDataRequest.setSource(String.valueOf(clusterId));
        }
        // The success record carries no detail text, only the template fields and the optional
        // source.
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回主机汇总数据的导出失败情况。
     *
     * @param jp 切面
     * @param ex 异常
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.exportHostBasic(..)) "
                    + " && args()")
    public void exportHostBasicWithException(JoinPoint jp, Throwable ex) throws Throwable {
        // Runs only when exportHostBasic throws, under the same zero-argument pointcut as the
        // success advice. It records the same key and source with status "1".
        LOG.info("Export HostBasic Information Auditor Exception Branch enter.");

        // BaseAuditor derives errMsg from the exception. It is logged and then used directly as
        // the resource ID for both fail-reason lookups below.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest exportBasicAuditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_HOST_BASIC_DATA);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID) {
            exportBasicAuditLogDataRequest.setSource(String.valueOf(clusterId));
        }
        // The same errMsg is resolved once per language tag, so a single exception produces an
        // English and a Chinese fail reason on the one record.
        exportBasicAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        exportBasicAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        // The failure record is written before processException runs. The audit entry therefore
        // exists even if processException ends the advice by throwing.
        auditLogService.recordOperationLog(exportBasicAuditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回主机详细数据的导出情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.exportHostData(..)) "
                    + " &&  args()")
    public void exportHostData(JoinPoint jp, Object retVal) {
        // Same flow as exportHostBasic but under EXPORT_HOST_DISTRIBUTION_DATA. The cluster_id
        // parsing is repeated here, so a rename of that parameter must be applied in each advice
        // that reads it.
        LOG.info("Export HostData Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_HOST_DISTRIBUTION_DATA);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        // A missing or invalid cluster_id gives 0 here too. In that case the record gets no
        // source.
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID) {
            auditLogDataRequest.setSource(String.valueOf(clusterId));
        }
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回主机详细数据的导出失败情况。
     *
     * @param jp 切面
     * @param ex 异常
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.exportHostData(..)) "
                    + " && args()")
    public void exportHostDataWithException(JoinPoint jp, Throwable ex) throws Throwable {
        // Failure counterpart of exportHostData. It matches only zero-argument executions and
        // records EXPORT_HOST_DISTRIBUTION_DATA with status "1" plus the localized fail reason.
        LOG.info("Export HostData Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest exportDataAuditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_HOST_DISTRIBUTION_DATA);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        // Parsed the same way as in the success advice, so the success and failure records for one
        // request carry the same source.
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID) {
            exportDataAuditLogDataRequest.setSource(String.valueOf(clusterId));
        }
        exportDataAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        exportDataAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(exportDataAuditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 下载监控报表查询请求情况
     *
     * @param jp    切面
     * @param retVal 返回值
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.downloadReportData(..))"
                    + "  &&  args()")
    public void downloadReportData(JoinPoint jp, Object retVal) {
        // The request is read first because file_name is needed for the entry log line. The file
        // name only appears in the log and is not stored on the audit record.
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        // trimToEmpty maps a null parameter to "". For example, " report.zip " logs as
        // "report.zip" and a missing parameter logs as an empty name.
        String fileName = StringUtils.trimToEmpty(request.getParameter("file_name"));
        LOG.info("Down export report data enter. fileName:{}", fileName);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.DOWN_EXPORT_REPORT_DATA);

        // The cluster scope follows the same rule as the export advices: 0, absent or unparseable
        // means no source is set.
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID) {
            auditLogDataRequest.setSource(String.valueOf(clusterId));
        }

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 下载监控报表查询请求失败信息
     *
     * @param jp 切面
     * @param ex 异常
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.downloadReportData(..)) "
                    + " && args()")
    public void downloadReportDataWithException(JoinPoint jp, Throwable ex) throws Throwable {
        // Failure counterpart of downloadReportData. The request is fetched once and used for both
        // the logged file name and the cluster_id lookup.
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        String fileName = StringUtils.trimToEmpty(request.getParameter("file_name"));
        LOG.info("Failed to download the exported monitoring report data, fileName:{}", fileName);
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest exportDataAuditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.DOWN_EXPORT_REPORT_DATA);
        // Read after errMsg is derived, but the order does not matter. Neither value depends on
        // the other.
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID) {
            exportDataAuditLogDataRequest.setSource(String.valueOf(clusterId));
        }

        // errMsg again serves as the resource ID for both language lookups.
        exportDataAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        exportDataAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(exportDataAuditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回导出主机趋势图数据的接口。
     *
     * @param jp    切面
     * @param retVal 返回值
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.exportHostSeriesData(..)) "
                    + " &&  args()")
    public void exportHostSeriesData(JoinPoint jp, Object retVal) {
        // Records EXPORT_HOST_TREND_DATA after a normal return of the zero-argument
        // exportHostSeriesData. The source is taken from cluster_id with the same zero-means-unset
        // rule.
        LOG.info("Exporting monitoring data of host trend chart Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_HOST_TREND_DATA);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID) {
            auditLogDataRequest.setSource(String.valueOf(clusterId));
        }
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回导出主机趋势图数据的异常接口。
     *
     * @param jp 切面
     * @param ex 异常
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.exportHostSeriesData(..)) "
                    + " && args()")
    public void exportHostSeriesDataWithException(JoinPoint jp, Throwable ex) throws Throwable {
        // Failure counterpart for the host trend export. It records status "1" with the
        // exception-derived fail reasons and then hands the exception to processException.
        LOG.info("Exporting monitoring data of host trend chart Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_HOST_TREND_DATA);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID) {
            auditLogDataRequest.setSource(String.valueOf(clusterId));
        }
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 创建「导出集群主机监控数据」操作日志记录。
     *
     * @param jp    切面连接点
     * @param retVal 返回值
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController."
                    + "exportHostClusterSeriesData(..)) "
                    + " &&  args()")
    public void exportHostClusterSeriesData(JoinPoint jp, Object retVal) {
        // Unlike the other export advices, this one reads no cluster_id. The
        // EXPORT_HOST_CLUSTER_DATA record therefore holds only what the template provides.
        LOG.info("Exporting monitoring data of host trend chart Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_HOST_CLUSTER_DATA);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 创建「导出集群主机监控数据」异常的操作日志记录。
     *
     * @param jp 切面连接点
     * @param ex 异常
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController."
                    + "exportHostClusterSeriesData(..)) "
                    + " && args()")
    public void exportHostClusterSeriesDataWithException(JoinPoint jp, Throwable ex) throws Throwable {
        // The failure record for EXPORT_HOST_CLUSTER_DATA likewise has no source, only the two
        // fail reasons derived from the exception.
        LOG.info("Exporting monitoring data of host trend chart Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_HOST_CLUSTER_DATA);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回导出指定服务监控数据的接口。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName   服务名
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.exportServiceReportData(..)) "
                    + " &&  args(clusterId,serviceName)")
    public void exportServiceReportData(JoinPoint jp, Object retVal, int clusterId, String serviceName) {
        // args(clusterId,serviceName) binds the controller's two arguments by name to this
        // advice's parameters. The pointcut matches only executions whose runtime arguments fit an
        // int and a String in that order.
        LOG.info("Export report data for specified service Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_SPECIFIED_SERVICE_DATA);
        auditLogDataRequest.setServiceName(serviceName);
        // The source is set unconditionally from the bound argument. A cluster ID of 0 is
        // therefore stored as "0", unlike the query-parameter advices, which skip 0.
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回导出指定服务监控数据的异常接口。
     *
     * @param jp 切面
     * @param ex 异常
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.exportServiceReportData(..)) "
                    + " && args(clusterId,serviceName)")
    public void exportServiceReportDataWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName)
            throws Throwable {
        // Failure counterpart with the same two bound arguments. It sets the source and service
        // name before the fail reasons, though the setter order does not affect the record.
        LOG.info("Export report data for specified service Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.EXPORT_SPECIFIED_SERVICE_DATA);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回添加指定 Report 自定义参数的情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName   服务名
     * @param reportName   报表名
     * @param property  报表属性
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.addReportProperties(..)) "
                    + " &&  args(clusterId,serviceName,reportName,property)")
    public void addReportProperties(JoinPoint jp, Object retVal, int clusterId, String serviceName, String reportName,
            APIReportProperty property) {
        // Binds four controller arguments by name. Only the property's name goes into the detail
        // text; no other property fields are recorded.
        LOG.info("Add the custom parameters of the specified Report Auditor enter.");
        AuditLogDataRequest addReportAuditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.ADD_REPORT_WITH_PARAM);
        addReportAuditLogDataRequest.setServiceName(serviceName);
        addReportAuditLogDataRequest.setSource(String.valueOf(clusterId));

        // Worked example: clusterId 2, serviceName "svcA", reportName "rpt1" and a property named
        // "p1" give the argument array [getSourceName("2"), "svcA", "rpt1", "p1"]. The array is
        // resolved once per language.
        String detailEn = LanguageRepository.getLanResById("en-us", AUDIT_REPORT_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                    property.getName()});
        String detailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_REPORT_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                    property.getName()});
        // Only the success detail is filled here. The failure advice sets its fail reason from the
        // exception instead of from AUDIT_REPORT_CONFIG_NAME.
        addReportAuditLogDataRequest.setSuccessDetailEn(detailEn);
        addReportAuditLogDataRequest.setSuccessDetailCh(detailZh);
        auditLogService.recordOperationLog(addReportAuditLogDataRequest, "0");
    }

    /**
     * 返回添加指定 Report 自定义参数失败的情况。
     *
     * @param jp 切面
     * @param ex 异常
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param property 报表属性
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.addReportProperties(..)) "
                    + " && args(clusterId,serviceName,reportName,property)")
    public void addReportPropertiesWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            String reportName, APIReportProperty property) throws Throwable {
        // Failure counterpart for adding a report property. It records ADD_REPORT_WITH_PARAM with
        // source, service and exception-derived fail reasons, but no detail text.
        LOG.info("Add the custom parameters of the specified Report Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.ADD_REPORT_WITH_PARAM);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回修改指定 Report 自定义参数的情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName  服务名
     * @param reportName   报表名
     * @param property  报表属性
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.modifyReportProperties(..)) "
                    + " &&  args(clusterId,serviceName,reportName,property)")
    public void modifyReportProperties(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            String reportName, APIReportProperty property) {
        // Same detail resource and arguments as addReportProperties, so the add and modify records
        // differ only in their OPKEY.
        LOG.info("Modify the custom parameters of the specified Report Auditor enter.");

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.MODIFY_REPORT_WITH_PARAM);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));

        // The source name, service, report and property name fill the four slots of the shared
        // detail.
        String detailEn = LanguageRepository.getLanResById("en-us", AUDIT_REPORT_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                    property.getName()});
        String detailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_REPORT_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                    property.getName()});
        auditLogDataRequest.setSuccessDetailEn(detailEn);
        auditLogDataRequest.setSuccessDetailCh(detailZh);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回修改指定 Report 自定义参数失败的情况。
     *
     * @param jp 切面
     * @param ex 异常
     * @param clusterId 集群 ID
     * @param serviceName  服务名
     * @param reportName   报表名
     * @param property  报表属性
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.modifyReportProperties(..)) "
                    + " && args(clusterId,serviceName,reportName,property)")
    public void modifyReportPropertiesWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
                                                    String reportName, APIReportProperty property) throws Throwable {
        // Failure counterpart for modifying a report property, under MODIFY_REPORT_WITH_PARAM.
        LOG.info("Modify the custom parameters of the specified Report Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.MODIFY_REPORT_WITH_PARAM);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回删除指定 Report 自定义参数的情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param propertyId 参数 ID
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.deleteReportProperties(..)) "
                    + " &&  args(clusterId,serviceName,reportName,propertyId)")
    public void deleteReportProperties(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            String reportName, String propertyId) {
        // The fourth bound argument is a String ID, not an APIReportProperty. The detail therefore
        // carries that ID where add and modify put a property name.
        LOG.info("Delete the custom parameters of the specified Report Auditor enter.");

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.DELETE_REPORT_WITH_PARAM);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));

        // Example: propertyId "42" fills the fourth slot as "42". The other three slots match the
        // add and modify advices.
        String detailEn = LanguageRepository.getLanResById("en-us", AUDIT_REPORT_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName, propertyId});
        String detailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_REPORT_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName, propertyId});
        auditLogDataRequest.setSuccessDetailEn(detailEn);
        auditLogDataRequest.setSuccessDetailCh(detailZh);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回删除指定 Report 自定义参数失败的情况。
     *
     * @param jp 切面
     * @param ex 异常
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param propertyId 参数 ID
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.deleteReportProperties(..)) "
                    + " && args(clusterId,serviceName,reportName,propertyId)")
    public void deleteReportPropertiesWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            String reportName, String propertyId) throws Throwable {
        // Failure counterpart for deleting a report property, under DELETE_REPORT_WITH_PARAM.
        LOG.info("Delete the custom parameters of the specified Report Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.DELETE_REPORT_WITH_PARAM);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回修改表模板阈值配置的请求情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param ruleName 规则名
     * @param metricName 指标名
     * @param alarmReportRule 告警规则
     */
    @AfterReturning(returning = "retVal",
            pointcut =
                    "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.updateReportAlarmThresholdConfig(..)) "
                            + "&& args(clusterId, serviceName, reportName, ruleName, metricName, alarmReportRule)")
    public void updateReportAlarmThresholdConfig(JoinPoint jp, Object retVal, int clusterId, String serviceName,
        String reportName, String ruleName, String metricName, APIAlarmMetricRule alarmReportRule) {
        // Binds six controller arguments. The rule value in the detail comes from
        // alarmReportRule.getName(), and the bound ruleName is not used in the record.
        LOG.info("Export HostData Auditor enter.");

        // The builder picks the source from the cluster ID and fills success and failure detail
        // for CLUSTER_BASELINE_TEMPLATEMOD. It does not set the service name.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(AUDIT_FAIL_DETAIL_OF_ALARM_TEMPLATE_NAME,
                clusterId, serviceName, reportName, metricName, alarmReportRule.getName(),
                OPKEY.CLUSTER_BASELINE_TEMPLATEMOD);
        // The service name has to be set here because the alarm-rule builder leaves it out.
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回修改表模板阈值配置失败的情况。
     *
     * @param jp    切面
     * @param ex    异常
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param ruleName 规则名
     * @param metricName 指标名
     * @param alarmReportRule 告警规则
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
        pointcut =
            "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.updateReportAlarmThresholdConfig(..)) "
                + "&& args(clusterId, serviceName, reportName, ruleName, metricName, alarmReportRule)")
    public void updateReportAlarmThresholdConfigWithException(JoinPoint jp, Throwable ex, int clusterId,
        String serviceName, String reportName, String ruleName, String metricName, APIAlarmMetricRule alarmReportRule)
        throws Throwable {
        // Unlike the success path, this starts from the plain template and not the rule builder.
        // The record therefore has no success detail, only fail reasons from the exception.
        LOG.info("Export HostData Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.CLUSTER_BASELINE_TEMPLATEMOD);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * 返回添加报表阈值规则的请求情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param metricName 指标名
     * @param alarmReportRule 告警规则
     */
    @AfterReturning(returning = "retVal",
            pointcut =
                    "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.addReportAlarmThresholdRule(..)) "
                            + "&& args(clusterId, serviceName, reportName, metricName, alarmReportRule)")
    public void addReportAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String serviceName,
        String reportName, String metricName, APIAlarmMetricRule alarmReportRule) {
        // Same construction as the update advice but with CLUSTER_BASELINE_TEMPLATECONFIG. The
        // rule value again comes from alarmReportRule.getName().
        LOG.info("Export HostData Auditor enter.");

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(AUDIT_FAIL_DETAIL_OF_ALARM_TEMPLATE_NAME,
                clusterId, serviceName, reportName, metricName, alarmReportRule.getName(),
                OPKEY.CLUSTER_BASELINE_TEMPLATECONFIG);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回添加报表阈值规则失败的情况。
     *
     * @param jp    切面
     * @param ex    异常
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param metricName 指标名
     * @param alarmReportRule 告警规则
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
        pointcut =
            "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.addReportAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, reportName, metricName, alarmReportRule)")
    public void addReportAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
        String reportName, String metricName, APIAlarmMetricRule alarmReportRule) throws Throwable {
        // Failure counterpart for adding a threshold rule. It builds from the plain template with
        // source, service and exception-derived fail reasons.
        LOG.info("Export HostData Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.CLUSTER_BASELINE_TEMPLATECONFIG);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * 返回删除报表阈值规则的请求情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param metricName 指标名
     * @param ruleName 规则名
     */
    @AfterReturning(returning = "retVal",
            pointcut =
                    "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.removeReportAlarmThresholdRule(..)) "
                            + "&& args(clusterId, serviceName, reportName, metricName, ruleName)")
    public void removeReportAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String serviceName,
        String reportName, String metricName, String ruleName) {
        // No rule object is bound on removal, so the bound ruleName string is passed as the
        // builder's rule argument.
        LOG.info("Export HostData Auditor enter.");

        // CLUSTER_BASELINE_TEMPLATEDELETE is the key. The detail ID is the same one used by the
        // update and add advices.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmRule(AUDIT_FAIL_DETAIL_OF_ALARM_TEMPLATE_NAME,
                clusterId, serviceName, reportName, metricName, ruleName, OPKEY.CLUSTER_BASELINE_TEMPLATEDELETE);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回删除报表阈值规则失败的情况。
     *
     * @param jp    切面
     * @param ex    异常
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param metricName 指标名
     * @param ruleName 规则名
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut =
                    "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.removeReportAlarmThresholdRule(..)) "
                            + "&& args(clusterId, serviceName, reportName, metricName, ruleName)")
    public void removeReportAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId,
                                                            String serviceName, String reportName, String metricName, String ruleName) throws Throwable {
        // Failure counterpart for removing a threshold rule, recorded under
        // CLUSTER_BASELINE_TEMPLATEDELETE.
        LOG.info("Export HostData Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.CLUSTER_BASELINE_TEMPLATEDELETE);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回修改指标阈值的请求情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param metricName 指标名
     * @param alarmMetric 指标信息
     */
    @AfterReturning(returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.updateReportAlarmMetricConfig(..)) "
            + "&& args(clusterId, serviceName, reportName, metricName, alarmMetric)")
    public void updateReportAlarmMetricConfig(JoinPoint jp, Object retVal, int clusterId, String serviceName,
        String reportName, String metricName, APIAlarmMetric alarmMetric) {
        // The config builder sets the operation key, source, service name and both detail pairs.
        // This advice only records the result.
        LOG.info("Export HostData Auditor enter.");

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmConfig(clusterId, serviceName,
                reportName, metricName, alarmMetric);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回修改指标阈值的异常。
     *
     * @param jp    切面
     * @param ex    异常
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param metricName 指标名
     * @param alarmMetric 指标信息
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.updateReportAlarmMetricConfig(..)) "
            + "&& args(clusterId, serviceName, reportName, metricName, alarmMetric)")
    public void updateReportAlarmMetricConfigWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
        String reportName, String metricName, APIAlarmMetric alarmMetric) throws Throwable {
        // Reuses the config builder, so the failure record's key still follows the metric's shield
        // flag. The builder's preset fail detail is then replaced by text derived from the
        // exception.
        LOG.info("Export HostData Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmConfig(clusterId, serviceName,
                reportName, metricName, alarmMetric);
        // These setters overwrite the fail reasons the builder stored from
        // AUDIT_FAIL_DETAIL_OF_ALARM_CONFIG_NAME.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回指标关联规则的请求情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param ruleName 规则名
     * @param metricName 指标名
     * @param thresholdAction 阈值动作
     */
    @AfterReturning(returning = "retVal",
        pointcut =
            "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.applyReportAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, reportName, ruleName, metricName, thresholdAction)")
    public void applyReportAlarmThresholdRule(JoinPoint jp, Object retVal, int clusterId, String serviceName,
        String reportName, String ruleName, String metricName, APIAlarmThresholdAction thresholdAction) {
        // The apply/cancel builder chooses between CLUSTER_TEMPLATE_APPLY and
        // CLUSTER_TEMPLATE_CANCEL from thresholdAction. The builder takes metricName before
        // ruleName, the reverse of the controller's argument order.
        LOG.info("Export HostData Auditor enter.");

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmApply(clusterId, serviceName,
                reportName, metricName, ruleName, thresholdAction);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回指标关联规则失败的情况。
     *
     * @param jp    切面
     * @param ex    异常
     * @param clusterId 集群 ID
     * @param serviceName 服务名
     * @param reportName 报表名
     * @param ruleName 规则名
     * @param metricName 指标名
     * @param thresholdAction 阈值动作
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
        pointcut =
            "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.applyReportAlarmThresholdRule(..)) "
                + "&& args(clusterId, serviceName, reportName, ruleName, metricName, thresholdAction)")
    public void applyReportAlarmThresholdRuleWithException(JoinPoint jp, Throwable ex, int clusterId,
        String serviceName, String reportName, String ruleName, String metricName,
        APIAlarmThresholdAction thresholdAction) throws Throwable {
        // Failure counterpart. It uses the same builder, so the key matches the requested action,
        // then replaces the builder's rule fail detail with the exception's message.
        LOG.info("Export HostData Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAlarmApply(clusterId, serviceName,
                reportName, metricName, ruleName, thresholdAction);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Builds an apply or cancel record for a threshold rule. It fills the operation key, source,
     * service, both success details and both fail details; callers only record it or overwrite the
     * fail reasons.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAlarmApply(int clusterId, String serviceName,
            String reportName, String metricName, String ruleName, APIAlarmThresholdAction thresholdAction) {
        // Both branches below assign the request, so it is never null when the setters run.
        AuditLogDataRequest auditLogDataRequest = null;
        String successDetailEn = "";
        String successDetailZh = "";
        // The comparison is exact and case-sensitive. For example, "apply" gives
        // CLUSTER_TEMPLATE_APPLY, while "cancel", "APPLY" or "" all give CLUSTER_TEMPLATE_CANCEL.
        // A null action name throws NullPointerException inside the advice.
        if (thresholdAction.getActionName().equals("apply")) {
            auditLogDataRequest =
                    AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.CLUSTER_TEMPLATE_APPLY);
            successDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_ALARM_APPLY_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                        metricName, ruleName});
            successDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_ALARM_APPLY_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                        metricName, ruleName});
        } else {
            // The cancel branch uses the same five arguments as the apply branch; only the
            // resource ID and the key differ.
            auditLogDataRequest =
                    AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.CLUSTER_TEMPLATE_CANCEL);
            successDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_ALARM_CANCEL_APPLY_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                        metricName, ruleName});
            successDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_ALARM_CANCEL_APPLY_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                        metricName, ruleName});
        }
        // The failure detail is the same for apply and cancel. Only the success detail depends on
        // the branch.
        String failDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName, metricName,
                    ruleName});
        String failDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName, metricName,
                    ruleName});
        // Source is always the numeric cluster ID in this builder. The service name is set on this
        // record too.
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSuccessDetailEn(successDetailEn);
        auditLogDataRequest.setSuccessDetailCh(successDetailZh);
        // Presetting the fail reasons means a success record also carries them. The failure advice
        // replaces them with the exception's message.
        auditLogDataRequest.setFailReasonEn(failDetailEn);
        auditLogDataRequest.setFailReasonCh(failDetailZh);
        return auditLogDataRequest;
    }

    /**
     * Builds a record for enabling or shielding a metric's alarm. The branch, and with it the
     * operation key and success detail, follows alarmMetric.getShieldAlarm().
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAlarmConfig(int clusterId, String serviceName,
            String reportName, String metricName, APIAlarmMetric alarmMetric) {
        AuditLogDataRequest auditLogDataRequest = null;
        String successDetailEn = "";
        String successDetailZh = "";
        // For example, a shield flag of true gives CLUSTER_SHILED_ALARM with the close detail, and
        // false gives CLUSTER_SEND_ALARM with the open detail.
        if (alarmMetric.getShieldAlarm()) {
            auditLogDataRequest =
                    AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.CLUSTER_SHILED_ALARM);
            successDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_CLOSE_ALARM_CONFIG_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                        metricName});
            successDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_CLOSE_ALARM_CONFIG_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                        metricName});
        } else {
            auditLogDataRequest =
                    AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.CLUSTER_SEND_ALARM);
            successDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_OPEN_ALARM_CONFIG_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                        metricName});
            successDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_OPEN_ALARM_CONFIG_NAME,
                    new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName,
                        metricName});
        }
        // This failure detail takes four arguments and is set whichever branch ran.
        String failDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_FAIL_DETAIL_OF_ALARM_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName, metricName});
        String failDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_FAIL_DETAIL_OF_ALARM_CONFIG_NAME,
                new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, reportName, metricName});
        // This builder stores the numeric cluster ID as the source in every case. It has no
        // special value like the rule builder's -1.
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSuccessDetailEn(successDetailEn);
        auditLogDataRequest.setSuccessDetailCh(successDetailZh);
        auditLogDataRequest.setFailReasonEn(failDetailEn);
        auditLogDataRequest.setFailReasonCh(failDetailZh);
        return auditLogDataRequest;
    }

    /**
     * Builds a threshold-rule record under a key and success detail ID chosen by the caller. It
     * sets the source and both detail pairs but not the service name, which callers add.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAlarmRule(String detail, int clusterId, String serviceName,
            String metricName, String reportName, String rule, OPKEY opkey) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);

        // A cluster ID of -1 is stored as "OMS" and any other value as its decimal string; for
        // example, 5 becomes "5". AlarmUtil.getSourceName still receives "-1" in that case.
        if (clusterId == -1) {
            auditLogDataRequest.setSource("OMS");
        } else {
            auditLogDataRequest.setSource(String.valueOf(clusterId));
        }

        // The argument array follows this method's parameter order: source name, serviceName,
        // metricName, reportName, rule. Callers pass values by position, so the order at each call
        // site decides which text fills each message slot.
        String successDetailEn = LanguageRepository.getLanResById("en-us", detail,
            new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, reportName,
                rule});
        String successDetailZh = LanguageRepository.getLanResById("zh-cn", detail,
            new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, reportName,
                rule});

        // Shares its failure resource ID with the apply/cancel builder. Both fill it with five
        // arguments.
        String failDetailEn = LanguageRepository.getLanResById("en-us", AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME,
            new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, reportName,
                rule});
        String failDetailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_FAIL_DETAIL_OF_ALARM_RULE_NAME,
            new Object[] {AlarmUtil.getSourceName(String.valueOf(clusterId)), serviceName, metricName, reportName,
                rule});
        // The success and failure pairs are set together, so a caller that records this request
        // unchanged stores both.
        auditLogDataRequest.setSuccessDetailEn(successDetailEn);
        auditLogDataRequest.setSuccessDetailCh(successDetailZh);
        auditLogDataRequest.setFailReasonEn(failDetailEn);
        auditLogDataRequest.setFailReasonCh(failDetailZh);
        return auditLogDataRequest;
    }

    /**
     * 返回定制集群监控图表的情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param chartIds 图表 ID 列表
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.customizeClusterCharts(..))  "
                    + "&& args(chartIds)")
    public void customizeClusterCharts(JoinPoint jp, Object retVal, List<String> chartIds) {
        // args(chartIds) matches only single-argument executions and binds the chart ID list. The
        // record itself holds only the HOST_CLUSTER_CUSTOMIZE_SAVED template fields.
        LOG.info("Custom cluster monitoring Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.HOST_CLUSTER_CUSTOMIZE_SAVED);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回定制集群监控图表的异常。
     *
     * @param jp 切面
     * @param ex 异常
     * @param chartIds 图表 ID 列表
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.customizeClusterCharts(..))  "
                    + "&& args(chartIds)")
    public void customizeClusterChartsWithException(JoinPoint jp, Throwable ex, List<String> chartIds) throws Throwable {
        // Failure counterpart for saving cluster chart customization. It records exception-derived
        // fail reasons and no source.
        LOG.info("Custom cluster monitoring Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.HOST_CLUSTER_CUSTOMIZE_SAVED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * 返回定制主机趋势图表的情况。
     *
     * @param jp    切面
     * @param retVal 返回值
     * @param chartIds 图表 ID 列表
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.customizeHostCharts(..))  "
                    + "&& args(chartIds)")
    public void customizeHostChartsReport(JoinPoint jp, Object retVal, List<String> chartIds) {
        // The advice name differs from the controller method; the pointcut on customizeHostCharts
        // is what ties them together. The record uses HOST_TREND_CUSTOMIZE_SAVED.
        LOG.info("Custom cluster monitoring Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.HOST_TREND_CUSTOMIZE_SAVED);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * 返回定制主机趋势图表的异常。
     *
     * @param jp    切面
     * @param ex    异常
     * @param chartIds 图表 ID 列表
     * @throws Throwable 切面内部异常
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ReportController.customizeHostCharts(..))  "
                    + "&& args(chartIds)")
    public void customizeHostChartsWithException(JoinPoint jp, Throwable ex, List<String> chartIds) throws Throwable {
        // Failure counterpart for saving host trend chart customization. It records status "1"
        // with the localized fail reasons.
        LOG.info("Custom cluster monitoring Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(OPKEY.HOST_TREND_CUSTOMIZE_SAVED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // Runs only after the failure record is stored, matching the order in every other failure
        // advice.
        processException(ex);
    }
}
