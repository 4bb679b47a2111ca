/*
 * Answers monitor queries over every node by passing an empty node-name list, together with metric
 * descriptors from the base class, to the backend service. Real-time results come back as one map
 * per node and are merged per metric through convertDataListToMap. History results already arrive
 * as a single map and are returned as they are. The fuzzy-node variants delegate to the plain
 * ones, and packNameList is ignored throughout. Report queries may swap the metric name for the
 * statistic's original metric and then delegate to MonitorQueryDataManager.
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询所有节点的指标数据
 *
 */
public class MonitorQueryAllHostData extends BaseMonitorQueryData implements IMonitorQueryDataDefault {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryAllHostData.class);

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryDataRequest request, List<String> packNameList) {
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();
        // A null request or an empty metric list returns an empty mutable map, never null, so
        // callers can iterate over it without a check.
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return resultMapData;
        }

        LOG.debug("Enter to queryRealTimeMonitorData, request is {}.", request);
        // The empty list is sent on purpose, in place of getNodeNameList output, so no node names
        // are given to the backend for this all-node query.
        List<String> nodeNameList = new ArrayList<>();
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());

        List<Map<String, List<BaseMetricInfoBean>>> beanDataList = MonitorPmsService.getInstance().queryRealTimeBeanDataList(
                nodeNameList, metricInfos);

        // A null or empty backend result also returns the empty map instead of merging.
        if (CollectionUtils.isEmpty(beanDataList)) {
            LOG.warn("The query data result is empty.");
            return resultMapData;
        }

        // 将不同节点的数据按照指标组装到一个list
        resultMapData = convertDataListToMap(beanDataList);
        return resultMapData;
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(MonitorQueryDataRequest monitorQueryDataRequest, List<String> packNameList) {
        // The all-node query has no fuzzy form, so this returns exactly what the plain real-time
        // query returns.
        return queryRealTimeMonitorData(monitorQueryDataRequest, packNameList);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryDataRequest request, List<String> packNameList) {
        // Starts as null and is replaced by the service result, or the method returns early with
        // an empty map.
        Map<String, List<BaseMetricInfoBean>> dataList = null;
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }

        LOG.debug("Enter to queryRealTimeMonitorData, request is {}.", request);
        List<String> nodeNameList = new ArrayList<>();
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());

        // The aggregation period comes from the request's data type, and the range is bounded by
        // the request's start and end times.
        dataList = MonitorPmsService.getInstance().queryHistoryDataList(request.getDataType().getPeriod(), nodeNameList,
                metricInfos, request.getStartTime(), request.getEndTime());

        // A null or empty history result becomes a fresh empty map, keeping the no-null contract
        // of the real-time query.
        if (MapUtils.isEmpty(dataList)) {
            LOG.warn("The query data result is empty.");
            return new HashMap<>();
        }

        return dataList;
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(MonitorQueryDataRequest request, List<String> packNameList) {
        // Same delegation as the real-time fuzzy variant. The pack names play no part.
        return queryHistoryMonitorData(request, packNameList);
    }

    @Override
    public List<ReportMetricInfoBean> queryRealTimeReportMonitorData(ReportResourceReportQueryRequest request, List<String> packNameList) {
        // The request and a non-empty metric list are required here. Only the first metric
        // definition is checked.
        MetricDefinitionBean metricDefinitionBean = request.getMetricList().get(0);
        if(!StringUtils.isEmpty(metricDefinitionBean.getStatisticOriginalMetric())){
            // When that definition names a statistic original metric, the name on the request's
            // metric definition bean is overwritten in place. The modified request is then passed
            // to the manager below.
            request.getMetricDefinitionBean().setName(metricDefinitionBean.getStatisticOriginalMetric());
        }
        LOG.info("Enter AllHost queryRealTimeReportMonitorData request = {}",request);
        // The actual query is done by the static manager method, and its result is returned
        // unchanged.
        return MonitorQueryDataManager.queryResourceRealTimeMonitorData(request);
    }

    @Override
    public List<ReportMetricInfoBean> queryHistoryReportMonitorData(ReportResourceReportQueryRequest request, List<String> packNameList) {
        // Same first-metric check and name rewrite as in the real-time report query, so both
        // report paths send the same metric name.
        MetricDefinitionBean metricDefinitionBean = request.getMetricList().get(0);
        if(!StringUtils.isEmpty(metricDefinitionBean.getStatisticOriginalMetric())){
            request.getMetricDefinitionBean().setName(metricDefinitionBean.getStatisticOriginalMetric());
        }
        LOG.info("Enter AllHost queryHistoryReportMonitorData request = {}",request);
        // The history query is delegated to the manager with the modified request, and its list is
        // returned unchanged.
        return MonitorQueryDataManager.queryResourceHistoryMonitorData(request);
    }
}
