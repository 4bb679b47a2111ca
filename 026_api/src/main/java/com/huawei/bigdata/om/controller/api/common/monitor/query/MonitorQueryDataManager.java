/*
 * Serves the monitor pages' metric queries through the eagerly built singleton returned by
 * getInstance. Each instance query method splits the requested metric definitions into groups with
 * MonitorQueryHandlerFactory.partitionMetricName, skips empty groups, builds one
 * MonitorQueryDataRequest per group, and runs it on the handler that
 * MonitorQueryHandlerFactory.createMethod returns for that group's type. The per-group maps are
 * merged into one result. The static helpers choose a sampling granularity from the query time
 * range. The report helpers use that choice to query host report data directly from
 * MonitorPmsService.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供指标查询功能
 * 主要内包含3种查询功能:
 *
 * 1、组件实例详情、角色实例详情、主机详情
 * 2、集群、租户、数据库、表、队列
 * 3、dashBoard、服务、头部
 */
public class MonitorQueryDataManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryDataManager.class);

    /**
     * Host count above which report queries also weigh the number of hosts when picking a
     * granularity; at or below it, only the time range decides.
     */
    private static final int HOST_NUM_LIMIT = 5000;

    /**
     * Built when the class loads, and the constructor is private, so every caller shares this one
     * stateless instance.
     */
    private static MonitorQueryDataManager instance = new MonitorQueryDataManager();

    /**
     * Period threshold in seconds (one hour) below which HDFS tenant history queries are raised to
     * the sixty-minute metrics.
     */
    private static final int NUMBER = 3600;

    public static MonitorQueryDataManager getInstance() {
        return instance;
    }

    private MonitorQueryDataManager() {
    }

    /**
     * 针对1、2类：需根据meticType进行分类查询实时指标
     */
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryParams queryParams,
            List<String> packNameList) {
        // Real-time queries never look at a time range: every group is sent with SIXTY_SECONDS
        // granularity, plus the query type and host from the parameters.
        LOG.debug("Enter queryRealTimeMonitorData, request params is {}.", queryParams);
        Map<String, List<BaseMetricInfoBean>> reailTimeMonitorResultData = new HashMap<>();
        // 1、根据指标分解对象
        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricBeanMap =
                MonitorQueryHandlerFactory.partitionMetricName(queryParams.getMetricBeanList(),
                        queryParams.isIncludeStatistics());
        // 2、根据指标类型查询不同指标数据
        for (Entry<MonitorQueryMetricType, List<MetricDefinitionBean>> metricEntry : metricBeanMap.entrySet()) {
            List<MetricDefinitionBean> metricDefinitionBeanLst = metricEntry.getValue();
            if (CollectionUtils.isEmpty(metricDefinitionBeanLst)) {
                continue;
            }
            MonitorQueryMetricType metricType = metricEntry.getKey();
            MonitorQueryDataRequest dataRequest = new MonitorQueryDataRequest(MonitorMetricType.SIXTY_SECONDS,
                    queryParams.getQueryType(), queryParams.getHostName(), metricDefinitionBeanLst);
            IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);
            Map<String, List<BaseMetricInfoBean>> queryResultData = queryDataHandler
                    .queryRealTimeMonitorData(dataRequest, packNameList);
            // Groups that return nothing are skipped, so one empty group does not discard the data
            // of the others.
            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("{}.", "Query result data is empty");
                continue;
            }
            // Results are merged with putAll, so when two groups return the same key, the group
            // iterated later wins.
            reailTimeMonitorResultData.putAll(queryResultData);
        }
        LOG.debug("The query result data size is {}.", reailTimeMonitorResultData.size());
        return reailTimeMonitorResultData;
    }

    /**
     * 针对1、2类：需根据metricType进行分类查询历史指标-模糊匹配
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryDataByFuzzyNode(MonitorQueryParams queryParams,
            List<String> packNameList) {
        // Fuzzy history variant: the granularity is worked out from the parameters' start and end
        // for each group, and the handler's ...ByFuzzyNode method is called directly, so the node
        // name is used as given instead of being rewritten into a pattern.
        LOG.debug("Enter queryHistoryDataByFuzzyNode, request params is {}.", queryParams);
        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricBeanMap =
                MonitorQueryHandlerFactory.partitionMetricName(queryParams.getMetricBeanList(),
                        queryParams.isIncludeStatistics());
        Map<String, List<BaseMetricInfoBean>> historyDataResultData = new HashMap<>();
        for (Entry<MonitorQueryMetricType, List<MetricDefinitionBean>> metricEntry : metricBeanMap.entrySet()) {
            List<MetricDefinitionBean> metricDefinitionBeanList = metricEntry.getValue();
            if (CollectionUtils.isEmpty(metricDefinitionBeanList)) {
                continue;
            }
            MonitorQueryMetricType metricType = metricEntry.getKey();
            MonitorMetricType dataType = getMonitorTypeByQueryTime(queryParams.getStart(), queryParams.getEnd());
            MonitorQueryDataRequest request = new MonitorQueryDataRequest(queryParams.getStart(), queryParams.getEnd(),
                    dataType, queryParams.getQueryType(), queryParams.getHostName(), metricDefinitionBeanList);

            LOG.debug("The dataType is {}.", dataType);
            // HDFS租户查询粒度不足60分钟时，使用60分钟指标
            if (dataType.getPeriod() < NUMBER
                    && (queryParams.getQueryType().getType().equals("TENANT"))
                    && (metricDefinitionBeanList.get(0).getService().contains("HDFS"))) {
                // Only the first definition in the group is checked for an HDFS service. For
                // example, a TENANT query whose chosen type has a period below 3600 and whose
                // first definition's service contains "HDFS" is sent with SIXTY_MINUTES, while the
                // time range in the request stays the same.
                request.setDataType(MonitorMetricType.SIXTY_MINUTES);
            }

            IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);
            Map<String, List<BaseMetricInfoBean>> queryResultData = queryDataHandler
                    .queryHistoryMonitorDataByFuzzyNode(request, packNameList);
            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("{}.", "Query result data is empty");
                continue;
            }
            historyDataResultData.putAll(queryResultData);
        }
        LOG.debug("The query result data size is {}.", historyDataResultData.size());
        return historyDataResultData;
    }

    /**
     * 针对1、2类：需根据metricType进行分类查询历史指标
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryParams queryParams,
            List<String> packNameList) {
        LOG.debug("Enter {}, request params is {}.", "queryHistoryMonitorData", queryParams);
        Map<String, List<BaseMetricInfoBean>> historyMonitorData = new HashMap<>();
        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricBeanMap =
                MonitorQueryHandlerFactory.partitionMetricName(queryParams.getMetricBeanList(),
                        queryParams.isIncludeStatistics());
        // The granularity is chosen once, before the loop, from the start and end as passed in;
        // the timestamp window set below changes only the time range sent in each request.
        MonitorMetricType dataType = getMonitorTypeByQueryTime(queryParams.getStart(), queryParams.getEnd());
        for (Entry<MonitorQueryMetricType, List<MetricDefinitionBean>> metricEntry : metricBeanMap.entrySet()) {
            List<MetricDefinitionBean> metricDefinitionBeanList = metricEntry.getValue();
            if (CollectionUtils.isEmpty(metricDefinitionBeanList)) {
                continue;
            }
            MonitorQueryMetricType metricType = metricEntry.getKey();
            // 指定了时间点时，查询该时间点前后150秒的数据
            if (queryParams.getTimeStamp() != 0) {
                // A non-zero timestamp replaces the range with 150 seconds on each side (30000 * 5
                // ms). For example, a timestamp of 1,000,000 ms gives the range 850,000 to
                // 1,150,000. The parameters object is modified, and each pass sets the same values
                // again.
                long startTime = queryParams.getTimeStamp() - 30000 * 5L;
                long endTime = queryParams.getTimeStamp() + 30000 * 5L;
                queryParams.setStart(startTime);
                queryParams.setEnd(endTime);
            }
            MonitorQueryDataRequest dataRequest = new MonitorQueryDataRequest(queryParams.getStart(),
                    queryParams.getEnd(), dataType, queryParams.getQueryType(), queryParams.getHostName(),
                    metricDefinitionBeanList);
            IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);
            Map<String, List<BaseMetricInfoBean>> queryResultData = queryDataHandler
                    .queryHistoryMonitorData(dataRequest, packNameList);
            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("{}.", "Query result data is empty");
                continue;
            }
            historyMonitorData.putAll(queryResultData);
        }
        LOG.debug("The query result data size is {}.", historyMonitorData.size());
        return historyMonitorData;
    }

    /**
     * 针对3类：只能根据nodeName模糊匹配
     */
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeDataByFuzzyNode(MonitorQueryParams queryParams,
            List<String> packNameList) {
        // Used for the dashboard, service and header scopes: each group is sent with SIXTY_SECONDS
        // granularity to the handler's fuzzy real-time method, and the unchanged host name is used
        // as the node name.
        LOG.debug("Enter queryRealTimeDataByFuzzyNode, request params is {}.", queryParams);
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();
        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricBeanMap =
                MonitorQueryHandlerFactory.partitionMetricName(queryParams.getMetricBeanList(),
                        queryParams.isIncludeStatistics());
        for (Entry<MonitorQueryMetricType, List<MetricDefinitionBean>> metricEntry : metricBeanMap.entrySet()) {
            List<MetricDefinitionBean> metricDefinitionBeanList = metricEntry.getValue();
            if (CollectionUtils.isEmpty(metricDefinitionBeanList)) {
                continue;
            }
            MonitorQueryMetricType metricType = metricEntry.getKey();
            MonitorQueryDataRequest request = new MonitorQueryDataRequest(MonitorMetricType.SIXTY_SECONDS,
                    queryParams.getQueryType(), queryParams.getHostName(), metricDefinitionBeanList);
            IMonitorQueryDataDefault queryDataHandler = MonitorQueryHandlerFactory.createMethod(metricType);
            Map<String, List<BaseMetricInfoBean>> queryResultData = queryDataHandler
                    .queryRealTimeMonitorDataByFuzzyNode(request, packNameList);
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
     * Chooses the finest non-real-time granularity that yields at most 300 points over the range,
     * checking MonitorMetricType values in declaration order and returning the first that fits.
     * Equal start and end means "now" and returns SIXTY_SECONDS straight away. If no type fits,
     * SEVEN_DAY is returned.
     */
    public static MonitorMetricType getMonitorTypeByQueryTime(long start, long end) {
        // 时间间隔为0即当前时间查询，只用60秒指标即可
        if (start == end) {
            return MonitorMetricType.SIXTY_SECONDS;
        }

        // The range is converted from milliseconds to whole seconds, because periods are compared
        // in seconds. If end is before start, the interval is negative, so the first non-real-time
        // type is returned.
        long timeInterval = (end - start) / 1000;
        for (MonitorMetricType type : MonitorMetricType.values()) {
            // 排除实时指标类型
            if (type.getSuffix().equals("_rt")) {
                continue;
            }
            // Integer division truncates. For example, a one-hour range is 3600 seconds, and a
            // type with a 60-second period gives 60 points, which is within the 300 limit.
            long points = timeInterval / type.getPeriod();
            if (points <= 300) {
                return type;
            }
        }
        return MonitorMetricType.SEVEN_DAY;
    }

    /**
     * Same scan as getMonitorTypeByQueryTime, but the point count is multiplied by hostNum and
     * compared with 500000. Only resource report queries with more than HOST_NUM_LIMIT hosts call
     * this.
     */
    public static MonitorMetricType getReportMonitorTypeByQueryTime(long start, long end, int hostNum) {
        // 时间间隔为0即当前时间查询，只用60秒指标即可
        final int limit = 500000;
        if (start == end) {
            return MonitorMetricType.SIXTY_SECONDS;
        }
        long timeInterval = (end - start) / 1000;
        for (MonitorMetricType type : MonitorMetricType.values()) {
            // 排除实时指标类型
            if (type.getSuffix().equals("_rt")) {
                continue;
            }
            // 将主机数量乘进去
            long points = timeInterval / type.getPeriod() * hostNum;
            // The division happens before the multiplication. For example, a one-day range (86400
            // seconds) with a 60-second period and 6000 hosts gives 1440 * 6000 = 8,640,000, which
            // is too many points. A 3600-second period gives 24 * 6000 = 144,000, so that type is
            // chosen.
            if (points <= limit) {
                return type;
            }
        }
        return MonitorMetricType.SEVEN_DAY;
    }

    /**
     * 自定义报表场景=使用报表指标单独查询历史指标
     * 主机资源指标、按用户的作业统计指标数据、队列的资源指标数据
     */
    public static List<ReportMetricInfoBean> queryResourceHistoryMonitorData(
            ReportResourceReportQueryRequest queryParams) {
        LOG.debug("Enter {}, request params is {}.", "queryHostResourceHistoryMonitorData", queryParams);
        if (queryParams.getMetricDefinitionBean().getName().isEmpty()) {
            LOG.error("There is no metric input metric={}", queryParams.getMetricDefinitionBean().getName());
        }
        // 获取查询的主机的个数
        int hostNum = queryParams.getHostNum();
        MonitorMetricType dataType;
        // 如果超过查询限制，就使用报表的粒度最大值
        if (hostNum > HOST_NUM_LIMIT) {
            // Above 5000 hosts the host count is included in the point budget; otherwise the
            // 300-points-per-range rule applies.
            dataType = getReportMonitorTypeByQueryTime(queryParams.getStartTime(), queryParams.getEndTime(), hostNum);
        } else {
            dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(queryParams.getStartTime(),
                    queryParams.getEndTime());
        }

        MetricDefinitionBean metricBean = queryParams.getMetricDefinitionBean();
        List<ReportMetricInfoBean> queryResultData;
        // A comprehensive chart queries every definition in the metric list together in one call,
        // while an ordinary chart queries only the single metric definition. Both read the cluster
        // id from the request and take the report type from the single definition.
        if (queryParams.isComprehensiveChart()) {
            List<MetricInfo> metrics = new ArrayList<>();
            int clusterId = queryParams.getClusterId();
            List<MetricDefinitionBean> metricList = queryParams.getMetricList();
            for (MetricDefinitionBean metricinfo : metricList) {
                MetricInfo metricInfo =
                        new MetricInfo(clusterId, metricinfo.getService(), metricinfo.getName() + dataType.getSuffix());
                metrics.add(metricInfo);
            }
            queryResultData = MonitorPmsService.getInstance()
                    .queryHostReportDatas(dataType.getPeriod(), queryParams.getHostNum(), metrics,
                            queryParams.getStartTime(), queryParams.getEndTime(),
                            queryParams.getMetricDefinitionBean().getMetricReportType());
        } else {
            MetricInfo metric = new MetricInfo(queryParams.getClusterId(), metricBean.getService(),
                    metricBean.getName() + dataType.getSuffix());
            queryResultData = MonitorPmsService.getInstance()
                    .queryHostReportDatas(dataType.getPeriod(), queryParams.getHostNum(),
                            Collections.singletonList(metric), queryParams.getStartTime(), queryParams.getEndTime(),
                            queryParams.getMetricDefinitionBean().getMetricReportType());
        }

        // A null or empty service reply is returned as a new empty list.
        if (CollectionUtils.isEmpty(queryResultData)) {
            LOG.warn("Query result data is empty, request is {}.", queryParams);
            return new ArrayList<>();
        }
        LOG.debug("The query result data size is {}.", queryResultData.size());
        return queryResultData;
    }

    /**
     * 自定义报表场景=使用报表指标单独查询实时指标
     * 主机资源指标、按用户的作业统计指标数据、队列的资源指标数据
     */
    static List<ReportMetricInfoBean> queryResourceRealTimeMonitorData(
            ReportResourceReportQueryRequest queryParams) {
        // Real-time report variant: it is package-private and always uses the plain time-range
        // rule, whatever the host count, before querying the single metric definition with the
        // granularity's suffix appended.
        LOG.debug("Enter {}, request params is {}.", "queryResourceRealTimeMonitorData", queryParams);
        if (queryParams.getMetricDefinitionBean().getName().isEmpty()) {
            LOG.error("There is no metric input metric={}", queryParams.getMetricDefinitionBean().getName());
        }
        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(queryParams.getStartTime(),
                queryParams.getEndTime());
        MetricDefinitionBean metricBean = queryParams.getMetricDefinitionBean();
        List<ReportMetricInfoBean> queryResultData = MonitorPmsService.getInstance()
                .queryRealTimeResourceDataList(dataType.getPeriod(), queryParams.getHostNum(),
                        new MetricInfo(queryParams.getClusterId(), metricBean.getService(),
                                metricBean.getName() + dataType.getSuffix()), queryParams.getStartTime(),
                        queryParams.getEndTime(), queryParams.getMetricDefinitionBean().getMetricReportType());
        if (queryResultData.isEmpty()) {
            LOG.warn("Query result data is empty, request is {}.", queryParams);
            return new ArrayList<>();
        }
        LOG.debug("The query result data size is {}.", queryResultData.size());
        return queryResultData;
    }

}
