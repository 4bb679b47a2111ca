package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorConstants;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorServiceUtils;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ReportResourceReportQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.intf.IMonitorQueryDataDefault;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryHandlerFactory;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.APIQueryBasicsInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.QueryDiskCondition;
import com.huawei.bigdata.om.controller.api.model.QueryDisksBasicInfo;
import com.huawei.bigdata.om.controller.api.model.QueryDisksInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostCondition;
import com.huawei.bigdata.om.controller.api.model.QueryHostData;
import com.huawei.bigdata.om.controller.api.model.QueryHostDatas;
import com.huawei.bigdata.om.controller.api.model.QueryHostsBasicInfo;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.web.adapter.monitor.factory.ReportChartFactory;
import com.huawei.bigdata.om.web.adapter.monitor.report.AbstractReportChart;
import com.huawei.bigdata.om.web.api.converter.AlarmModelConverter;
import com.huawei.bigdata.om.web.api.converter.MonitorConverter;
import com.huawei.bigdata.om.web.api.converter.ReportConverter;
import com.huawei.bigdata.om.web.api.exception.IllegalOperationException;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefaultThreshold;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetric;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricInfo;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricRule;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdAction;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetric;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetrics;
import com.huawei.bigdata.om.web.api.model.report.APIAllHostBasics;
import com.huawei.bigdata.om.web.api.model.report.APIAllHostBasicsInfo;
import com.huawei.bigdata.om.web.api.model.report.APIHostBasicInfos;
import com.huawei.bigdata.om.web.api.model.report.APIHostBasics;
import com.huawei.bigdata.om.web.api.model.report.APIHostDiskInfos;
import com.huawei.bigdata.om.web.api.model.report.APIHostDisks;
import com.huawei.bigdata.om.web.api.model.report.APIHostSeriesInfo;
import com.huawei.bigdata.om.web.api.model.report.APIReport;
import com.huawei.bigdata.om.web.api.model.report.APIReportCache;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.model.report.APIReportDefinition;
import com.huawei.bigdata.om.web.api.model.report.APIReportHostDefinition;
import com.huawei.bigdata.om.web.api.model.report.APIReportMetricValues;
import com.huawei.bigdata.om.web.api.model.report.APIReportProperty;
import com.huawei.bigdata.om.web.api.model.report.APIReportTable;
import com.huawei.bigdata.om.web.api.model.report.APIReportTableData;
import com.huawei.bigdata.om.web.api.model.report.APITaskInfo;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.baseline.BaseLineApplyData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateTable;
import com.huawei.bigdata.om.web.model.proto.baseline.ShieldAlarmData;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.huawei.bigdata.om.web.util.ClientUtil;
import com.huawei.bigdata.om.web.util.CreateCSV;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.TimeUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.ReportMetricInfoBean;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service bean. It inherits controllerClient, the cluster and service existence checks, the
 * query-time parsing and the real-time detection from MonitorResourceService, so those helpers
 * behave as defined there.
 */
@Service
public class ReportResourceService extends MonitorResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(ReportResourceService.class);

    /**
     * Pattern for the timestamp appended to export directory names. Its fields are joined by
     * hyphens with no spaces or colons, unlike TIME_FORMAT_TYPE_TWO.
     */
    private static final String TIME_FORMAT_TYPE = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Request parameter that switches getHostReports into display-only mode.
     */
    private static final String QUERY_DISPLAY = "display";

    /**
     * Prefix of the host basics export directory; createCSVHostFile also receives it as the file
     * name.
     */
    private static final String DIR_NAME = "host_basic";

    /**
     * Prefixes of the export directories for host trend series and for cluster series.
     */
    private static final String HOST_TREND_FILE_NAME = "trend_series_data";

    private static final String HOST_CLUSTER_FILE_NAME = "cluster_series_data";

    /**
     * Number of '#'-separated parts in a dashboard chart id. Such ids are cut down to their first
     * and fourth parts, at QUERY_TYPE_INDEX and QUERY_METRIC_INDEX, so they take the two-part form
     * that the host chart parsing expects.
     */
    private  static final int DASHBOARD_ID_LENGTH = 4;

    /**
     * Result code that controller and web-client calls return on success. The alarm rule methods
     * treat any other value as a failure.
     */
    private static final int RES_CODE_SUCCESS = 0;

    /**
     * Start time that means no time range was given. partitionMetricAndQueryData sends such
     * requests to the real-time query.
     */
    private static final long DEFAULT_TIME = 0L;

    private static final int QUERY_TYPE_INDEX = 0;

    private static final int QUERY_METRIC_INDEX = 3;

    /**
     * Divisor applied to a host's total memory before export. The quotient is rounded up, so 2048
     * becomes 2 and 2049 becomes 3.
     */
    private static final long MEMORY = 1024L;

    /**
     * Readable pattern for the min and max times inside CSV rows. SimpleDateFormat applies the JVM
     * default time zone.
     */
    private static final String TIME_FORMAT_TYPE_TWO = "yyyy-MM-dd HH:mm:ss";

    private static final String MN = "MN";

    private static final String CN = "CN";

    private static final String DN = "DN";

    private static final int HOST_REPORT_ID_LENGTH = 2;

    /**
     * Process-wide cache shared by every histogram, table and export call, keyed by
     * "start,end,metric,clusterId" and holding converted interval data. Each miss clears the map
     * before the new entry is stored, so it normally holds only the latest query. The map is a
     * synchronized wrapper: single calls are atomic, but iterating it requires locking on it, as
     * getInstanceTableData does.
     */
    private static Map<String, List<APIReportCache>> histroyQueryData = Collections.synchronizedMap(new HashMap<>());

    /**
     * Paging parameter names. A missing or non-numeric value falls back to DEFAULT_LIMIT or
     * DEFAULT_INDEX through NumberUtils.toInt.
     */
    private static final String LIMIT = "limit";

    private static final String OFFSET = "offset";

    private static final String CPU_CORE = "cpu_core";

    private static final String PLATFORM = "platform";

    private static final String TOTAL_MEMORY = "memory";

    /**
     * Request parameter names that getQueryDiskCondition reads for the disk filter.
     */
    private static final String DISK_COUNT = "disk_count";

    private static final String TOTAL_SPACE = "total_space";

    /**
     * Cluster id that stands for all hosts. Together with -1, it skips the cluster existence check
     * in the request-driven methods. It is also the fixed cluster for chart customization and for
     * host report definitions.
     */
    private static final int ALL_HOST_CLUSTER_ID = 0;

    /**
     * Metric report type values. The histogram, table and export paths keep FINAL (3) as it is and
     * replace every other value with AVERAGE (2). IS_FINAL_VALUE equals FINAL and is used in its
     * place in some of those paths.
     */
    private static final  int AVERAGE = 2;

    private static final  int FINAL = 3;

    /**
     * Paging defaults: ten rows starting at index zero.
     */
    private static final Integer DEFAULT_LIMIT = 10;

    private static final Integer DEFAULT_INDEX = 0;


    public static final String EMPTY = null;

    private static final int IS_FINAL_VALUE = 3;

    private static final  int DEFAULT_HOST_NUM = 0;

    /**
     * Sort order for getHostSeriesTable when the request carries no order parameter.
     */
    private static final  String DEFAULT_ORDER = "desc";

    /**
     * The existence check runs first, so an unknown cluster or service fails before any controller
     * call. The pack name comes from the installed-services map and is empty when the service is
     * not listed there.
     */
    public List<APIReportDefinition> getServiceReports(int clusterId, String serviceName) {
        checkClusterAndServiceExist(clusterId, serviceName);

        return ReportConverter.convertToAPIReportDefinitions(
                getPackName(clusterId, serviceName), getMonitorReportBasicList(clusterId, serviceName));
    }

    /**
     * Fetches the service's report definitions in the request language. A controller failure of
     * any exception type becomes 24-5000001.
     */
    private List<MonitorReportBasic> getMonitorReportBasicList(int clusterId, String serviceName) {
        try {
            return controllerClient.getMonitorReportBasics(clusterId, APIContextUtil.getLanguage(), serviceName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000001",
                    "RESID_OM_API_REPORT_0043");
        }
    }

    /**
     * Builds the chart from the cluster, service and report names plus the raw request, so the
     * chart reads its own query parameters from that request.
     */
    public List<APIReportDatas> getServiceReportData(int clusterId, String serviceName, String reportName) {
        checkClusterAndServiceExist(clusterId, serviceName);

        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        AbstractReportChart reportChart = ReportChartFactory.getChart(
                clusterId, serviceName, reportName, request);

        // ReportConverter maps report_chart_type to a chart type. Any result other than BAR, PIE
        // or TABLE falls into the default branch and yields line data.
        switch (ReportConverter.convertToChartType(request.getParameter("report_chart_type"))) {
            case BAR:
                return reportChart.getBarDatas();
            case PIE:
                return reportChart.getPieDatas();
            case TABLE:
                return reportChart.getTableDatas();
            // LINE:
            default:
                return reportChart.getLineDatas();
        }
    }

    /**
     * Writes one CSV per requested report into a new timestamped directory under the monitor
     * download path, zips that directory beside itself and deletes the directory, then returns
     * only the zip name. The from and to parameters are ISO 8601 times; report_names is a
     * comma-separated list.
     */
    public APIExportResponse exportServiceReportData(int clusterId, String serviceName) {
        checkClusterAndServiceExist(clusterId, serviceName);

        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        long startTime = APIUtils.fromISO8601Time(request.getParameter("from"));
        long endTime = APIUtils.fromISO8601Time(request.getParameter("to"));

        String reportNames = request.getParameter("report_names");

        // The directory name doubles as the zip base name: a directory named monitor_data_ plus
        // the time is answered as that same name followed by .zip.
        String directory = "monitor_data_" + TimeUtils.toTimeTypeOne(System.currentTimeMillis());
        String path = String.format(Locale.ENGLISH, "%s/%s", MonitorUtils.getDownloadPath(), directory);

        // Creates the download root if it is missing and throws 09-5000007 when disk space is
        // short, before anything is written.
        verifyPathAndDiskSpace(MonitorUtils.getDownloadPath());

        if (!DownloadFileUtil.createDir(path)) {
            LOG.error("Failed to create tmp dir {}.", path);
            throw new InternalServerException("24-5000002",
                    "RESID_OM_API_REPORT_0044");
        }

        /* 对每个report创建CSV文件 */
        if (!createCSVFiles(clusterId, reportNames, serviceName, startTime, endTime, path)) {
            // Reached when no report produced a file, whether every name was unknown, had no data
            // in the range, or failed to write.
            LOG.warn("There is no data of reports: {}.", reportNames);
            throw new InternalServerException("24-5000003",
                    "RESID_OM_API_REPORT_0045");
        }

        /* 对所有CSV文件统一打包下载 */
        boolean deleteSuccessful = DownloadFileUtil.zipFiles(path, String.format(Locale.ENGLISH, "%s.zip", path));
        // The directory is deleted whether or not zipping worked. The flag checked next holds the
        // zip result, not the deletion result.
        DownloadFileUtil.deleteDirectory(path);
        if (!deleteSuccessful) {
            LOG.error("Failed to zip file {}.", path);
            throw new InternalServerException("24-5000004",
                    "RESID_OM_API_REPORT_0046");
        }

        APIExportResponse response = new APIExportResponse();
        response.setFileName(String.format(Locale.ENGLISH, "%s.zip", directory));
        return response;
    }

    /**
     * Returns true when at least one report's CSV was written. Each name is matched against a
     * newly fetched definition list, so the controller is called once per name. Unknown names and
     * names with no data in the time range are logged and skipped, and the loop goes on.
     */
    private boolean createCSVFiles(
            int clusterId, String reportNames, String serviceName, long startTime, long endTime, String path) {
        boolean result = false;
        for (String reportName : reportNames.split(",")) {
            MonitorReportBasic monitorReportBasic =
                    getMonitorReportBasic(getMonitorReportBasicList(clusterId, serviceName), reportName);
            if (ValidateUtil.isNull(monitorReportBasic)) {
                LOG.error("Failed to get report: {} definition.", reportName);
                continue;
            }

            List<ReportData> reportData = MonitorPmsService.getInstance()
                    .queryReportDatas(clusterId, reportName, startTime, endTime, MonitorConstants.EMPTY, serviceName);
            if (CollectionUtils.isEmpty(reportData)) {
                LOG.warn("There is no data of report: {}.", reportName);
                continue;
            }

            // The report name starts the file name, and the current time is appended before the
            // .csv extension.
            String fileName = reportName + TimeUtils.curTimeTypeOne() + ".csv";
            List<List<String>> infoList = ReportConverter.convertToCSVData(reportData, monitorReportBasic);
            List<String> titleList = MonitorUtils.getCSVFileTitleOfReport(APIContextUtil.getLanguage(), monitorReportBasic);

            // createDataFile is evaluated before the OR, so it runs for every report even after an
            // earlier success. With the operands swapped, short-circuiting would skip all files
            // after the first one that succeeds.
            result = CreateCSV.createDataFile(infoList, titleList, path, fileName) || result;
        }

        return result;
    }

    /**
     * Linear search by exact name. It returns null when nothing matches, which the caller logs and
     * skips. If two definitions share a name, the first one wins.
     */
    private MonitorReportBasic getMonitorReportBasic(List<MonitorReportBasic> monitorReportBasicList, String reportName) {
        for (MonitorReportBasic monitorReportBasic : monitorReportBasicList) {
            if (StringUtils.equals(monitorReportBasic.getName(), reportName)) {
                return monitorReportBasic;
            }
        }
        return null;
    }

    /**
     * Lists the user-adjustable properties of one report once the cluster and service are known to
     * exist.
     */
    public List<APIReportProperty> getReportProperties(int clusterId, String serviceName, String reportName) {
        checkClusterAndServiceExist(clusterId, serviceName);

        return ReportConverter.convertToAPIReportProperties(
                getMeticulousMetricProperty(clusterId, serviceName, reportName));
    }

    private List<MeticulousMetricProperty> getMeticulousMetricProperty(int clusterId, String serviceName, String reportName) {
        try {
            return controllerClient.getMeticulousMetricPropertiesList(clusterId, serviceName, reportName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000001",
                    "RESID_OM_API_REPORT_0043");
        }
    }

    /**
     * Adds a property only when no existing property has the same name and none has the same
     * value. A false reply from the controller becomes 24-5000013; a controller exception becomes
     * 24-5000001.
     */
    public boolean addReportProperties(int clusterId, String serviceName, String reportName, APIReportProperty property) {
        checkClusterAndServiceExist(clusterId, serviceName);

        isValidProperties(property, getMeticulousMetricProperty(clusterId, serviceName, reportName));

        boolean result = false;
        try {
            result = controllerClient.updateMeticulousMonitorEntity(serviceName, reportName,
                    ReportConverter.convertToMeticulousMetricProperty(property));
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000001",
                    "RESID_OM_API_REPORT_0043");
        }

        if (!result) {
            throw new InternalServerException("24-5000013",
                    "RESID_OM_API_REPORT_0060");
        }

        return result;
    }

    /**
     * The name check runs first, so a duplicate name is always reported as 24-4000043 rather than
     * as the value or default-flag error.
     */
    private void isValidProperties(
            APIReportProperty property, List<MeticulousMetricProperty> meticulousMetricProperties) {
        isValidPropertiesName(property, meticulousMetricProperties);
        isValidPropertiesValue(property, meticulousMetricProperties);
    }

    private void isValidPropertiesName(
            APIReportProperty property, List<MeticulousMetricProperty> meticulousMetricProperties) {
        // A null or empty list of existing properties accepts any name.
        if (CollectionUtils.isNotEmpty(meticulousMetricProperties)) {
            for (MeticulousMetricProperty meticulousMetricProperty : meticulousMetricProperties) {
                if (StringUtils.equals(property.getName(), meticulousMetricProperty.getName())) {
                    throw new InternalServerException("24-4000043",
                            "RESID_OM_API_REPORT_0057");
                }
            }
        }
    }

    /**
     * For each existing property, a matching name whose entry is not default is rejected first,
     * then an equal value is rejected. An equal value on any entry, including the entry named in
     * the request, gives 24-4000044.
     */
    private void isValidPropertiesValue(
            APIReportProperty property, List<MeticulousMetricProperty> meticulousMetricProperties) {
        if (CollectionUtils.isNotEmpty(meticulousMetricProperties)) {
            for (MeticulousMetricProperty meticulousMetricProperty : meticulousMetricProperties) {
                isValidPropertiesIsDefault(property.getName(), meticulousMetricProperty);
                if (StringUtils.equals(property.getValue(), meticulousMetricProperty.getValue())) {
                    throw new InternalServerException("24-4000044",
                            "RESID_OM_API_REPORT_0058");
                }
            }
        }
    }

    /**
     * Throws 24-4000045 only when the name matches and isDefault() returns false. A name that does
     * not match, or an entry marked default, passes.
     */
    private void isValidPropertiesIsDefault(
            String name, MeticulousMetricProperty meticulousMetricProperty) {
        if (StringUtils.equals(name, meticulousMetricProperty.getName()) && !meticulousMetricProperty.isDefault()) {
            throw new InternalServerException("24-4000045",
                    "RESID_OM_API_REPORT_0059");
        }
    }

    /**
     * Reuses the value check but not the name check, so the name must match a default entry or no
     * entry at all. The controller's boolean is returned directly, with no false-to-exception
     * mapping as in addReportProperties.
     */
    public boolean modifyReportProperties(int clusterId, String serviceName, String reportName, APIReportProperty property) {
        checkClusterAndServiceExist(clusterId, serviceName);

        isValidPropertiesValue(property, getMeticulousMetricProperty(clusterId, serviceName, reportName));

        try {
            return controllerClient.updateMeticulousMonitorEntity(serviceName, reportName,
                    ReportConverter.convertToMeticulousMetricProperty(property));
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000001",
                    "RESID_OM_API_REPORT_0043");
        }
    }

    /**
     * Deletion is refused with 24-4000045 when the given name belongs to a property that is not
     * default. A name that matches nothing passes and is sent to the controller, whose boolean
     * result is returned.
     */
    public boolean deleteReportProperties(int clusterId, String serviceName, String reportName, String userDefinedName) {
        checkClusterAndServiceExist(clusterId, serviceName);

        List<MeticulousMetricProperty> meticulousMetricPropertyList = getMeticulousMetricProperty(clusterId, serviceName, reportName);
        if (meticulousMetricPropertyList != null) {
            for (MeticulousMetricProperty meticulousMetricProperty : meticulousMetricPropertyList) {
                isValidPropertiesIsDefault(userDefinedName, meticulousMetricProperty);
            }
        }

        try {
            return controllerClient.deleteMeticulousMonitorEntity(serviceName, reportName,
                    ReportConverter.convertToMeticulousMetricProperty(userDefinedName));
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000001",
                    "RESID_OM_API_REPORT_0043");
        }
    }

    /**
     * Adds an optional time_point, paging and sort order to the host series parameters. Limit and
     * offset default to 10 and 0 when missing or non-numeric. Order defaults to "desc"; a given
     * order is trimmed but not otherwise checked.
     */
    private MonitorQueryParams getHostSeriesTableQueryParams(HttpServletRequest request) {
        MonitorQueryParams queryParams = getHostSeriesReportQueryParams(request, ALL_HOST_CLUSTER_ID);
        String timePoint = request.getParameter("time_point");
        if (StringUtils.isNotEmpty(timePoint)) {
            long timeStamp = APIUtils.fromISO8601Time(timePoint);
            queryParams.setTimeStamp(timeStamp);
        }
        queryParams.setLimit(NumberUtils.toInt(request.getParameter(LIMIT), DEFAULT_LIMIT));
        queryParams.setOffset(NumberUtils.toInt(request.getParameter(OFFSET), DEFAULT_INDEX));
        String order = null == request.getParameter("order") ? DEFAULT_ORDER : request.getParameter("order").trim();
        queryParams.setOrder(order);
        return queryParams;
    }

    /**
     * Produces one page of the host series table over the packs of cluster_id, which defaults to
     * 0. The metric type passed to the converter is chosen by MonitorQueryDataManager from the
     * query's start and end times.
     */
    public APIHostSeriesInfo getHostSeriesTable() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        MonitorQueryParams seriesReportQueryParams = getHostSeriesTableQueryParams(request);
        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(
                seriesReportQueryParams.getStart(), seriesReportQueryParams.getEnd());
        List<String> packNameList = getPackNameList(clusterId);
        Map<String, List<BaseMetricInfoBean>> hostResultData =
                MonitorQueryDataManager.getInstance().queryHistoryMonitorData(seriesReportQueryParams, packNameList);
        return ReportConverter.convertHostSeriesData(hostResultData, seriesReportQueryParams, dataType);
    }

    /**
     * cluster_id defaults to 0. Ids 0 and -1 skip the existence check, and any other id must
     * exist. The trimmed hosts parameter selects the single-host series returned next to the
     * statistics.
     */
    public List<APIChartSeries> getReportSeriesData() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }

        MonitorQueryParams queryParams = getHostSeriesReportQueryParams(request, ALL_HOST_CLUSTER_ID);
        String host = StringUtils.trimToEmpty(request.getParameter("hosts"));
        queryParams.setHostName(host);
        return getSeriesDataByNode(queryParams, clusterId);
    }

    /**
     * Runs up to two queries on the same parameter object: a per-host query when a host name is
     * set, then a statistics query after every metric is forced to the given cluster and the AVG
     * top type. The statistics series come first in the result and the host series after them.
     * When the statistics query returns nothing, the method returns an empty list and drops any
     * host series.
     */
    private List<APIChartSeries> getSeriesDataByNode(MonitorQueryParams queryParams, int clusterId) {
        List<APIChartSeries> apiHostSeriesList = new ArrayList<>();

        if (StringUtils.isNotEmpty(queryParams.getHostName())) {
            Map<String, List<BaseMetricInfoBean>> hostResultData = MonitorQueryDataManager.getInstance()
                    .queryHistoryMonitorData(queryParams, getPackNameList(queryParams.getClusterId()));
            apiHostSeriesList = ReportConverter.convertDataToHostSeries(hostResultData, queryParams);
        }


        // The per-host query above ran before these changes, so it used the metric beans and flags
        // as parsed. Moving this loop or the statistics flag earlier would change that query.
        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
            metricDefinitionBean.setClusterId(clusterId);
            metricDefinitionBean.setTopType(MetricStatisticsType.AVG);
        }

        queryParams.setIncludeStatistics(true);
        Map<String, List<BaseMetricInfoBean>> statisticsResultData = MonitorQueryDataManager.getInstance()
                .queryHistoryMonitorData(queryParams, getPackNameList(queryParams.getClusterId()));
        if (MapUtils.isEmpty(statisticsResultData)) {
            LOG.error("The statisticsResult data is empty.");
            return new ArrayList<>();
        }
        List<APIChartSeries> apiStatisticsSeriesList =
                ReportConverter.convertDataToStatisticsSeries(statisticsResultData, queryParams);

        // 取单节点查询获得的结果，一并返回
        if (apiHostSeriesList != null) {
            apiStatisticsSeriesList.addAll(apiHostSeriesList);
        }
        return apiStatisticsSeriesList;
    }

    /**
     * Summarizes the hosts of the cluster. queryHostsInfo already maps controller failures to
     * 24-5000009; any exception that reaches this catch is rethrown as 24-5000009 as well.
     */
    public APIAllHostBasics getReportHostsSeriesData() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }
        APIQueryBasicsInfo queryHostsInfo;
        try {
            queryHostsInfo = queryHostsInfo(clusterId);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("24-5000009",
                    "RESID_OM_API_REPORT_0051");
        }
        return ReportConverter.convert2APIHostsInfo(queryHostsInfo);
    }
    /**
     * Filters hosts by the posted CPU core, platform and memory conditions. Every failure inside
     * queryHostInfo, including its InvalidParameterException from validation, is caught here and
     * reported as the internal error 24-5000010.
     */
    public APIHostBasicInfos getReportHostSeriesData(APIAllHostBasicsInfo apiAllHostBasicsInfo) {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }
        QueryHostsBasicInfo queryHostsBasicInfo;
        try {
            queryHostsBasicInfo = queryHostInfo(clusterId,apiAllHostBasicsInfo);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("24-5000010",
                    "RESID_OM_API_REPORT_0052");
        }
        return ReportConverter.convert2APIHostInfo(queryHostsBasicInfo);
    }

    /**
     * Lists the disk details of the cluster. Any failure, including the 24-5000009 raised by
     * queryDisksInfo, becomes 24-5000011.
     */
    public List<APIHostDisks>  getHostDisksInfo() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }
        List<QueryDisksInfo> queryDisksInfo;
        try {
            queryDisksInfo = queryDisksInfo(clusterId);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("24-5000011",
                    "RESID_OM_API_REPORT_0053");
        }
        return ReportConverter.convert2APIDisksInfo(queryDisksInfo);
    }

    /**
     * Queries disks filtered by disk_count and total_space, with paging. Parameter errors from
     * queryDiskInfo are also caught here and rethrown as the internal error 24-5000012.
     */
    public APIHostDiskInfos  getHostDiskInfo() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }
        QueryDisksBasicInfo queryDisksBasicInfo;
        try {
            queryDisksBasicInfo = queryDiskInfo(clusterId);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("24-5000012",
                    "RESID_OM_API_REPORT_0054");
        }
        return ReportConverter.convert2APIDiskInfo(queryDisksBasicInfo);
    }

    /**
     * Fetches all host data of the cluster and writes it as the host basics export. Only the fetch
     * is wrapped in the try, so errors from the export keep their own codes.
     */
    public APIExportResponse exportHostBasic() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(request.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }
        QueryHostDatas queryHostDates;
        try {
            queryHostDates = queryAllInfo(clusterId);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("24-5000008",
                    "RESID_OM_API_REPORT_0050");
        }
        return exportHostBasic(queryHostDates);
    }


    /**
     * Parses the "id" chart parameter into a query for one host metric, with the time range set by
     * the inherited updateQueryTime. The clusterId argument is used only for the definition
     * lookup. An id such as "a#b#c#d" is first cut down to "a#d". After that exactly two parts
     * must remain, the query type and the metric name, otherwise 24-4000002 is thrown.
     */
    private MonitorQueryParams getHostSeriesReportQueryParams(HttpServletRequest request, int clusterId) {
        MonitorQueryParams queryParams = new MonitorQueryParams();
        updateQueryTime(queryParams, request);
        String resourceId = StringUtils.trimToEmpty(request.getParameter("id"));

        if (StringUtils.isEmpty(resourceId)) {
            LOG.error("The resource id is empty.");
            throw new InvalidParameterException("24-4000001",
                    "RESID_OM_API_REPORT_0001");
        }
        String[] chartResource = resourceId.split("#");
        if (chartResource.length == DASHBOARD_ID_LENGTH) {
            resourceId = chartResource[QUERY_TYPE_INDEX] + "#" + chartResource[QUERY_METRIC_INDEX];
            chartResource = resourceId.split("#");
        }
        if (chartResource.length != 2) {
            LOG.error("The resource id {} is invalid.", resourceId);
            throw new InvalidParameterException("24-4000002",
                    "RESID_OM_API_REPORT_0002");
        }
        // Metric definitions are always looked up under the fixed service name "HOST" here,
        // whatever the chart id contains.
        String serviceName = "HOST";
        String metricName = chartResource[1];
        // chartResource[0] came from a split on '#', so it holds no '#' and substringBefore
        // returns it unchanged.
        String type = StringUtils.substringBefore(chartResource[QUERY_TYPE_INDEX], "#");
        MonitorQueryType queryType = MonitorQueryType.getMonitorQueryType(type);
        queryParams.setQueryType(queryType);

        List<MetricDefinitionBean> metricDefinitionsBeanList = new ArrayList<>();
        MetricDefinitionBean metricDefinitionBean = getMetricDefinition(clusterId, serviceName, metricName);
        metricDefinitionsBeanList.add(metricDefinitionBean);
        queryParams.setMetricBeanList(metricDefinitionsBeanList);
        return queryParams;
    }

    /**
     * Maps a controller failure to 24-5000005 and a missing definition to the 404 error
     * 24-4040001, so callers can use the result without a null check.
     */
    private MetricDefinitionBean getMetricDefinition(int clusterId, String serviceName, String metricName) {
        MetricDefinitionBean metricDefinitionBean;
        try {
            metricDefinitionBean = controllerClient.getMetricDefinitionBean(clusterId, serviceName, metricName);
        } catch (Exception e) {
            LOG.error("Failed to get metric definition from controller for exception.", e);
            throw new InternalServerException("24-5000005",
                    "RESID_OM_API_REPORT_0047");
        }
        if (metricDefinitionBean == null) {
            LOG.error("The metric definition is not exist.");
            throw new ResourceNotFoundException("24-4040001",
                    "RESID_OM_API_REPORT_0055");
        }
        return metricDefinitionBean;
    }

    /**
     * Saves the current user's chart selection for the host report under cluster 0. An exception
     * and a false reply both map to 24-5000006.
     */
    public void customizeHostSeriesReport(List<String> chartIds) {
        int clusterId = ALL_HOST_CLUSTER_ID;
        ListString chartIdList = new ListString();
        chartIdList.setList(chartIds);
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricHostReport(clusterId, MonitorUtils.getUserName(), chartIdList);
        } catch (Exception e) {
            LOG.error("Error when customizeMetricHostReport.", e);
            throw new InternalServerException("24-5000006",
                    "RESID_OM_API_REPORT_0048");
        }
        if (!isCustomize) {
            throw new InternalServerException("24-5000006",
                    "RESID_OM_API_REPORT_0048");
        }
    }

    /**
     * Exports host trend series for the ids in the request into a timestamped CSV under the
     * monitor download root. Cluster 0 is used when cluster_id is absent.
     */
    public APIExportResponse exportHostSeriesData() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        MonitorQueryParams exportParam = getExportSeriesDataParams(request, ALL_HOST_CLUSTER_ID);
        APIMetrics apiMetrics = getAPIMetricsData(exportParam);

        return exportSeriesData(apiMetrics, HOST_TREND_FILE_NAME);
    }

    /**
     * Builds export parameters from hosts, the comma-separated ids, from, to and cluster_id. A
     * missing cluster_id falls back to the argument; a non-numeric one throws
     * NumberFormatException from Integer.parseInt. Equal from and to values are rejected with
     * 24-4000009.
     */
    private MonitorQueryParams getExportSeriesDataParams(HttpServletRequest request, int clusterId) {
        LOG.debug("Enter to get export series data parameters.");
        MonitorQueryParams queryParams = new MonitorQueryParams();
        String hostName = StringUtils.trimToEmpty(request.getParameter("hosts"));
        String resourceId = StringUtils.trimToEmpty(request.getParameter("ids"));
        if (StringUtils.isEmpty(resourceId)) {
            LOG.error("The resource id is empty.");
            throw new InvalidParameterException("24-4000001",
                    "RESID_OM_API_REPORT_0001");
        }

        long from = parseTime(request.getParameter("from"));
        long to = parseTime(request.getParameter("to"));
        int clusterIdInt = request.getParameter("cluster_id") == null ? clusterId
                : Integer.parseInt(request.getParameter("cluster_id"));
        queryParams.setHostName(hostName);
        String serviceName = "HOST";

        if (from == to) {
            LOG.error("Time invalid, the start time equals end time.");
            throw new InvalidParameterException("24-4000009",
                    "24-4000009");
        }

        //id的格式为type#key#key2#metricName,可包含多个id
        String[] resourceIdArr = resourceId.split(",");
        // The query type comes only from the first id, so every id in one request is queried with
        // that type. For example, "x#m1,y#m2" uses type "x" for both.
        String type = StringUtils.substringBefore(resourceIdArr[QUERY_TYPE_INDEX].split("#")[QUERY_TYPE_INDEX], "#");
        MonitorQueryType queryType = MonitorQueryType.getMonitorQueryType(type);

        updateQueryTime(queryParams, request);
        queryParams.setQueryType(queryType);

        // Only ids whose service, as MonitorServiceUtils derives it, equals "HOST" contribute
        // metrics; all others are ignored without an error. Four-part ids are cut down as in
        // getHostSeriesReportQueryParams, and the reassigned resourceId is used only in the error
        // log.
        for (String id : resourceIdArr) {
            String[] chartResource = id.split("#");
            String serviceNameTmp = MonitorServiceUtils.getServiceName(chartResource);

            if (serviceName.equals(serviceNameTmp)) {
                if (chartResource.length == DASHBOARD_ID_LENGTH) {
                    resourceId = chartResource[QUERY_TYPE_INDEX] + "#" + chartResource[QUERY_METRIC_INDEX];
                    chartResource = resourceId.split("#");
                }
                if (chartResource.length != 2) {
                    LOG.error("The resource id {} is invalid.", resourceId);
                    throw new InvalidParameterException("24-4000002",
                            "RESID_OM_API_REPORT_0002");
                }

                String metricName = chartResource[1];
                List<MetricDefinitionBean> metricDefinitionsBeanList = new ArrayList<>();
                // Each metric is tagged with the parsed cluster id and appended to the parameter
                // object's own bean list, so the metrics keep the order of the ids.
                MetricDefinitionBean metricDefinitionBean = getMetricDefinition(clusterIdInt, serviceName, metricName);
                metricDefinitionBean.setClusterId(clusterIdInt);
                metricDefinitionsBeanList.add(metricDefinitionBean);
                queryParams.getMetricBeanList().addAll(metricDefinitionsBeanList);
            }
        }
        LOG.debug("Get export series data parameters are {}.", queryParams);
        return queryParams;
    }

    /**
     * Fails with 24-5000007 when no download root is configured, then checks disk space and writes
     * the CSV into a directory named fileName plus a timestamp. The returned name is that
     * directory name with ".zip" appended.
     */
    private APIExportResponse exportSeriesData(APIMetrics apiMetrics, String fileName) {
        APIExportResponse response = new APIExportResponse();
        String rootPath = EnvUtil.getMonitorDownloadRootPath();
        if (StringUtils.isEmpty(rootPath)) {
            LOG.error("export host series data failed, because get om tmp data root path is empty.");
            throw new InternalServerException("24-5000007",
                    "RESID_OM_API_REPORT_0049");
        }

        verifyPathAndDiskSpace(rootPath);
        LOG.info("Start to export host series data, the temp data path is {}.", rootPath);

        String directory = String.valueOf(fileName + new SimpleDateFormat(TIME_FORMAT_TYPE).format(System.currentTimeMillis()));
        // Root and directory are joined directly by "%s%s"; no separator is inserted between them.
        String fullPath = String.format(Locale.ENGLISH, "%s%s", rootPath, directory);
        if (!createHostSeriesCSVFile(apiMetrics.getMetrics(), fullPath, APIContextUtil.getLanguage(), fileName)) {
            LOG.error("24-5000008");
            throw new InternalServerException("24-5000008",
                    "RESID_OM_API_REPORT_0050");
        }

        response.setFileName(String.format(Locale.ENGLISH, "%s.zip", directory));
        return response;
    }



    /**
     * A root that is missing or not a directory triggers mkdirs, whose failure is only logged. The
     * disk space check that follows is what can abort the call, with 09-5000007.
     */
    private void verifyPathAndDiskSpace(String rootPath) {
        File file = new File(rootPath);
        if (!file.exists() || !file.isDirectory()) {
            LOG.info("rootPath {} is empty", rootPath);
            if (!file.mkdirs()) {
                LOG.error("Failed to mkdir for {}", file.getName());
            }
        }

        if (!ClientUtil.verifyDiskSpace("manager.temp.download.secure.diskspace", rootPath, 0)) {
            LOG.error("export host monitor data failed, because out of disk space");
            throw new InternalServerException("09-5000007",
                    "RESID_OM_API_MONITOR_0024");
        }
    }

    /**
     * Same two-phase query as getSeriesDataByNode, but it produces APIMetric objects, sets no
     * cluster id on the metrics and has no empty-result shortcut. It gets host metrics when a host
     * is named, then AVG statistics, and returns the statistics first. Both queries share one pack
     * list.
     */
    private APIMetrics getAPIMetricsData(MonitorQueryParams queryParams) {
        List<APIMetric> hostMetricList = new ArrayList<>();
        List<String> packNameList = getPackNameList(queryParams.getClusterId());
        if (StringUtils.isNotEmpty(queryParams.getHostName())) {
            Map<String, List<BaseMetricInfoBean>> hostResultData = MonitorQueryDataManager.getInstance()
                    .queryHistoryMonitorData(queryParams, packNameList);
            hostMetricList = MonitorConverter.convertDataToApiMetrics(queryParams, hostResultData);
        }

        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
            metricDefinitionBean.setTopType(MetricStatisticsType.AVG);
        }
        queryParams.setIncludeStatistics(true);
        Map<String, List<BaseMetricInfoBean>> statisticsResultData = MonitorQueryDataManager.getInstance()
                .queryHistoryMonitorData(queryParams, packNameList);
        List<APIMetric> statisticsMetricList =
                MonitorConverter.convertDataToApiMetrics(queryParams, statisticsResultData);

        if (hostMetricList != null) {
            statisticsMetricList.addAll(hostMetricList);
        }
        APIMetrics apiMetrics = new APIMetrics();
        apiMetrics.setMetrics(statisticsMetricList);
        return apiMetrics;
    }

    /**
     * Returns the cluster's pack names followed by "HOST", which is always appended last. A
     * cluster with packs A and B gives [A, B, HOST]; a cluster the controller does not return
     * gives just [HOST].
     */
    private List<String> getPackNameList(int clusterId) {
        Cluster clusterInfo = controllerClient.getClusterInfo(clusterId);
        List<String> packNameList = new ArrayList<>();
        if (clusterInfo != null) {
            for (PackInfo packInfo : clusterInfo.getPackInfo()) {
                packNameList.add(packInfo.getName());
            }
        }
        packNameList.add("HOST");
        return packNameList;
    }

    /**
     * The services map is keyed by the cluster id concatenated with the service name, so cluster 1
     * and "HDFS" give the key "1HDFS". When no entry exists, the result is "".
     */
    private String getPackName(int clusterId, String serviceName) {
        ServiceQueryResult serviceQueryResult = controllerClient.getAllInstalledServices();
        Map<String, Component> services = serviceQueryResult.getServices();
        String packName = "";
        if (serviceQueryResult != null && null != services.get(clusterId + serviceName)) {
            packName = services.get(clusterId + serviceName).getPackName();
        }

        return packName;
    }

    /**
     * Builds the rows from the metrics, aborts with 24-5000003 when there are none, and treats a
     * return of 0 from createMonitorHostCSVFile as success.
     */
    private boolean createHostSeriesCSVFile(List<APIMetric> metrics, String fullPath,
                                            String language, String fileName) {
        List<String[]> dataList = getCSVFileDataList(metrics, language);
        judgeExportData(dataList);
        List<String> titleList = MonitorUtils.getCSVFileTitle(language);
        return  CreateCSV.createMonitorHostCSVFile(dataList, titleList, fullPath, fileName) == 0;
    }

    /**
     * Shared guard: an empty row list aborts the export with 24-5000003 before any file is
     * written.
     */
    private void judgeExportData(List<String[]> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            throw new InternalServerException("24-5000003",
                    "RESID_OM_API_REPORT_0045");
        }
    }

    /**
     * Returns report definitions for the host or cluster resource page, with comprehensive charts
     * first when isHost is true. A showPlace equal to the HOST_RESOURCE_REPORT type reads the
     * user's host charts; any other value reads the cluster charts. "display" is parsed by
     * Boolean.valueOf, so only the text "true", in any letter case, turns on display-only mode.
     */
    public List<APIReportHostDefinition> getHostReports(String showPlace, boolean isHost) {
        int clusterId = ALL_HOST_CLUSTER_ID;
        boolean isDisplay = Boolean.valueOf(APIContextUtil.getHttpServletRequest().getParameter(QUERY_DISPLAY));
        List<APIReportHostDefinition> hostReportList = new ArrayList<>();
        List<MetricDefinitionBean> metricDefinitionList;
        if (isHost) {
            List<APIReportHostDefinition> hostComprehensiveCharts = ComprehensiveChartService.getComprehensiveMetrics();
            hostReportList.addAll(hostComprehensiveCharts);
        }
        if (showPlace.equals(MonitorQueryType.HOST_RESOURCE_REPORT.getType())) {
            metricDefinitionList = controllerClient.getHostsResourceMetricCharts(clusterId, MonitorUtils.getUserName());
        } else {
            metricDefinitionList = controllerClient.getClustersResourceMetricCharts(clusterId, MonitorUtils.getUserName());
        }
        convert2HostReportList(showPlace, isDisplay, hostReportList, metricDefinitionList);
        return hostReportList;
    }

    /**
     * In display mode, only the user's charts are added, each marked as displayed; an empty list
     * adds nothing. Otherwise every host resource definition is added and marked as displayed when
     * the user's list contains an equal bean, so the result lists all charts with the chosen ones
     * flagged.
     */
    private void convert2HostReportList(
            String showPlace, boolean isDisplay,
            List<APIReportHostDefinition> hostReportList, List<MetricDefinitionBean> metricDefinitionList) {
        if (isDisplay) {
            if (CollectionUtils.isEmpty(metricDefinitionList)) {
                LOG.error("The MetricDefinitionBeanList data is empty.");
                return;
            }
            for (MetricDefinitionBean metricDefinitionBean : metricDefinitionList) {
                APIReportHostDefinition apiReportHostDefinition = ReportConverter.convertToAPIReportHostDefinition(metricDefinitionBean, showPlace);
                apiReportHostDefinition.setDisplay(true);
                hostReportList.add(apiReportHostDefinition);
            }
        } else {
            List<MetricDefinitionBean> metricDefinitionBeanList = controllerClient.getHostsResourceMetricDefinitions();
            if (CollectionUtils.isNotEmpty(metricDefinitionBeanList)) {
                for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeanList) {
                    APIReportHostDefinition apiReportHostDefinition =
                            ReportConverter.convertToAPIReportHostDefinition(metricDefinitionBean, showPlace);
                    if (metricDefinitionList.contains(metricDefinitionBean)) {
                        apiReportHostDefinition.setDisplay(true);
                    }
                    hostReportList.add(apiReportHostDefinition);
                }
            }
        }
    }

    /**
     * Writes the host basics CSV into a host_basic-plus-time directory under the monitor download
     * root, after memory and space are normalized. A missing root gives 09-5000002 and a failed
     * write gives 09-5000003.
     */
    public APIExportResponse exportHostBasic(QueryHostDatas queryHostDatas) {
        APIExportResponse response = new APIExportResponse();
        String rootPath = EnvUtil.getMonitorDownloadRootPath();
        if (StringUtils.isEmpty(rootPath)) {
            LOG.error("export host monitor data failed, because get om tmp data root path is empty.");
            throw new InternalServerException("09-5000002",
                    "RESID_OM_API_MONITOR_0017");
        }

        verifyPathAndDiskSpace(rootPath);
        LOG.info("Start to export monitor data, the temp data path is {}.", rootPath);

        String directory = String.valueOf(DIR_NAME + new SimpleDateFormat(TIME_FORMAT_TYPE).format(System.currentTimeMillis()));
        String fullPath = String.format(Locale.ENGLISH, "%s%s", rootPath, directory);
        // getHostData changes the QueryHostData objects in place and returns the same list.
        List<QueryHostData> hostDate = getHostData(queryHostDatas.getHostDate());
        if (!createCSVHostFile(hostDate, fullPath, APIContextUtil.getLanguage(), DIR_NAME)) {
            LOG.error("RESID_OM_API_MONITOR_0018");
            throw new InternalServerException("09-5000003",
                    "RESID_OM_API_MONITOR_0018");
        }

        response.setFileName(String.format(Locale.ENGLISH, "%s.zip", directory));
        return response;
    }



    /**
     * Each host becomes a nine-column row: name, IP, cluster, localized host type, CPU cores,
     * platform, memory, disk count and total space, in the order of the titles from
     * MonitorUtils.getCSVFileHostTitle. The last argument is used as the file name.
     */
    private boolean createCSVHostFile(List<QueryHostData> hostDate, String fullPath, String language, String directory) {
        List<String[]> dataList = new ArrayList<>();
        for (QueryHostData queryHostData : hostDate) {
            LOG.info("queryHostData.getDiskCount() is {}.", queryHostData.getDiskCount());
            String[] metricData = {
                    queryHostData.getHostName(),
                    queryHostData.getIp(),
                    queryHostData.getClusterName(),
                    getHostType(queryHostData.getHostType().toString(), language),
                    String.valueOf(queryHostData.getCpuCores()),
                    queryHostData.getPlatform(),
                    String.valueOf(queryHostData.getTotalMemory()),
                    queryHostData.getDiskCount(),
                    queryHostData.getTotalSpace()
            };
            dataList.add(metricData);
        }
        judgeExportData(dataList);
        List<String> titleList = MonitorUtils.getCSVFileHostTitle(language);
        return  CreateCSV.createMonitorHostCSVFile(dataList, titleList, fullPath, directory) == 0;
    }

    /**
     * Maps a node role combination such as "MN_DN" to its localized label. The comparison is exact
     * and case-sensitive, and any other text falls back to the same label as "MN".
     */
    private String getHostType(String hostType,String language) {
        if (StringUtils.equals(hostType, MN)){
           return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0009");
        }else if (StringUtils.equals(hostType, CN)){
            return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0010");
        }else if (StringUtils.equals(hostType, DN)){
            return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0011");
        }else if (StringUtils.equals(hostType, "MN_CN")){
            return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0012");
        }else if (StringUtils.equals(hostType, "MN_DN")){
            return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0013");
        }else if (StringUtils.equals(hostType, "CN_DN")){
            return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0014");
        }else if (StringUtils.equals(hostType, "MN_CN_DN")){
            return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0015");
        }else if (StringUtils.equals(hostType, "NOTUSE")){
            return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0016");
        }
        return LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0009");
    }


    /**
     * Normalizes each host in place, so memory and space hold whole numbers before export.
     */
    private List<QueryHostData> getHostData(List<QueryHostData> hostDate) {
        for (QueryHostData queryHostData : hostDate) {
            getMemory(queryHostData);
        }
        return hostDate;
    }

    /**
     * Memory is divided by 1024 and rounded up, so "3072.5" becomes 4. Space is only rounded up,
     * so "120.2" becomes 121. Empty values are left as they are; non-numeric text throws
     * NumberFormatException from Double.parseDouble.
     */
    private  void getMemory(QueryHostData queryHostDate) {
        if (StringUtils.isNotEmpty(queryHostDate.getTotalMemory())) {
            Double totalMemory = Double.parseDouble(queryHostDate.getTotalMemory());
            long totalMem = (long)Math.ceil(totalMemory / MEMORY);
            queryHostDate.setTotalMemory(String.valueOf(totalMem));
        }
        if (StringUtils.isNotEmpty(queryHostDate.getTotalSpace())) {
            Double totalSpace = Double.parseDouble(queryHostDate.getTotalSpace());
            long totalSpa = (long)Math.ceil(totalSpace);
            queryHostDate.setTotalSpace(String.valueOf(totalSpa));
        }
    }




    /**
     * Passes the cluster id to the controller and maps any failure to 24-5000009.
     */
    public APIQueryBasicsInfo queryHostsInfo(int clusterId) {
        try {
            return controllerClient.queryHostsInfo(clusterId);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000009",
                    "RESID_OM_API_REPORT_0051");
        }
    }

    /**
     * Builds host conditions from the posted body and reads limit and offset, which default to 10
     * and 0. Validation must run before the query, because checkHostInfoParam also stamps each
     * condition with the cluster id.
     */
    public QueryHostsBasicInfo queryHostInfo(int clusterId,APIAllHostBasicsInfo apiAllHostBasicsInfo) {
        List<QueryHostCondition> queryHostCondition = getQueryHostCondition(apiAllHostBasicsInfo);
        String limit = String.valueOf(NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter(LIMIT), DEFAULT_LIMIT));
        String offset = String.valueOf(NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter(OFFSET), DEFAULT_INDEX));
        checkHostInfoParam(clusterId,queryHostCondition, limit, offset);
        try {
            return controllerClient.queryHostInfo(clusterId, queryHostCondition, limit, offset);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000009",
                    "RESID_OM_API_REPORT_0051");
        }
    }

    /**
     * Null entries in the posted list are skipped. CPU cores and memory are converted to text with
     * String.valueOf, and the platform is copied as given.
     */
    private List<QueryHostCondition> getQueryHostCondition(APIAllHostBasicsInfo apiAllHostBasicsInfo) {
        List<QueryHostCondition> queryHostConditions = new ArrayList<>();
        for (APIHostBasics apiHostBasics : apiAllHostBasicsInfo.getApiHostBasics()) {
            if (apiHostBasics == null) {
                continue;
            }
            QueryHostCondition queryHostCondition = new QueryHostCondition();
            String cpuCore = String.valueOf(apiHostBasics.getCpuCores());
            String platform = apiHostBasics.getPlatform();
            String memory = String.valueOf(apiHostBasics.getTotalMemory());
            queryHostCondition.setCpuCore(cpuCore);
            queryHostCondition.setMemory(memory);
            queryHostCondition.setPlatform(platform);
            queryHostConditions.add(queryHostCondition);
        }
        return queryHostConditions;
    }

    /**
     * Returns the controller's disk list for the cluster; any failure maps to 24-5000009.
     */
    public List<QueryDisksInfo> queryDisksInfo(int clusterId) {
        try {
            return controllerClient.queryDisksInfo(clusterId);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000009",
                    "RESID_OM_API_REPORT_0051");
        }
    }

    /**
     * Validation runs before the cluster id is set, and then the controller is queried with the
     * full condition. Failures map to 24-5000009.
     */
    public QueryDisksBasicInfo queryDiskInfo(int clusterId) {
        QueryDiskCondition queryDiskCondition = getQueryDiskCondition();
        checkDiskInfoParam(queryDiskCondition);
        queryDiskCondition.setClusterId(clusterId);
        try {
            return controllerClient.queryDiskInfo(queryDiskCondition);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000009",
                    "RESID_OM_API_REPORT_0051");
        }
    }

    /**
     * Limit and offset fall back to 10 and 0. disk_count and total_space go through
     * String.valueOf, so a missing parameter becomes the text "null", which then fails the numeric
     * parse in checkDiskInfoParam.
     */
    private QueryDiskCondition getQueryDiskCondition() {
        String limit = String.valueOf(NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter(LIMIT), DEFAULT_LIMIT));
        String offset = String.valueOf(NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter(OFFSET), DEFAULT_INDEX));
        String diskCount = String.valueOf(APIContextUtil.getHttpServletRequest().getParameter(DISK_COUNT));
        String totalSpace = String.valueOf(APIContextUtil.getHttpServletRequest().getParameter(TOTAL_SPACE));
        QueryDiskCondition queryDiskCondition = new QueryDiskCondition();
        queryDiskCondition.setLimit(limit);
        queryDiskCondition.setDiskCount(diskCount);
        queryDiskCondition.setOffset(offset);
        queryDiskCondition.setTotalSpace(totalSpace);
        return queryDiskCondition;
    }
    /**
     * Everything inside the try, including the empty-field InvalidParameterExceptions, lands in
     * the catch below and is rethrown as 24-4000008, so any bad host condition shows up under that
     * code. Parsing runs before the empty checks, so an empty CPU core or memory already fails
     * during parsing. As a side effect, the loop sets each condition's cluster id.
     */
    private void checkHostInfoParam(int clusterId, List<QueryHostCondition> queryHostCondition,String limit, String offset) {
       judgeLimitAndOffset(limit,offset);
        try {
            Integer.parseInt(offset);
            Integer.parseInt(limit);
            for (QueryHostCondition hostCondition:queryHostCondition
                 ) {
                hostCondition.setClusterId(clusterId);
                Integer.parseInt(hostCondition.getCpuCore());
                Long.parseLong(hostCondition.getMemory());
                if (StringUtils.isEmpty(hostCondition.getCpuCore())) {
                    LOG.info("cpuCore empty exception");
                    throw  new InvalidParameterException("24-4000010",
                            "RESID_OM_API_REPORT_0010");
                }
                if (StringUtils.isEmpty(hostCondition.getPlatform())) {
                    LOG.info("platform empty exception");
                    throw  new InvalidParameterException("24-4000004",
                            "RESID_OM_API_REPORT_0004");
                }
                if (StringUtils.isEmpty(hostCondition.getMemory())) {
                    LOG.info("memory empty exception");
                    throw  new InvalidParameterException("24-4000005",
                            "RESID_OM_API_REPORT_0005");
                }
            }
        }catch (Exception e) {
            throw new InvalidParameterException("24-4000008",
                    "RESID_OM_API_REPORT_0008");
        }
    }

    /**
     * Throws 24-4000011 for an empty limit or 24-4000012 for an empty offset; limit is checked
     * first.
     */
    private void judgeLimitAndOffset(String limit, String offset) {
        if (StringUtils.isEmpty(limit)) {
            LOG.info("limit empty exception");
            throw new InvalidParameterException("24-4000011",
                    "RESID_OM_API_REPORT_0011");
        }
        if (StringUtils.isEmpty(offset)) {
            LOG.info("offset empty exception");
            throw new InvalidParameterException("24-4000012",
                    "RESID_OM_API_REPORT_0012");
        }
    }

    /**
     * Parsing runs first, so a missing or non-numeric value in any of the four fields gives
     * 24-4000008. Total space must parse as a long, so "500" passes and "500.5" fails. Values that
     * reach the empty checks afterwards have already parsed as numbers.
     */
    private void checkDiskInfoParam(QueryDiskCondition queryDiskCondition) {
        judgeLimitAndOffset(queryDiskCondition.getLimit(), queryDiskCondition.getOffset());
        try {
            Integer.parseInt(queryDiskCondition.getOffset());
            Integer.parseInt(queryDiskCondition.getLimit());
            Integer.parseInt(queryDiskCondition.getDiskCount());
            Long.parseLong(queryDiskCondition.getTotalSpace());
        } catch (Exception e) {
            throw new InvalidParameterException("24-4000008",
                    "RESID_OM_API_REPORT_0008");
        }
        if (StringUtils.isEmpty(queryDiskCondition.getDiskCount())) {
            LOG.info("platform empty exception");
            throw  new InvalidParameterException("24-4000006",
                    "RESID_OM_API_REPORT_0006");
        }
        if (StringUtils.isEmpty(queryDiskCondition.getTotalSpace())) {
            LOG.info("memory empty exception");
            throw  new InvalidParameterException("24-4000007",
                    "RESID_OM_API_REPORT_0007");
        }
    }

    /**
     * Returns the controller's full host data without wrapping it; exportHostBasic maps exceptions
     * from this call to 24-5000008.
     */
    public QueryHostDatas queryAllInfo(int clusterId) {
        return controllerClient.queryAllInfo(clusterId);
    }

    /**
     * Builds the histogram for one host metric. The report type is normalized to 3 or 2, and the
     * data comes from histroyQueryData when the key matches. Otherwise the data is queried,
     * grouped per metric, sorted in ascending order, split into intervals and cached. An empty
     * result gives an empty list rather than an error.
     */
    public List<APIReportDatas> getHostHistogramCharts() {
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(httpServletRequest.getParameter("cluster_id"),
                ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }
        List<APIReportCache> apiReportCaches = new ArrayList<>();
            ReportResourceReportQueryRequest resourceReportQueryRequest =
                    getReportResourceReportQueryRequest(httpServletRequest, clusterId);
            // The comparison boxes FINAL to the Integer 3, so only report type 3 stays final and
            // any other value, such as 1, becomes 2. The bean is changed in place, so the
            // converters below see the new value.
            if (resourceReportQueryRequest.getMetricDefinitionBean().getMetricReportType().equals(FINAL)) {
                resourceReportQueryRequest.getMetricDefinitionBean().setMetricReportType(FINAL);
            } else {
                resourceReportQueryRequest.getMetricDefinitionBean().setMetricReportType(AVERAGE);
            }
            // The cache key leaves out limit, offset, condition and the metric filter, so requests
            // that differ only in those reuse the cached intervals.
            if (histroyQueryData.containsKey(resourceReportQueryRequest.getCacheCondition())) {
                LOG.debug("Using cache data :histroyQueryData={}.", histroyQueryData);
                apiReportCaches = histroyQueryData.get(resourceReportQueryRequest.getCacheCondition());
            } else {
                // Clearing on a miss keeps only the latest query's intervals in memory.
                histroyQueryData.clear();
                // The returned instance is discarded; queryResourceHistoryMonitorData is called
                // statically on the next line.
                MonitorQueryDataManager.getInstance();
                List<ReportMetricInfoBean> queryResultData = MonitorQueryDataManager.queryResourceHistoryMonitorData(resourceReportQueryRequest);
                Map<String, List<ReportMetricInfoBean>> sortedResultData =
                        sortReportMultipleMetrics(queryResultData, resourceReportQueryRequest);
                for (Map.Entry<String, List<ReportMetricInfoBean>> entry : sortedResultData.entrySet()) {
                    List<ReportMetricInfoBean> sortedReportBean = entry.getValue();
                    List<APIReportCache> apiReport =
                            ReportConverter.splitIntervalWithMetricName(sortedReportBean, resourceReportQueryRequest, entry.getKey());
                    apiReportCaches.addAll(apiReport);
                }
                // The intervals of all metrics are stored together under the single key.
                histroyQueryData.put(resourceReportQueryRequest.getCacheCondition(), apiReportCaches);
            }
        if (CollectionUtils.isEmpty(apiReportCaches)) {
            LOG.error("The result data is empty.");
            return new ArrayList<>();
        }
        return ReportConverter.convertChart(apiReportCaches, resourceReportQueryRequest);
    }


    /**
     * Same cached flow as getHostHistogramCharts, but the result is converted to a table:
     * comprehensive charts use the multi-metric table and others the single-metric one. Empty data
     * gives an empty APIReportTable.
     */
    public APIReportTable getHostTableData() {
        List<APIReportCache> apiReportCaches = new ArrayList<>();
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(httpServletRequest.getParameter("cluster_id"),
                ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }

            ReportResourceReportQueryRequest request =
                    getReportResourceReportQueryRequest(httpServletRequest, clusterId);
            if (request.getMetricDefinitionBean().getMetricReportType().equals(FINAL)) {
                request.getMetricDefinitionBean().setMetricReportType(IS_FINAL_VALUE);
            } else {
                request.getMetricDefinitionBean().setMetricReportType(AVERAGE);
            }

            if (histroyQueryData.containsKey(request.getCacheCondition())) {
                LOG.debug("Using cache data: histroyQueryData={}.", histroyQueryData);
                apiReportCaches =
                        histroyQueryData.get(request.getCacheCondition());
            } else {
                histroyQueryData.clear();
                MonitorQueryDataManager.getInstance();
                List<ReportMetricInfoBean> queryResultData = MonitorQueryDataManager.queryResourceHistoryMonitorData(request);
                Map<String, List<ReportMetricInfoBean>> sortedResultData = sortReportMultipleMetrics(queryResultData, request);
                for (Map.Entry<String, List<ReportMetricInfoBean>> entry : sortedResultData.entrySet()) {
                    List<ReportMetricInfoBean> sortedReportBean = entry.getValue();
                    List<APIReportCache> reportCaches =
                            ReportConverter.splitIntervalWithMetricName(sortedReportBean, request, entry.getKey());
                    apiReportCaches.addAll(reportCaches);
                }
                histroyQueryData.put(request.getCacheCondition(), apiReportCaches);
            }
        if (CollectionUtils.isEmpty(apiReportCaches)) {
            LOG.error("The result data is empty.");
            return new APIReportTable();
        }
        LOG.debug("End getHostTableData.");
        return request.isComprehensiveChart() ? ReportConverter.convertComprehensiveTable(apiReportCaches, request) :
                ReportConverter.convertTable(apiReportCaches, request);
    }


    /**
     * Assembles the report query from the request: time range, paging, condition, metric filter,
     * cluster, host list and the metric definitions named by the "id" chart id. The cache key is
     * "start,end,metric,clusterId", so start 1000, end 2000, metric "cpu" and cluster 0 give
     * "1000,2000,cpu,0". includeStatistics is true only for the dashboard, cluster and service
     * chart types.
     */
    private ReportResourceReportQueryRequest getReportResourceReportQueryRequest(
            HttpServletRequest request, int clusterId) {
        LOG.debug("Start getReportResourceReportQueryRequest request={}.", StringHelper.replaceBlank(request.toString()));
        MonitorQueryParams queryParams = new MonitorQueryParams();
        updateQueryTime(queryParams, request);
        ReportResourceReportQueryRequest resourceReportQueryRequest = new ReportResourceReportQueryRequest();
        resourceReportQueryRequest.setClusterId(clusterId);
        resourceReportQueryRequest.setStartTime(queryParams.getStart());
        resourceReportQueryRequest.setEndTime(queryParams.getEnd());
        resourceReportQueryRequest.setLimit(NumberUtils.toInt(request.getParameter(LIMIT), DEFAULT_LIMIT));
        resourceReportQueryRequest.setOffset(NumberUtils.toInt(request.getParameter(OFFSET), DEFAULT_INDEX));
        resourceReportQueryRequest.setCondition(request.getParameter("condition"));
        resourceReportQueryRequest.setFilterMetric(request.getParameter("metric"));

        String chartId = StringUtils.trimToEmpty(request.getParameter("id"));
        String[] chartResource = chartId.split("#");
        String serviceName = MonitorServiceUtils.getServiceName(chartResource);
        String metric = MonitorServiceUtils.getMetricName(chartResource);
        resourceReportQueryRequest.setCacheCondition
                (queryParams.getStart() + "," +queryParams.getEnd() + "," + metric + "," + clusterId);

        // hostNum is the controller's total host count, or 0 when it reports none. The node list
        // is used later to filter and order results by host and cluster.
        NodeQueryResult queryHostsList = controllerClient.queryHostsList();
        if (queryHostsList.getTotalSize() > 0) {
            resourceReportQueryRequest.setHostNum(queryHostsList.getTotalSize());
        } else {
            resourceReportQueryRequest.setHostNum(DEFAULT_HOST_NUM);
        }
        resourceReportQueryRequest.setNodeList(queryHostsList.getNodes());

        resourceReportQueryRequest.setIncludeStatistics(
                MonitorServiceUtils.getType(chartResource).equals(MonitorQueryType.QUERY_DASHBOARD.getType()) ||
                        MonitorServiceUtils.getType(chartResource).equals(MonitorQueryType.QUERY_CLUSTER.getType()) ||
                        MonitorServiceUtils.getType(chartResource).equals(MonitorQueryType.QUERY_SERVICE.getType()));

        // A metric that names a comprehensive chart expands into several sub-metrics, and a
        // definition is fetched for each one. The first definition becomes the primary one, and
        // the request is flagged as comprehensive. The placeholder branch builds a bean with the
        // chart name, the service and report type 2.
        List<String> metricList = ComprehensiveChartService.getComprehensiveMetricBeans(metric);
        if (!CollectionUtils.isEmpty(metricList)) {
            List<MetricDefinitionBean> metricDefinitionsBeanList = new ArrayList<>();
            for (String m : metricList) {
                MetricDefinitionBean metricDefinition = controllerClient.getMetricDefinitionBean(clusterId, serviceName, m);
                metricDefinitionsBeanList.add(metricDefinition);
            }
            resourceReportQueryRequest.setMetricList(metricDefinitionsBeanList);
            MetricDefinitionBean metricDefinitionBean = null;
            if (CollectionUtils.isNotEmpty(metricDefinitionsBeanList)) {
                metricDefinitionBean = metricDefinitionsBeanList.get(0);
            }else{
                metricDefinitionBean = new MetricDefinitionBean();
                metricDefinitionBean.setName(metric);
                metricDefinitionBean.setService(serviceName);
                metricDefinitionBean.setMetricReportType(2);
            }

            resourceReportQueryRequest.setMetricDefinitionBean(metricDefinitionBean);
            resourceReportQueryRequest.setComprehensiveChart(true);
        } else {
            // An ordinary metric gets its group's definitions for the list and its own definition
            // as the primary one; getMetricDefinition throws a 404 when that definition is
            // missing.
            List<MetricDefinitionBean> metricDefinitionsBeanList = controllerClient.getMetricDefinitionsByGroup(clusterId, serviceName, metric);
            resourceReportQueryRequest.setMetricList(metricDefinitionsBeanList);
            MetricDefinitionBean metricDefinitionBean = getMetricDefinition(clusterId, serviceName, metric);
            resourceReportQueryRequest.setMetricDefinitionBean(metricDefinitionBean);
        }
        // serviceName is copied from the request as it is, and is null when the parameter is
        // absent.
        resourceReportQueryRequest.setServiceName(
                request.getParameter("serviceName") == null ? null : request.getParameter("serviceName"));
        LOG.debug(
                "End getReportResourceReportQueryRequest,resourceReportQueryRequest is {}", resourceReportQueryRequest);
        return resourceReportQueryRequest;
    }

    /**
     * Orders per-node results for the instance reports. Node names are cut at the first '_', so
     * "host1_x" becomes "host1", and stored under the key "host@cluster"; a later result with the
     * same key replaces an earlier one. Only nodes in the request's node list are kept, matched by
     * their own cluster id or by cluster 0. A match on cluster 0 is relabeled with the node's
     * cluster. The list is then sorted by calValue in ascending order.
     */
    public List<ReportMetricInfoBean> sortReportMetricInfoBeanList(List<ReportMetricInfoBean> queryResultData,
                                                                   ReportResourceReportQueryRequest resourceReportQueryRequest) {
        List<ReportMetricInfoBean> reportMetricInfoBeanInOrder = new ArrayList<>();
        Map<String, ReportMetricInfoBean> nodeMap = new HashMap<>();
        for (ReportMetricInfoBean reportMetricInfoBean : queryResultData) {
            reportMetricInfoBean.setNode(StringUtils.substringBefore(reportMetricInfoBean.getNode(), "_"));
            nodeMap.put(reportMetricInfoBean.getNode() + "@" + reportMetricInfoBean.getClusterId(), reportMetricInfoBean);
        }
        for (Node node : resourceReportQueryRequest.getNodeList()) {
            String nodeNameKey = node.getHostName() + "@" + node.getClusterId();
            if (nodeMap.containsKey(nodeNameKey)) {
                reportMetricInfoBeanInOrder.add(nodeMap.get(nodeNameKey));
            }
            String nodeNameUpdateKey = node.getHostName() + "@" + "0";
            if (nodeMap.containsKey(nodeNameUpdateKey)) {
                ReportMetricInfoBean reportMetricInfoBean = nodeMap.get(nodeNameUpdateKey);
                reportMetricInfoBean.setClusterId(node.getClusterId());
                reportMetricInfoBeanInOrder.add(reportMetricInfoBean);
            }
        }
        // Compares calValue with > and ==, giving ascending order. Collections.sort is stable, so
        // ties keep their node-list order.
        Collections.sort(reportMetricInfoBeanInOrder, (o1, o2) -> {
            if (o1.getCalValue() > o2.getCalValue()) {
                return 1;
            } else if (o1.getCalValue() == o2.getCalValue()) {
                return 0;
            } else {
                return -1;
            }
        });
        return reportMetricInfoBeanInOrder;

    }

    /**
     * Groups results by metric name and keeps only those whose host, once cut at '_', appears in
     * the node list with the same cluster id; each group is then sorted by calValue in ascending
     * order. A host listed in several clusters is matched only against the first cluster seen for
     * it. An empty node list returns an empty map. A metric whose results are all filtered out
     * still gets an empty list.
     */
    public Map<String, List<ReportMetricInfoBean>> sortReportMultipleMetrics(
            List<ReportMetricInfoBean> queryResultData,ReportResourceReportQueryRequest resourceReportQueryRequest) {
        Map<String, List<ReportMetricInfoBean>> sortedMetrics = new HashMap<>();
        HashMap<String,Integer> nodeNameMap = new HashMap<>();
        for (Node node : resourceReportQueryRequest.getNodeList()){
           String nodeName = node.getHostName();
           Integer clusterId = node.getClusterId();
           if(!nodeNameMap.containsKey(nodeName)){
               nodeNameMap.put(nodeName,clusterId);
           }
        }
        if (MapUtils.isEmpty(nodeNameMap)) {
            LOG.error("Fail to get information of node");
            return new HashMap<>();
        }
        for (ReportMetricInfoBean reportMetricInfoBean : queryResultData) {
            String metricName = reportMetricInfoBean.getMetric();
            List<ReportMetricInfoBean> reportMetricInfoBeans = sortedMetrics.get(metricName);
            if (reportMetricInfoBeans == null) {
                reportMetricInfoBeans = new ArrayList<>();
                sortedMetrics.put(metricName, reportMetricInfoBeans);
            }
            reportMetricInfoBean.setNode(StringUtils.substringBefore(reportMetricInfoBean.getNode(), "_"));
            String dataNodeName = reportMetricInfoBean.getNode();
            if(nodeNameMap.containsKey(dataNodeName) && nodeNameMap.get(dataNodeName) == reportMetricInfoBean.getClusterId())
                reportMetricInfoBeans.add(reportMetricInfoBean);



        }
        for (Map.Entry<String,List<ReportMetricInfoBean>> entry:sortedMetrics.entrySet()) {
            List<ReportMetricInfoBean> reportMetricInfoBeanInOrder = entry.getValue();
            Collections.sort(reportMetricInfoBeanInOrder, new Comparator<ReportMetricInfoBean>() {
                @Override
                public int compare(ReportMetricInfoBean o1, ReportMetricInfoBean o2) {
                    if (o1.getCalValue() > o2.getCalValue()) {
                        return 1;
                    } else if (o1.getCalValue() == o2.getCalValue()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        LOG.debug("reportMetricInfo Bean in order.{}", sortedMetrics);
        return sortedMetrics;
    }


    /**
     * Export counterpart of getHostTableData: it uses the same normalization and cache flow, but
     * empty data throws 24-5000003. The resulting table is written as CSV through
     * getExportMonitorData.
     */
    public APIExportResponse exportHostData() {
        LOG.debug("Start exportHostData.");
        List<APIReportCache> apiReportCaches = new ArrayList<>();
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        int clusterId = NumberUtils.toInt(httpRequest.getParameter("cluster_id"), ALL_HOST_CLUSTER_ID);
        if (clusterId != ALL_HOST_CLUSTER_ID && clusterId != -1) {
            checkClusterExist(clusterId);
        }
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
            ReportResourceReportQueryRequest request =
                    getReportResourceReportQueryRequest(httpServletRequest, clusterId);
            if (request.getMetricDefinitionBean().getMetricReportType().equals(FINAL)) {
                request.getMetricDefinitionBean().setMetricReportType(FINAL);
            } else {
                request.getMetricDefinitionBean().setMetricReportType(AVERAGE);
            }

            if (histroyQueryData.containsKey(request.getCacheCondition())) {
                LOG.debug("Using cache data :histroyQueryData={}.", histroyQueryData);
                apiReportCaches = histroyQueryData.get(request.getCacheCondition());
            } else {
                histroyQueryData.clear();
                MonitorQueryDataManager.getInstance();
                List<ReportMetricInfoBean> queryResultData = MonitorQueryDataManager.queryResourceHistoryMonitorData(request);
                Map<String, List<ReportMetricInfoBean>> sortedResultData = sortReportMultipleMetrics(queryResultData, request);
                for (Map.Entry<String, List<ReportMetricInfoBean>> entry : sortedResultData.entrySet()) {
                    List<ReportMetricInfoBean> sortedReportBean = entry.getValue();
                    List<APIReportCache> apiReport =
                            ReportConverter.splitIntervalWithMetricName(sortedReportBean, request, entry.getKey());
                    apiReportCaches.addAll(apiReport);
                }
                histroyQueryData.put(request.getCacheCondition(), apiReportCaches);
            }
        if (CollectionUtils.isEmpty(apiReportCaches)) {
            LOG.error("The result data is empty.");
            throw new InternalServerException("24-5000003",
                    "RESID_OM_API_REPORT_0045");
        }
        LOG.debug("End exportHostData.");
        APIReportTable table;
        if (request.isComprehensiveChart()) {
            table = ReportConverter.convertComprehensiveTable(apiReportCaches, request);
        }else{
            table = ReportConverter.convertTable(apiReportCaches, request);
        }
        return getExportMonitorData(table, request);
    }




    /**
     * Writes the table into a report_distribution_data-plus-time directory under the monitor
     * download root. A missing root and a failed write both give 09-5000003, and the response
     * carries only the zip name.
     */
    private APIExportResponse getExportMonitorData(
            APIReportTable queryResultData, ReportResourceReportQueryRequest request) {
        APIExportResponse response = new APIExportResponse();
        String rootPath = EnvUtil.getMonitorDownloadRootPath();
        if (StringUtils.isEmpty(rootPath)) {
            LOG.error("Export host monitor data failed, because get om tmp data root path is empty.");
            throw new InternalServerException("09-5000003",
                    "RESID_OM_API_MONITOR_0018");
        }

        verifyPathAndDiskSpace(rootPath);
        LOG.info("Start to export monitor data, the temp data path is {}.", rootPath);

        String directory = String.valueOf("report_distribution_data" + new SimpleDateFormat(TIME_FORMAT_TYPE).format(System.currentTimeMillis()));
        String fullPath = String.format(Locale.ENGLISH, "%s%s", rootPath, directory);
        if (!createCSVFile(queryResultData, fullPath, APIContextUtil.getLanguage(), request)) {
            LOG.error("RESID_OM_API_MONITOR_0018");
            throw new InternalServerException("09-5000003",
                    "RESID_OM_API_MONITOR_0018");
        }

        response.setFileName(String.format(Locale.ENGLISH, "%s.zip", directory));
        return response;
    }

    /**
     * Rejects an empty metric name or language with 24-4000041. It then writes either the
     * multi-metric layout or the single-metric layout, with a metric title localized from the
     * primary definition's service and name.
     */
    public boolean createCSVFile(APIReportTable queryResultData, String fullPath, String language,
                                 ReportResourceReportQueryRequest request) {
        List<String[]> dataList = new ArrayList<>();

        if (request.getMetricDefinitionBean().getName().isEmpty() || language.isEmpty()) {
            LOG.error("Error input request.getMetricDefinitionBean()={},language={}", request.getMetricDefinitionBean().getName(), language);
            throw new InvalidParameterException("24-4000041",
                    "RESID_OM_API_REPORT_0042");
        }

        if (request.isComprehensiveChart()) {
            return createComprehensiveChartCsv(queryResultData, fullPath, language, request);
        }

        String metricName = MonitorUtils.getMonitorTitle(language, request.getMetricDefinitionBean().getService(),
                request.getMetricDefinitionBean().getName());

        return createHostReportCsvFile(queryResultData, fullPath, language, request, dataList, metricName);
    }

    /**
     * Writes one row per table entry: metric title, host, cluster, min time, min, max time, max,
     * and the average at display precision. Rows that ValidateUtil.isEmpty flags for max and min
     * are skipped, as are rows whose times fail Long.parseLong. A return of 0 from
     * createMonitorCSVFile means success.
     */
    private boolean createHostReportCsvFile(APIReportTable queryResultData, String fullPath, String language,
                                            ReportResourceReportQueryRequest request, List<String[]> dataList,
                                            String metricName) {
        for (APIReportTableData apiReportTableData : queryResultData.getDatas()) {
            String max = apiReportTableData.getMax();
            String min = apiReportTableData.getMin();
            // ISO times become epoch milliseconds here and are formatted below as "yyyy-MM-dd
            // HH:mm:ss" in the default time zone.
            String minTime = String.valueOf(APIUtils.fromISO8601Time(apiReportTableData.getMinTime()));
            String maxTime = String.valueOf(APIUtils.fromISO8601Time(apiReportTableData.getMaxTime()));

            String hostName = apiReportTableData.getHostName();
            String clusterName = apiReportTableData.getClusterName();

            if (ValidateUtil.isEmpty(max, min)) {
                LOG.warn("Get error data for time  {} or value {} is empty.", max, min);
                continue;
            }

            String value = MonitorUtils.getPrecisionOfValue(apiReportTableData.getAvg());

            try {
                Date dateMin = new Date(Long.parseLong(minTime));
                minTime = new SimpleDateFormat(TIME_FORMAT_TYPE_TWO).format(dateMin);

                Date dateMax = new Date(Long.parseLong(maxTime));
                maxTime = new SimpleDateFormat(TIME_FORMAT_TYPE_TWO).format(dateMax);
            } catch (NumberFormatException e) {
                LOG.warn("Parse monitor data error.", e);
                continue;
            }
            String[] metricData = {metricName, hostName, clusterName, minTime, min, maxTime, max, value};
            dataList.add(metricData);
        }

        List<String> titleList = getCSVFileTitle(language, request.getMetricDefinitionBean().getMetricReportType());
        return CreateCSV.createMonitorCSVFile(dataList, titleList, fullPath) == 0;
    }

    /**
     * Returns false when there is no data, which makes the caller throw 09-5000003. Each row holds
     * the host and cluster, then five values per metric: max, max time, min, min time and average.
     * Two metrics therefore give 12 columns.
     */
    private boolean createComprehensiveChartCsv(APIReportTable queryResultData, String fullPath, String language,
                                                ReportResourceReportQueryRequest request) {
        if (CollectionUtils.isEmpty(queryResultData.getDatas())) {
            LOG.error("data is empty.");
            return false;
        }
        List<String[]> dataList = new ArrayList<>();
        for (APIReportTableData apiReportTableData : queryResultData.getDatas()) {
            String hostName = apiReportTableData.getHostName();
            String clusterName = apiReportTableData.getClusterName();
            String[] values = new String[0];
            values = ArrayUtils.add(values, hostName);
            values = ArrayUtils.add(values, clusterName);
            for (APIReportMetricValues value : apiReportTableData.getMetricValues()) {
                values = ArrayUtils.add(values, value.getMax());
                String maxTime = convertTimeToEasyMode(value.getMaxTime());
                values = ArrayUtils.add(values, maxTime);
                values = ArrayUtils.add(values, value.getMin());
                String minTime = convertTimeToEasyMode(value.getMinTime());
                values = ArrayUtils.add(values, minTime);
                values = ArrayUtils.add(values, value.getAvg());
            }

            dataList.add(values);
        }
        // The first row's metric order defines the header, so every row is expected to list its
        // metrics in that same order. Titles are localized with the primary definition's
        // component.
        APIReportTableData data = queryResultData.getDatas().get(0);
        List<String> metricNames = new ArrayList<>();
        for (APIReportMetricValues value : data.getMetricValues()) {
            metricNames.add(
                    MonitorUtils.getMonitorTitle(language, request.getMetricDefinitionBean().getComponent(), value.getMetricName()));
        }

        List<String> titles = getComprehensiveCSVFileTitle(metricNames, language);
        return CreateCSV.createMonitorCSVFile(dataList, titles, fullPath) == 0;
    }

    /**
     * Converts an ISO time to "yyyy-MM-dd HH:mm:ss". On a NumberFormatException, it logs the error
     * and returns "".
     */
    private static String convertTimeToEasyMode(String time) {
        String isoIime = String.valueOf(APIUtils.fromISO8601Time(time));
        String esayTime = "";
        try {
            Date dateMin = new Date(Long.parseLong(isoIime));
            esayTime = new SimpleDateFormat(TIME_FORMAT_TYPE_TWO).format(dateMin);
        } catch (NumberFormatException e) {
            LOG.error("e is {}", e);
        }
        return esayTime;
    }

    /**
     * Returns eight headers that match the row layout of createHostReportCsvFile by position. The
     * last label depends on whether reportType is 3; reportType is unboxed here, so it must not be
     * null.
     */
    private static List<String> getCSVFileTitle(String language, Integer reportType) {
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0009"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0010"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0017"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0015"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0011"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0016"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0012"));
        LOG.debug(" getCSVFileTitle reportType = {}",reportType );
        if (reportType.intValue() == FINAL){
            titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0014"));
        }else{
            titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0013"));
        }
        return titleList;
    }

    /**
     * Returns two leading headers, then five per metric, each prefixed with the metric title and
     * '-'. They follow the same max, max time, min, min time and average order as the values in
     * createComprehensiveChartCsv.
     */
    private static List<String> getComprehensiveCSVFileTitle(List<String> metricList, String language) {
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0010"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0017"));
        for (String metric : metricList) {
            titleList.add(metric + "-" + LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0012"));
            titleList.add(metric + "-" + LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0016"));
            titleList.add(metric + "-" + LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0011"));
            titleList.add(metric + "-" + LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0015"));
            titleList.add(metric + "-" + LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0013"));
        }
        return titleList;

    }

    /**
     * Instance histogram for a cluster that must exist. The cache is read only when start differs
     * from end, so a request with equal times always queries again. On a miss, the data is fetched
     * by metric kind, ordered by the node list, split into intervals and cached.
     */
    public List<APIReportDatas> getInstanceHistogramCharts(int clusterId) {
        LOG.debug("Start getInstanceHistogramCharts.");
        checkClusterExist(clusterId);
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        ReportResourceReportQueryRequest request =
                getReportResourceReportQueryRequest(httpServletRequest, clusterId);
        List<APIReportCache> apiReportCaches;
        if (histroyQueryData.containsKey(request.getCacheCondition()) &&
                request.getStartTime() != request.getEndTime()) {
            LOG.debug("Using cache data :histroyQueryData={}.", histroyQueryData);
            apiReportCaches = histroyQueryData.get(request.getCacheCondition());
        } else {
            histroyQueryData.clear();
            List<ReportMetricInfoBean> queryResultData = partitionMetricAndQueryData(request);
            queryResultData = sortReportMetricInfoBeanList(queryResultData, request);
            apiReportCaches = ReportConverter.splitInterval(queryResultData, request);
            histroyQueryData.put(request.getCacheCondition(), apiReportCaches);
        }
        if (CollectionUtils.isEmpty(apiReportCaches)) {
            LOG.error("The result data is empty.");
            return new ArrayList<>();
        }
        LOG.debug("End getHostHistogramCharts.");
        return ReportConverter.convertChart(apiReportCaches, request);
    }

    /**
     * Reads whatever the cache holds instead of querying: the loop keeps the value of the last
     * entry visited, whatever its key. An empty cache gives an empty table. The table is built
     * against the current request's parameters.
     */
    public APIReportTable getInstanceTableData(int clusterId) {
        LOG.debug("Start getInstanceTableData.");
        List<APIReportCache> apiReportCaches = new ArrayList<>();
        checkClusterExist(clusterId);
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        ReportResourceReportQueryRequest request =
                getReportResourceReportQueryRequest(httpServletRequest, clusterId);
        LOG.debug("Using cache data :histroyQueryData={}.", histroyQueryData);
        // Iterating a Collections.synchronizedMap view requires holding its lock; otherwise a
        // concurrent put or clear could break the iteration.
        synchronized (histroyQueryData) {
            for (Map.Entry<String, List<APIReportCache>> entry : histroyQueryData.entrySet()) {
                apiReportCaches = entry.getValue();
            }
        }
        if (CollectionUtils.isEmpty(apiReportCaches)) {
            LOG.error("The result data is empty.");
            return new APIReportTable();
        }
        LOG.debug("End getInstanceTableData.");
        return ReportConverter.convertTable(apiReportCaches, request);
    }

    /**
     * Instance export. It reads the cache without the start and end condition used by
     * getInstanceHistogramCharts and returns an empty response when there is no data. Otherwise it
     * converts the intervals for export and writes them as CSV.
     */
    public APIExportResponse exportInstanceData(int clusterId) {
        LOG.debug("Start getInstanceTableData.");
        checkClusterExist(clusterId);
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        ReportResourceReportQueryRequest request =
                getReportResourceReportQueryRequest(httpServletRequest, clusterId);
        List<APIReportCache> apiReportCaches;
        if (histroyQueryData.containsKey(request.getCacheCondition())) {
            LOG.debug("Using cache data :histroyQueryData={}.", histroyQueryData);
            apiReportCaches = histroyQueryData.get(request.getCacheCondition());
        } else {
            histroyQueryData.clear();
            List<ReportMetricInfoBean> queryResultData = partitionMetricAndQueryData(request);
            queryResultData = sortReportMetricInfoBeanList(queryResultData, request);
            apiReportCaches = ReportConverter.splitInterval(queryResultData, request);
            histroyQueryData.put(request.getCacheCondition(), apiReportCaches);

        }
        if (CollectionUtils.isEmpty(apiReportCaches)) {
            LOG.error("The result data is empty.");
            return new APIExportResponse();
        }
        LOG.debug("End getInstanceTableData.");
        return getExportMonitorData(ReportConverter.convertExport(apiReportCaches), request);

    }

    /**
     * Normalizes the report type to 3 or 2, then picks a query handler by metric kind. Packs come
     * from the request's cluster plus HOST.
     */
    private List<ReportMetricInfoBean> partitionMetricAndQueryData(ReportResourceReportQueryRequest request) {
        LOG.debug("Start partitionMetricAndQueryData getMetricReportType={}.", request.getMetricDefinitionBean().getMetricReportType());

        if (request.getMetricDefinitionBean().getMetricReportType().equals(FINAL)) {
            request.getMetricDefinitionBean().setMetricReportType(IS_FINAL_VALUE);
        } else {
            request.getMetricDefinitionBean().setMetricReportType(AVERAGE);
        }
        /**
         *  根据metric分类不同类型，聚合分发到不同的Metric处理器。
         */
        MonitorQueryMetricType metricType = getMonitorQueryMetricType(request);

        IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);

        List<ReportMetricInfoBean> resultList;

        // History is queried only when start differs from end and start is not 0. Start 0 with end
        // 5000 still goes to the real-time query.
        if (request.getStartTime() != request.getEndTime() && request.getStartTime() != DEFAULT_TIME) {
            resultList =
                    queryDataHandler.queryHistoryReportMonitorData(request, getPackNameList(request.getClusterId()));
        } else {
            resultList = queryDataHandler.queryRealTimeReportMonitorData(request, getPackNameList(request.getClusterId()));
        }
        return resultList;
    }


    /**
     * Checks in this order: statistics (includeStatistics set and top type not NA), then names
     * containing "calculate", multi-object definitions, names containing "_allhost", and finally
     * plain metrics. A name such as "x_calculate_allhost" counts as a calculate metric because
     * that test comes first.
     */
    private MonitorQueryMetricType getMonitorQueryMetricType(ReportResourceReportQueryRequest request) {
        String metricName = request.getMetricDefinitionBean().getName();
        if (request.isIncludeStatistics() &&
                request.getMetricDefinitionBean().getTopType() != MetricStatisticsType.NA) {
            return MonitorQueryMetricType.STATISTICS_METRIC;
        } else if (metricName.contains("calculate")) {
            return MonitorQueryMetricType.CALCULATE_METRIC;
        } else if (request.getMetricDefinitionBean().isMultiObject()) {
            return MonitorQueryMetricType.COMPLEX_METRIC;
        } else if (metricName.contains("_allhost")) {
            return MonitorQueryMetricType.ALL_HOST_METRIC;
        } else {
            return MonitorQueryMetricType.ORIGINAL_METRIC;
        }
    }

    /**
     * Fetches the task details for the service's report, using the request's type and key_objects,
     * and parses each returned JSON string into APITaskInfo. An empty reply yields an empty list.
     */
    public List<APITaskInfo> getDetailInfo(int clusterId, String serviceName, String reportName) {
        LOG.info("Start getDetailInfo");
        checkClusterAndServiceExist(clusterId, serviceName);
        String lan = APIContextUtil.getLanguage();

        List<APITaskInfo> resultList = new ArrayList<>();
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        ListString dataList = controllerClient
                .getServiceTaskDetailInfo(serviceName, Integer.toString(clusterId), request.getParameter("type"),
                        request.getParameter("key_objects"), reportName, lan);
        LOG.info("Success in getServiceTaskDetailInfo result = {}", dataList.getList());
        if (CollectionUtils.isEmpty(dataList.getList())) {
            LOG.info("Failed in getServiceTaskDetailInfo");
            return resultList;
        }

        List<String> dataJsonList = dataList.getList();
        for (String dataJson : dataJsonList) {
            APITaskInfo apiTaskInfo = JsonUtil.json2Object(dataJson, APITaskInfo.class);
            resultList.add(apiTaskInfo);
        }

        LOG.info("End getDetailInfo data={}", resultList);
        return resultList;
    }


    /**
     * Collects a metric's baseline templates and shield alarm settings after checking the cluster,
     * service and report. Any controller failure gives 10-5000004. The converter also receives
     * controllerClient.
     */
    public APIAlarmMetricInfo getReportAlarmThresholdConfig(
            int clusterID, String serviceName, String reportName, String metricName) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkReportExist(serviceName, reportName, clusterID);
        BaselineTemplateTable baselineTemplateTable = new BaselineTemplateTable();
        List<BaselineTemplateBean> beanList = null;
        ShieldAlarmInfo alarmInfo = null;
        try {
            beanList = controllerClient.baselineTemplateTable(metricName, serviceName, String.valueOf(clusterID));
            alarmInfo = controllerClient.getBaselineShiledAlarm(metricName, serviceName, String.valueOf(clusterID));

        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000004",
                    "RESID_OM_API_ALARM_0044");
        }

        baselineTemplateTable.setAlarmInfo(alarmInfo);
        baselineTemplateTable.setTemplateList(beanList);
        return AlarmModelConverter
                .convert2APIAlarmMetricInfo(clusterID, APIContextUtil.getLanguage(), baselineTemplateTable, reportName,
                        controllerClient);
    }

    /**
     * Updates a named rule only after the cluster, service, report and rule existence checks. An
     * exception and a non-zero result both give 10-5000006.
     */
    public void updateReportAlarmThresholdConfig(int clusterID, String serviceName, String reportName, String ruleName,
                                                 APIAlarmMetricRule alarmReportRule, String metricName) {
        String source = String.valueOf(clusterID);
        checkClusterAndServiceExist(clusterID, serviceName);
        checkReportExist(serviceName, reportName, clusterID);
        checkRuleExist(metricName, ruleName, serviceName, source);
        BaselineCreateBean updateBean = AlarmModelConverter
                .convert2AlarmRules(metricName, serviceName, source, alarmReportRule, controllerClient);
        int result;
        try {
            result = controllerClient.updateBaselineTemplate(updateBean);
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000006",
                    "RESID_OM_API_ALARM_0046");
        }
        if (RES_CODE_SUCCESS != result) {
            LOG.error("Failed to update service threshold rule.");
            throw new InternalServerException("10-5000006",
                    "RESID_OM_API_ALARM_0046");
        }
    }

    /**
     * Creates a rule with no rule existence check. Exceptions and a non-zero result give
     * 10-5000005.
     */
    public void addReportAlarmThresholdRule(int clusterID, String serviceName, String reportName,
                                            APIAlarmMetricRule alarmReportRule, String metricName) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkReportExist(serviceName, reportName, clusterID);
        BaselineCreateBean createBean = AlarmModelConverter
                .convert2AlarmRules(metricName, serviceName, String.valueOf(clusterID), alarmReportRule, controllerClient);
        int result = 0;
        try {
            result = controllerClient.createBaselineTemplate(createBean);
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000005",
                    "RESID_OM_API_ALARM_0045");
        }
        if (RES_CODE_SUCCESS != result) {
            LOG.error("Failed to add service rules.");
            throw new InternalServerException("10-5000005",
                    "RESID_OM_API_ALARM_0045");
        }
    }

    /**
     * Deletion requires the rule to exist and not be applied, and checkRuleApply enforces both.
     * Controller errors give 10-5000007.
     */
    public void removeReportAlarmThresholdRule(int clusterID, String serviceName, String reportName,
                                               String ruleName, String metricName) {
        String source = String.valueOf(clusterID);
        checkClusterAndServiceExist(clusterID, serviceName);
        checkReportExist(serviceName, reportName, clusterID);
        checkRuleApply(metricName, ruleName, serviceName, source);
        try {
            controllerClient.baselineTemplateDelete(metricName, ruleName, serviceName, source);
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000007",
                    "RESID_OM_API_ALARM_0047");
        }
    }

    /**
     * Applies a rule through the web client after the existence checks; a non-zero error code
     * gives 10-5000008.
     */
    public void applyReportAlarmThresholdRule(int clusterID, String serviceName, String reportName,
                                              String ruleName, APIAlarmThresholdAction thresholdAction, String metricName) {
        String source = String.valueOf(clusterID);
        checkClusterAndServiceExist(clusterID, serviceName);
        checkReportExist(serviceName, reportName, clusterID);
        checkRuleExist(metricName, ruleName, serviceName, source);

        BaseLineApplyData applyData = AlarmModelConverter
                .convert2BaseLineApplyData(metricName, ruleName, serviceName, source, thresholdAction);
        LOG.error("Failed to apply host threshold rule.");
        Response response = APIContextUtil
                .getWebClient().templateApply(applyData, APIContextUtil.getLanguage());
        if (RES_CODE_SUCCESS != response.getErrorCode()) {
            LOG.error("Failed to apply host threshold rule.");
            throw new InternalServerException("10-5000008",
                    "RESID_OM_API_ALARM_0048");
        }
    }
    /**
     * Returns the metric's default threshold text, converted for the API, after the same existence
     * checks. Request values pass through replaceBlank before they are logged.
     */
    public APIAlarmDefaultThreshold getReportAlarmDefaultThreshold(int clusterID,
                                                                         String serviceName, String reportName, String metricName) {
        LOG.info("Enter get the serviceAlarmDefaultThread the reportName is {}, the serviceName is {} ,the metricName is {}.",
                StringHelper.replaceBlank(reportName),
                StringHelper.replaceBlank(serviceName),
                StringHelper.replaceBlank(metricName));

        checkClusterAndServiceExist(clusterID, serviceName);
        checkReportExist(serviceName, reportName, clusterID);
        String defaultThreshold = controllerClient.getAlarmDefaultThreshold(metricName, serviceName, String.valueOf(clusterID));
        return AlarmModelConverter.convert2APIAlarmDefaultThreshold(defaultThreshold);
    }


    /**
     * A controller exception maps to 10-5000014, and a null report maps to the 404 error
     * 10-4040002.
     */
    private void checkReportExist(String serviceName, String reportName, int clusterID) {
        MonitorReportBasic monitorReportBasic = null;

        try {
            monitorReportBasic = controllerClient
                    .getMonitorReportBasic(clusterID, APIContextUtil.getLanguage(), serviceName, reportName);
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000014",
                    "RESID_OM_API_ALARM_0055");
        }

        if (monitorReportBasic == null) {
            LOG.error("The metricName is not exist.");
            throw new ResourceNotFoundException("10-4040002",
                    "RESID_OM_API_ALARM_0056");
        }
    }

    /**
     * The web client's isTemplateExist decides existence over the metric's template list. A
     * missing template gives the 404 error 10-4040001.
     */
    private void checkRuleExist(String metricName,
                                String templateName, String serviceName, String source) {
        List<BaselineTemplateBean> baselineTemplateBeanList =
                getTemplatesByMetric(metricName, serviceName, source);
        if (!APIContextUtil.getWebClient().isTemplateExist(baselineTemplateBeanList, templateName)) {
            LOG.error("The template is not exist.");
            throw new ResourceNotFoundException("10-4040001",
                    "RESID_OM_API_ALARM_0054");
        }
    }

    /**
     * A null table or a null template list in the web client's reply is reported as an invalid
     * parameter, with 10-4000039 or 10-4000040.
     */
    private List<BaselineTemplateBean> getTemplatesByMetric(String metricName,
                                                            String serviceName, String source) {
        String language = APIContextUtil.getLanguage();
        RESTResponse<BaselineTemplateTable> getTemplateResponse =
                APIContextUtil.getWebClient().baselineTemplateTable(metricName, serviceName, source, language);
        BaselineTemplateTable baselineTemplateTable = getTemplateResponse.getResObj();
        if (baselineTemplateTable == null) {
            LOG.error("The baselineTemplateTable is null.");
            throw new InvalidParameterException("10-4000039",
                    "RESID_OM_API_ALARM_0039");
        }
        List<BaselineTemplateBean> templates = baselineTemplateTable.getTemplateList();
        if (templates == null) {
            LOG.error("The templates is null.");
            throw new InvalidParameterException("10-4000040",
                    "RESID_OM_API_ALARM_0040");
        }
        return templates;
    }

    /**
     * Fetches the templates, then checks existence, which fetches them a second time, and refuses
     * with 10-4000029 when isApply reports the template as applied.
     */
    private void checkRuleApply(String metricName,
                                String templateName, String serviceName, String source) {
        List<BaselineTemplateBean> baselineTemplateBeanList =
                getTemplatesByMetric(metricName, serviceName, source);
       checkRuleExist(metricName, templateName, serviceName, source);
        if (APIContextUtil.getWebClient().isApply(baselineTemplateBeanList, templateName)) {
            LOG.error("The template is applied");
            throw new IllegalOperationException("10-4000029",
                    "RESID_OM_API_ALARM_0029");
        }
    }

    /**
     * Sends the metric's shield settings to the web client in the request language. A non-zero
     * error code gives 10-5000009.
     */
    public void updateReportAlarmMetricConfig(
            int clusterID, String serviceName, String reportName, String metricName, APIAlarmMetric apiAlarmMetric) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkReportExist(serviceName, reportName, clusterID);
        String language = APIContextUtil.getLanguage();
        ShieldAlarmData shieldAlarmData = AlarmModelConverter.convert2ShieldAlarmData(
                metricName, serviceName, String.valueOf(clusterID), apiAlarmMetric);
        LOG.info("Start to shieldAlarm shieldAlarmData = {}.", StringHelper.replaceBlank(shieldAlarmData.toString()));
        Response response = APIContextUtil.getWebClient().shieldAlarm(shieldAlarmData, language);
        if (RES_CODE_SUCCESS != response.getErrorCode()) {
            LOG.error("Failed to modify service metric Config.");
            throw new InternalServerException("10-5000009",
                    "RESID_OM_API_ALARM_0049");
        }
    }


    /**
     * The support flag is set to true only when the controller returns a non-empty report list.
     * Connection failures and empty lists return the object without setting the flag.
     */
    public APIReport getReportData(int clusterId, String serviceName) {
        checkClusterAndServiceExist(clusterId, serviceName);
        APIReport apiReport = new APIReport();
        List<MonitorReportBasic> monitorReportBasicList;
        try {
            monitorReportBasicList =
                    controllerClient.getMonitorReportBasics(clusterId, APIContextUtil.getLanguage(), serviceName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            return apiReport;
        }
        if (CollectionUtils.isEmpty(monitorReportBasicList)) {
            LOG.error("monitorReportBasicList is null");
            return apiReport;
        }
        apiReport.setSupport(true);
        return apiReport;
    }

    /**
     * Saves the user's cluster chart selection under cluster 0. An exception or a false reply
     * gives 24-5000006.
     */
    public void customizeClusterSeriesReport(List<String> chartIds) {
        int clusterId = ALL_HOST_CLUSTER_ID;
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricClusterReport(clusterId, MonitorUtils.getUserName(), chartIds);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000006",
                    "RESID_OM_API_REPORT_0048");
        }
        if (!isCustomize) {
            throw new InternalServerException("24-5000006",
                    "RESID_OM_API_REPORT_0048");
        }
    }

    /**
     * Builds cluster series for the chart in "id". An empty "clusters" parameter covers every
     * cluster the controller returns. Otherwise the "::"-separated ids are used, for example
     * "1::-1", and unknown ids are skipped, except -1. Cluster -1 is labeled "OMS". Each metric is
     * tagged with its cluster and renamed with "_allhost" before the query.
     */
    public List<APIChartSeries> getReportClusterSeriesData() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        List<APIChartSeries> apiClusterSeriesList = new ArrayList<>();
        String clusters = StringUtils.trimToEmpty(request.getParameter("clusters"));
        if (StringUtils.isEmpty(clusters)) {
            List<Cluster> clusterArrayList = controllerClient.getClusterInfos();
            for (Cluster cluster : clusterArrayList) {
                // The cluster id is used for the metric definition lookup.
                MonitorQueryParams queryParams = getHostSeriesReportQueryParams(request, Integer.valueOf(cluster.getId()));
                for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
                    if (String.valueOf(cluster.getId()).equals(String.valueOf(-1))) {
                        metricDefinitionBean.setClusterName("OMS");
                    } else {
                        metricDefinitionBean.setClusterName(cluster.getName());
                    }
                    metricDefinitionBean.setClusterId(cluster.getId());
                    String metricName = metricDefinitionBean.getName();
                    metricDefinitionBean.setName(metricName + "_allhost");
                }
                apiClusterSeriesList.addAll(getSeriesDataByCluster(queryParams));
            }
        } else {
            // Integer.valueOf throws NumberFormatException for a non-numeric id.
            String[] clustersArr = clusters.split("::");
            for (String clusterId : clustersArr) {
                Cluster cluster = controllerClient.getClusterInfo(Integer.valueOf(clusterId));
                if (cluster == null && !clusterId.equals(String.valueOf(-1))) {
                    LOG.error("The cluster {} is not exist.", StringHelper.replaceBlank(clusterId));
                    continue;
                }
                MonitorQueryParams queryParams = getHostSeriesReportQueryParams(request, Integer.valueOf(clusterId));
                for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
                    if (clusterId.equals(String.valueOf(-1))) {
                        metricDefinitionBean.setClusterName("OMS");
                    } else {
                        metricDefinitionBean.setClusterName(cluster.getName());
                    }
                    metricDefinitionBean.setClusterId(Integer.valueOf(clusterId));
                    String metricName = metricDefinitionBean.getName();
                    metricDefinitionBean.setName(metricName + "_allhost");
                }
                apiClusterSeriesList.addAll(getSeriesDataByCluster(queryParams));
            }
        }
        return apiClusterSeriesList;
    }


    /**
     * The inherited isQueryRealTimeData check on start and end chooses between real-time and
     * history data, read over the cluster's packs plus HOST.
     */
    private List<APIChartSeries> getSeriesDataByCluster(MonitorQueryParams queryParams) {
        Map<String, List<BaseMetricInfoBean>> hostResultData ;
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            hostResultData = MonitorQueryDataManager.getInstance()
                    .queryRealTimeMonitorData(queryParams, getPackNameList(queryParams.getClusterId()));
        } else {
            hostResultData = MonitorQueryDataManager.getInstance()
                    .queryHistoryMonitorData(queryParams, getPackNameList(queryParams.getClusterId()));
        }

        List<APIChartSeries> apiHostSeriesList = ReportConverter.convertDataToClusterSeries(hostResultData, queryParams);

        return apiHostSeriesList;
    }

    /**
     * Exports the cluster series for the request into a CSV in a cluster_series_data-plus-time
     * directory.
     */
    public APIExportResponse exportHostClusterSeriesData() {
        APIMetrics hostClusterSeriesData = new APIMetrics();
        List<APIMetric> apiMetrics = getAPIMetricsHostData();
        hostClusterSeriesData.setMetrics(apiMetrics);
        return exportSeriesData(hostClusterSeriesData, HOST_CLUSTER_FILE_NAME);
    }

    /**
     * Like getReportClusterSeriesData, but it builds export parameters per cluster, forces AVG
     * statistics and leaves metric names unchanged. Explicit cluster ids are not checked for
     * existence here.
     */
    public List<APIMetric> getAPIMetricsHostData() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        List<APIMetric> apiMetricList = new ArrayList<>();
        String clusters = StringUtils.trimToEmpty(request.getParameter("clusters"));
        if (StringUtils.isEmpty(clusters)) {
            List<Cluster> clusterArrayList = controllerClient.getClusterInfos();
            for (Cluster cluster : clusterArrayList) {
                MonitorQueryParams exportParam = getExportSeriesDataParams(request, cluster.getId());
                for (MetricDefinitionBean metricDefinitionBean : exportParam.getMetricBeanList()) {
                    if (String.valueOf(cluster.getId()).equals(String.valueOf(-1))) {
                        metricDefinitionBean.setClusterName("OMS");
                    } else {
                        metricDefinitionBean.setClusterName(cluster.getName());
                    }
                    metricDefinitionBean.setClusterId(cluster.getId());
                    metricDefinitionBean.setTopType(MetricStatisticsType.AVG);
                }
                exportParam.setIncludeStatistics(true);
                List<APIMetric> apiDataList = getAPIMetricsClusterData(exportParam);
                if (apiDataList != null) {
                    apiMetricList.addAll(apiDataList);
                }
            }

        } else {
            String[] clustersArr = clusters.split("::");
            for (String clusterId : clustersArr) {
                Cluster cluster = controllerClient.getClusterInfo(Integer.valueOf(clusterId));
                MonitorQueryParams exportParam = getExportSeriesDataParams(request, Integer.valueOf(clusterId));
                for (MetricDefinitionBean metricDefinitionBean : exportParam.getMetricBeanList()) {
                    if (clusterId.equals(String.valueOf(-1))) {
                        metricDefinitionBean.setClusterName("OMS");
                    } else {
                        metricDefinitionBean.setClusterName(cluster.getName());
                    }
                    metricDefinitionBean.setClusterId(Integer.valueOf(clusterId));
                    metricDefinitionBean.setTopType(MetricStatisticsType.AVG);
                }
                exportParam.setIncludeStatistics(true);
                List<APIMetric> apiDataList = getAPIMetricsClusterData(exportParam);
                if (apiDataList != null) {
                    apiMetricList.addAll(apiDataList);
                }
            }

        }
        return apiMetricList;
    }

    /**
     * Always queries history data, unlike getSeriesDataByCluster, and converts the result to
     * export metrics.
     */
    private List<APIMetric> getAPIMetricsClusterData(MonitorQueryParams queryParams) {
        Map<String, List<BaseMetricInfoBean>> hostResultData = MonitorQueryDataManager.getInstance()
                .queryHistoryMonitorData(queryParams, getPackNameList(queryParams.getClusterId()));
        return ReportConverter.convertDataToClusterExport(hostResultData, queryParams);
    }


}
