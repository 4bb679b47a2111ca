/*
 * Exposes alarm, event, threshold-rule and maintenance-mode operations over REST by passing each
 * request's path variables and JSON body to the injected AlarmEventResourceService and returning
 * its result. Only the two export-download handlers do work of their own: they read a file name
 * from the request, refuse names that could leave the export folder, build a path under the
 * download root and hand it to DownloadFileUtil with the servlet response. Handlers that return
 * nothing are marked 204 No Content, except the two downloads, which are marked 200. The class
 * holds no state besides the service reference and one path-segment constant, so handlers need no
 * call order.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefaultThreshold;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefinitions;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetric;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricClassifications;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricInfo;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricRule;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmShieldRequests;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmSns;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmSortViews;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdAction;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarms;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsAndEvents;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsStat;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsStatistics;
import com.huawei.bigdata.om.web.api.model.alarm.APIClusterMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIEvents;
import com.huawei.bigdata.om.web.api.model.alarm.APIEventsExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIHostsMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceModeView;
import com.huawei.bigdata.om.web.api.model.alarm.APIServicesMaintenanceMode;
import com.huawei.bigdata.om.web.api.service.AlarmEventResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AlarmEventController implements IAlarmEventController
{
    /**
     * Path segment placed between the download root and the alarm or event folder; both download
     * handlers use it, so changing it moves where both look for export files.
     */
    private static final String TEMP = "temp";

    /**
     * Field-injected by Spring; every handler except the two downloads only forwards to it, so
     * this class adds no checks of its own to those endpoints.
     */
    @Autowired private AlarmEventResourceService alarmEventResourceService;

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarms getAlarmInfos()
    {
        // Returns the service result unchanged; the 200 status comes from the annotation, not from
        // inspecting the result.
        return alarmEventResourceService.getAlarms();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmSortViews getAlarmsSortView()
    {
        return alarmEventResourceService.getAlarmsSortView();
    }

    @Override
    public List<APIAlarmsAndEvents> getServiceAlarmsAndEvents(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName)
    {
        return alarmEventResourceService.getServiceAlarmsAndEvents(clusterId, serviceName);
    }

    /**
     * Also unannotated, so a normal return gives 200; the host is picked by name alone, with no
     * cluster ID, unlike the service variant above.
     */
    @Override
    public List<APIAlarmsAndEvents> getHostAlarmsAndEvents(
            @ApiParam(value = "主机名称", required = true) @PathVariable("host_name") String hostName)
    {
        return alarmEventResourceService.getHostAlarmsAndEvents(hostName);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void clearAlarms(@ApiParam(value = "告警sn号", required = true) @RequestBody APIAlarmSns snList)
    {
        // Only the serial-number list inside the body reaches the service, not the APIAlarmSns
        // wrapper.
        alarmEventResourceService.clearAlarm(snList.getSnList());
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIExportResponse exportAlarms(@ApiParam("告警操作") @RequestBody APIAlarmExport apiAlarmExport)
    {
        // Returns the export result from the service; downloadAlarmExportFile reads from
        // temp/alarm under the download root, so an alarm export meant for download must be
        // written there.
        return alarmEventResourceService.exportAlarms(apiAlarmExport);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public void downloadAlarmExportFile()
    {
        // The method takes no arguments, so the name is read from the file_name parameter of the
        // current request obtained through APIContextUtil, not from the path or body.
        String fileName = APIContextUtil.getHttpServletRequest().getParameter("file_name");

        // 文件名不得跳出导出目录
        if (fileName != null && (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\")))
        {
            // A name holding "..", a forward slash or a backslash is refused before any path is
            // built, so a value such as "../x" cannot climb out of temp/alarm; the refusal uses
            // the same code and key as a failed download.
            throw new InternalServerException("10-5000012", "RESID_OM_API_ALARM_0052");
        }

        // 步骤1 构造文件绝对路径
        String downloadDir = EnvUtil.getOmTmpDataRootPathForDownload();
        // The root is appended with no separator before temp, so the root from EnvUtil must end in
        // one; with root R/ and name a.csv on a system whose separator is "/", the result is
        // R/temp/alarm/a.csv.
        String filePath =
                new StringBuilder(downloadDir).append(TEMP).append(File.separator).append("alarm")
                        .append(File.separator).append(fileName).toString();

        // DownloadFileUtil is given the live servlet response, the built path and the bare name,
        // and reports success as a boolean; the last argument is passed as false.
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, fileName, false))
        {
            // Same code and message key as the name check, so a caller cannot tell a refused name
            // from a failed download by the error alone.
            throw new InternalServerException("10-5000012", "RESID_OM_API_ALARM_0052");
        }
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void shieldOMSAlarms(@RequestBody APIAlarmShieldRequests shieldAlarmRequests)
    {
        // OMS-level shielding takes no cluster ID, unlike shieldServiceAlarms; the whole request
        // object goes to the service.
        alarmEventResourceService.shieldOMSAlarms(shieldAlarmRequests);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void shieldServiceAlarms(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @RequestBody APIAlarmShieldRequests shieldAlarmRequests)
    {
        // Cluster ID from the path and the shield requests from the body are forwarded together;
        // success answers 204.
        alarmEventResourceService.shieldServiceAlarms(clusterId, shieldAlarmRequests);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void undoOMSShieldAlarms(@RequestBody APIAlarmShieldRequests shieldAlarmRequests)
    {
        // Undoes OMS shielding with the same request type used to shield, so one body shape serves
        // both directions.
        alarmEventResourceService.undoOMSShieldAlarms(shieldAlarmRequests);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void undoServiceShieldAlarms(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @RequestBody APIAlarmShieldRequests shieldAlarmRequests)
    {
        // Service-level counterpart of the undo above, scoped by cluster_id.
        alarmEventResourceService.undoServiceShieldAlarms(clusterId, shieldAlarmRequests);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIEvents getEvents()
    {
        // Read-only; returns the service's event result with 200.
        return alarmEventResourceService.getEvents();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIExportResponse exportEvents(@ApiParam("事件告警操作") @RequestBody APIEventsExport apiEventsExport)
    {
        // Like exportAlarms, but downloadEventExportFile reads from temp/event, so event exports
        // are fetched from a different folder than alarm exports.
        return alarmEventResourceService.exportEvents(apiEventsExport);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public void downloadEventExportFile()
    {
        // Mirrors downloadAlarmExportFile step for step and only the folder segment differs, so a
        // change to the name check or error handling must be made in both.
        String fileName = APIContextUtil.getHttpServletRequest().getParameter("file_name");

        // 文件名不得跳出导出目录
        if (fileName != null && (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\")))
        {
            // Uses the same alarm message key as the alarm download, so the two downloads share
            // error text.
            throw new InternalServerException("10-5000012", "RESID_OM_API_ALARM_0052");
        }

        // 步骤1 构造文件绝对路径
        String downloadDir = EnvUtil.getOmTmpDataRootPathForDownload();
        // With root R/ and name e.csv on a system whose separator is "/", this gives
        // R/temp/event/e.csv; the root must again end in a separator.
        String filePath =
                new StringBuilder(downloadDir).append(TEMP).append(File.separator).append("event")
                        .append(File.separator).append(fileName).toString();

        // A false result from the download utility becomes the same exception as a refused name.
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, fileName, false))
        {
            throw new InternalServerException("10-5000012", "RESID_OM_API_ALARM_0052");
        }
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmMetricInfo getServiceAlarmThresholdConfig(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName)
    {
        // The handler is named for config while the service call is named for rules; it returns
        // the threshold info of one metric of one service in one cluster.
        return alarmEventResourceService.getServiceAlarmThresholdRules(clusterId, serviceName, metricName);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void updateServiceAlarmMetricConfig(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam("告警指标") @RequestBody APIAlarmMetric alarmMetric)
    {
        // Changes metric-level settings with an APIAlarmMetric body, as opposed to the rule-level
        // handlers below that take APIAlarmMetricRule.
        alarmEventResourceService.modifyServiceAlarmMetricConfig(clusterId, serviceName, metricName, alarmMetric);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void updateServiceAlarmThresholdConfig(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam(value = "规则名称", required = true) @PathVariable("rule_name") String ruleName,
            @ApiParam("告警规则") @RequestBody APIAlarmMetricRule alarmMetricRule)
    {
        // The rule to change is chosen by rule_name in the path; the body carries its new
        // contents.
        alarmEventResourceService
                .updateServiceAlarmThresholdRules(clusterId, serviceName, metricName, ruleName, alarmMetricRule);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void addServiceAlarmThresholdRule(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam("告警规则") @RequestBody APIAlarmMetricRule alarmMetricRule)
    {
        // Adding a rule puts no rule_name in the path; the path names only cluster, service and
        // metric.
        alarmEventResourceService.addServiceAlarmThresholdRules(clusterId, serviceName, metricName, alarmMetricRule);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void removeServiceAlarmThresholdRule(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam(value = "规则名称", required = true) @PathVariable("rule_name") String ruleName)
    {
        // Deletes by rule_name with no body and answers 204.
        alarmEventResourceService.deleteServiceAlarmThresholdRules(clusterId, serviceName, metricName, ruleName);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmDefinitions getServiceAlarmDefinitions(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId)
    {
        // Service definitions are scoped by cluster, while the OMS definitions below take no
        // cluster ID.
        return alarmEventResourceService.getServiceAlarmDefinitions(clusterId);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmDefinitions getOMSAlarmDefinitions()
    {
        return alarmEventResourceService.getOMSAlarmDefinitions();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmMetricClassifications getServiceAlarmMetrics(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName)
    {
        // Metric classifications are returned per service within one cluster.
        return alarmEventResourceService.getServiceAlarmMetrics(clusterId, serviceName);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<String> getSupportAlarmThresholdServices(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId)
    {
        // Returns plain service names for the cluster, from a different service call than
        // getSupportAlarmServices.
        return alarmEventResourceService.getSupportAlarmThresholdServices(clusterId);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmMetricClassifications getHostAlarmMetrics(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId)
    {
        // Host metrics are requested by cluster only; no host name is part of the request.
        return alarmEventResourceService.getHostAlarmMetrics(clusterId);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void updateHostAlarmThresholdConfig(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam(value = "规则名称", required = true) @PathVariable("rule_name") String ruleName,
            @ApiParam("告警规则") @RequestBody APIAlarmMetricRule alarmMetricRule)
    {
        // Host rules are keyed by cluster, metric and rule name, mirroring the service handlers
        // without service_name.
        alarmEventResourceService.updateHostAlarmThresholdRules(clusterId, metricName, ruleName, alarmMetricRule);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void addHostAlarmThresholdRule(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam("告警规则") @RequestBody APIAlarmMetricRule alarmMetricRule)
    {
        // As with the service variant, adding takes no rule_name; the body carries the rule.
        alarmEventResourceService.addHostAlarmThresholdRules(clusterId, metricName, alarmMetricRule);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void removeHostAlarmThresholdRule(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam(value = "规则名称", required = true) @PathVariable("rule_name") String ruleName)
    {
        // Removes the named host rule; no body is read.
        alarmEventResourceService.deleteHostAlarmThresholdRules(clusterId, metricName, ruleName);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmMetricInfo getHostAlarmThresholdConfig(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName)
    {
        // Returns host threshold info for one metric in the cluster.
        return alarmEventResourceService.getHostAlarmThresholdRules(clusterId, metricName);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void updateHostAlarmMetricConfig(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam("告警指标") @RequestBody APIAlarmMetric alarmMetric)
    {
        // Metric-level host settings use APIAlarmMetric, while the host rule handlers use
        // APIAlarmMetricRule.
        alarmEventResourceService.modifyHostAlarmMetricConfig(clusterId, metricName, alarmMetric);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void applyHostAlarmThresholdRule(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam(value = "规则名称", required = true) @PathVariable("rule_name") String ruleName,
            @ApiParam("告警操作") @RequestBody APIAlarmThresholdAction thresholdAction)
    {
        // Applying a rule takes an APIAlarmThresholdAction body rather than a rule body; what the
        // action does is left to the service.
        alarmEventResourceService.applyHostAlarmThresholdRule(clusterId, metricName, ruleName, thresholdAction);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void applyServiceAlarmThresholdRule(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName,
            @ApiParam(value = "规则名称", required = true) @PathVariable("rule_name") String ruleName,
            @ApiParam("告警操作") @RequestBody APIAlarmThresholdAction thresholdAction)
    {
        // Same as the host variant with service_name added, forwarded in path order.
        alarmEventResourceService.applyServiceAlarmThresholdRule(
                clusterId,
                serviceName,
                metricName,
                ruleName,
                thresholdAction);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<String> getSupportAlarmServices(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId)
    {
        // Unlike getSupportAlarmThresholdServices, this calls getSupportAlarmServices; both return
        // service names for the cluster.
        return alarmEventResourceService.getSupportAlarmServices(clusterId);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmDefaultThreshold getHostAlarmDefaultThreshold(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName)
    {
        // Default thresholds for host metrics are looked up by cluster and metric only.
        return alarmEventResourceService.getHostAlarmDefaultThreshold(clusterId, metricName);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmDefaultThreshold getServiceAlarmDefaultThreshold(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "监控指标名称", required = true) @PathVariable("metric_name") String metricName)
    {
        // Service default thresholds add service_name to the lookup.
        return alarmEventResourceService.getServiceAlarmDefaultThreshold(clusterId, serviceName, metricName);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void operateClusterMaintenanceMode(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam("维护模式状态") @RequestBody APIClusterMaintenanceMode clusterMaintenanceMode)
    {
        // This handler and the OMS one below share the APIClusterMaintenanceMode body; only this
        // one is scoped by cluster_id.
        alarmEventResourceService.operateClusterMaintenanceMode(clusterId, clusterMaintenanceMode);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void operateServiceMaintenanceMode(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "维护模式状态", required = true) @RequestBody APIServicesMaintenanceMode servicesMaintenanceMode)
    {
        // The services and their target state travel in the body; the path supplies only the
        // cluster.
        alarmEventResourceService.operateServiceMaintenanceMode(clusterId, servicesMaintenanceMode);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void operateHostMaintenanceMode(
            @ApiParam(value = "维护模式状态", required = true) @RequestBody APIHostsMaintenanceMode hostsMaintenanceMode)
    {
        // Takes no cluster ID, so everything that picks the hosts comes from the body.
        alarmEventResourceService.operateHostsMaintenanceMode(hostsMaintenanceMode);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void operateOmsMaintenanceMode(@ApiParam("维护模式状态") @RequestBody APIClusterMaintenanceMode clusterMaintenanceMode)
    {
        // OMS maintenance reuses the cluster body type without a cluster ID.
        alarmEventResourceService.operateOmsMaintenanceMode(clusterMaintenanceMode);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIMaintenanceModeView getMaintenanceModeView(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId)
    {
        // Returns a view of the same type that updateMaintenanceMode accepts as its body, so a
        // client can read it, edit it and send it back.
        return alarmEventResourceService.getMaintenanceModeView(clusterId);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void updateMaintenanceMode(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam("退出维护模式列表") @RequestBody APIMaintenanceModeView maintenanceModeView)
    {
        // The view body is applied to the cluster named in the path; success answers 204.
        alarmEventResourceService.updateMaintenanceMode(clusterId, maintenanceModeView);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmsStatistics getAlarmsStatistics()
    {
        // Overall statistics use their own APIAlarmsStatistics type.
        return alarmEventResourceService.getAlarmsStatistics();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmsStat getAlarmsBarStatistics()
    {
        // Bar and pie statistics share the APIAlarmsStat type but come from separate service
        // calls.
        return alarmEventResourceService.getAlarmsBarStatistics();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAlarmsStat getAlarmsPieStatistics()
    {
        // Pie counterpart of the bar statistics above, returned with 200.
        return alarmEventResourceService.getAlarmsPieStatistics();
    }
}
