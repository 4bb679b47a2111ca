/*
 * Coordinates monitoring-data queries for the controller API. Each query method splits the
 * requested metrics into categories with MonitorQueryHandlerFactory.partitionMetricName and builds
 * a MonitorQueryDataRequest for each non-empty category. It hands that request to the handler the
 * factory creates for the category and merges every handler's map into one result keyed by metric
 * name. History granularity comes from getMonitorTypeByQueryTime, which picks the first
 * non-real-time MonitorMetricType giving at most 300 points over the range. The static report
 * methods skip the handlers and call MonitorPmsService directly for a single metric, and for large
 * host counts the host count also shapes the granularity choice.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.query;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ReportResourceReportQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.intf.IMonitorQueryDataDefault;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.ReportMetricInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控指标管理器
 */
public class MonitorQueryDataManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryDataManager.class);

    /**
     * 主机数超过该值时，按主机数计算历史上报资源的查询粒度
     * **/
    private static final int HOST_NUM_LIMIT = 5000;

    /**
     * Created on the first getInstance call and shared by every later call.
     */
    private static MonitorQueryDataManager instance = null;

    /**
     * The first null check skips locking once the instance exists; the second, inside the class
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static MonitorQueryDataManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MonitorQueryDataManager.class) {
            if (instance == null) {
                instance = new MonitorQueryDataManager();
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private MonitorQueryDataManager() {
    }

    /**
     * 获取实时数据
     *
     * @param queryParams 查询参数
     * @return 指标数据，key为指标名，value为指标实例列表
     */
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryParams queryParams, List<String> packNameList) {
        LOG.debug("Enter queryRealTimeMonitorData, request params is {}.", queryParams);
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();

        // partitionMetricName always returns all five category keys, often with empty lists, which
        // is why empty lists are skipped in the loop.
        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricBeanMap = MonitorQueryHandlerFactory
                .partitionMetricName(queryParams.getMetricBeanList(),
                        queryParams.isIncludeStatistics());

        for (Map.Entry<MonitorQueryMetricType, List<MetricDefinitionBean>> metricEntry : metricBeanMap.entrySet()) {
            List<MetricDefinitionBean> metricDefinitionBeanList = metricEntry.getValue();

            if (CollectionUtils.isEmpty(metricDefinitionBeanList)) {
                continue;
            }
            MonitorQueryMetricType metricType = metricEntry.getKey();
            // Real-time requests always use SIXTY_SECONDS granularity and carry no start or end
            // time.
            MonitorQueryDataRequest dataRequest = new MonitorQueryDataRequest(MonitorMetricType.SIXTY_SECONDS,
                    queryParams.getQueryType(),
                    queryParams.getHostName(),
                    metricDefinitionBeanList);

            // A new handler is created for each category. Multi-object metrics, for example, go to
            // MonitorQueryComplexData, which rewrites the node name only in this per-category
            // request, so the host name in queryParams stays as given for the other categories.
            IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);
            Map<String, List<BaseMetricInfoBean>> queryResultData = queryDataHandler.queryRealTimeMonitorData(
                    dataRequest, packNameList);
            // A handler returning null or an empty map adds nothing, and the remaining categories
            // are still queried.
            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("Query result data is empty.");
                continue;
            }
            // putAll lets a later category overwrite an earlier one that has the same metric name.
            // The HashMap's iteration order decides which category comes later, so which one wins
            // is not fixed.
            resultData.putAll(queryResultData);
        }
        LOG.debug("The query result data size is {}.", resultData.size());
        return resultData;
    }

    /**
     * 根据模糊的节点名称查询历史数据
     *
     * @param queryParams 查询参数
     * @return 指标数据，key为指标名，value为指标实例列表
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryDataByFuzzyNode(MonitorQueryParams queryParams,
                                                                             List<String> packNameList) {
        LOG.debug("Enter queryHistoryDataByFuzzyNode, request params is {}.", queryParams);
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();

        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricBeanMap = MonitorQueryHandlerFactory
                .partitionMetricName(queryParams.getMetricBeanList(), queryParams.isIncludeStatistics());

        for (Map.Entry<MonitorQueryMetricType, List<MetricDefinitionBean>> metricEntry : metricBeanMap.entrySet()) {
            List<MetricDefinitionBean> metricDefinitionBeanList = metricEntry.getValue();

            if (CollectionUtils.isEmpty(metricDefinitionBeanList)) {
                continue;
            }

            MonitorQueryMetricType metricType = metricEntry.getKey();
            // Granularity is recomputed for each category from the same start and end, so every
            // category gets the same type.
            MonitorMetricType dataType = getMonitorTypeByQueryTime(queryParams.getStart(), queryParams.getEnd());
            MonitorQueryDataRequest request = new MonitorQueryDataRequest(
                    queryParams.getStart(),
                    queryParams.getEnd(),
                    dataType,
                    queryParams.getQueryType(),
                    queryParams.getHostName(),
                    metricDefinitionBeanList);

            LOG.debug("The dataType is {}.", dataType);
            // Tenant queries whose chosen period is below 3600 seconds and whose first metric in
            // this category has a service containing "HDFS" are raised to SIXTY_MINUTES. Only the
            // first bean's service is checked, not the rest of the list.
            if (dataType.getPeriod() < 3600 && queryParams.getQueryType().getType().equals("TENANT")
                    && metricDefinitionBeanList.get(0).getService().contains("HDFS")) {
                request.setDataType(MonitorMetricType.SIXTY_MINUTES);
            }

            IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);
            // This path calls the handler's ByFuzzyNode method directly, so a handler that
            // rewrites the node name in its plain history method, such as MonitorQueryComplexData,
            // does not rewrite it here.
            Map<String, List<BaseMetricInfoBean>> queryResultData = queryDataHandler.queryHistoryMonitorDataByFuzzyNode(
                    request, packNameList);
            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("Query result data is empty, request is {}.", request);
                continue;
            }
            resultData.putAll(queryResultData);
        }
        LOG.debug("The query result data size is {}.", resultData.size());
        return resultData;
    }

    /**
     * 获取历史数据
     *
     * @param queryParams 查询参数
     * @return 指标数据，key为指标名，value为指标实例列表
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryParams queryParams, List<String> packNameList) {
        LOG.debug("Enter queryHistoryMonitorData, request params is {}.", queryParams);
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();

        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricBeanMap = MonitorQueryHandlerFactory
                .partitionMetricName(queryParams.getMetricBeanList(),
                        queryParams.isIncludeStatistics());

        // Granularity is taken once from the original start and end, before the timestamp window
        // below replaces them. A timestamp query therefore keeps, for every metric type, the
        // granularity of the requested range, not of the 300-second window.
        MonitorMetricType dataType = getMonitorTypeByQueryTime(queryParams.getStart(), queryParams.getEnd());
        for (Map.Entry<MonitorQueryMetricType, List<MetricDefinitionBean>> metricEntry : metricBeanMap.entrySet()) {
            List<MetricDefinitionBean> metricDefinitionBeanList = metricEntry.getValue();

            if (CollectionUtils.isEmpty(metricDefinitionBeanList)) {
                continue;
            }

            MonitorQueryMetricType metricType = metricEntry.getKey();

            // A non-zero timestamp replaces the range with a 300-second window centred on it, in
            // milliseconds; e.g. timestamp 1,000,000 gives start 850,000 and end 1,150,000. The
            // values are written into queryParams, so the caller sees the changed range, and each
            // iteration recomputes the same window.
            if (!(queryParams.getTimeStamp() == 0)) {
                long startTime = queryParams.getTimeStamp() - 150 * 1000;
                long endTime = queryParams.getTimeStamp() + 150 * 1000;
                queryParams.setStart(startTime);
                queryParams.setEnd(endTime);
            }

            MonitorQueryDataRequest dataRequest = new MonitorQueryDataRequest(queryParams.getStart(),
                    queryParams.getEnd(),
                    dataType,
                    queryParams.getQueryType(),
                    queryParams.getHostName(),
                    metricDefinitionBeanList);

            IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);
            // This calls the handler's plain history method, so handlers such as
            // MonitorQueryComplexData apply their node-name rewrite before querying.
            Map<String, List<BaseMetricInfoBean>> queryResultData = queryDataHandler.queryHistoryMonitorData(dataRequest, packNameList);

            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("Query result data is empty.");
                continue;
            }
            resultData.putAll(queryResultData);
        }
        LOG.debug("The query result data size is {}.", resultData.size());
        return resultData;
    }

    /**
     * 根据模糊的节点名称获取实时数据
     *
     * @param queryParams 查询参数
     * @return 指标数据，key为指标名，value为指标实例列表
     */
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeDataByFuzzyNode(MonitorQueryParams queryParams,
                                                                              List<String> packNameList) {
        LOG.debug("Enter queryRealTimeDataByFuzzyNode, request params is {}.", queryParams);
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();

        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricBeanMap = MonitorQueryHandlerFactory
                .partitionMetricName(queryParams.getMetricBeanList(),
                        queryParams.isIncludeStatistics());

        for (Map.Entry<MonitorQueryMetricType, List<MetricDefinitionBean>> metricEntry : metricBeanMap.entrySet()) {
            List<MetricDefinitionBean> metricDefinitionBeanList = metricEntry.getValue();

            if (CollectionUtils.isEmpty(metricDefinitionBeanList)) {
                continue;
            }
            MonitorQueryMetricType metricType = metricEntry.getKey();
            MonitorQueryDataRequest request = new MonitorQueryDataRequest(MonitorMetricType.SIXTY_SECONDS,
                    queryParams.getQueryType(),
                    queryParams.getHostName(),
                    metricDefinitionBeanList);

            IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);
            // Same flow as queryRealTimeMonitorData, except the handler's ByFuzzyNode method is
            // called, so the host name reaches the service without the per-type rewrite.
            Map<String, List<BaseMetricInfoBean>> queryResultData = queryDataHandler.queryRealTimeMonitorDataByFuzzyNode(
                    request, packNameList);
            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("Query result data is empty, request is {}.", request);
                continue;
            }
            resultData.putAll(queryResultData);
        }
        LOG.debug("The query result data size is {}.", resultData.size());
        return resultData;
    }

    /**
     * 根据查询时间段选择数据粒度，选取点数不超过300的最细粒度
     * **/
    public static MonitorMetricType getMonitorTypeByQueryTime(long start, long end) {
        // 起始时间和截至时间相同，查询1分类粒度上报资源
        if(start == end) {
            return MonitorMetricType.SIXTY_SECONDS;
        }
        // Milliseconds become whole seconds by truncating division, so a 1,999 ms range counts as
        // 1 second. If end is before start, the interval is negative, every point count is
        // negative, and the first non-real-time type is returned.
        long timeInterval = (end - start)/1000;
        // Types are tried in their declaration order and the first that fits is returned, skipping
        // real-time types whose suffix is "_rt".
        for(MonitorMetricType type : MonitorMetricType.values()) {
            if(type.getSuffix().equals("_rt")) {
                continue;
            }
            // Example: a one-day range is 86,400 s. A type with a 60-second period gives 1,440
            // points and is passed over, while one with a 3,600-second period gives 24 and is
            // chosen if no earlier type fitted.
            long points = timeInterval / type.getPeriod();
            if(points <= 300) {
                return type;
            }
        }
        // Reached only when every non-real-time type gives more than 300 points.
        return MonitorMetricType.SEVEN_DAY;
    }

    /**
     * 根据查询时间段和主机数选择数据粒度，选取总点数不超过500000的最细粒度
     * **/
    public static MonitorMetricType getReportMonitorTypeByQueryTime(long start, long end, int hostNum) {
        // 起始时间和截至时间相同，查询1分类粒度上报资源
        if(start == end) {
            return MonitorMetricType.SIXTY_SECONDS;
        }
        long timeInterval = (end - start)/1000;
        for(MonitorMetricType type : MonitorMetricType.values()) {
            if(type.getSuffix().equals("_rt")) {
                continue;
            }
            // Division runs before multiplication, so the per-host count is truncated first, and
            // the product is computed in long. Example: one hour (3,600 s) with a 60-second period
            // and 6,000 hosts gives 60 × 6,000 = 360,000 points, within 500,000, so that type is
            // taken; 10,000 hosts give 600,000 and the loop moves on.
            long points = timeInterval / type.getPeriod() * hostNum;
            if(points <= 500000) {
                return type;
            }
        }
        return MonitorMetricType.SEVEN_DAY;
    }



    /**
     * 获取全分片单个资源历史上报表数据
     * */
    public static List<ReportMetricInfoBean> queryResourceHistoryMonitorData(ReportResourceReportQueryRequest queryParams) {
        LOG.debug("Enter queryHostResourceHistoryMonitorData, request params is {}.", queryParams);

        // An empty metric name is only logged and the query still proceeds with it; a null bean or
        // name throws NullPointerException here.
        if(queryParams.getMetricDefinitionBean().getName().isEmpty()) {
            LOG.error("There is no metric input metric={}", queryParams.getMetricDefinitionBean().getName());
        }

        MonitorMetricType dataType;
        int hostNum = queryParams.getHostNum();
        // Host count affects granularity only above HOST_NUM_LIMIT: 5,000 hosts use the 300-point
        // rule, while 5,001 hosts use the 500,000 total-point rule.
        if(hostNum > HOST_NUM_LIMIT) {
            dataType = getReportMonitorTypeByQueryTime(queryParams.getStartTime(), queryParams.getEndTime(), hostNum);
        } else {
            dataType = getMonitorTypeByQueryTime(queryParams.getStartTime(), queryParams.getEndTime());
        }

        MetricDefinitionBean metricBean = queryParams.getMetricDefinitionBean();
        // The requested metric name is the bean's name followed by the chosen type's suffix, and
        // that type's period is passed alongside it together with the host count and the bean's
        // report type.
        List<ReportMetricInfoBean> queryResultData = MonitorPmsService.getInstance().queryHistoryResourceDataList(dataType.getPeriod(),
                hostNum,
                new MetricInfo(queryParams.getClusterId(), metricBean.getService(),  metricBean.getName() + dataType.getSuffix()),
                queryParams.getStartTime(),
                queryParams.getEndTime(),
                queryParams.getMetricDefinitionBean().getMetricReportType());

        // A null or empty service result is replaced by a new empty list, so callers never receive
        // null.
        if (CollectionUtils.isEmpty(queryResultData)) {
            LOG.warn("Query result data is empty, request is {}.", queryParams);
            return new ArrayList<>();
        }
        LOG.debug("The query result data size is {}.", queryResultData.size());
        return queryResultData;
    }

    /**
     * 获取单集群资源实时上报表数据
     * */
    static List<ReportMetricInfoBean> queryResourceRealTimeMonitorData(ReportResourceReportQueryRequest queryParams) {
        LOG.debug("Enter queryResourceRealTimeMonitorData, request params is {}.", queryParams);

        if(queryParams.getMetricDefinitionBean().getName().isEmpty()) {
            LOG.error("There is no metric input metric={}", queryParams.getMetricDefinitionBean().getName());
        }

        // Even for real-time data, granularity is chosen from the request's start and end with the
        // 300-point rule. The host count is passed to the service but plays no part in that
        // choice.
        MonitorMetricType dataType = getMonitorTypeByQueryTime(queryParams.getStartTime(), queryParams.getEndTime());
        MetricDefinitionBean metricBean = queryParams.getMetricDefinitionBean();
        List<ReportMetricInfoBean> queryResultData = MonitorPmsService.getInstance().queryRealTimeResourceDataList(dataType.getPeriod(),
                queryParams.getHostNum(),
                new MetricInfo(metricBean.getService(), metricBean.getName() + dataType.getSuffix()),
                queryParams.getStartTime(),
                queryParams.getEndTime(),
                queryParams.getMetricDefinitionBean().getMetricReportType(),
                queryParams.getClusterId());

        if (queryResultData.isEmpty()) {
            LOG.warn("Query result data is empty, request is {}.", queryParams);
            return new ArrayList<>();
        }
        LOG.debug("The query result data size is {}.", queryResultData.size());
        return queryResultData;
    }
}
