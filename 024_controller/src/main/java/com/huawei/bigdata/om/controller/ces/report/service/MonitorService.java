package com.huawei.bigdata.om.controller.ces.report.service;

import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.api.service.IMonitorService;
import com.huawei.bigdata.om.controller.api.service.PMUIService;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetric;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetrics;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Monitor Service for handling requests
 */
@Service
public class MonitorService {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorService.class);

    /**
     * Pack name appended to every pack list so host metrics are always covered.
     */
    private static final String HOST_SERVICE_NAME = "HOST";

    /**
     * Zero for both start and end means "latest data point" rather than a timestamp.
     */
    private static final long DEFAULT_TIME = 0;

    /**
     * Used with String.matches, so the whole metric name must fit. The suffix must therefore be at
     * the very end.
     */
    private static final String MONITOR_ALARM_EVENT_REGX = ".*(_alarm_count|_event_count)$";

    // Change unit to millisecond
    private static final int MILLISECOND = 1000;

    // 30 second for Real-Time data available analysis
    private static final int THIRTY_SECOND = 30 * MILLISECOND;

    // Five minute offset and window for Real-Time alarm queries
    private static final int FIVE_MINUTE = 300 * MILLISECOND;

    public static final String ACTIVE_DATA = "_active";

    @Autowired
    private IMonitorService monitorResource;

    @Autowired
    private ClusterService clusterResource;

    @Autowired
    private PMUIService pmuiResource;

    /**
     * Get Host Metric Definitions
     *
     * @return metricDefinitionsBeanList definition of the host metrics
     */
    public List<MetricDefinitionBean> getHostsMetrics() {
        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            // Any failure from the monitor resource is reported to the caller as an internal
            // server error with a fixed code.
            metricDefinitionsBeanList = monitorResource.getHostsMetricDefinitions();
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        return metricDefinitionsBeanList;
    }

    /**
     * Get Service Metric Definitions
     *
     * @param clusterId   cluster id
     * @param serviceName service Name that will be the source of the metrics collected
     * @return metricDefinitionsBeanList definition of the metrics for given service
     */
    public List<MetricDefinitionBean> getServiceMetrics(int clusterId, String serviceName) {
        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            // Any failure from the monitor resource is reported to the caller as an internal
            // server error with a fixed code.
            metricDefinitionsBeanList = monitorResource.getServiceMetricDefinitions(clusterId, serviceName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        return metricDefinitionsBeanList;
    }

    /**
     * Get Role Metric Definitions
     *
     * @param clusterId   cluster id
     * @param serviceName service Name that will be the source of the metrics collected
     * @param roleName    role name that will be the source of the metrics collected
     * @return metricDefinitionsBeanList definition of the metrics for given service and role
     */
    public List<MetricDefinitionBean> getRoleMetrics(int clusterId, String serviceName, String roleName) {
        List<MetricDefinitionBean> metricDefinitionsBeanList;
        try {
            // Any failure from the monitor resource is reported to the caller as an internal
            // server error with a fixed code.
            metricDefinitionsBeanList = monitorResource.getRoleMetricDefinitions(clusterId, serviceName, roleName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("09-5000001", "RESID_OM_API_MONITOR_0016");
        }

        return metricDefinitionsBeanList;
    }

    /**
     * get Host Metric Data
     *
     * @param hostName                host name
     * @param metricDefinitionBeanList metric bean list
     * @param from                    query from time
     * @param to                      query to time
     * @return APIMetrics with the status of metric name, host name, and metric data values
     */
    public APIMetrics getHostMetricData(String hostName, List<MetricDefinitionBean> metricDefinitionBeanList,
                                        long from, long to) {
        APIMetrics apiMetrics;
        MonitorQueryParams queryParams = getDataQueryParams(metricDefinitionBeanList, from, to);
        queryParams.setHostName(hostName);
        // Set query type to host
        queryParams.setQueryType(MonitorQueryType.QUERY_HOST);

        // Real-time and history queries go to different data manager calls. The choice depends
        // only on both bounds being zero.
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            apiMetrics = queryRealTimeData(queryParams);
        } else {
            apiMetrics = queryHistoryData(queryParams);
        }

        return apiMetrics;
    }

    /**
     * Get Service Metric Data
     *
     * @param metricDefinitionBeanList metric bean list
     * @param from                    query from time
     * @param to                      query to time
     * @return APIMetrics with the status of metric name, instance name, and metric data values
     */
    public APIMetrics getServiceMetricData(List<MetricDefinitionBean> metricDefinitionBeanList, long from, long to) {
        APIMetrics apiMetrics;
        MonitorQueryParams queryParams = getDataQueryParams(metricDefinitionBeanList, from, to);
        queryParams.setQueryType(MonitorQueryType.QUERY_SERVICE);
        // Service data is queried across nodes under this marker host name instead of a real host.
        queryParams.setHostName(MonitorService.ACTIVE_DATA);

        // Real-time and history queries go to different data manager calls. The choice depends
        // only on both bounds being zero.
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            apiMetrics = queryRealTimeDataByFuzzyNode(queryParams);
        } else {
            apiMetrics = queryHistoryDataByFuzzyNode(queryParams);
        }

        return apiMetrics;
    }

    /**
     * Get Instance Metric Data
     *
     * @param instance                role instance
     * @param metricDefinitionBeanList metric bean list
     * @param from                    query from time
     * @param to                      query to time
     * @return Instance Metric Data
     */
    public APIMetrics getInstanceMetricData(RoleInstance instance,
                                            List<MetricDefinitionBean> metricDefinitionBeanList, long from, long to) {
        APIMetrics apiMetrics;
        MonitorQueryParams queryParams = getDataQueryParams(metricDefinitionBeanList, from, to);
        queryParams.setQueryType(MonitorQueryType.QUERY_INSTANCE);
        // Instance data is queried by the host name of the node the instance runs on.
        String hostName = instance.getNode().getHostName();
        queryParams.setHostName(hostName);
        // Real-time and history queries go to different data manager calls. The choice depends
        // only on both bounds being zero.
        if (isQueryRealTimeData(queryParams.getStart(), queryParams.getEnd())) {
            apiMetrics = queryRealTimeData(queryParams);
        } else {
            apiMetrics = queryHistoryData(queryParams);
        }

        return apiMetrics;
    }

    /**
     * Get Instance object By instance Id
     *
     * @param clusterId   Used to find cluster path.
     * @param serviceName used in service model.
     * @param instanceId  instance id.
     * @return instance object.
     */
    public RoleInstance getRoleInstance(int clusterId, String serviceName, int instanceId) {
        try {
            // Any lookup failure becomes an internal server error. The original exception is only
            // logged.
            return clusterResource.getRoleInstance(clusterId, serviceName, instanceId);
        } catch (Exception exp) {
            LOG.error("", exp);
            throw new InternalServerException("04-5000003", "RESID_OM_API_INSTANCE_0032");
        }
    }

    private MonitorQueryParams getDataQueryParams(List<MetricDefinitionBean> metricDefinitionBeanList, long from,
                                                  long to) {
        MonitorQueryParams queryParams = new MonitorQueryParams();
        // Validates and normalises the time range first, so an invalid range throws before any
        // query runs.
        updateQueryTime(queryParams, from, to);
        // Only raw data points are requested here, with no statistics.
        queryParams.setIncludeStatistics(false);
        queryParams.setMetricBeanList(metricDefinitionBeanList);
        return queryParams;
    }

    /**
     * Query odh welkin history data
     * @param queryParams monitor query bean
     * @return api metrics response
     */
    private APIMetrics queryHistoryData(MonitorQueryParams queryParams) {
        APIMetrics apiMetrics = new APIMetrics();
        Map<String, List<BaseMetricInfoBean>> resultData =
            MonitorQueryDataManager.getInstance().queryHistoryMonitorData(queryParams,
                getPackNameList(queryParams.getClusterId()));
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(queryParams, resultData);
        apiMetrics.setMetrics(metricList);
        return apiMetrics;
    }

    /**
     * Query odh welkin realtime data
     * @param queryParams monitor query bean
     * @return api metrics response
     */
    private APIMetrics queryRealTimeData(MonitorQueryParams queryParams) {
        APIMetrics apiMetrics = new APIMetrics();
        Map<String, List<BaseMetricInfoBean>> resultData =
            MonitorQueryDataManager.getInstance().queryRealTimeMonitorData(queryParams,
                getPackNameList(queryParams.getClusterId()));
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(queryParams, resultData);
        apiMetrics.setMetrics(metricList);
        return apiMetrics;
    }

    private List<String> getPackNameList(int clusterId) {
        List<String> packNameList = new ArrayList<>();
        // Collect the pack names of the cluster, plus the host pack
        Cluster clusterInfo = clusterResource.getClusterInfo(clusterId);
        // If the cluster is not found, only the host pack is queried. The host pack is always
        // appended last.
        if (clusterInfo != null) {
            for (PackInfo packInfo : clusterInfo.getPackInfo()) {
                packNameList.add(packInfo.getName());
            }
        }

        packNameList.add(HOST_SERVICE_NAME);
        return packNameList;
    }

    /**
     * query omm report history data
     *
     * @param monitorRequestParams monitor report query parameter
     * @return monitor report data
     */
    private APIMetrics queryHistoryDataByFuzzyNode(MonitorQueryParams monitorRequestParams) {
        APIMetrics apiMetrics = new APIMetrics();
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();
        List<MetricDefinitionBean> originMetrics = monitorRequestParams.getMetricBeanList();
        // Metrics whose whole name ends in _alarm_count or _event_count are answered by the alarm
        // query. All others go to the monitor data manager.
        Map<Boolean, List<MetricDefinitionBean>> filterMetrics = originMetrics.stream()
                .collect(Collectors.partitioningBy(v -> v.getName().matches(MONITOR_ALARM_EVENT_REGX)));
        if (CollectionUtils.isNotEmpty(filterMetrics.get(true))) {
            // take cluster id and service name from the metric definitions
            monitorRequestParams.setClusterId(filterMetrics.get(true).get(0).getClusterId());
            monitorRequestParams.setServiceName(filterMetrics.get(true).get(0).getService());
            monitorRequestParams.setMetricBeanList(filterMetrics.get(true));
            // This replaces the empty map rather than merging into it, so the alarm query must run
            // before the non-alarm query, whose results are added with putAll.
            resultData = getAlarmData(monitorRequestParams);
        }
        if (CollectionUtils.isNotEmpty(filterMetrics.get(false))) {
            // Cluster id and service name come from the first metric of the partition only, so
            // every metric in one request is taken to share them.
            monitorRequestParams.setClusterId(filterMetrics.get(false).get(0).getClusterId());
            monitorRequestParams.setServiceName(filterMetrics.get(false).get(0).getService());
            monitorRequestParams.setMetricBeanList(filterMetrics.get(false));
            resultData
                    .putAll(MonitorQueryDataManager.getInstance().queryHistoryDataByFuzzyNode(monitorRequestParams,
                            getPackNameList(monitorRequestParams.getClusterId())));
        }
        // The params object was narrowed to one partition at a time above. The full original list
        // is restored so the converter builds output for every requested metric.
        monitorRequestParams.setMetricBeanList(originMetrics);
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(monitorRequestParams, resultData);
        apiMetrics.setMetrics(metricList);
        return apiMetrics;
    }

    /**
     * query omm report real-time data
     *
     * @param monitorRequestParams monitor report query parameter
     * @return monitor report data
     */
    private APIMetrics queryRealTimeDataByFuzzyNode(MonitorQueryParams monitorRequestParams) {
        APIMetrics apiMetrics = new APIMetrics();
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();
        List<MetricDefinitionBean> originMetrics = monitorRequestParams.getMetricBeanList();
        // Metrics whose whole name ends in _alarm_count or _event_count are answered by the alarm
        // query. All others go to the monitor data manager.
        Map<Boolean, List<MetricDefinitionBean>> filterMetrics = originMetrics.stream()
                .collect(Collectors.partitioningBy(v -> v.getName().matches(MONITOR_ALARM_EVENT_REGX)));
        if (CollectionUtils.isNotEmpty(filterMetrics.get(true))) {
            // take cluster id and service name from the metric definitions
            monitorRequestParams.setClusterId(filterMetrics.get(true).get(0).getClusterId());
            monitorRequestParams.setServiceName(filterMetrics.get(true).get(0).getService());
            monitorRequestParams.setMetricBeanList(filterMetrics.get(true));
            resultData = getAlarmData(monitorRequestParams);
            for (MetricDefinitionBean metricDefinitionBean : filterMetrics.get(true)) {
                String alarmEventKey = metricDefinitionBean.getKey();
                // Real-time alarm results are moved to the key with the sixty-second suffix so the
                // converter finds them beside the real-time metric data. A key missing from the
                // alarm result is still stored, with a null list.
                resultData.put(alarmEventKey + MonitorMetricType.SIXTY_SECONDS.getSuffix(),
                        resultData.get(alarmEventKey));
                resultData.remove(alarmEventKey);
            }
        }
        if (CollectionUtils.isNotEmpty(filterMetrics.get(false))) {
            // Cluster id and service name come from the first metric of the partition only, so
            // every metric in one request is taken to share them.
            monitorRequestParams.setClusterId(filterMetrics.get(false).get(0).getClusterId());
            monitorRequestParams.setServiceName(filterMetrics.get(false).get(0).getService());
            monitorRequestParams.setMetricBeanList(filterMetrics.get(false));
            resultData
                    .putAll(MonitorQueryDataManager.getInstance().queryRealTimeDataByFuzzyNode(monitorRequestParams,
                            getPackNameList(monitorRequestParams.getClusterId())));
        }
        // The params object was narrowed to one partition at a time above. The full original list
        // is restored so the converter builds output for every requested metric.
        monitorRequestParams.setMetricBeanList(originMetrics);
        List<APIMetric> metricList = MonitorConverter.convertDataToApiMetrics(monitorRequestParams, resultData);
        apiMetrics.setMetrics(metricList);
        return apiMetrics;
    }

    /**
     * get alarm report data
     *
     * @param monitorRequestParams monitor query parameter
     * @return map, the key is metric key name, value is metric value
     */
    Map<String, List<BaseMetricInfoBean>> getAlarmData(MonitorQueryParams monitorRequestParams) {
        try {
            // query alarm report data
            List<MonitorAlarmDataRequestBean> monitorReportDataRequestBeans = getAlarmDataRequest(monitorRequestParams);
            MonitorAlarmDataRequest monitorAlarmDataRequest = new MonitorAlarmDataRequest(monitorReportDataRequestBeans);
            MonitorAlarmDataResult monitorAlarmDataResult = pmuiResource.queryAlarmDataList(monitorAlarmDataRequest);

            // convert report data
            return MonitorConverter
                    .convertAlarmDataToBaseMetricInfoBeanMap(monitorAlarmDataResult.getAlarmDataResultBeanList());
        } catch (Exception exception) {
            // Any failure is logged and swallowed, and the caller receives an empty map instead
            // of an exception.
            LOG.error("Get alarm data occur error,the error is {}", exception);
        }
        return new HashMap<>();
    }

    /**
     * get alarm report data request part
     *
     * @param monitorQueryParams monitor query parameter
     * @return alarm report query parameter
     */
    private List<MonitorAlarmDataRequestBean> getAlarmDataRequest(MonitorQueryParams monitorQueryParams) {
        List<MonitorAlarmDataRequestBean> monitorAlarmDataRequestBeans = new ArrayList<>();

        // init alarm data request part
        for (MetricDefinitionBean metricDefinitionBean : monitorQueryParams.getMetricBeanList()) {
            MonitorAlarmDataRequestBean alarmDataRequestBean = new MonitorAlarmDataRequestBean();
            String metricName = metricDefinitionBean.getName();

            // The metric ID is always looked up under the name with the "_rt" suffix, for history
            // and real-time requests alike.
            String metricID = MonitorPmsService.getInstance().getMetricIDByMetricName(metricName + "_rt");
            alarmDataRequestBean.setMetricName(metricName);
            alarmDataRequestBean.setMetricID(metricID);
            long startTime = monitorQueryParams.getStart();
            long endTime = monitorQueryParams.getEnd();
            if (isQueryRealTimeData(startTime, endTime)) {
                // Real-time alarm window: floor the current time to a 30-second boundary, step
                // back five minutes, then take the five minutes before that. For example, now =
                // 1,000,015,000 ms floors to 999,990,000, so end = 999,690,000 and start =
                // 999,390,000.
                endTime = (System.currentTimeMillis() / THIRTY_SECOND) * THIRTY_SECOND - FIVE_MINUTE;
                startTime = endTime - FIVE_MINUTE;
            }
            // The metric type is chosen from the final window, so for real-time requests it
            // reflects the computed five-minute range and not the zero inputs.
            MonitorMetricType metricType = MonitorQueryDataManager.getMonitorTypeByQueryTime(startTime, endTime);
            alarmDataRequestBean.setMetricType(metricType);

            alarmDataRequestBean.setStartTime(startTime);
            alarmDataRequestBean.setEndTime(endTime);

            alarmDataRequestBean.setClusterId(monitorQueryParams.getClusterId());
            alarmDataRequestBean.setServiceName(monitorQueryParams.getServiceName());
            monitorAlarmDataRequestBeans.add(alarmDataRequestBean);
        }
        return monitorAlarmDataRequestBeans;
    }

    void updateQueryTime(MonitorQueryParams queryParams, long from, long to) {
        // A start with no end means "from start until now". Both zero stays zero and means the
        // latest data point. An end with a zero start passes the check as a range starting at
        // epoch zero.
        if (from != MonitorService.DEFAULT_TIME && to == MonitorService.DEFAULT_TIME) {
            to = System.currentTimeMillis();
        }

        checkQueryTime(from, to);
        queryParams.setStart(from);
        queryParams.setEnd(to);
    }

    boolean isQueryRealTimeData(long start, long end) {
        // Real-time applies only when both bounds are zero. Any other pair is a history query.
        return start == end && start == MonitorService.DEFAULT_TIME;
    }

    /***
     * Check the validity of time
     * Input time must be a timestamp, unit is millisecond, all zero is meaning last data point, to & from both are not to zero.
     *
     * @param start unix timestamp defines the start time of query.
     * @param end unix timestamp defines the end time of query.
     *
     * @exception InvalidParameterException cause of invalid time param
     *
     * */
    private void checkQueryTime(final long start, final long end) {
        // Rejects a negative start or a start later than the end.
        if (start > end || start < 0) {
            LOG.error("The end time {} should not be ahead of start time {}.", end, start);
            throw new InvalidParameterException("09-4000002", "RESID_OM_API_MONITOR_0002");
        }

        // only check when end and start are both not default value
        if (start == end && start != MonitorService.DEFAULT_TIME) {
            LOG.error("The end time {} should not be ahead of start time {}.", end, start);
            throw new InvalidParameterException("09-4000002", "RESID_OM_API_MONITOR_0002");
        }
    }
}
