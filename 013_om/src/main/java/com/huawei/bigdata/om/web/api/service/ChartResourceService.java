/*
 * Serves monitoring chart definitions and chart data for dashboard, cluster, host, service, role,
 * static service pool and tenant views, and stores each user's chosen charts. Chart listings fetch
 * definitions from the inherited controllerClient and convert them to APIChart objects, while the
 * customize methods check '#'-separated chart IDs before sending them to the controller.
 * getChartSeriesData reads the current HTTP request, builds a ChartQueryRequest from its "id" and
 * time parameters, then dispatches on chart type and query type to real-time or history queries,
 * alarm or report queries, or PMS report rows for top-bar charts. Export groups chart IDs into
 * query parameters per cluster name and query type. Controller failures surface as
 * InternalServerException and bad input as InvalidParameterException.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorConstants;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorServiceUtils;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ChartQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DashBoardDisplayType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChart;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChartType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.web.api.converter.MonitorConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.chart.APIChart;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.chart.APIChartType;
import com.huawei.bigdata.om.web.api.model.chart.APISeries;
import com.huawei.bigdata.om.web.api.model.chart.APISeriesData;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.monitor.chart.converter.AbstractChartConverter;
import com.huawei.bigdata.om.web.monitor.chart.converter.ChartConverterFactory;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.been.parse.ReportData;

import io.netty.util.internal.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChartResourceService extends MonitorResourceService {

    private static final Logger LOG = LoggerFactory.getLogger(ChartResourceService.class);

    /**
     * Request parameter read through Boolean.valueOf, so a missing parameter or any value other
     * than "true" (ignoring case) means false.
     */
    private static final String QUERY_DISPLAY = "display";

    /**
     * Host charts and host-level IDs use cluster 0; getChartQueryParams skips the cluster
     * existence check for this value.
     */
    private static final int DEFAULT_HOST_CLUSTER_ID = 0;

    /**
     * Indexes into a four-part chart ID split on SYMBOL, in the order type, cluster id, service,
     * metric; this matches the layout getID builds for non-host IDs.
     */
    private static final int CUSTOMIZE_SOURCE = 0;

    private static final int CUSTOMIZE_CLUSTER_ID = 1;

    private static final int CUSTOMIZE_SERVICE_NAME = 2;

    private static final int CUSTOMIZE_METRIC_NAME = 3;

    /**
     * Digits only, so a leading minus sign fails; -1 is let through separately before this pattern
     * is applied.
     */
    private static final String REX_CLUSTER_ID = "\\d+";

    /**
     * One to 24 letters, digits or hyphens; underscores are rejected.
     */
    private static final String REX_SERVICE_NAME = "^[a-z0-9A-Z\\-]{1,24}$";

    /**
     * A letter or underscore followed by 1 to 200 more letters, digits or underscores, so the
     * total length is 2 to 201 and a one-character name such as "a" fails.
     */
    private static final String REX_METRIC_NAME = "^[a-zA-Z_][a-z0-9A-Z_]{1,200}$";

    private static final String SYMBOL = "#";

    /**
     * A definition whose showOnReport equals this value is shown by default.
     */
    private static final String DEFAULT_DISPLAY = "1";

    /**
     * Shifts the query window back by exactly one day to fetch the comparison data in
     * queryLatelyData.
     */
    private static final long ONE_DAY_MILLISECONDS = 86400000;

    /**
     * Multiplied by the report collect period to size the query window, e.g. a period of "30"
     * gives 30 * 2000 = 60000 ms.
     */
    private static final long TWICE_MILLISECONDS = 2000;

    /**
     * Difference written when no value from the day before exists for a key.
     */
    private static final String DEFAULT_COMMENT = "0";

    /**
     * Top-bar results are cut to at most this many entries after sorting.
     */
    private static final int TOP_MAX_NUM = 5;

    /**
     * Supplies series data for dashboard charts of the SYSTEM display type.
     */
    @Autowired
    private ReportResourceService reportResourceService;

    /**
     * Supplies real-time statistics for tenant charts of three specific components.
     */
    @Autowired
    private TenantResourceService tenantResourceService;

    /**
     * Builds the dashboard chart list for the current user, either just the user's chosen charts
     * or every dashboard resource chart with the chosen ones flagged.
     */
    public List<APIChart> getDashboardCharts() {
        // Charts are grouped by chart ID, so definitions that convert to the same ID share one
        // list before MonitorConverter builds the response.
        Map<String, List<APIChart>> dashBoardCharts = new HashMap<>();
        try {
            boolean queryDisplay = Boolean.valueOf(APIContextUtil.getHttpServletRequest().getParameter(QUERY_DISPLAY));
            List<MetricDefinitionBean> metricDefinitionList = controllerClient.getDashboardMetricCharts(MonitorUtils.getUserName());
            // With display requested, only the user's stored charts are returned and all are
            // marked displayed; otherwise every dashboard resource definition is returned and only
            // those also in the user's list are marked.
            if (queryDisplay) {
                if (CollectionUtils.isEmpty(metricDefinitionList)) {
                    LOG.error("The MetricDefinitionBeanList data is empty.");
                    return new ArrayList<>();
                }
                for (MetricDefinitionBean metricDefinitionBean : metricDefinitionList) {
                    APIChart apiReportHostDefinition = convertDefinitionToAPICharts(MonitorQueryType.QUERY_DASHBOARD, metricDefinitionBean);
                    apiReportHostDefinition.setDisplay(true);
                    if (!dashBoardCharts.containsKey(apiReportHostDefinition.getId())) {
                        dashBoardCharts.put(apiReportHostDefinition.getId(), new ArrayList<>());
                    }
                    dashBoardCharts.get(apiReportHostDefinition.getId()).add(apiReportHostDefinition);
                }
            } else {
                List<MetricDefinitionBean> metricDefinitionBeanList = controllerClient.getDashResourceMetricDefinitions();
                if (CollectionUtils.isNotEmpty(metricDefinitionBeanList)) {
                    for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeanList) {
                        APIChart apiReportHostDefinition = convertDefinitionToAPICharts(MonitorQueryType.QUERY_DASHBOARD, metricDefinitionBean);
                        // Membership test relies on MetricDefinitionBean equality between the two
                        // controller lists.
                        if (apiReportHostDefinition != null && metricDefinitionList.contains(metricDefinitionBean)) {
                            apiReportHostDefinition.setDisplay(true);
                        }
                        if (!dashBoardCharts.containsKey(apiReportHostDefinition.getId())) {
                            dashBoardCharts.put(apiReportHostDefinition.getId(), new ArrayList<>());
                        }
                        dashBoardCharts.get(apiReportHostDefinition.getId()).add(apiReportHostDefinition);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        // Reached with an empty map when the resource definition list is empty in the non-display
        // branch.
        if (MapUtils.isEmpty(dashBoardCharts)) {
            LOG.error("The MetricDefinitionBeanList data is empty.");
            return new ArrayList<>();
        }
        return MonitorConverter.convertToDashBoardCharts(dashBoardCharts);
    }

    /**
     * Converts one metric definition into an APIChart with a single series; SYSTEM display-type
     * definitions keep their metric as the chart identity, while others are keyed and titled by
     * their group name, held in supportNote. A null definition yields an empty chart.
     */
    public APIChart convertDefinitionToAPICharts(MonitorQueryType queryType, MetricDefinitionBean metricCharts) {
        APIChart apiChart = new APIChart();
        if (ValidateUtil.isNull(metricCharts)) {
            return apiChart;
        }
        String lan = APIContextUtil.getLanguage();
        String metric = metricCharts.getName();
        String service = metricCharts.getComponent();
        String supportNote = metricCharts.getSupportNote();
        String component = metricCharts.getComponent();
        // Cluster id becomes text because it is one segment of the '#'-joined chart ID.
        String clusterId = String.valueOf(metricCharts.getClusterId());
        apiChart.setDataType(metricCharts.getDataType());
        // showOnReport must be non-null here; only the exact value DEFAULT_DISPLAY turns default
        // display on.
        apiChart.setDefaultDisplay(metricCharts.getShowOnReport().equals(DEFAULT_DISPLAY));
        apiChart.setUnit(metricCharts.getUnit());
        apiChart.setTitle(MonitorUtils.getMonitorTitle(lan, component, metric));
        apiChart.setDescription(MonitorUtils.getMonitorDescription(lan, component, metric));
        // Known service classifications get a localized label from the language repository; any
        // other service is shown by its raw component name.
        String languageResId = MonitorConstants.CLUSTER_CLASSIFICATION_RESID_MAP.get(service);
        apiChart.setService(StringUtils.isEmpty(languageResId) ? service : LanguageRepository.getLanResById(lan, languageResId));
        apiChart.setClusterName(metricCharts.getClusterName());
        APISeries apiSeries = new APISeries();
        apiSeries.setName(metric);
        // Series title copies the metric title set above; the non-SYSTEM branch later replaces the
        // chart title but not this series title.
        apiSeries.setTitle(apiChart.getTitle());
        apiChart.setSeriesArray(Arrays.asList(apiSeries));
        // The display type is stored as text and parsed as an integer, so a non-numeric value
        // throws NumberFormatException, which getDashboardCharts turns into a controller error.
        DashBoardDisplayType dashBoardDisplayType = DashBoardDisplayType.parseToType(Integer.valueOf(metricCharts.getShowOnDisplayType()));
        // SYSTEM charts leave the chart type at its default and build the ID from the metric name;
        // other charts look up their group definition, which throws InvalidParameterException when
        // the group is unknown.
        if (DashBoardDisplayType.SYSTEM == dashBoardDisplayType) {
            apiChart.setId(getID(clusterId, queryType.getType(), service, metric));
            if (StringUtils.isNotEmpty(supportNote)) {
                apiChart.setWebHelpFile(MonitorUtils.getShowMonitorWebHelp(lan, component, supportNote, ""));
            }
            apiChart.setClassification(MonitorUtils.getMonitorClassification(lan, metricCharts.getComponent(), metric));
        } else {
            MetricGroupDefinitionBean metricGroupDefinitionBean = getGroupDefinitionByGroupName(metricCharts.getClusterId(), service, supportNote);
            // Chart type comes from the group definition by enum name, falling back to LINE when
            // no API type has that name.
            apiChart.setType(obtainTypeFromChartType(metricGroupDefinitionBean.getChartType()));
            apiChart.setId(getID(clusterId, queryType.getType(), service, supportNote));
            apiChart.setTitle(MonitorUtils.getMonitorTitle(lan, component, supportNote));
            apiChart.setDescription(MonitorUtils.getMonitorDescription(lan, component, supportNote));
            if (StringUtils.isNotEmpty(supportNote)) {
                apiChart.setWebHelpFile(MonitorUtils.getShowMonitorWebHelp(lan, component, supportNote, metricCharts.getPackName()));
            }
            apiChart.setClassification(component);
        }
        APIChartType chartType = apiChart.getType();
        // Sum, average and top-average charts get a localized suffix joined with "-" after their
        // title.
        if (isStatisticChart(chartType)) {
            apiChart.setTitle(apiChart.getTitle() + "-" +
                    LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_CONTROLLER_0024", ""));
        }
        return apiChart;
    }

    private static boolean isStatisticChart(APIChartType apiChartType) {
        return APIChartType.SUM_LINE.equals(apiChartType) || APIChartType.AVG_LINE.equals(apiChartType) ||
                APIChartType.TOP_AVG_LINE.equals(apiChartType);
    }

    /**
     * Joins ID parts with SYMBOL; e.g. type "X", cluster "1", service "svc", metric "m" gives
     * "X#1#svc#m", while the literal type "HOST" gives just "HOST#m" with no cluster or service.
     */
    private static String getID(String clusterID, String queryType, String service, String metric) {
        String[] idParts = queryType.equals("HOST") ? new String[]{queryType, metric} :
                new String[]{queryType, clusterID, service, metric};
        return StringUtils.join(idParts, SYMBOL);
    }

    /**
     * Checks that the cluster exists before contacting the controller, then passes the display
     * flag so the controller can limit the result to the user's chosen charts.
     */
    public List<APIChart> getClusterCharts(int clusterId) {
        checkClusterExist(clusterId);
        List<MetricChart> metricCharts;
        try {
            // Any controller failure, including reading the request, is logged and rethrown as an
            // internal server error.
            boolean queryDisplay = Boolean.valueOf(APIContextUtil.getHttpServletRequest().getParameter(QUERY_DISPLAY));
            metricCharts = controllerClient.getClusterMetricCharts(clusterId, MonitorUtils.getUserName(), queryDisplay);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        return MonitorConverter.convertChartsToAPICharts(MonitorQueryType.QUERY_CLUSTER, metricCharts);
    }

    /**
     * Host charts always use cluster 0 and skip the cluster existence check done by the other
     * listings.
     */
    public List<APIChart> getHostsCharts() {
        int clusterId = DEFAULT_HOST_CLUSTER_ID;
        List<MetricChart> metricCharts;
        try {
            boolean queryDisplay = Boolean.valueOf(APIContextUtil.getHttpServletRequest().getParameter(QUERY_DISPLAY));
            metricCharts = controllerClient.getHostsMetricCharts(clusterId, MonitorUtils.getUserName(), queryDisplay);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        return MonitorConverter.convertChartsToAPICharts(MonitorQueryType.QUERY_HOST, metricCharts);
    }

    /**
     * Service existence is checked together with the cluster before the controller call.
     */
    public List<APIChart> getServiceCharts(int clusterId, String serviceName) {
        checkClusterAndServiceExist(clusterId, serviceName);
        List<MetricChart> metricCharts;
        try {
            boolean queryDisplay = Boolean.valueOf(APIContextUtil.getHttpServletRequest().getParameter(QUERY_DISPLAY));
            metricCharts = controllerClient.getServiceMetricCharts(clusterId, MonitorUtils.getUserName(), serviceName, queryDisplay);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        return MonitorConverter.convertChartsToAPICharts(MonitorQueryType.QUERY_SERVICE, metricCharts);
    }

    /**
     * Cluster, service and role must all exist before role charts are fetched; results are
     * converted as instance charts.
     */
    public List<APIChart> getRoleCharts(int clusterId, String serviceName, String roleName) {
        checkClusterAndServiceAndRoleExist(clusterId, serviceName, roleName);
        List<MetricChart> metricCharts;
        try {
            boolean queryDisplay = Boolean.valueOf(APIContextUtil.getHttpServletRequest().getParameter(QUERY_DISPLAY));
            metricCharts = controllerClient.getRoleMetricCharts(clusterId, MonitorUtils.getUserName(), serviceName, roleName, queryDisplay);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        return MonitorConverter.convertChartsToAPICharts(MonitorQueryType.QUERY_INSTANCE, metricCharts);
    }

    /**
     * Service pool charts are converted with the static pool query type, which shapes the IDs that
     * customizeServicePoolCharts later checks.
     */
    public List<APIChart> getServicePoolCharts(int clusterId) {
        checkClusterExist(clusterId);
        List<MetricChart> metricCharts;
        try {
            boolean queryDisplay = Boolean.valueOf(APIContextUtil.getHttpServletRequest().getParameter(QUERY_DISPLAY));
            metricCharts = controllerClient.getServicePoolMetricCharts(clusterId, MonitorUtils.getUserName(), queryDisplay);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        return MonitorConverter.convertChartsToAPICharts(MonitorQueryType.QUERY_STATIC_POOL, metricCharts);
    }

    /**
     * Tenant charts follow the same fetch-and-convert path, keyed by cluster only.
     */
    public List<APIChart> getTenantCharts(int clusterId) {
        checkClusterExist(clusterId);
        List<MetricChart> metricCharts;
        try {
            boolean queryDisplay = Boolean.valueOf(APIContextUtil.getHttpServletRequest().getParameter(QUERY_DISPLAY));
            metricCharts = controllerClient.getTenantMetricCharts(clusterId, MonitorUtils.getUserName(), queryDisplay);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        return MonitorConverter.convertChartsToAPICharts(MonitorQueryType.QUERY_TENANT, metricCharts);
    }

    /**
     * Validates the chart IDs, then asks the controller to store them as the user's dashboard
     * selection; a false result from the controller is reported with its own error code.
     */
    public void customizeDashboardCharts(List<String> chartIds) {
        // A null or empty list skips validation and is still sent on to the controller.
        checkChartIds(MonitorQueryType.QUERY_DASHBOARD, chartIds);
        ListString chartIdList = new ListString();
        chartIdList.setList(chartIds);
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricDashboardCharts(MonitorUtils.getUserName(), chartIdList);
        } catch (Exception e) {
            LOG.error("Error when customizeMetricDashboardCharts.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        if (!isCustomize) {
            throw new InternalServerException("11-5000002", "RESID_OM_API_CHART_0017");
        }
    }

    /**
     * Routes to the per-type checker; each checker throws InvalidParameterException at the first
     * bad ID, so nothing is stored if any ID fails. An unsupported type is only logged.
     */
    private void checkChartIds(MonitorQueryType monitorQueryType, List<String> chartIds) {
        if (CollectionUtils.isEmpty(chartIds)) {
            return;
        }
        switch (monitorQueryType) {
            case QUERY_TENANT:
                checkTenantChartIds(chartIds);
                break;
            case QUERY_CLUSTER:
                checkClusterChartIds(chartIds);
                break;
            case QUERY_SERVICE:
                checkServiceChartIds(chartIds);
                break;
            case QUERY_STATIC_POOL:
                checkStaticServicePoolChartIds(chartIds);
                break;
            case QUERY_HOST:
                checkHostChartIds(chartIds);
                break;
            case QUERY_INSTANCE:
                checkInstanceChartIds(chartIds);
                break;
            case QUERY_DASHBOARD:
                checkDashboardChartIds(chartIds);
                break;
            default:
                LOG.error("The query type {} is not support.", monitorQueryType);
        }
    }

    /**
     * Static pool IDs must use the static pool type string both as prefix and as service segment,
     * e.g. "T#1#T#metric" where T is that type, so the service-name pattern is not applied here.
     */
    private void checkStaticServicePoolChartIds(List<String> chartIds) {
        for (String chartId : chartIds) {
            String[] chartIdParam = getChartIdParam(chartId);
            String staticServicePool = MonitorQueryType.QUERY_STATIC_POOL.getType();
            if (!chartIdParam[CUSTOMIZE_SOURCE].equals(staticServicePool)) {
                throwInvalidParam();
            }
            if (!chartIdParam[CUSTOMIZE_SERVICE_NAME].equals(staticServicePool)) {
                throwInvalidParam();
            }
            // Checks the cluster and metric segments of the ID.
            getChartIdValuesClusterId(chartIdParam);
        }
    }

    /**
     * Tenant IDs need the tenant type prefix plus a valid service, cluster and metric segment.
     */
    private void checkTenantChartIds(List<String> chartIds) {
        for (String chartId : chartIds) {
            String[] chartIdParam = getChartIdParam(chartId);
            if (!chartIdParam[CUSTOMIZE_SOURCE].equals(MonitorQueryType.QUERY_TENANT.getType())) {
                throwInvalidParam();
            }
            checkChartIdValues(chartIdParam);
        }
    }

    /**
     * Host IDs have only two parts, the host type and a metric name, unlike the four-part IDs of
     * every other view.
     */
    private void checkHostChartIds(List<String> chartIds) {
        for (String chartId : chartIds) {
            if (StringUtil.isNullOrEmpty(chartId)) {
                throwInvalidParam();
            }
            // String.split drops trailing empty strings, so "X#" yields one part and fails the
            // length check.
            String[] chartIdParam = chartId.split(SYMBOL);
            if (chartIdParam.length != 2) {
                throwInvalidParam();
            }
            if (!(chartIdParam[CUSTOMIZE_SOURCE].equals(MonitorQueryType.QUERY_HOST.getType()))) {
                throwInvalidParam();
            }
            // The metric sits at index 1 here rather than at CUSTOMIZE_METRIC_NAME because host
            // IDs have no cluster or service segment.
            if (!checkChartIdMetricName(chartIdParam[1])) {
                throwInvalidParam();
            }
        }
    }

    /**
     * Instance IDs need the instance type prefix plus valid service, cluster and metric segments.
     */
    private void checkInstanceChartIds(List<String> chartIds) {
        for (String chartId : chartIds) {
            String[] chartIdParam = getChartIdParam(chartId);
            if (!(chartIdParam[CUSTOMIZE_SOURCE].equals(MonitorQueryType.QUERY_INSTANCE.getType()))) {
                throwInvalidParam();
            }
            checkChartIdValues(chartIdParam);
        }
    }

    /**
     * Service IDs need the service type prefix plus valid service, cluster and metric segments.
     */
    private void checkServiceChartIds(List<String> chartIds) {
        for (String chartId : chartIds) {
            String[] chartIdParam = getChartIdParam(chartId);
            if (!(chartIdParam[CUSTOMIZE_SOURCE].equals(MonitorQueryType.QUERY_SERVICE.getType()))) {
                throwInvalidParam();
            }
            checkChartIdValues(chartIdParam);
        }
    }

    /**
     * Splits a non-host chart ID and requires exactly four parts, so callers can index the
     * CUSTOMIZE_* positions without bounds checks.
     */
    private String[] getChartIdParam(String chartId) {
        if (StringUtil.isNullOrEmpty(chartId)) {
            throwInvalidParam();
        }
        String[] chartIdParam = chartId.split(SYMBOL);
        if (chartIdParam.length != 4) {
            throwInvalidParam();
        }
        return chartIdParam;
    }

    /**
     * Cluster IDs need the cluster type prefix plus valid service, cluster and metric segments.
     */
    private void checkClusterChartIds(List<String> chartIds) {
        for (String chartId : chartIds) {
            String[] chartIdParam = getChartIdParam(chartId);
            if (!(chartIdParam[CUSTOMIZE_SOURCE].equals(MonitorQueryType.QUERY_CLUSTER.getType()))) {
                throwInvalidParam();
            }
            checkChartIdValues(chartIdParam);
        }
    }

    /**
     * Shared check for the service segment followed by the cluster and metric segments.
     */
    private void checkChartIdValues(String[] chartIdParam) {
        if (!checkChartIdServiceName(chartIdParam[CUSTOMIZE_SERVICE_NAME])) {
            throwInvalidParam();
        }
        getChartIdValuesClusterId(chartIdParam);
    }

    /**
     * The cluster segment may be -1 or digits only; e.g. "-2" parses to -2, is not -1, and then
     * fails the digit pattern.
     */
    private void getChartIdValuesClusterId(String[] chartIdParam) {
        if (Integer.parseInt(chartIdParam[CUSTOMIZE_CLUSTER_ID]) != -1 && !checkChartIdInClusterId(chartIdParam[CUSTOMIZE_CLUSTER_ID])) {
            throwInvalidParam();
        }
        if (!checkChartIdMetricName(chartIdParam[CUSTOMIZE_METRIC_NAME])) {
            throwInvalidParam();
        }
    }

    /**
     * Dashboard IDs need the dashboard type prefix plus valid service, cluster and metric
     * segments.
     */
    private void checkDashboardChartIds(List<String> chartIds) {
        for (String chartId : chartIds) {
            String[] chartIdParam = getChartIdParam(chartId);
            if (!(chartIdParam[CUSTOMIZE_SOURCE].equals(MonitorQueryType.QUERY_DASHBOARD.getType()))) {
                throwInvalidParam();
            }
            checkChartIdValues(chartIdParam);
        }
    }

    private boolean checkChartIdInClusterId(String clusterId) {
        return clusterId.matches(REX_CLUSTER_ID);
    }

    private boolean checkChartIdServiceName(String serviceName) {
        return serviceName.matches(REX_SERVICE_NAME);
    }

    private boolean checkChartIdMetricName(String metricName) {
        return metricName.matches(REX_METRIC_NAME);
    }

    /**
     * Always throws, so callers use it to end validation at the first bad segment.
     */
    private void throwInvalidParam() {
        throw new InvalidParameterException("11-4000007", "RESID_OM_API_CHART_0007");
    }

    /**
     * Checks the cluster and the IDs, then stores the user's cluster chart selection; a controller
     * exception and a false result map to different error codes.
     */
    public void customizeClusterCharts(int clusterId, List<String> chartIds) {
        checkClusterExist(clusterId);
        checkChartIds(MonitorQueryType.QUERY_CLUSTER, chartIds);
        ListString chartIdList = new ListString();
        chartIdList.setList(chartIds);
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricClusterCharts(clusterId, MonitorUtils.getUserName(), chartIdList);
        } catch (Exception e) {
            LOG.error("ERROR when customizeMetricClusterCharts.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        if (!isCustomize) {
            throw new InternalServerException("11-5000002", "RESID_OM_API_CHART_0017");
        }
    }

    /**
     * Host selections are stored under cluster 0 with no cluster existence check.
     */
    public void customizeHostCharts(List<String> chartIds) {
        int clusterId = DEFAULT_HOST_CLUSTER_ID;
        checkChartIds(MonitorQueryType.QUERY_HOST, chartIds);
        ListString chartIdList = new ListString();
        chartIdList.setList(chartIds);
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricHostCharts(clusterId, MonitorUtils.getUserName(), chartIdList);
        } catch (Exception e) {
            LOG.error("Error when customizeMetricHostCharts.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        if (!isCustomize) {
            throw new InternalServerException("11-5000002", "RESID_OM_API_CHART_0017");
        }
    }

    /**
     * Checks the cluster, service and IDs, then stores the user's service chart selection.
     */
    public void customizeServiceCharts(int clusterId, String serviceName, List<String> chartIds) {
        checkClusterAndServiceExist(clusterId, serviceName);
        checkChartIds(MonitorQueryType.QUERY_SERVICE, chartIds);
        ListString chartIdList = new ListString();
        chartIdList.setList(chartIds);
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricServiceCharts(clusterId, MonitorUtils.getUserName(), serviceName, chartIdList);
        } catch (Exception e) {
            LOG.error("Error when customizeMetricServiceCharts.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        if (!isCustomize) {
            throw new InternalServerException("11-5000002", "RESID_OM_API_CHART_0017");
        }
    }

    /**
     * Checks the cluster, service, role and IDs, then stores the user's instance chart selection.
     */
    public void customizeInstanceCharts(int clusterId, String serviceName, String roleName, List<String> chartIds) {
        checkClusterAndServiceAndRoleExist(clusterId, serviceName, roleName);
        checkChartIds(MonitorQueryType.QUERY_INSTANCE, chartIds);
        ListString chartIdList = new ListString();
        chartIdList.setList(chartIds);
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricInstanceCharts(clusterId, MonitorUtils.getUserName(), serviceName, roleName,
                    chartIdList);
        } catch (Exception e) {
            LOG.error("Error when customizeMetricInstanceCharts.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        if (!isCustomize) {
            throw new InternalServerException("11-5000002", "RESID_OM_API_CHART_0017");
        }
    }

    /**
     * Checks the cluster and the static pool IDs, then stores the user's service pool chart
     * selection.
     */
    public void customizeServicePoolCharts(int clusterId, List<String> chartIds) {
        checkClusterExist(clusterId);
        checkChartIds(MonitorQueryType.QUERY_STATIC_POOL, chartIds);
        ListString chartIdList = new ListString();
        chartIdList.setList(chartIds);
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricServicePoolCharts(clusterId, MonitorUtils.getUserName(), chartIdList);
        } catch (Exception e) {
            LOG.error("Error when customizeMetricServicePoolCharts.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        if (!isCustomize) {
            throw new InternalServerException("11-5000002", "RESID_OM_API_CHART_0017");
        }
    }

    /**
     * Checks the cluster and tenant IDs, then stores the user's tenant chart selection.
     */
    public void customizeTenantCharts(int clusterId, List<String> chartIds) {
        checkClusterExist(clusterId);
        checkChartIds(MonitorQueryType.QUERY_TENANT, chartIds);
        ListString chartIdList = new ListString();
        chartIdList.setList(chartIds);
        boolean isCustomize;
        try {
            isCustomize = controllerClient.customizeMetricTenantCharts(clusterId, MonitorUtils.getUserName(), chartIdList);
        } catch (Exception e) {
            LOG.error("Error when customizeMetricTenantCharts.", e);
            throw new InternalServerException("11-5000001", "RESID_OM_API_CHART_0016");
        }
        if (!isCustomize) {
            throw new InternalServerException("11-5000002", "RESID_OM_API_CHART_0017");
        }
    }

    /**
     * Entry point for chart data; parses the current request into a query, then chooses the data
     * path by the group's chart type.
     */
    public List<APIChartSeries> getChartSeriesData() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        ChartQueryRequest queryParams = getChartQueryParams(request);
        // Line-style and unknown types go through the time-series path, bar and pie through
        // real-time values, and top-bar through PMS report rows.
        switch (queryParams.getGroupDefinitionBean().getChartType()) {
            case LINE:
            case AREA:
            case TOP_AVG_LINE:
            case SUM_LINE:
            case AVG_LINE:
                return queryChartSeriesData(queryParams);
            case BAR:
            case PIE:
                return queryChartBarData(queryParams);
            case TOP_BAR:
                return queryChartTopBarData(queryParams);
            default:
                return queryChartSeriesData(queryParams);
        }
    }

    /**
     * Handles only a single metric whose name contains "_objects_"; any other metric list yields
     * an empty result. The name is split into report name and queried column, e.g.
     * "rep_objects_col" gives report "rep" and column "col".
     */
    private List<APIChartSeries> queryChartTopBarData(ChartQueryRequest queryParams) {
        List<APIChartSeries> resultList = new ArrayList<>();
        List<MetricDefinitionBean> metricBean = queryParams.getQueryParams().getMetricBeanList();
        String metricName = metricBean.isEmpty() ? "" : metricBean.get(0).getName();
        if (metricBean.size() == 1 && metricName.contains("_objects_")) {
            long endTime = queryParams.getQueryParams().getEnd();
            long startTime = queryParams.getQueryParams().getStart();
            // Start after end is rejected before any data is read; equal times pass.
            if (startTime > endTime) {
                throw new InvalidParameterException("24-4000009", "RESID_OM_API_REPORT_0009");
            }
            String[] queryData = metricName.split("_objects_");
            String reportName = queryData[0];
            String queryObject = queryData[1];
            // For a real-time range the window is rebuilt to end now and span the collect period
            // times 2000 ms.
            if (isQueryRealTimeData(startTime, endTime)) {
                endTime = System.currentTimeMillis();
                String period = MonitorPmsService.getInstance().getReportCollectPeriod(reportName);
                startTime = endTime - Long.valueOf(period) * TWICE_MILLISECONDS;
            }
            // Key column names are joined with SYMBOL; an empty join means the report has no
            // usable key, so an empty result is returned.
            List<String> objectKeyName = MonitorPmsService.getInstance().getAttributeTrueWithoutMenu(reportName);
            String keyName = getObjects(objectKeyName);
            if (StringUtils.isEmpty(keyName)) {
                LOG.error("The query getAttributeTrueWithoutMenu result is null.");
                return resultList;
            }
            // Report type 0 averages each key across the window; any other value compares the
            // latest sample with the same window one day earlier.
            int metricType = metricBean.get(0).getMetricReportType();
            if (metricType == 0) {
                resultList = queryAvgData(metricName, queryParams, startTime, endTime, reportName, queryObject, keyName);
            }else {
                resultList = queryLatelyData(metricName,queryParams,startTime,endTime,reportName,queryObject,keyName);
            }
            return resultList;
        } else {
            return resultList;
        }
    }

    /**
     * Builds one top-bar series from the latest sample, with each entry's comment holding the
     * change from the day before. The start time passed in is always replaced by end minus period
     * times 2000 ms.
     */
    private List<APIChartSeries> queryLatelyData(String metricName, ChartQueryRequest queryParams, long startTime,
                                                 long endTime, String reportName, String queryObject, String keyName) {
        List<APIChartSeries> resultList = new ArrayList<>();
        String serviceName = queryParams.getQueryParams().getServiceName();
        int clusterId = queryParams.getQueryParams().getClusterId();
        String period = MonitorPmsService.getInstance().getReportCollectPeriod(reportName);
        startTime = endTime - Long.valueOf(period) * TWICE_MILLISECONDS;
        List<ReportData> reportDataList = queryReportData(clusterId, reportName, startTime, endTime, "", serviceName);
        // Same window shifted back one day, used only for the comparison values.
        List<ReportData> reportBeforeDataList = queryReportData(clusterId, reportName,
                startTime - ONE_DAY_MILLISECONDS, endTime - ONE_DAY_MILLISECONDS, "", serviceName);
        List<APISeriesData> apiSeriesDataList = new ArrayList<>();
        Map<String, String> calMap = getDataMap(reportDataList, keyName, queryObject);
        Map<String, String> calBeforeMap = getDataMap(reportBeforeDataList, keyName, queryObject);
        // No current data gives an empty list, not an empty series.
        if (MapUtils.isEmpty(calMap)) {
            return resultList;
        }
        for (Map.Entry<String, String> entry : calMap.entrySet()) {
            APISeriesData apiSeriesData = new APISeriesData();
            apiSeriesData.setYValue(entry.getKey());
            String value = entry.getValue();
            // Comment is the current value minus the prior value as a double string, e.g. current
            // "12" and prior "10" give "2.0"; keys absent a day earlier get DEFAULT_COMMENT.
            if (!MapUtils.isEmpty(calBeforeMap) && calBeforeMap.containsKey(entry.getKey())) {
                String valueBefore = calBeforeMap.get(entry.getKey());
                apiSeriesData.setComments(String.valueOf(Double.valueOf(value) - Double.valueOf(valueBefore)));
            } else {
                apiSeriesData.setComments(DEFAULT_COMMENT);
            }
            apiSeriesData.setXValue(value);
            apiSeriesDataList.add(apiSeriesData);
        }
        // Sorted before cutting so the five largest values remain.
        sortDatas(apiSeriesDataList);
        if (apiSeriesDataList.size() > TOP_MAX_NUM) {
            apiSeriesDataList = apiSeriesDataList.subList(0, TOP_MAX_NUM);
        }
        APIChartSeries apiChartSeries = new APIChartSeries();
        apiChartSeries.setDatas(apiSeriesDataList);
        apiChartSeries.setName(metricName);
        resultList.add(apiChartSeries);
        return resultList;
    }

    /**
     * Maps key column to queried column using only the rows of the first timestamp seen; rows are
     * expected grouped by time, so e.g. times t1, t1, t2 use the first two rows and stop at t2. A
     * repeated key keeps its last value.
     */
    private Map<String, String> getDataMap(List<ReportData> reportDataList, String keyName, String queryObject) {
        Map calMap = new HashMap();
        if (CollectionUtils.isEmpty(reportDataList)) {
            return calMap;
        }
        long time = 0;
        for (ReportData reportData : reportDataList) {
            if (time == 0) {
                time = reportData.getTime();
            }
            if (time != reportData.getTime()) {
                break;
            }
            Map<String, String> dataMap = reportData.getDatas();
            String keyObject = dataMap.get(keyName);
            String keyValue = dataMap.get(queryObject);
            calMap.put(keyObject, keyValue);
        }
        return calMap;
    }

    /**
     * Query monitor data from PMS.
     */
    private List<ReportData> queryReportData(int clusterId, String reportName, long startTime, long endTime, String nodeName,
                                             String serviceName) {
        // Exceptions from PMS are logged and an empty list is returned, so a failed query looks
        // the same as a window with no data.
        List<ReportData> resultList = new ArrayList<>();
        try {
            resultList = MonitorPmsService.getInstance().queryReportDatas(clusterId, reportName,
                    startTime, endTime, "", serviceName);
            if (resultList != null) {
                return resultList;
            }
            LOG.error("The query result is null.");
            return resultList;
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return resultList;
        }
    }

    /**
     * Builds one top-bar series by averaging each key's values over every row in the window; the
     * values are parsed as integers and divided as integers, e.g. "3" and "4" give 7 / 2 = 3.
     */
    private List<APIChartSeries> queryAvgData(String metricName, ChartQueryRequest queryParams, long startTime,
                                              long endTime, String reportName, String queryObject, String keyName) {
        List<APIChartSeries> resultList = new ArrayList<>();
        String serviceName = queryParams.getQueryParams().getServiceName();
        int clusterId = queryParams.getQueryParams().getClusterId();
        List<ReportData> reportDataList = queryReportData(clusterId, reportName, startTime, endTime, "", serviceName);
        APIChartSeries apiChartSeries = new APIChartSeries();
        List<APISeriesData> apiSeriesDataList = new ArrayList<>();
        Map<String, List<String>> calMap = new HashMap<>();
        // Groups values by key column so each key gets one averaged entry.
        for (ReportData reportData : reportDataList) {
            Map<String, String> dataMap = reportData.getDatas();
            String keyObject = dataMap.get(keyName);
            String keyValue = dataMap.get(queryObject);
            if (calMap.containsKey(keyObject)) {
                calMap.get(keyObject).add(keyValue);
            } else {
                List<String> dataList = new ArrayList<>();
                dataList.add(keyValue);
                calMap.put(keyObject, dataList);
            }
        }
        for (Map.Entry<String, List<String>> entry : calMap.entrySet()) {
            APISeriesData apiSeriesData = new APISeriesData();
            apiSeriesData.setYValue(entry.getKey());
            List<String> valueList = entry.getValue();
            int count = valueList.size();
            int total = 0;
            for (String value : valueList) {
                total += Integer.valueOf(value);
            }
            apiSeriesData.setXValue(String.valueOf(total / count));
            apiSeriesDataList.add(apiSeriesData);
        }
        // Sorted descending by value and cut to TOP_MAX_NUM entries.
        sortDatas(apiSeriesDataList);
        if (apiSeriesDataList.size() > TOP_MAX_NUM) {
            apiSeriesDataList = apiSeriesDataList.subList(0, TOP_MAX_NUM);
        }
        apiChartSeries.setDatas(apiSeriesDataList);
        apiChartSeries.setName(metricName);
        resultList.add(apiChartSeries);
        return resultList;
    }

    /**
     * Sorts by XValue as a number, largest first; ties are ordered by comments as strings,
     * descending and lexicographic, so "9" comes before "10".
     */
    private void sortDatas(List<APISeriesData> reportDatas) {
        Collections.sort(reportDatas, (dataLeft, dataRight) -> {
            int dataCompare = Double.valueOf(dataRight.getXValue()).compareTo(Double.valueOf(dataLeft.getXValue()));
            return dataCompare == 0 ? dataRight.getComments().compareTo(dataLeft.getComments()) : dataCompare;
        });
    }

    /**
     * Joins the attribute names with SYMBOL, e.g. ["a", "b"] gives "a#b"; an empty list gives an
     * empty string, which queryChartTopBarData treats as no key.
     */
    String getObjects(List<String> objectKeyName) {
        List<String> objectList = new ArrayList<>();
        for (String attribute : objectKeyName) {
            objectList.add(attribute);
        }
        return StringUtils.join(objectList, SYMBOL);
    }

    /**
     * Matches on enum constant names; a chart type with no API counterpart falls back to LINE.
     */
    private static APIChartType obtainTypeFromChartType(MetricChartType chartType) {
        for (APIChartType apiChartType : APIChartType.values()) {
            if (StringUtils.equals(apiChartType.name(), chartType.name())) {
                return apiChartType;
            }
        }
        return APIChartType.LINE;
    }

    /**
     * Builds export parameters from the current request and passes them to the inherited export
     * routine.
     */
    public APIExportResponse exportChartData() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        Map<String, Map<MonitorQueryType, MonitorQueryParams>> exportParams = getExportParams(request);
        return exportMonitorData(exportParams);
    }

    /**
     * Chooses the series source by query type; an unsupported type is logged and an empty list
     * returned.
     */
    private List<APIChartSeries> queryChartSeriesData(ChartQueryRequest request) {
        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();
        switch (request.getQueryParams().getQueryType()) {
            case QUERY_TENANT:
                apiChartSeriesList = querySeriesDataByFuzzyNodeForTenant(request);
                break;
            case QUERY_CLUSTER:
            case QUERY_SERVICE:
                // Cluster and service groups whose names end in the alarm or event count suffix
                // read alarm data instead of metric data.
                if (request.getGroupDefinitionBean().getGroupName().endsWith("alarm_count_group") ||
                        request.getGroupDefinitionBean().getGroupName().endsWith("event_count_group")) {
                    apiChartSeriesList = queryAlarmData(request);
                } else {
                    apiChartSeriesList = querySeriesDataByFuzzyNode(request);
                }
                break;
            case QUERY_STATIC_POOL:
                apiChartSeriesList = querySeriesDataByFuzzyNode(request);
                break;
            case QUERY_HOST:
            case QUERY_INSTANCE:
                apiChartSeriesList = querySeriesDataByNode(request);
                break;
            case QUERY_DASHBOARD:
                apiChartSeriesList = getDashBoardChartSeries(request);
                break;
            case QUERY_REPORT:
                apiChartSeriesList = queryReportsData(request);
                break;
            default:
                LOG.error("The query type {} is not support.", request.getQueryParams().getQueryType());
        }
        return apiChartSeriesList;
    }

    /**
     * SYSTEM and any unlisted display type read cluster series from the report service; BIGDATA
     * and GAUSS rebuild the request and query it as a cluster chart.
     */
    private List<APIChartSeries> getDashBoardChartSeries(ChartQueryRequest request) {
        MonitorQueryParams queryParams = request.getQueryParams();
        DashBoardDisplayType dashBoardDisplayType = queryParams.getDashBoardDisplayType();
        switch (dashBoardDisplayType) {
            case SYSTEM:
                return reportResourceService.getReportClusterSeriesData();
            case BIGDATA:
            case GAUSS:
                return getClusterChartSeries(request);
            default:
                return reportResourceService.getReportClusterSeriesData();
        }
    }

    /**
     * handledRequest must run first because it replaces the metric list, node name and group
     * definition that the fuzzy-node query reads.
     */
    private List<APIChartSeries> getClusterChartSeries(ChartQueryRequest request) {
        handledRequest(request);
        return querySeriesDataByFuzzyNode(request);
    }

    /**
     * Reparses the "id" request parameter and rewrites the query as a cluster query on the
     * "_active" node with statistics included, using the ID's cluster, service and metric group.
     * Both lookups throw when the group is unknown or has no metrics.
     */
    private void handledRequest(ChartQueryRequest charRequest) {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        String chartId = StringUtils.trimToEmpty(request.getParameter("id"));
        String[] chartResource = chartId.split("#");
        int clusterId = Integer.valueOf(MonitorServiceUtils.getClusterId(chartResource));
        String metricGroup = MonitorServiceUtils.getMetricName(chartResource);
        String serviceName = MonitorServiceUtils.getServiceName(chartResource);
        List<MetricDefinitionBean> metricBeans = new ArrayList<>();
        metricBeans.addAll(getMetricDefinitionBeansByGroup(clusterId, serviceName, metricGroup));
        MonitorQueryParams queryParams = charRequest.getQueryParams();
        queryParams.setQueryType(MonitorQueryType.QUERY_CLUSTER);
        queryParams.setMetricBeanList(metricBeans);
        queryParams.setHostName("_active");
        queryParams.setIncludeStatistics(true);
        queryParams.setClusterId(clusterId);
        MetricGroupDefinitionBean groupDefinitionBean = getGroupDefinitionByGroupName(clusterId, serviceName, metricGroup);
        charRequest.setGroupDefinitionBean(groupDefinitionBean);
        LOG.debug("Get chart query request is {}.", charRequest);
    }

    /**
     * Queries current values for bar and pie charts; each metric name loses its last "_statistics"
     * suffix and gains "_rt", e.g. "cpu_statistics" becomes "cpu_rt" and "cpu" also becomes
     * "cpu_rt".
     */
    private List<APIChartSeries> queryChartBarData(ChartQueryRequest request) {
        List<MetricInfo> metricInfos = new ArrayList<>();
        for (MetricDefinitionBean metricBean : request.getQueryParams().getMetricBeanList()) {
            String metricName = StringUtils.substringBeforeLast(metricBean.getName(), "_statistics");
            metricInfos.add(new MetricInfo(metricBean.getClusterId(), metricBean.getService(), metricName + "_rt"));
        }
        Map<String, List<BaseMetricInfoBean>> resultData = MonitorPmsService.getInstance().queryRealTimeBeanData(null, metricInfos);
        // The converter for the group's chart type shapes the raw values into series.
        AbstractChartConverter chartConverter = ChartConverterFactory.getChartConverter(request.getGroupDefinitionBean().getChartType(), request);
        return (List) chartConverter.convert(resultData);
    }

    /**
     * Report data comes from the inherited getReportsData and is shaped by the chart-type
     * converter.
     */
    private List<APIChartSeries> queryReportsData(ChartQueryRequest chartQueryRequest) {
        Map<String, List<BaseMetricInfoBean>> baseMetricInfoBeanMap = getReportsData(chartQueryRequest.getQueryParams());
        AbstractChartConverter chartConverter = ChartConverterFactory.getChartConverter(chartQueryRequest.getGroupDefinitionBean().getChartType(),
                chartQueryRequest);
        return (List) chartConverter.convert(baseMetricInfoBeanMap);
    }

    /**
     * Alarm and event counts come from the inherited getAlarmData and are shaped by the chart-type
     * converter.
     */
    private List<APIChartSeries> queryAlarmData(ChartQueryRequest chartQueryRequest) {
        Map<String, List<BaseMetricInfoBean>> baseMetricInfoBeanMap = getAlarmData(chartQueryRequest.getQueryParams());
        AbstractChartConverter chartConverter = ChartConverterFactory.getChartConverter(chartQueryRequest.getGroupDefinitionBean().getChartType(),
                chartQueryRequest);
        return (List) chartConverter.convert(baseMetricInfoBeanMap);
    }

    /**
     * Queries data for the exact node in the query parameters, real-time or history depending on
     * the time range, limited to the cluster's pack names plus "HOST".
     */
    private List<APIChartSeries> querySeriesDataByNode(ChartQueryRequest request) {
        MonitorQueryParams queryParams = request.getQueryParams();
        Map<String, List<BaseMetricInfoBean>> resultData;
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            resultData = MonitorQueryDataManager.getInstance().queryRealTimeMonitorData(queryParams,
                    getPackNameList(request.getQueryParams().getClusterId()));
        } else {
            resultData = MonitorQueryDataManager.getInstance().queryHistoryMonitorData(queryParams,
                    getPackNameList(request.getQueryParams().getClusterId()));
        }
        // Empty data returns an empty list without calling a converter.
        if (MapUtils.isEmpty(resultData)) {
            LOG.error("The result data is empty.");
            return new ArrayList<>();
        }
        AbstractChartConverter chartConverter = ChartConverterFactory.getChartConverter(request.getGroupDefinitionBean().getChartType(), request);
        return (List) chartConverter.convert(resultData);
    }

    /**
     * Tenant charts of three specific components read real-time statistics from the tenant service
     * by cluster, host name and group name; all other tenant charts use the fuzzy-node path.
     */
    private List<APIChartSeries> querySeriesDataByFuzzyNodeForTenant(ChartQueryRequest request) {
        MetricGroupDefinitionBean groupDefinitionBean = request.getGroupDefinitionBean();
        String componentName = groupDefinitionBean.getComponent();
        // MPPDB, GaussDB300, Elk realtime data
        if ("MPPDB".equals(componentName) || "Elk".equals(componentName) || StringUtils.equals("GaussDB300", componentName)) {
            MonitorQueryParams queryParams = request.getQueryParams();
            return tenantResourceService.getRealTimeStatistics(queryParams.getClusterId(), queryParams.getHostName(), groupDefinitionBean.getGroupName());
        }
        return querySeriesDataByFuzzyNode(request);
    }

    /**
     * Like querySeriesDataByNode but matches nodes loosely; tenant results are then filtered down
     * to the requested host.
     */
    private List<APIChartSeries> querySeriesDataByFuzzyNode(ChartQueryRequest request) {
        MonitorQueryParams queryParams = request.getQueryParams();
        Map<String, List<BaseMetricInfoBean>> resultData;
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            resultData = MonitorQueryDataManager.getInstance().queryRealTimeDataByFuzzyNode(queryParams,
                    getPackNameList(request.getQueryParams().getClusterId()));
        } else {
            resultData = MonitorQueryDataManager.getInstance().queryHistoryDataByFuzzyNode(queryParams, getPackNameList(request.
                    getQueryParams().getClusterId()));
        }
        if (MapUtils.isEmpty(resultData)) {
            LOG.error("The result data is empty.");
            return new ArrayList<>();
        }
        AbstractChartConverter chartConverter = ChartConverterFactory.getChartConverter(request.getGroupDefinitionBean().getChartType(), request);
        List<APIChartSeries> apiChartSeriesList = (List) chartConverter.convert(resultData);
        if (request.getQueryParams().getQueryType().equals(MonitorQueryType.QUERY_TENANT)) {
            rebuildChartSeriesList(request.getQueryParams().getHostName(), apiChartSeriesList);
        }
        return apiChartSeriesList;
    }

    /**
     * Keeps only series whose object equals the host name, removing the rest in place, so the list
     * must be mutable and every series must have a non-null object.
     */
    private void rebuildChartSeriesList(String hostName, List<APIChartSeries> apiChartSeriesList) {
        Iterator<APIChartSeries> it = apiChartSeriesList.iterator();
        while (it.hasNext()) {
            APIChartSeries apiChartSeries = it.next();
            if (!apiChartSeries.getObject().equals(hostName)) {
                it.remove();
            }
        }
    }

    /**
     * Lists the cluster's pack names and always appends "HOST"; an unknown cluster gives just
     * ["HOST"].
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
     * Turns the request into a ChartQueryRequest: time range, chart ID parts, query type, metric
     * definitions, node name, statistics flag, cluster id and group definition. Missing groups or
     * metrics end in InvalidParameterException.
     */
    private ChartQueryRequest getChartQueryParams(HttpServletRequest request) {
        MonitorQueryParams queryParams = new MonitorQueryParams();
        updateQueryTime(queryParams, request);
        String chartId = StringUtils.trimToEmpty(request.getParameter("id"));
        String[] chartResource = getChartResource(chartId);
        String serviceName = MonitorServiceUtils.getServiceName(chartResource);
        queryParams.setServiceName(serviceName);
        String metricGroup = MonitorServiceUtils.getMetricName(chartResource);
        // The query type is QUERY_REPORT when the service part equals the report type string,
        // otherwise it comes from the ID's type segment.
        MonitorQueryType queryType = getQueryType(MonitorServiceUtils.getType(chartResource), serviceName);
        queryParams.setQueryType(queryType);
        String services = request.getParameter("service_name");
        List<MetricDefinitionBean> metricBeans = new ArrayList<>();
        int clusterId = DEFAULT_HOST_CLUSTER_ID;

        // Metric definitions are loaded unless the service part is the static pool type and no
        // service_name parameter was given; in that case the cluster stays 0 and the metric list
        // stays empty.
        if (!StringUtils.equalsIgnoreCase(serviceName, MonitorQueryType.QUERY_STATIC_POOL.getType()) ||
                StringUtils.isNotEmpty(services)) {
            clusterId = Integer.parseInt(MonitorServiceUtils.getClusterId(chartResource));
            // Cluster 0 is taken to be the host cluster and skips the existence check.
            if (clusterId != DEFAULT_HOST_CLUSTER_ID) {
                checkClusterExist(clusterId);
            }
            metricBeans.addAll(getMetricDefinitionBeansByGroup(clusterId, serviceName, metricGroup));
        }
        // service_name holds services separated by "::", e.g. "A::B" keeps only metrics of
        // services A and B.
        if (StringUtils.isNotEmpty(services)) {
            filterMetricBeans(metricBeans, Arrays.asList(services.split("::")));
        }
        queryParams.setMetricBeanList(metricBeans);
        // Dashboard queries stop here: a "HOST" service means SYSTEM display, anything else
        // BIGDATA, and the node name and statistics flag are left unset.
        if (queryType.getType().equals(MonitorQueryType.QUERY_DASHBOARD.getType())) {
            queryParams.setDashBoardDisplayType("HOST".equals(serviceName) ? DashBoardDisplayType.SYSTEM : DashBoardDisplayType.BIGDATA);
            MetricGroupDefinitionBean groupDefinitionBean = new MetricGroupDefinitionBean();
            return getChartQueryRequest(queryParams, serviceName, metricGroup, metricBeans, clusterId, groupDefinitionBean);
        }
        String hostName = StringUtils.trimToEmpty(request.getParameter("name"));
        queryParams.setHostName(getHostNameByType(hostName, queryType));
        // Statistics are requested only for cluster and service queries here, since dashboard
        // queries returned earlier.
        queryParams.setIncludeStatistics(queryType == MonitorQueryType.QUERY_DASHBOARD || queryType == MonitorQueryType.QUERY_CLUSTER
                || queryType == MonitorQueryType.QUERY_SERVICE);
        queryParams.setClusterId(clusterId);
        ChartQueryRequest queryRequest = new ChartQueryRequest();
        queryRequest.setQueryParams(queryParams);
        MetricGroupDefinitionBean groupDefinitionBean = getGroupDefinitionByGroupName(clusterId, serviceName, metricGroup);
        queryRequest.setGroupDefinitionBean(groupDefinitionBean);
        return queryRequest;
    }

    /**
     * Finishes a dashboard request; SYSTEM keeps the empty group definition and no cluster id,
     * while BIGDATA gets the cluster id, the looked-up group definition and the metric list.
     */
    private ChartQueryRequest getChartQueryRequest(MonitorQueryParams queryParams, String serviceName,
                                                   String metricGroup, List<MetricDefinitionBean> metricBeans,
                                                   int clusterId, MetricGroupDefinitionBean groupDefinitionBean) {
        ChartQueryRequest queryRequest = new ChartQueryRequest();
        queryRequest.setGroupDefinitionBean(groupDefinitionBean);
        queryRequest.setQueryParams(queryParams);
        if (queryParams.getDashBoardDisplayType().equals(DashBoardDisplayType.BIGDATA)) {
            queryParams.setClusterId(clusterId);
            groupDefinitionBean = getGroupDefinitionByGroupName(clusterId, serviceName, metricGroup);
            queryRequest.setGroupDefinitionBean(groupDefinitionBean);
            queryParams.setMetricBeanList(metricBeans);
        }
        return queryRequest;
    }

    /**
     * Rejects a missing or blank chart ID before splitting it on '#'.
     */
    private String[] getChartResource(String chartId) {
        if (StringUtils.isEmpty(chartId)) {
            LOG.error("11-4000005");
            throw new InvalidParameterException("11-4000005", "RESID_OM_API_CHART_0005");
        }
        return chartId.split("#");
    }

    /**
     * Removes in place every metric whose service is not in the list.
     */
    private void filterMetricBeans(List<MetricDefinitionBean> metricBeans, List<String> services) {
        Iterator<MetricDefinitionBean> iterator = metricBeans.iterator();
        while (iterator.hasNext()) {
            MetricDefinitionBean metricBean = iterator.next();
            if (!services.contains(metricBean.getService())) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds export parameters grouped by cluster name and query type from the comma-separated
     * "ids" parameter. The first chart for each pair fixes that entry's time, node, service and
     * group; later charts of the same pair only add their metric definitions.
     */
    private Map<String, Map<MonitorQueryType, MonitorQueryParams>> getExportParams(HttpServletRequest request) {
        LOG.debug("Enter to get monitor export parameters.");
        Map<String, Map<MonitorQueryType, MonitorQueryParams>> exportParams = new HashMap<>();
        String hostName = StringUtils.trimToEmpty(request.getParameter("name"));
        String chartIds = StringUtils.trimToEmpty(request.getParameter("ids"));
        if (StringUtils.isEmpty(chartIds)) {
            LOG.error("11-4000005");
            throw new InvalidParameterException("11-4000005", "RESID_OM_API_CHART_0005");
        }
        long from = parseTime(request.getParameter("from"));
        long to = parseTime(request.getParameter("to"));
        // Equal start and end times are rejected; other orderings are not checked here.
        if (from == to) {
            LOG.error("Time invalid, the start time equals end time.");
            throw new InvalidParameterException("11-4000003", "RESID_OM_API_CHART_0003");
        }
        Map<Integer, String> clusterNames = new HashMap<>();
        String[] chartIdArr = chartIds.split(",");
        for (String chartId : chartIdArr) {
            String[] chartResource = chartId.split("#");
            String serviceName = MonitorServiceUtils.getServiceName(chartResource);
            String metricGroup = MonitorServiceUtils.getMetricName(chartResource);
            int clusterId = Integer.parseInt(MonitorServiceUtils.getClusterId(chartResource));
            if (!clusterNames.containsKey(clusterId)) {
                // Cluster names are fetched once per cluster id; cluster 0 gets a fixed name
                // without a controller call.
                String clusterNameTmp = clusterId == 0 ? "OMS" : controllerClient.getClusterProperties(clusterId).getClusterName();
                clusterNames.put(clusterId, clusterNameTmp);
            }
            String clusterName = clusterNames.get(clusterId);
            if (!exportParams.containsKey(clusterName)) {
                exportParams.put(clusterName, new HashMap<>());
            }
            Map<MonitorQueryType, MonitorQueryParams> queryTypeParams = exportParams.get(clusterName);
            // The full chart ID is passed, so the type is taken from its first '#' segment unless
            // the service part is the report type.
            MonitorQueryType queryType = getQueryType(chartId, serviceName);
            MonitorQueryParams queryParams = queryTypeParams.get(queryType);
            if (queryParams == null) {
                queryParams = new MonitorQueryParams();
                updateQueryTime(queryParams, request);
                queryParams.setQueryType(queryType);
                queryParams.setHostName(getHostNameByType(hostName, queryType));
                queryParams.setIncludeStatistics(queryType == MonitorQueryType.QUERY_DASHBOARD || queryType == MonitorQueryType.QUERY_CLUSTER
                        || queryType == MonitorQueryType.QUERY_SERVICE);
                queryParams.setClusterId(clusterId);
                queryParams.setServiceName(serviceName);
                queryParams.setMetricGroup(metricGroup);
                queryTypeParams.put(queryType, queryParams);
            }
            // Dashboard charts of the "HOST" service add no metric definitions; every other chart
            // appends its group's metrics to the shared entry.
            if (!queryType.getType().equals(MonitorQueryType.QUERY_DASHBOARD.getType()) || !"HOST".equals(serviceName)) {
                List<MetricDefinitionBean> metricDefinitionsBeanList = getMetricDefinitionBeansByGroup(clusterId, serviceName, metricGroup);
                queryParams.getMetricBeanList().addAll(metricDefinitionsBeanList);
            }
        }
        LOG.debug("Get the export parameter are {}.", exportParams);
        return exportParams;
    }


    /**
     * Fetches a group definition from the controller; a controller exception gives an internal
     * error and a missing group gives an invalid parameter error, so callers always receive a
     * non-null definition.
     */
    private MetricGroupDefinitionBean getGroupDefinitionByGroupName(int clusterId, String serviceName, String metricGroup) {
        MetricGroupDefinitionBean groupDefinitionBean;
        try {
            groupDefinitionBean = controllerClient.getGroupDefinitionByGroupName(clusterId, serviceName, metricGroup);
        } catch (Exception e) {
            LOG.error("Failed to get metric group definition from controller for exception.", e);
            throw new InternalServerException("11-5000003", "RESID_OM_API_CHART_0018");
        }

        if (groupDefinitionBean == null) {
            // Logged names pass through replaceBlank before logging.
            LOG.warn("Failed to get {} metric group definition by group name {}.", StringHelper.replaceBlank(serviceName),
                    StringHelper.replaceBlank(metricGroup));
            throw new InvalidParameterException("11-4000002", "RESID_OM_API_CHART_0002");
        }
        LOG.debug("Get group definition is {}.", groupDefinitionBean);
        return groupDefinitionBean;
    }

    /**
     * Tenant, host and instance queries use the requested host name; cluster, service, static pool
     * and dashboard queries use "_active"; report queries use an empty name; any other type keeps
     * the requested name.
     */
    private String getHostNameByType(String hostName, MonitorQueryType queryType) {
        LOG.debug("Enter getHostNameByType, hostName is {}, queryType is {}.", hostName, queryType);
        String nodeName;
        switch (queryType) {
            case QUERY_TENANT:
            case QUERY_HOST:
            case QUERY_INSTANCE:
                nodeName = hostName;
                break;
            case QUERY_CLUSTER:
            case QUERY_SERVICE:
            case QUERY_STATIC_POOL:
            case QUERY_DASHBOARD:
                nodeName = "_active";
                break;
            case QUERY_REPORT:
                nodeName = "";
                break;
            default:
                LOG.info("Request type is {}, get default fuzzy nodeName.", queryType);
                nodeName = hostName;
        }
        LOG.debug("Leave getHostNameByType, nodeName is {}.", nodeName);
        return nodeName;
    }

    /**
     * Report type wins when the service matches it; otherwise the text before the first '#' is
     * mapped, e.g. "X#1#svc#m" maps "X", and text without '#' is mapped whole.
     */
    private MonitorQueryType getQueryType(String chartId, String serviceName) {
        if (StringUtils.equals(serviceName, MonitorQueryType.QUERY_REPORT.getType())) {
            return MonitorQueryType.QUERY_REPORT;
        }
        String type = StringUtils.substringBefore(chartId, "#");
        return MonitorQueryType.getMonitorQueryType(type);
    }

    /**
     * Fetches a group's metric definitions; a controller exception gives an internal error and a
     * null or empty result gives an invalid parameter error, so callers always get a non-empty
     * list.
     */
    private List<MetricDefinitionBean> getMetricDefinitionBeansByGroup(int clusterId, String serviceName, String group) {
        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            metricDefinitionsBeanList = controllerClient.getMetricDefinitionsByGroup(clusterId, serviceName,
                    group);
        } catch (Exception e) {
            LOG.error("Failed to get metric definitions from controller for exception.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }
        if (CollectionUtils.isEmpty(metricDefinitionsBeanList)) {
            LOG.warn("Failed to get metric definitions by group {}.", StringHelper.replaceBlank(group));
            throw new InvalidParameterException("09-4000004", "RESID_OM_API_MONITOR_0004");
        }
        return metricDefinitionsBeanList;
    }
}
