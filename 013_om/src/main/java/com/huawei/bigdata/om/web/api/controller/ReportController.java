/*
 * Serves host, cluster and service report data, chart customization, exports, report properties
 * and report alarm-threshold settings as Spring REST handlers. Each handler passes its bound
 * inputs straight to the injected ReportResourceService and returns that service's result
 * unchanged. Spring binds path segments (cluster id, service, report, metric and rule names) and
 * JSON bodies before a handler runs, and the controller keeps no state between requests. The host
 * and cluster report listings share one service method and differ only in the monitor query type
 * and flag they pass.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefaultThreshold;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetric;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricInfo;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricRule;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdAction;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.report.APIAllHostBasics;
import com.huawei.bigdata.om.web.api.model.report.APIAllHostBasicsInfo;
import com.huawei.bigdata.om.web.api.model.report.APIHostBasicInfos;
import com.huawei.bigdata.om.web.api.model.report.APIHostDiskInfos;
import com.huawei.bigdata.om.web.api.model.report.APIHostDisks;
import com.huawei.bigdata.om.web.api.model.report.APIHostSeriesInfo;
import com.huawei.bigdata.om.web.api.model.report.APIReport;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.model.report.APIReportDefinition;
import com.huawei.bigdata.om.web.api.model.report.APIReportHostDefinition;
import com.huawei.bigdata.om.web.api.model.report.APIReportProperty;
import com.huawei.bigdata.om.web.api.model.report.APIReportTable;
import com.huawei.bigdata.om.web.api.model.report.APITaskInfo;
import com.huawei.bigdata.om.web.api.service.ReportResourceService;

import io.swagger.annotations.ApiParam;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ReportController implements IReportController {
    private static final Logger LOG = LoggerFactory.getLogger(ReportController.class);

    @Autowired
    private Client controllerClient;

    /**
     * Every handler below delegates to this service. Spring injects it by type. The handlers
     * themselves check no inputs, so any validation of ids, names or bodies must happen behind
     * this call.
     */
    @Autowired
    private ReportResourceService reportResourceService;

    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIReportHostDefinition> getHostReports() {
        // The show-place string chooses which report definitions the service returns. This host
        // endpoint pairs the host-resource type with true, and getClusterReports pairs the cluster
        // type with false, so change both pairs together if the service contract changes.
        String showPlace = MonitorQueryType.HOST_RESOURCE_REPORT.getType();
        return reportResourceService.getHostReports(showPlace, true);
    }

    @Override
    public List<APIReportDatas> getHostHistogramData() {
        // The host histogram charts, host table, export and series handlers that follow take no
        // input, so their results depend only on what the service reads at call time.
        return reportResourceService.getHostHistogramCharts();
    }

    @Override
    public APIReportTable getHostTableData() {
        return reportResourceService.getHostTableData();
    }

    @Override
    public APIExportResponse exportHostData() {
        // The export result object comes back from the service as is. This handler builds no file
        // and sets no headers itself.
        return reportResourceService.exportHostData();
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void downloadReportData() {
        // No body is returned. The 204 status applies only when downloadMonitorFile completes
        // normally; an exception from the service goes to Spring's error handling instead.
        reportResourceService.downloadMonitorFile();
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void customizeHostCharts(
        @ApiParam(value = "图表Id列表", required = true)
        @RequestBody List<String> chartIds) {
        // @RequestBody is required by default, so Spring rejects a request with no body before
        // this runs. An empty JSON array still reaches the service, which decides what an empty
        // chart selection means.
        reportResourceService.customizeHostSeriesReport(chartIds);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APIChartSeries> getHostSeriesData() {
        // The series data comes from the service, using the chart selection saved through
        // customizeHostCharts, if the service keeps one.
        return reportResourceService.getReportSeriesData();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIHostSeriesInfo getHostSeriesTable() {
        return reportResourceService.getHostSeriesTable();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIExportResponse exportHostSeriesData() {
        return reportResourceService.exportHostSeriesData();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAllHostBasics getHostsInfo() {
        // Returns basics for all hosts; getHostInfo below narrows the result by a query object
        // instead.
        return reportResourceService.getReportHostsSeriesData();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIHostBasicInfos getHostInfo(
        @ApiParam(value = "查询对象", required = true)
        @RequestBody
            APIAllHostBasicsInfo apiAllHostBasicsInfo) {
        // The query object from the JSON body is passed through untouched; the controller inspects
        // none of its fields.
        return reportResourceService.getReportHostSeriesData(apiAllHostBasicsInfo);
    }

    @Override
    public List<APIHostDisks> getHostDisksInfo() {
        return reportResourceService.getHostDisksInfo();
    }

    @Override
    public APIHostDiskInfos getHostDiskInfo() {
        return reportResourceService.getHostDiskInfo();
    }

    @Override
    public APIExportResponse exportHostBasic() {
        return reportResourceService.exportHostBasic();
    }

    @Override
    public List<APIReportDefinition> getServiceReports(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName) {
        // cluster_id binds to an int, so a non-numeric path segment fails conversion in Spring and
        // the handler never runs. The same holds for every cluster-scoped endpoint below.
        return reportResourceService.getServiceReports(clusterId, serviceName);
    }

    @Override
    public List<APIReportDatas> getServiceReportData(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName) {
        // The report name picks one report of the service, and its data comes back as a list of
        // data sets.
        return reportResourceService.getServiceReportData(clusterId, serviceName, reportName);
    }

    @Override
    public APIExportResponse exportServiceReportData(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName) {
        // The service exports reports for the whole cluster and service pair, with no report name.
        return reportResourceService.exportServiceReportData(clusterId, serviceName);
    }

    @Override
    public List<APIReportProperty> getReportProperties(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName) {
        // Lists the custom properties of one report; the add, modify and delete handlers below
        // change the same set.
        return reportResourceService.getReportProperties(clusterId, serviceName, reportName);
    }

    @Override
    public boolean addReportProperties(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "待添加的自定义参数", required = true)
        @RequestBody
            APIReportProperty property) {
        // The service's boolean becomes the response body. A false result is still sent with the
        // handler's normal success status, so callers must read the body to learn the outcome.
        return reportResourceService.addReportProperties(clusterId, serviceName, reportName, property);
    }

    @Override
    public boolean modifyReportProperties(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "待修改的自定义参数", required = true)
        @RequestBody
            APIReportProperty property) {
        // Same contract as add: the full property comes from the body, and success is reported
        // only through the returned boolean.
        return reportResourceService.modifyReportProperties(clusterId, serviceName, reportName, property);
    }

    @Override
    public boolean deleteReportProperties(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "待删除的自定义参数", required = true)
        @PathVariable("name")
            String name) {
        // Unlike add and modify, the property to delete is named by the name path segment, not by
        // a request body.
        return reportResourceService.deleteReportProperties(clusterId, serviceName, reportName, name);
    }

    @Override
    public List<APIReportDatas> getInstanceHistogramData(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName) {

        return reportResourceService.getInstanceHistogramCharts(clusterId);
    }

    @Override
    public APIReportTable getInstanceTableData(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName) {

        return reportResourceService.getInstanceTableData(clusterId);
    }

    @Override
    public APIExportResponse exportInstanceData(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName) {

        return reportResourceService.exportInstanceData(clusterId);
    }

    @Override
    public List<APITaskInfo> getDetailInfo(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName) {

        // Returns task details for the given report as a list, passed through from the service.
        return reportResourceService.getDetailInfo(clusterId, serviceName, reportName);
    }

    @Override
    public APIAlarmMetricInfo getReportAlarmThresholdConfig(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("metric_name")
            String metricName) {
        // Reads the alarm-threshold configuration of one metric in one report; the update, add,
        // remove and apply handlers below act on rules under the same metric.
        return reportResourceService.getReportAlarmThresholdConfig(clusterId, serviceName, reportName, metricName);
    }

    @Override
    public void updateReportAlarmThresholdConfig(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name")
            String ruleName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("metric_name")
            String metricName,
        @ApiParam("告警规则")
        @RequestBody
            APIAlarmMetricRule alarmReportRule) {
        // The argument order differs from the path: ruleName comes before the rule body and
        // metricName goes last, to match the service signature. Swapping two of the String
        // arguments would still compile but would address the wrong rule or metric.
        reportResourceService.updateReportAlarmThresholdConfig(clusterId, serviceName, reportName, ruleName,
            alarmReportRule, metricName);
    }

    @Override
    public void addReportAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("metric_name")
            String metricName,
        @ApiParam("告警规则")
        @RequestBody
            APIAlarmMetricRule alarmReportRule) {
        // No rule name is bound when adding, so only the body describes the new rule. metricName
        // again goes last, after the body.
        reportResourceService.addReportAlarmThresholdRule(clusterId, serviceName, reportName, alarmReportRule,
            metricName);
    }

    @Override
    public void removeReportAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("metric_name")
            String metricName,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name")
            String ruleName) {
        // The path binds metric_name before rule_name, but the service takes ruleName before
        // metricName. Both are Strings, so reversing them compiles and would target the wrong
        // rule.
        reportResourceService.removeReportAlarmThresholdRule(clusterId, serviceName, reportName, ruleName, metricName);
    }

    @Override
    public void applyReportAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name")
            String ruleName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("metric_name")
            String metricName,
        @ApiParam(value = "告警操作", required = true)
        @RequestBody
            APIAlarmThresholdAction thresholdAction) {

        // Same ordering pattern as the update handler: ruleName, then the action body, then
        // metricName last.
        reportResourceService.applyReportAlarmThresholdRule(clusterId, serviceName, reportName, ruleName,
            thresholdAction, metricName);
    }

    @Override
    public APIAlarmDefaultThreshold getReportAlarmDefaultThreshold(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "指标名称", required = true)
        @PathVariable("metric_name")
            String metricName) {
        // Returns the default threshold of the metric, separate from the configured rules read by
        // getReportAlarmThresholdConfig.
        return reportResourceService.getReportAlarmDefaultThreshold(clusterId, serviceName, reportName, metricName);
    }

    @Override
    public void updateReportAlarmMetricConfig(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName,
        @ApiParam(value = "报表名称", required = true)
        @PathVariable("report_name")
            String reportName,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name")
            String metricName,
        @ApiParam("告警指标")
        @RequestBody
            APIAlarmMetric alarmMetric) {
        // Here metricName comes before the body, unlike the threshold-rule calls above, where it
        // goes last; keep each call matched to its own service signature.
        reportResourceService.updateReportAlarmMetricConfig(clusterId, serviceName, reportName, metricName,
            alarmMetric);
    }

    @Override
    public APIReport getReportData(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id")
            int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name")
            String serviceName) {
        // Returns the report object for the whole cluster and service pair, with no report name.
        return reportResourceService.getReportData(clusterId, serviceName);
    }

    @Override
    public List<APIReportHostDefinition> getClusterReports() {
        // This mirrors getHostReports but uses the cluster report type with false.
        String showPlace = MonitorQueryType.HOST_CLUSTER_REPORT.getType();
        return reportResourceService.getHostReports(showPlace, false);
    }

    @Override
    public void customizeClusterCharts(
        @ApiParam(value = "图表Id列表", required = true)
        @RequestBody List<String> chartIds) {
        // Same body rules as customizeHostCharts, but it saves the cluster chart selection through
        // a separate service method. With no status annotation here, the response status is not
        // set by this class.
        reportResourceService.customizeClusterSeriesReport(chartIds);
    }

    @Override
    public List<APIChartSeries> getHostClusterSeriesData() {
        // Cluster series data from the service, counterpart of getHostSeriesData.
        return reportResourceService.getReportClusterSeriesData();
    }

    @Override
    public APIExportResponse exportHostClusterSeriesData() {
        // Export of the cluster series, counterpart of exportHostSeriesData.
        return reportResourceService.exportHostClusterSeriesData();
    }
}
