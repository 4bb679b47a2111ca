/*
 * Answers monitor queries across all hosts at once. The real-time and history metric queries build
 * descriptors with the base class and send them with no node names to the MonitorPmsService
 * singleton. On bad input or no data they return an empty map instead of throwing. The fuzzy-node
 * variants just delegate to them. The report queries may first rename the request's metric to its
 * statistic original metric, then hand the request to MonitorQueryDataManager. None of the methods
 * read packNameList.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.query;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryDataRequest;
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
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询所有主机的监控数据
 *
 */
public class MonitorQueryAllHostData extends BaseMonitorQueryData implements IMonitorQueryDataDefault {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryAllHostData.class);

    /**
     * Precondition: request.getDataType() must be non-null, since it supplies the metric name
     * suffix. The service returns a list of maps, which convertDataListToMap merges into one map.
     * A null or empty result gives an empty map.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(final MonitorQueryDataRequest request,
                                                                          final List<String> packNameList) {
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return resultMapData;
        }
        LOG.debug("Enter to queryRealTimeMonitorData, request is {}.", request);

        // Empty node list: query all hosts
        List<String> nodeNameList = new ArrayList<>();

        // List convert to MetricInfo
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());

        List<Map<String, List<BaseMetricInfoBean>>> result = MonitorPmsService.getInstance()
                .queryRealTimeBeanDataList(nodeNameList, metricInfos);

        if (CollectionUtils.isEmpty(result)) {
            LOG.warn("The query data result is empty, request is {}.", request);
            return resultMapData;
        }

        // Convert List data to Map
        resultMapData = convertDataListToMap(result);
        return resultMapData;
    }

    /**
     * Gives the same result as queryRealTimeMonitorData for the same request, because the all-host
     * query has no node name to match fuzzily.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(final MonitorQueryDataRequest request,
                                                                                     final List<String> packNameList) {
        return queryRealTimeMonitorData(request, packNameList);
    }

    /**
     * Unlike the real-time query, the service returns one map here, which is passed back as is
     * without merging. The data type supplies both the period and the metric name suffix, and the
     * start and end times are forwarded unchanged.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(final MonitorQueryDataRequest request,
                                                                         final List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }
        LOG.debug("Enter to queryRealTimeMonitorData, request is {}.", request);

        // Empty node list: query all hosts
        List<String> nodeNameList = new ArrayList<>();

        // List convert to MetricInfo
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());

        Map<String, List<BaseMetricInfoBean>> result = MonitorPmsService.getInstance()
                .queryHistoryDataList(request.getDataType().getPeriod(),
                        nodeNameList,
                        metricInfos,
                        request.getStartTime(),
                        request.getEndTime());

        // A null or empty service result is replaced by a fresh mutable map, so this method never
        // returns null.
        if (MapUtils.isEmpty(result)) {
            LOG.warn("The query data result is empty, request is {}.", request);
            return new HashMap<>();
        }

        return result;
    }

    /**
     * Delegates unchanged, as the real-time fuzzy variant does.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(final MonitorQueryDataRequest request,
                                                                                    final List<String> packNameList) {
        return queryHistoryMonitorData(request, packNameList);
    }

    /**
     * Preconditions: the request is non-null, its metric list is non-empty and its first element
     * is a MetricDefinitionBean; otherwise this throws. When that element names a statistic
     * original metric, the name is set on the bean returned by request.getMetricDefinitionBean(),
     * so the manager receives the request carrying that name.
     */
    @Override
    public List<ReportMetricInfoBean> queryRealTimeReportMonitorData(final ReportResourceReportQueryRequest request,
                                                                     final List<String> packNameList) {
        MetricDefinitionBean metricDefinitionBean = (MetricDefinitionBean) request.getMetricList().get(0);
        if (!StringUtils.isEmpty(metricDefinitionBean.getStatisticOriginalMetric())) {
            request.getMetricDefinitionBean().setName(metricDefinitionBean.getStatisticOriginalMetric());
        }
        LOG.info("Enter AllHost queryRealTimeReportMonitorData request = {}", request);
        return MonitorQueryDataManager.queryResourceRealTimeMonitorData(request);
    }

    /**
     * Performs the same renaming step as the real-time report query, then runs the history query
     * of MonitorQueryDataManager.
     */
    @Override
    public List<ReportMetricInfoBean> queryHistoryReportMonitorData(final ReportResourceReportQueryRequest request,
                                                                    final List<String> packNameList) {
        MetricDefinitionBean metricDefinitionBean = (MetricDefinitionBean) request.getMetricList().get(0);
        if (!StringUtils.isEmpty(metricDefinitionBean.getStatisticOriginalMetric())) {
            request.getMetricDefinitionBean().setName(metricDefinitionBean.getStatisticOriginalMetric());
        }
        LOG.info("Enter AllHost queryHistoryReportMonitorData request = {}", request);
        return MonitorQueryDataManager.queryResourceHistoryMonitorData(request);
    }
}
