/*
 * Serves the monitoring REST operations: it lists metric definitions for a cluster, for hosts, for
 * a service or for a role, reads metric data points for services, hosts, instances and mixed
 * service queries, and exports metric series as zipped CSV files. Query inputs come from the
 * current HTTP request through APIContextUtil (from, to, metric_names, include_statistics) or from
 * a request body, and they are validated and turned into a MonitorQueryParams or a list of
 * MetricInfo. A start and end that are both zero select a real-time query, and any other valid
 * range selects a history query. Data comes either straight from MonitorPmsService
 * (getMetricsData) or through MonitorQueryDataManager, and MonitorConverter turns the raw
 * BaseMetricInfoBean maps into APIMetric lists. An export gathers APIMetric lists per cluster
 * name, writes them into a timestamped directory, zips it and deletes the directory;
 * downloadMonitorFile later streams that zip back by its name.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataResult;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.adapter.monitor.constant.MetricNodeTypeEnum;
import com.huawei.bigdata.om.web.api.converter.MonitorConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetric;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricData;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricDefinitions;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricStatAttribute;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetrics;
import com.huawei.bigdata.om.web.api.model.monitor.APIMonitorCollectRequest;
import com.huawei.bigdata.om.web.api.model.monitor.MetricDataBean;
import com.huawei.bigdata.om.web.api.model.monitor.MetricDataResponse;
import com.huawei.bigdata.om.web.api.model.service.APIServiceMetric;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.huawei.bigdata.om.web.util.ClientUtil;
import com.huawei.bigdata.om.web.util.CreateCSV;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Monitor related services
 */
/*#NOCC(HCC:add the method comment. )*/
@Service
public class MonitorResourceService extends BaseResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorResourceService.class);

    /**
     * Used as the service name when resolving host metric definitions, appended to every pack name
     * list, and shown in place of the "OMS" cluster name in CSV output.
     */
    private static final String HOST_SERVICE_NAME = "HOST";

    /**
     * Pattern for the timestamp in the export directory name; it contains no spaces or colons, so
     * the result can be used directly as a file system name.
     */
    private static final String TIME_FORMAT_TYPE_ONE = "yyyy-MM-dd-HH-mm-ss"; //$NON-NLS-1$

    /**
     * Pattern used to render each CSV row's epoch-millisecond timestamp in readable form.
     */
    private static final String TIME_FORMAT_TYPE_TWO = "yyyy-MM-dd HH:mm:ss";//$NON-NLS-1$

    /**
     * parseTime returns this value for an empty time, and a start and end that both equal it mark
     * a real-time query in isQueryRealTimeData.
     */
    private static final long DEFAULT_TIME = 0;

    /**
     * Separator between the node and the measured object in PMS node names, for example
     * "host01@m@eth0" splits into node "host01" and object "eth0".
     */
    public static final String CONVERT_METRICGROUP_SPLIT = "@m@";

    /**
     * Upper bound on the total number of metric names summed over all services in one
     * getMetricsData request; 10 names pass and 11 are rejected.
     */
    private static final int MAX_QUERY_METRIC_NAMES = 10;

    /**
     * Upper bound on the size of the host list in getMetricsData; a null list is not counted and
     * passes.
     */
    private static final int MAX_QUERY_METRICS_NODES = 50;

    /**
     * Used only by handleDashBoardData to add host status data for the "OMS" cluster.
     */
    @Autowired
    private ReportResourceService reportResourceService;

    /**
     * Key in the map returned by classifyMetric for single-object metrics, which are queried
     * against host node names.
     */
    private static final String METRIC_TYPE_ORIGINAL = "originalMetric";

    /**
     * Key in the map returned by classifyMetric for multi-object metrics, which are queried with a
     * null node list.
     */
    private static final String METRIC_TYPE_SUB = "subMetric";

    /**
     * Millisecond multiplier, so FIVE_MINUTE works out to 5 * 60 * 1000 = 300000 ms.
     */
    private static final int MILLISECOND = 1000;

    /**
     * 30000 ms, the grain to which the current time is floored, and the width of the window, when
     * report and alarm requests stand in a fixed window for a real-time query.
     */
    private static final int THIRTY_SECOND = 30 * 1000;

    // default is 5 minute
    private static final int FIVE_MINUTE = 5 * 60 * MILLISECOND;

    /**
     * Cluster id passed for host queries and exports, which are not tied to a specific cluster.
     */
    private static final int DEFAULT_CLUSTER_ID = 0;

    /**
     * get metrics of a cluster
     * 
     * @param clusterId cluster identifier
     * @return the metrics for current cluster
     */
    public APIMetricDefinitions getClusterMetrics(int clusterId) {
        // The cluster check runs before the controller call, so a request for an unknown cluster
        // fails before any remote lookup.
        checkClusterExist(clusterId);

        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            // Any exception from the controller client is logged and rethrown as
            // InternalServerException, so the caller sees one error type whatever the cause; the
            // same pattern is used by getHostsMetrics, getServiceMetrics and getRoleMetrics.
            metricDefinitionsBeanList = controllerClient.getClusterMetricDefinitions(clusterId);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        return MonitorConverter.convertBeanToAPIMetricDefinitions(metricDefinitionsBeanList);
    }

    /**
     * get metrics of hosts
     * 
     * @return the metrics for host
     */
    public APIMetricDefinitions getHostsMetrics() {
        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            // Host definitions need no cluster or service check, so the controller is called
            // directly.
            metricDefinitionsBeanList = controllerClient.getHostsMetricDefinitions();
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        return MonitorConverter.convertBeanToAPIMetricDefinitions(metricDefinitionsBeanList);
    }

    /**
     * get metrics of a service of the cluster
     * 
     * @param clusterId cluster identifier
     * @param serviceName service identifier
     * @return the metrics for current service
     */
    public APIMetricDefinitions getServiceMetrics(int clusterId, String serviceName) {
        checkClusterAndServiceExist(clusterId, serviceName);

        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            // Service existence within the cluster is checked first, so an unknown service fails
            // before the controller is asked for definitions.
            metricDefinitionsBeanList = controllerClient.getServiceMetricDefinitions(clusterId, serviceName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        return MonitorConverter.convertBeanToAPIMetricDefinitions(metricDefinitionsBeanList);
    }

    /**
     * @param clusterId The ID of cluster
     * @param createRequest query request body
     * @return the metric data response
     */
    public MetricDataResponse getMetricsData(int clusterId, APIMonitorCollectRequest createRequest) {
        // Parse from UTC time to ms value
        List<APIServiceMetric> queryMetrics = createRequest.getQueryMetrics();
        // The host list may be null; both checkGetMetricInputParam and getPMSQueryNodeList accept
        // a null list.
        List<String> hosts = createRequest.getHosts();
        // Both times are ISO 8601 strings, and an empty or absent value becomes 0, so omitting
        // both turns the request into a real-time query.
        long from = parseTime(createRequest.getFrom());
        long to = parseTime(createRequest.getTo());
        String subMetricName = createRequest.getSubMetricName();

        // Counts and null entries are validated before any controller call, so an oversized
        // request fails without touching the controller.
        checkGetMetricInputParam(queryMetrics, hosts); //Parameter check
        // Maps each requested metric name to its service; if the same metric name is listed under
        // two services, the later put wins and only that service is used for it.
        Map<String, String> metricMap = new HashMap<>();
        for (APIServiceMetric serviceMetric : queryMetrics) {
            String service = serviceMetric.getServiceName();
            for (String metric : serviceMetric.getMetrics()) {
                metricMap.put(metric, service);
            }
        }
        // Checks that every service exists and resolves its requested names into definitions,
        // throwing if the service list is empty or a service yields no definitions.
        List<MetricDefinitionBean> metricDefinitionBeans = getMetricBeanList(clusterId, queryMetrics);
        String metricNodeType = createRequest.getMetricNodeType();
        MetricNodeTypeEnum metricNodeTypeEnum = MetricNodeTypeEnum.forName(metricNodeType);
        //miss end time, fix end time
        if (from != DEFAULT_TIME && to == DEFAULT_TIME) {
            to = System.currentTimeMillis();
        }

        // check query time range
        checkQueryTime(from, to);
        List<Map<String, List<BaseMetricInfoBean>>> tmp = null;
        List<Map<String, List<BaseMetricInfoBean>>> queryResult = new ArrayList<>();
        // The monitor type is derived from the range length; getMetricDatas uses its period only
        // for history queries.
        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(from, to);

        // separate original and sub metrics
        Map<String, List<MetricInfo>> classifyMetricMap = classifyMetric(metricDefinitionBeans, clusterId, metricMap);
        // The map is a HashMap, so the order in which the two groups land in queryResult is not
        // fixed.
        for (Map.Entry<String, List<MetricInfo>> entry : classifyMetricMap.entrySet()) {
            List<MetricInfo> metricIdList = entry.getValue();
            if (entry.getKey().equals(METRIC_TYPE_ORIGINAL)) {
                // Only single-object metrics are limited to the requested hosts, expanded with
                // node-type postfixes; sub metrics are queried with a null node list and are
                // filtered later in addToMetricResponse.
                List<String> nodeList = getPMSQueryNodeList(hosts, metricNodeTypeEnum);
                tmp = getMetricDatas(metricIdList, dataType, nodeList, from, to);
            } else {
                tmp = getMetricDatas(metricIdList, dataType, null, from, to);
            }
            // get response
            if (CollectionUtils.isNotEmpty(tmp)) {
                queryResult.addAll(tmp);
            } else {
                LOG.error("Failed to get monitor datas, metrics are {}.", metricIdList);
            }
        }
        LOG.error("Success to get result, queryResult are {}.", queryResult);
        MetricDataResponse metricDataResponse = new MetricDataResponse();
        // Filtering by host prefix, node type and subMetricName happens here on the returned
        // beans, not in the PMS query.
        addToMetricResponse(queryResult, hosts, metricDataResponse, metricNodeTypeEnum, subMetricName);

        return metricDataResponse;
    }

    /*#NOCC(HCC:Method design does not need to be split. )*/
    private void checkGetMetricInputParam(List<APIServiceMetric> metricNames, List<String> hostArray) {
        // Counts every metric name across all services; for example, two services with 6 and 5
        // names give 11, which exceeds the limit and is rejected. A null service name or null
        // metric name is rejected at once, before the count is compared.
        int metricNum = 0;
        for (APIServiceMetric metric : metricNames) {
            String services = metric.getServiceName();
            if (services == null) {
                LOG.error("The num of metricNames is out of range. it is more than MAX_QUERY_METRIC_NAMES:{}",
                        MAX_QUERY_METRIC_NAMES);
                throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
            }

            for (String metricName : metric.getMetrics()) {
                if (metricName == null) {
                    LOG.error("The num of metricNames is out of range. it is more than MAX_QUERY_METRIC_NAMES:{}",
                            MAX_QUERY_METRIC_NAMES);
                    throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
                }
                metricNum++;
            }
        }

        if (metricNum > MAX_QUERY_METRIC_NAMES) {
            LOG.error("The num of metricNames is out of range. it is more than MAX_QUERY_METRIC_NAMES:{}",
                    MAX_QUERY_METRIC_NAMES);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        // A null host list skips this check, while a list of 51 hosts is rejected.
        if (hostArray != null && hostArray.size() > MAX_QUERY_METRICS_NODES) {
            LOG.error("The num of metricNames is out of range. it is more than MAX_QUERY_METRICS_NODES:{}",
                    MAX_QUERY_METRICS_NODES);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }
    }

    /**
     * @param metricDataList
     * @param nodes
     * @param metricDataResponse
     * @param metricNodeTypeEnum node type
     * @param extend metric extended
     */
    private void addToMetricResponse(List<Map<String, List<BaseMetricInfoBean>>> metricDataList, List<String> nodes,
            MetricDataResponse metricDataResponse, MetricNodeTypeEnum metricNodeTypeEnum, String extend) {
        // Flattens each result map into MetricDataBeans added to the response under the metric
        // name; null or empty maps are skipped.
        for (Map<String, List<BaseMetricInfoBean>> metricMap : metricDataList) {
            if (MapUtils.isEmpty(metricMap)) {
                continue;
            }

            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : metricMap.entrySet()) {
                String key = entry.getKey();
                List<BaseMetricInfoBean> beanList = entry.getValue();
                for (BaseMetricInfoBean bean : beanList) {
                    // Beans that fail the host, node-type or object filter are dropped before any
                    // response object is built.
                    if (!isMatchQueryCondition(bean, metricNodeTypeEnum, nodes, extend)) {
                        continue;
                    }

                    MetricDataBean metricDataBean = new MetricDataBean();
                    // delete _rt suffix
                    if (key.endsWith("_rt")) {
                        key = StringUtils.substringBeforeLast(key, "_rt");
                    }
                    metricDataBean.setValue(bean.getItemValue());
                    metricDataBean.setTime(bean.getTime());
                    // Splits the PMS node name into the host shown to the client and the optional
                    // object name.
                    setMetricNodeInfo(metricDataBean, bean.getNode());
                    metricDataResponse.addMetricData(metricDataBean, key);
                }
            }
        }
    }

    // delete node postfix, like "host01@m@eth0"
    private void setMetricNodeInfo(MetricDataBean metricDataBean, String node) {
        // A null node leaves the bean's node and extend unset.
        if (node == null) {
            return;
        }

        String nodeName = node;
        // Only the first enum constant whose string form ends the node name is used, and the name
        // is cut at the last occurrence of that constant's postfix.
        for (MetricNodeTypeEnum postfix : MetricNodeTypeEnum.values()) {
            if (nodeName.endsWith(postfix.toString())) {
                nodeName = StringUtils.substringBeforeLast(nodeName, postfix.getPostFix());
                break;
            }
        }

        // For example "host01@m@eth0" splits into ["host01", "eth0"], giving node "host01" and
        // extend "eth0"; a name without the separator yields one part and no extend.
        String[] infos = StringUtils.splitByWholeSeparator(nodeName, CONVERT_METRICGROUP_SPLIT);
        // object is eth0, so will add extend info
        if (infos.length == 2) {
            metricDataBean.setExtend(infos[1]);
        }
        // delete _rt suffix
        metricDataBean.setNode(StringUtils.substringBeforeLast(infos[0], "_rt"));
    }

    /**
     * separate the metrics by original metrics and sub metrics
     * 
     * @param metricNames all metriNames for query request
     * @param services all services
     * @return the map for metricName And MetricInfo
     */
    private Map<String, List<MetricInfo>> classifyMetric(List<MetricDefinitionBean> metricNames, int clusterId,
            Map<String, String> services) {
        // Definitions whose name was not requested are dropped; the rest are split by
        // isMultiObject into sub and original lists, each MetricInfo carrying the cluster, the
        // service from the request map and the metric name.
        Map<String, List<MetricInfo>> metricSortMap = new HashMap<>();
        List<MetricInfo> originalMetrics = new ArrayList<>();
        List<MetricInfo> subMetrics = new ArrayList<>();

        for (MetricDefinitionBean metric : metricNames) {
            String metricName = metric.getName();
            if (metric.isMultiObject()) {
                if (services.containsKey(metricName)) {
                    MetricInfo metricInfo = new MetricInfo(clusterId, services.get(metricName), metricName);
                    subMetrics.add(metricInfo);
                }
            } else {
                if (services.containsKey(metricName)) {
                    MetricInfo metricInfo = new MetricInfo(clusterId, services.get(metricName), metric.getName());
                    originalMetrics.add(metricInfo);
                }
            }
        }
        // Both lists are put even when empty, which getMetricsData relies on when it iterates the
        // entries.
        metricSortMap.put(METRIC_TYPE_SUB, subMetrics);
        metricSortMap.put(METRIC_TYPE_ORIGINAL, originalMetrics);
        return metricSortMap;
    }

    /**
     * A bean passes only when it passes all three filters in turn: host prefix when hosts were
     * given, node-type postfix when a specific type was asked for, and object name when extend is
     * non-empty.
     */
    private boolean isMatchQueryCondition(BaseMetricInfoBean bean, MetricNodeTypeEnum metricNodeTypeEnum,
            List<String> nodes, String extend) {
        // filtered by node
        if (CollectionUtils.isNotEmpty(nodes)) {
            if (!isNodesMetricBean(bean, nodes)) {
                return false;
            }
        }

        // filtered by nodeType
        if (metricNodeTypeEnum != MetricNodeTypeEnum.all) {
            // With a specific node type the node name must contain that type's postfix; with the
            // all type this filter is skipped.
            if (!bean.getNode().contains(metricNodeTypeEnum.getPostFix())) {
                return false;
            }
        }

        // filtered by metric extend
        String metricExtend = String.format("%s%s", CONVERT_METRICGROUP_SPLIT, extend);
        if (StringUtils.isNotEmpty(extend)) {
            if (!bean.getNode().contains(metricExtend)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Matching is by prefix, so a requested host also matches any node name that starts with it,
     * including names carrying postfixes or objects.
     */
    private boolean isNodesMetricBean(BaseMetricInfoBean bean, List<String> nodes) {
        for (String node : nodes) {
            if (StringUtils.startsWith(bean.getNode(), node)) {
                return true;
            }
        }
        return false;
    }

    /*#NOCC(HCC:Method design does not need to be split. )*/
    private List<MetricDefinitionBean> getMetricBeanList(int clusterId, List<APIServiceMetric> queryMetrics) {
        List<MetricDefinitionBean> metricDefinitionBeanList = new ArrayList<>();
        // An empty service list is rejected with InternalServerException before any lookup.
        if (queryMetrics.size() <= 0) {
            throw new InternalServerException("02-5000003", "RESID_OM_API_SERVICE_0035");
        }
        for (APIServiceMetric metric : queryMetrics) {
            String serviceName = metric.getServiceName();
            // Each service is checked before its definitions are fetched, so one unknown service
            // aborts the whole request.
            checkClusterAndServiceExist(clusterId, serviceName);
            // The list overload throws when a service yields no definitions, so the result never
            // holds an empty share for a listed service.
            metricDefinitionBeanList.addAll(getMetricDefinitionBeans(clusterId, serviceName, metric.getMetrics()));
        }
        return metricDefinitionBeanList;
    }

    private List<MetricInfo> getMetricNameList(List<MetricInfo> metricNameArray) {
        // Appends "_rt" to each MetricInfo in place and returns the same objects, so the caller's
        // list also carries the suffix afterwards; for example "cpu" becomes "cpu_rt".
        List<MetricInfo> metricIdList = new ArrayList<>();
        for (MetricInfo metricName : metricNameArray) {
            metricName.setMetricName(metricName.getMetricName() + "_rt");
            metricIdList.add(metricName);
        }
        return metricIdList;
    }

    private List<String> getPMSQueryNodeList(List<String> nodes, MetricNodeTypeEnum metricNodeType) {
        // A null host list gives an empty node list. With the all type each host expands to one
        // name per enum constant, so two hosts give twice as many names as there are constants;
        // otherwise each host gets the single chosen postfix.
        List<String> nodeList = new ArrayList<>();
        if (nodes != null) {
            for (String host : nodes) {
                if (MetricNodeTypeEnum.all == metricNodeType) {
                    for (MetricNodeTypeEnum type : MetricNodeTypeEnum.values()) {
                        nodeList.add(host + type.getPostFix());
                    }
                } else {
                    nodeList.add(host + metricNodeType.getPostFix());
                }
            }
        }
        return nodeList;
    }

    private List<Map<String, List<BaseMetricInfoBean>>> getMetricDatas(List<MetricInfo> metricIdList,
            MonitorMetricType dataType, List<String> nodeList, long startTime, long endTime) {
        // A start and end that are both 0 query real-time data with "_rt" names and return PMS's
        // list as is; any other range returns a one-element list holding the history map for the
        // monitor type's period. nodeList is null for sub metrics.
        List<Map<String, List<BaseMetricInfoBean>>> queryResult = null;
        if (isQueryRealTimeData(startTime, endTime)) {
            // Convert to real metric name
            List<MetricInfo> rtMetricIdList = getMetricNameList(metricIdList);
            queryResult = MonitorPmsService.getInstance().queryRealTimeBeanDataList(nodeList, rtMetricIdList);
        } else {
            queryResult = new ArrayList<>();
            // query history data
            Map<String, List<BaseMetricInfoBean>> metricDataMap = MonitorPmsService.getInstance()
                    .queryHistoryDataList(dataType.getPeriod(), nodeList, metricIdList, startTime, endTime);
            queryResult.add(metricDataMap);
        }
        return queryResult;
    }

    /**
     * get metrics of a role which is in the cluster
     * 
     * @param clusterId cluster identifier
     * @param serviceName service identifier
     * @param roleName role name
     * @return the metrics for current role
     */
    public APIMetricDefinitions getRoleMetrics(int clusterId, String serviceName, String roleName) {
        // The cluster, the service and the role within it are all checked before the controller is
        // asked for the role's definitions.
        checkClusterAndServiceAndRoleExist(clusterId, serviceName, roleName);
        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            metricDefinitionsBeanList = controllerClient.getRoleMetricDefinitions(clusterId, serviceName, roleName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        return MonitorConverter.convertBeanToAPIMetricDefinitions(metricDefinitionsBeanList);
    }

    /**
     * get metrics data of a service in a cluster
     * 
     * @param serviceName service identifier
     * @param id cluster identifier
     * @return map of metricName and data for each metric
     */
    public APIMetrics getServiceMetricData(int id, String serviceName) {
        checkClusterAndServiceExist(id, serviceName);
        // Times and metric names come from the current request's query parameters, not from method
        // arguments.
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        MonitorQueryParams queryParams = getDataQueryParams(id, request, serviceName);
        queryParams.setQueryType(MonitorQueryType.QUERY_SERVICE);
        // Service queries pass "_active" as the host name; exportServiceMonitorData sets the same
        // value, so both paths query alike.
        queryParams.setHostName("_active");

        // check uses real time or history data
        APIMetrics apiMetrics;
        // Service data uses the fuzzy-node query variants, while host and instance data use the
        // exact ones.
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            apiMetrics = queryRealTimeDataByFuzzyNode(queryParams);
        } else {
            apiMetrics = queryHistoryDataByFuzzyNode(queryParams);
        }

        return apiMetrics;
    }

    /**
     * get metrics data of a host in a cluster
     * 
     * @param hostName host name
     * @return map of metricName and data for each metric
     */
    public APIMetrics getHostMetricData(String hostName) {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        // Host definitions are resolved under the default cluster id and the HOST service name.
        MonitorQueryParams queryParams = getDataQueryParams(DEFAULT_CLUSTER_ID, request, HOST_SERVICE_NAME);
        queryParams.setHostName(hostName);
        queryParams.setQueryType(MonitorQueryType.QUERY_HOST);
        // check uses real time or history data
        APIMetrics apiMetrics;
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            apiMetrics = queryRealTimeData(queryParams);
        } else {
            apiMetrics = queryHistoryData(queryParams);
        }

        return apiMetrics;
    }

    private MonitorQueryParams getDataQueryParams(int clusterId, HttpServletRequest request, String serviceName) {
        // Time parsing runs first, so an invalid range fails before the controller is asked for
        // definitions.
        MonitorQueryParams queryParams = new MonitorQueryParams();
        // parse query time parameter
        updateQueryTime(queryParams, request);

        // parse metric names
        String metrics = StringUtils.trimToEmpty(request.getParameter("metric_names"));
        if (StringUtils.isEmpty(metrics)) {
            LOG.error("RESID_OM_API_MONITOR_0003");
            throw new InvalidParameterException("09-4000003", "RESID_OM_API_MONITOR_0003");
        }
        String includeStatistics = StringUtils.trimToEmpty(request.getParameter("include_statistics"));
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing or other
        // value turns statistics off.
        queryParams.setIncludeStatistics(Boolean.valueOf(includeStatistics));
        // The whole metric_names string is passed as one argument to the controller, and an empty
        // result throws InvalidParameterException.
        List<MetricDefinitionBean> metricDefinitionBeanList = getMetricDefinitionBeans(clusterId, serviceName,
                metrics);
        queryParams.setMetricBeanList(metricDefinitionBeanList);
        return queryParams;
    }

    /**
     * get metrics data of a role instance in the cluster
     * 
     * @param clusterId cluster identifier
     * @param serviceName service identifier
     * @param instanceId role instance id
     * @return map of metricName and data for each metric
     */
    public APIMetrics getInstanceMetricData(int clusterId, String serviceName, int instanceId) {
        checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        // parse query metrics parameter
        MonitorQueryParams queryParams = getDataQueryParams(clusterId, request, serviceName);
        queryParams.setQueryType(MonitorQueryType.QUERY_INSTANCE);
        // Instance data is queried by the host name of the node on which the role instance runs.
        RoleInstance instance = getRoleInstance(clusterId, serviceName, instanceId);
        String hostName = instance.getNode().getHostName();
        queryParams.setHostName(hostName);

        // check uses real time or history data
        APIMetrics apiMetrics;
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            apiMetrics = queryRealTimeData(queryParams);
        } else {
            apiMetrics = queryHistoryData(queryParams);
        }

        return apiMetrics;
    }

    /*
     * history data query
     */
    private APIMetrics queryHistoryData(MonitorQueryParams queryParams) {
        // History data for exact host or instance queries, scoped to the cluster's pack names plus
        // HOST.
        APIMetrics apiMetrics = new APIMetrics();

        Map<String, List<BaseMetricInfoBean>> resultData = MonitorQueryDataManager.getInstance()
                .queryHistoryMonitorData(queryParams, getPackNameList(queryParams.getClusterId()));
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(queryParams, resultData);
        apiMetrics.setMetrics(metricList);

        return apiMetrics;
    }

    /*
     * real time data query
     */
    private APIMetrics queryRealTimeData(MonitorQueryParams queryParams) {
        // Real-time counterpart of queryHistoryData, using the same pack name list.
        APIMetrics apiMetrics = new APIMetrics();

        Map<String, List<BaseMetricInfoBean>> resultData = MonitorQueryDataManager.getInstance()
                .queryRealTimeMonitorData(queryParams, getPackNameList(queryParams.getClusterId()));
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(queryParams, resultData);
        apiMetrics.setMetrics(metricList);

        return apiMetrics;
    }

    /*
     * reports data query
     */
    private APIMetrics queryReportsData(MonitorQueryParams monitorRequestParams) {
        // Report data comes from the controller, not from MonitorQueryDataManager, and is
        // converted with the same MonitorConverter call as the other paths.
        APIMetrics apiMetrics = new APIMetrics();

        Map<String, List<BaseMetricInfoBean>> resultData = getReportsData(monitorRequestParams);
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(monitorRequestParams, resultData);
        apiMetrics.setMetrics(metricList);
        return apiMetrics;
    }

    /**
     * Alarm and event count data, selected in exportMonitorData by the metric group suffix; errors
     * surface as InternalServerException from getAlarmData.
     */
    private APIMetrics queryAlarmData(MonitorQueryParams monitorRequestParams) {
        APIMetrics apiMetrics = new APIMetrics();
        Map<String, List<BaseMetricInfoBean>> resultData = getAlarmData(monitorRequestParams);
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(monitorRequestParams, resultData);
        apiMetrics.setMetrics(metricList);
        return apiMetrics;
    }

    private List<String> getPackNameList(int clusterId) {
        // get pack name list
        List<String> packNameList = new ArrayList<>();
        // A null cluster yields a list holding only HOST; otherwise each pack name is listed, and
        // HOST is always appended last.
        Cluster clusterInfo = controllerClient.getClusterInfo(clusterId);
        if (clusterInfo != null) {
            for (PackInfo packInfo : clusterInfo.getPackInfo()) {
                packNameList.add(packInfo.getName());
            }
        }
        packNameList.add(HOST_SERVICE_NAME);

        return packNameList;
    }

    /**
     * report data query request encapsulation
     * 
     * @param monitorRequestParams monitorRequestParams.
     * @return Map <String, List<BaseMetricInfoBean>>. the report data.
     */
    Map<String, List<BaseMetricInfoBean>> getReportsData(MonitorQueryParams monitorRequestParams) {
        // Builds one request bean per metric definition and converts the controller's report
        // result into the name-to-beans map; exceptions from the controller are not caught here.
        List<MonitorReportDataRequestBean> monitorReportDataRequestBeans = getReportsDataRequest(monitorRequestParams);
        MonitorReportDataRequest monitorReportDataRequest = new MonitorReportDataRequest(
                monitorReportDataRequestBeans);

        MonitorReportDataResult monitorReportDataResult = controllerClient.queryReportDataList(monitorReportDataRequest);

        return MonitorConverter.convertToBaseMetricInfoBeanMap(monitorReportDataResult.getReportDataResultBeanList());
    }

    private List<MonitorReportDataRequestBean> getReportsDataRequest(MonitorQueryParams monitorQueryParams) {
        List<MonitorReportDataRequestBean> monitorReportDataRequestBeans = new ArrayList<>();

        for (MetricDefinitionBean metricDefinitionBean : monitorQueryParams.getMetricBeanList()) {
            MonitorReportDataRequestBean reportDataRequestBean = new MonitorReportDataRequestBean();
            String metricName = metricDefinitionBean.getName();
            // The metric ID is looked up under the "_rt" name, while the plain name is kept as the
            // metric name.
            String metricID = MonitorPmsService.getInstance().getMetricIDByMetricName(metricName + "_rt");

            reportDataRequestBean.setMetricName(metricName);
            reportDataRequestBean.setMetricID(metricID);

            long start = monitorQueryParams.getStart();
            long end = monitorQueryParams.getEnd();

            if (isQueryRealTimeData(start, end)) {
                // Get realtime data
                end = (System.currentTimeMillis() / THIRTY_SECOND) * THIRTY_SECOND - FIVE_MINUTE;
                start = end - THIRTY_SECOND;
            }
            // The monitor type is derived from the possibly adjusted range, so real-time requests
            // always get the type for a 30 s span.
            MonitorMetricType metricType = MonitorQueryDataManager.getMonitorTypeByQueryTime(start, end);
            reportDataRequestBean.setMetricType(metricType);

            reportDataRequestBean.setStartTime(start);
            reportDataRequestBean.setEndTime(end);
            reportDataRequestBean.setClusterId(monitorQueryParams.getClusterId());

            monitorReportDataRequestBeans.add(reportDataRequestBean);
        }

        return monitorReportDataRequestBeans;
    }

    /**
     * alarm data query request encapsulation
     * 
     * @param monitorRequestParams monitorRequestParams.
     * @return Map <String, List<BaseMetricInfoBean>>. the alarm data.
     */
    Map<String, List<BaseMetricInfoBean>> getAlarmData(MonitorQueryParams monitorRequestParams) {
        // Any exception, including one raised while building the request, is logged and rethrown
        // as InternalServerException, unlike getReportsData.
        try {
            List<MonitorAlarmDataRequestBean> monitorReportDataRequestBeans = getAlarmDataRequest(
                    monitorRequestParams);
            MonitorAlarmDataRequest monitorAlarmDataRequest = new MonitorAlarmDataRequest(
                    monitorReportDataRequestBeans);
            MonitorAlarmDataResult monitorAlarmDataResult = controllerClient
                    .queryAlarmDataList(monitorAlarmDataRequest);
            return MonitorConverter
                    .convertAlarmDataToBaseMetricInfoBeanMap(monitorAlarmDataResult.getAlarmDataResultBeanList());
        } catch (Exception e) {
            LOG.error("Get alarm data occur error.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

    }

    private List<MonitorAlarmDataRequestBean> getAlarmDataRequest(MonitorQueryParams monitorQueryParams) {
        List<MonitorAlarmDataRequestBean> monitorAlarmDataRequestBeans = new ArrayList<>();

        for (MetricDefinitionBean metricDefinitionBean : monitorQueryParams.getMetricBeanList()) {
            MonitorAlarmDataRequestBean alarmDataRequestBean = new MonitorAlarmDataRequestBean();
            String metricName = metricDefinitionBean.getName();
            // Built the same way as the report request beans, including the "_rt" metric ID lookup
            // and the 30 s window, with the query's service name added.
            String metricID = MonitorPmsService.getInstance().getMetricIDByMetricName(metricName + "_rt");

            alarmDataRequestBean.setMetricName(metricName);
            alarmDataRequestBean.setMetricID(metricID);

            long start = monitorQueryParams.getStart();
            long end = monitorQueryParams.getEnd();

            // Same real-time window rule as getReportsDataRequest, ending five minutes before the
            // last 30 s boundary.
            if (isQueryRealTimeData(start, end)) {
                // Get realtime data
                end = (System.currentTimeMillis() / THIRTY_SECOND) * THIRTY_SECOND - FIVE_MINUTE;
                start = end - THIRTY_SECOND;
            }
            MonitorMetricType metricType = MonitorQueryDataManager.getMonitorTypeByQueryTime(start, end);
            alarmDataRequestBean.setMetricType(metricType);

            alarmDataRequestBean.setStartTime(start);
            alarmDataRequestBean.setEndTime(end);
            alarmDataRequestBean.setClusterId(monitorQueryParams.getClusterId());
            alarmDataRequestBean.setServiceName(monitorQueryParams.getServiceName());

            monitorAlarmDataRequestBeans.add(alarmDataRequestBean);
        }

        return monitorAlarmDataRequestBeans;
    }

    /**
     * get history data by fuzzy configuration
     *
     * @param monitorRequestParams the query params
     * @return map of metricName and data for each metric
     */
    private APIMetrics queryHistoryDataByFuzzyNode(MonitorQueryParams monitorRequestParams) {
        // History data matched by fuzzy node, used for service, cluster, static pool and dashboard
        // queries.
        APIMetrics apiMetrics = new APIMetrics();

        Map<String, List<BaseMetricInfoBean>> resultData = MonitorQueryDataManager.getInstance()
                .queryHistoryDataByFuzzyNode(monitorRequestParams, getPackNameList(monitorRequestParams.getClusterId()));
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(monitorRequestParams, resultData);
        apiMetrics.setMetrics(metricList);

        return apiMetrics;
    }

    /**
     * get real time data by fuzzy configuration
     *
     * @param monitorRequestParams the query params
     * @return map of metricName and data for each metric
     */
    private APIMetrics queryRealTimeDataByFuzzyNode(MonitorQueryParams monitorRequestParams) {
        // Real-time counterpart of queryHistoryDataByFuzzyNode, used only by getServiceMetricData.
        APIMetrics apiMetrics = new APIMetrics();

        Map<String, List<BaseMetricInfoBean>> resultData = MonitorQueryDataManager.getInstance()
                .queryRealTimeDataByFuzzyNode(monitorRequestParams,
                        getPackNameList(monitorRequestParams.getClusterId()));
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(monitorRequestParams, resultData);
        apiMetrics.setMetrics(metricList);

        return apiMetrics;
    }

    /**
     * monitor data export.
     * 
     * @return the name of the downloaded file.
     */
    /*#NOCC(HCC:Method design does not need to be split. )*/
    APIExportResponse exportMonitorData(Map<String, Map<MonitorQueryType, MonitorQueryParams>> exportParams) {
        // Input is keyed by cluster name, then by query type, with one parameter set per type.
        LOG.debug("Enter to export monitor data, exportParams are {}.", exportParams);
        APIExportResponse response = new APIExportResponse();
        String rootPath = EnvUtil.getMonitorDownloadRootPath();
        // get real path
        if (StringUtils.isEmpty(rootPath)) {
            LOG.error("export host monitor data failed, because get om tmp data root path is empty.");
            throw new InternalServerException("09-5000002", "RESID_OM_API_MONITOR_0017");
        }

        File file = new File(rootPath);
        if (!file.exists() || !file.isDirectory()) {
            LOG.info("rootPath {} is empty", rootPath);
            // A failed mkdirs is only logged; the disk-space check and createDir later decide
            // whether the export can go on.
            if (!file.mkdirs()) {
                LOG.error("Failed to mkdir for {}.", file.getName());
            }
        }

        // Verify disk space (manager.temp.download.secure.diskspace)
        if (!ClientUtil.verifyDiskSpace("manager.temp.download.secure.diskspace", rootPath, 0)) {
            LOG.error("export host monitor data failed, because out of disk space");
            throw new InternalServerException("09-5000007", "RESID_OM_API_MONITOR_0024");
        }
        LOG.info("Start to export monitor data, the temp data path is {}.", rootPath);

        // The directory name is "monitor_data_" plus a timestamp, and it later serves as the base
        // of the zip name.
        String directory = String.valueOf("monitor_data_" + new SimpleDateFormat(TIME_FORMAT_TYPE_ONE)
                .format(Long.valueOf(System.currentTimeMillis())));
        // The root and directory are joined directly, so any path separator must already be at the
        // end of rootPath.
        String fullPath = String.format(Locale.ENGLISH, "%s%s", rootPath, directory);
        Map<String, List<APIMetric>> clusterMetrics = new HashMap<>();
        for (Map.Entry<String, Map<MonitorQueryType, MonitorQueryParams>> clusterEntry : exportParams.entrySet()) {
            String clusterName = clusterEntry.getKey();
            // Each cluster gets its own list up front, so addAll below always finds an entry.
            clusterMetrics.put(clusterName, new ArrayList<>());
            for (Map.Entry<MonitorQueryType, MonitorQueryParams> entry : clusterEntry.getValue().entrySet()) {
                APIMetrics resultData = new APIMetrics();
                MonitorQueryParams queryParams = entry.getValue();
                // Dispatches on query type: cluster and service groups whose name ends with
                // alarm_count_group or event_count_group go to the alarm path, and every other
                // supported type goes to a history query.
                switch (queryParams.getQueryType()) {
                    case QUERY_REPORT:
                        resultData = queryReportsData(queryParams);
                        break;
                    case QUERY_CLUSTER:
                    case QUERY_SERVICE:
                        // getMetricGroup is read for cluster and service queries, so those
                        // parameter sets must carry a metric group.
                        if (queryParams.getMetricGroup().endsWith("alarm_count_group") || queryParams
                                .getMetricGroup().endsWith("event_count_group")) {
                            resultData = queryAlarmData(queryParams);
                        } else {
                            resultData = queryHistoryDataByFuzzyNode(queryParams);
                        }
                        break;
                    case QUERY_STATIC_POOL:
                        resultData = queryHistoryDataByFuzzyNode(queryParams);
                        break;
                    case QUERY_TENANT:
                        resultData = queryTenantHistoryDataByFuzzyNode(queryParams);
                        break;
                    case QUERY_HOST:
                    case QUERY_INSTANCE:
                    case HOST_RESOURCE_REPORT:
                        resultData = queryHistoryData(queryParams);
                        break;
                    case QUERY_DASHBOARD:
                        resultData = handleDashBoardData(queryParams, clusterName);
                        break;
                    default:
                        // An unsupported type contributes the empty APIMetrics created above, and
                        // the export goes on.
                        LOG.error("The query type {} is not support.", queryParams.getQueryType());
                        break;
                }
                clusterMetrics.get(clusterName).addAll(resultData.getMetrics());
            }
        }

        // The file stored
        if (!createCSVFile(clusterMetrics, fullPath, APIContextUtil.getLanguage())) {
            LOG.error("RESID_OM_API_MONITOR_0018");
            throw new InternalServerException("09-5000003", "RESID_OM_API_MONITOR_0018");
        }

        // The returned name is relative to the download root; downloadMonitorFile joins it back
        // onto the same root.
        response.setFileName(String.format(Locale.ENGLISH, "%s.zip", directory));
        return response;
    }

    private APIMetrics handleDashBoardData(MonitorQueryParams queryParams, String clusterName) {
        APIMetrics apiMetrics = new APIMetrics();
        List<APIMetric> resultData = new ArrayList<>();
        // The list is attached before it is filled, so later additions show through the same
        // reference.
        apiMetrics.setMetrics(resultData);

        // Only the "OMS" entry gets host status data from ReportResourceService.
        if ("OMS".equals(clusterName)) {
            // get host status dashboard data
            resultData.addAll(reportResourceService.getAPIMetricsHostData());
        }

        // get cluster dashboard data
        if (CollectionUtils.isNotEmpty(queryParams.getMetricBeanList())) {
            APIMetrics apiMetricsTemp = queryHistoryDataByFuzzyNode(queryParams);
            resultData.addAll(apiMetricsTemp.getMetrics());
        }

        return apiMetrics;
    }

    private APIMetrics queryTenantHistoryDataByFuzzyNode(MonitorQueryParams queryParams) {
        APIMetrics apiMetrics = new APIMetrics();
        List<APIMetric> metricList = new ArrayList<>();
        // Taken before the loop removes anything; only its metric list is replaced later with the
        // HDFS definitions.
        MonitorQueryParams queryHDFSParams = queryParams.copyBean();
        List<MetricDefinitionBean> definitionList = new ArrayList<>();

        // move HDFS metrics into a separate query
        for (Iterator<MetricDefinitionBean> it = queryParams.getMetricBeanList().iterator(); it.hasNext(); ) {
            MetricDefinitionBean value = it.next();
            if (value.getService().contains("HDFS")) {
                definitionList.add(value.copyBean());
                it.remove();
            }
        }

        // The non-HDFS query runs only when definitions remain; otherwise metricList stays the
        // empty list created above.
        if (CollectionUtils.isNotEmpty(queryParams.getMetricBeanList())) {
            Map<String, List<BaseMetricInfoBean>> resultData = MonitorQueryDataManager.getInstance()
                    .queryHistoryDataByFuzzyNode(queryParams, getPackNameList(queryParams.getClusterId()));
            metricList = MonitorConverter.convertDataToApiMetrics(queryParams, resultData);
        }

        // HDFS definitions are queried in their own request and their results appended after the
        // others.
        if (CollectionUtils.isNotEmpty(definitionList)) {
            queryHDFSParams.setMetricBeanList(definitionList);
            Map<String, List<BaseMetricInfoBean>> resultHDFS = MonitorQueryDataManager.getInstance()
                    .queryHistoryDataByFuzzyNode(queryHDFSParams, getPackNameList(queryParams.getClusterId()));
            List<APIMetric> metricListHDFS = MonitorConverter.convertDataToApiMetrics(queryHDFSParams, resultHDFS);
            if (CollectionUtils.isNotEmpty(metricListHDFS)) {
                metricList.addAll(metricListHDFS);
            }
        }

        apiMetrics.setMetrics(metricList);
        return apiMetrics;
    }

    /**
     * Convert apiMetric to list of String array.
     * 
     * @param apiMetric The metrics data.
     * @param language Current language.
     * @param dataMap the dataMap need to be insert.
     */
    /*#NOCC(HCC:Method design does not need to be split. )*/
    public void getCSVFileDataList(APIMetric apiMetric, String language, Map<String, List<String[]>> dataMap) {
        // Each valid data point becomes a row of time, host, description and value, grouped under
        // the metric's localized title; rows for a title already in dataMap are appended to its
        // list.
        List<String[]> dataList = new ArrayList<>();
        String metricDes = getMetricDescription(language, apiMetric);

        String metricName = apiMetric.getName();
        metricName = MonitorUtils.getMonitorTitle(language, metricName);
        for (APIMetricData apiMetricData : apiMetric.getDatas()) {
            String time = apiMetricData.getTimestamp();
            String value = apiMetricData.getValue();

            // Points whose time or value ValidateUtil.isEmpty reports as empty are logged and
            // skipped.
            if (ValidateUtil.isEmpty(new String[]{time, value})) {
                LOG.warn("Get error data\uff0c time  {} or value {} is empty.", time, value);
                continue;
            }

            value = MonitorUtils.getPrecisionOfValue(value);

            // Timestamps are epoch milliseconds as text, formatted in the JVM's default time zone;
            // a non-numeric timestamp skips only that row.
            try {
                Date date = new Date(Long.parseLong(time));
                time = new SimpleDateFormat(TIME_FORMAT_TYPE_TWO).format(date);
            } catch (NumberFormatException e) {
                LOG.warn("Parse monitor data error:", e);
                continue;
            }
            String[] metricData = {time, apiMetricData.getHost(), metricDes, value};
            dataList.add(metricData);
        }

        // Several APIMetrics with the same title, for example different objects of one metric, end
        // up in one CSV file.
        if (dataMap.containsKey(metricName)) {
            dataMap.get(metricName).addAll(dataList);
        } else {
            dataMap.put(metricName, dataList);
        }
    }

    /**
     * Convert apiMetric to list of String array.
     * 
     * @param metrics <String, APIMetric>. list of APIMetric.
     * @param language Current language.
     * @return List<String[]>. list of String array.
     */
    /*#NOCC(HCC:Method design does not need to be split. )*/
    public List<String[]> getCSVFileDataList(List<APIMetric> metrics, String language) {
        // Unlike the map overload, all metrics go into one flat list with no grouping by title.
        List<String[]> dataList = new ArrayList<>();
        String metricDes;

        for (APIMetric apiMetric : metrics) {
            metricDes = getMetricDescription(language, apiMetric);

            for (APIMetricData apiMetricData : apiMetric.getDatas()) {
                String time = apiMetricData.getTimestamp();
                String value = apiMetricData.getValue();

                if (ValidateUtil.isEmpty(new String[]{time, value})) {
                    LOG.warn("Get error data for time  {} or value {} is empty.", time, value);
                    continue;
                }

                // Value precision is adjusted before the timestamp is parsed, and a row dropped
                // for a bad timestamp is not added.
                value = MonitorUtils.getPrecisionOfValue(value);

                try {
                    Date date = new Date(Long.parseLong(time));
                    time = new SimpleDateFormat(TIME_FORMAT_TYPE_TWO).format(date);
                } catch (NumberFormatException e) {
                    LOG.warn("Parse monitor data error.", e);
                    continue;
                }
                String[] metricData = {time, apiMetricData.getHost(), metricDes, value};
                dataList.add(metricData);
            }
        }
        return dataList;
    }

    /**
     * Create CSV file.
     * 
     * @param clustersMetrics The metrics data.
     * @param fullPath The file path to save.
     * @param language Current language.
     * @return true if create success.
     */
    /*#NOCC(HCC:Method design does not need to be split. )*/
    public boolean createCSVFile(Map<String, List<APIMetric>> clustersMetrics, String fullPath, String language) {
        // Writes one CSV per cluster and metric title into fullPath, zips the directory to
        // fullPath.zip and deletes the directory.
        List<String> titleList = MonitorUtils.getCSVFileTitle(language);

        boolean isSuccessCreateFile = false;

        // A failed directory creation returns false before any data is converted.
        if (!DownloadFileUtil.createDir(fullPath)) {
            return false;
        }

        for (Map.Entry<String, List<APIMetric>> clusterMetrics : clustersMetrics.entrySet()) {
            // dataMap is rebuilt per cluster, so equal titles in different clusters stay in
            // separate files.
            Map<String, List<String[]>> dataMap = new HashMap<>();

            for (APIMetric apiMetric : clusterMetrics.getValue()) {
                getCSVFileDataList(apiMetric, language, dataMap);
            }
            for (Map.Entry<String, List<String[]>> entry : dataMap.entrySet()) {
                String metricName = entry.getKey();
                List<String[]> dataList = entry.getValue();
                if (CollectionUtils.isEmpty(dataList)) {
                    continue;
                }
                // The "OMS" entry is written under the HOST name; other clusters keep their own
                // name.
                String clusterName =
                        "OMS".equals(clusterMetrics.getKey()) ? HOST_SERVICE_NAME : clusterMetrics.getKey();
                // A return of 0 from createMetricCSVFile counts as success, and one success among
                // all files is enough to go on.
                if (CreateCSV.createMetricCSVFile(clusterName, dataList, titleList, fullPath, metricName) == 0) {
                    isSuccessCreateFile = true;
                }
            }
        }

        // When no file was written this throws instead of returning false, so exportMonitorData's
        // own error is not reached in that case.
        if (!isSuccessCreateFile) {
            throw new InternalServerException("09-5000005", "RESID_OM_API_MONITOR_0022");
        }

        // The zip sits next to the directory with ".zip" appended, matching the name
        // exportMonitorData returns.
        if(!(DownloadFileUtil.zipFiles(fullPath, fullPath + ".zip"))){
            return false;
        }

        // A failed delete returns false even though the zip already exists.
        try {
            DownloadFileUtil.deleteDirectory(fullPath);
        } catch (Exception e) {
            LOG.error("Delete directory error. ", e);
            return false;
        }

        return true;
    }

    /**
     * Get metric description.
     * 
     * @param language Current language.
     * @param apiMetric The apiMetric to get metricDes.
     * @return String of metricDes.
     */
    private String getMetricDescription(String language, APIMetric apiMetric) {
        // Prefixes are applied in order, so object "eth0", statistic MAX and unit "KB/s" turn
        // description d into "MAX eth0 d(KB/s)"; the statistic uses the enum constant name and is
        // omitted for NA.
        String metricDes = MonitorUtils.getMonitorDescription(language, apiMetric.getName());
        if (StringUtils.isNotEmpty(apiMetric.getObject())) {
            metricDes = String.format(Locale.ENGLISH, "%s %s", apiMetric.getObject(), metricDes);
        }

        if (apiMetric.getStatAttribute() != APIMetricStatAttribute.NA) {
            metricDes = String.format(Locale.ENGLISH, "%s %s", apiMetric.getStatAttribute().name(), metricDes);
        }

        if (StringUtils.isNotEmpty(apiMetric.getUnit())) {
            metricDes = String.format(Locale.ENGLISH, "%s(%s)", metricDes, apiMetric.getUnit());
        }
        return metricDes;
    }

    void updateQueryTime(MonitorQueryParams queryParams, HttpServletRequest request) {
        // Both parameters are optional; both missing gives 0 and 0, which later reads as a
        // real-time query.
        long from = parseTime(request.getParameter("from"));
        long to = parseTime(request.getParameter("to"));
        //miss end time, set end time
        if (from != DEFAULT_TIME && to == DEFAULT_TIME) {
            to = System.currentTimeMillis();
        }

        // Validation happens before the params are set, so queryParams never holds a rejected
        // range.
        checkQueryTime(from, to);
        queryParams.setStart(from);
        queryParams.setEnd(to);
    }

    long parseTime(String time) {
        // Null or empty yields DEFAULT_TIME; any other text is parsed by APIUtils.fromISO8601Time
        // into epoch milliseconds.
        return StringUtils.isEmpty(time) ? DEFAULT_TIME : APIUtils.fromISO8601Time(time);
    }

    private List<MetricDefinitionBean> getMetricDefinitionBeans(int clusterId, String serviceName,
            List<String> metricNames) {
        // Makes one controller call per metric name; an exception on any call aborts all of them,
        // and only an empty combined result is rejected, so a name with no definitions passes when
        // another name matches.
        List<MetricDefinitionBean> metricDefinitionsBeanList = new ArrayList<>();
        try {
            for (String metric : metricNames) {
                LOG.error("Failed to get metric definitions from controller for exception.", metric);
                metricDefinitionsBeanList
                        .addAll(controllerClient.getMetricDefinitionsByMetrics(clusterId, serviceName, metric));
            }
        } catch (Exception e) {
            LOG.error("Failed to get metric definitions from controller for exception.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        if (CollectionUtils.isEmpty(metricDefinitionsBeanList)) {
            LOG.warn("Failed to get metric definitions by metrics {}.", metricNames);
            throw new InvalidParameterException("09-4000004", "RESID_OM_API_MONITOR_0004");
        }
        return metricDefinitionsBeanList;
    }

    /**
     * The metrics string is sent to the controller as a single argument; a controller error
     * becomes InternalServerException and an empty result InvalidParameterException.
     */
    private List<MetricDefinitionBean> getMetricDefinitionBeans(int clusterId, String serviceName, String metrics) {
        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            metricDefinitionsBeanList = controllerClient.getMetricDefinitionsByMetrics(clusterId, serviceName, metrics);
        } catch (Exception e) {
            LOG.error("Failed to get metric definitions from controller for exception.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        if (CollectionUtils.isEmpty(metricDefinitionsBeanList)) {
            LOG.warn("Failed to get metric definitions by metrics {}.", metrics);
            throw new InvalidParameterException("09-4000004", "RESID_OM_API_MONITOR_0004");
        }
        return metricDefinitionsBeanList;
    }

    boolean isQueryRealTimeData(long start, long end) {
        // True only when both ends are 0: (0, 0) is real-time, while (0, 5000) is a history query
        // starting at the epoch.
        return start == end && start == 0;
    }

    /*#NOCC(HCC:Method design does not need to be split. )*/
    private void checkQueryTime(long start, long end) {
        // Rejects a negative start or a start after the end; (1000, 0) fails here, which is why
        // callers first set a missing end to now.
        if (start > end || start < 0) {
            LOG.error("The end time {} should not be ahead of start time {}.", end, start);
            throw new InvalidParameterException("09-4000002", "RESID_OM_API_MONITOR_0002");
        } else if (start == end && start != 0) {
            LOG.error("The end time {} should not be ahead of start time {}.", end, start);
            throw new InvalidParameterException("09-4000002", "RESID_OM_API_MONITOR_0002");
        }
    }

    /**
     * download monitor file.
     */
    public void downloadMonitorFile() {
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        // file_name is required and trimmed, and it must pass ValidateUtil.checkFilepath before it
        // is joined onto the download root.
        String fileName = StringUtils.trimToEmpty(httpServletRequest.getParameter("file_name"));
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("RESID_OM_API_MONITOR_0005");
            throw new InvalidParameterException("09-4000005", "RESID_OM_API_MONITOR_0005");
        }

        if (!ValidateUtil.checkFilepath(fileName)) {
            LOG.error("09-4000015");
            throw new InvalidParameterException("09-4000015", "RESID_OM_API_MONITOR_0015");
        }

        // get real path
        String rootPath = EnvUtil.getMonitorDownloadRootPath();
        // Joined directly onto the same root used by exportMonitorData, so the name returned by an
        // export resolves to its zip.
        String fullPath = String.format(Locale.ENGLISH, "%s%s", rootPath, fileName);

        // The file is written to the current HTTP response; a false result becomes
        // InternalServerException.
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), fullPath, fileName, false)) {
            LOG.error("An exception occurred while download monitor file.");
            throw new InternalServerException("09-5000004", "RESID_OM_API_MONITOR_0019");
        }
    }

    /**
     * Get the metrics to be exported for the services.
     * 
     * @param clusterId cluster identifier
     * @param serviceName service name
     * @return the monitor Data
     */
    public APIExportResponse exportServiceMonitorData(int clusterId, String serviceName) {
        checkClusterAndServiceExist(clusterId, serviceName);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        MonitorQueryParams queryParams = getDataQueryParams(clusterId, request, serviceName);

        // Exports need an explicit time range, so a request with neither from nor to is rejected.
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            LOG.error("Time invalid, the start time equals end time.");
            throw new InvalidParameterException("09_4000001", "RESID_OM_API_MONITOR_0001");
        } else {
            queryParams.setQueryType(MonitorQueryType.QUERY_SERVICE);
            queryParams.setHostName("_active");
            Map<String, Map<MonitorQueryType, MonitorQueryParams>> exportParams = new HashMap<>();
            Map<MonitorQueryType, MonitorQueryParams> queryTypeParams = new HashMap<>();
            queryTypeParams.put(MonitorQueryType.QUERY_SERVICE, queryParams);
            // The cluster name from the controller's properties keys the export and names the
            // cluster in the CSV files.
            exportParams.put(controllerClient.getClusterProperties(clusterId).getClusterName(), queryTypeParams);
            return exportMonitorData(exportParams);
        }
    }

    /**
     * Get the metrics to be exported for the instance
     * 
     * @param clusterId cluster identifier
     * @param serviceName service identifier
     * @param instanceId instance identifier
     * @return the monitor Data
     */
    public APIExportResponse exportInstanceMonitorData(int clusterId, String serviceName, int instanceId) {
        checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        MonitorQueryParams queryParams = getDataQueryParams(clusterId, request, serviceName);

        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            LOG.error("Time invalid, the start time equals end time.");
            throw new InvalidParameterException("09_4000001", "RESID_OM_API_MONITOR_0001");
        } else {
            queryParams.setQueryType(MonitorQueryType.QUERY_INSTANCE);
            // Same host resolution as getInstanceMetricData, so an export covers the same data as
            // the matching query.
            RoleInstance instance = getRoleInstance(clusterId, serviceName, instanceId);
            String hostName = instance.getNode().getHostName();
            queryParams.setHostName(hostName);

            Map<String, Map<MonitorQueryType, MonitorQueryParams>> exportParams = new HashMap<>();
            Map<MonitorQueryType, MonitorQueryParams> queryTypeParams = new HashMap<>();
            queryTypeParams.put(MonitorQueryType.QUERY_INSTANCE, queryParams);
            exportParams.put(controllerClient.getClusterProperties(clusterId).getClusterName(), queryTypeParams);
            return exportMonitorData(exportParams);
        }
    }

    /**
     * Get the metrics to be exported for the hosts
     * 
     * @param hostName host name
     * @return the monitor Data
     */
    public APIExportResponse exportHostMonitorData(String hostName) {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        MonitorQueryParams queryParams = getDataQueryParams(DEFAULT_CLUSTER_ID, request, HOST_SERVICE_NAME);

        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            LOG.error("Time invalid, the start time equals end time.");
            throw new InvalidParameterException("09_4000001", "RESID_OM_API_MONITOR_0001");
        } else {
            queryParams.setHostName(hostName);
            queryParams.setQueryType(MonitorQueryType.QUERY_HOST);
            Map<String, Map<MonitorQueryType, MonitorQueryParams>> exportParams = new HashMap<>();
            Map<MonitorQueryType, MonitorQueryParams> queryTypeParams = new HashMap<>();
            queryTypeParams.put(MonitorQueryType.QUERY_HOST, queryParams);
            // Host exports are keyed "OMS", which createCSVFile shows as HOST in the output files.
            exportParams.put("OMS", queryTypeParams);
            return exportMonitorData(exportParams);
        }
    }
}
