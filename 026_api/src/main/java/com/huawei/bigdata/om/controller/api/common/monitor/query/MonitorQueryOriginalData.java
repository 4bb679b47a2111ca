/*
 * Answers monitor data queries by passing raw metric and node selections to the MonitorPmsService
 * singleton, with no top or aggregate statistics applied. Each map-returning query first rejects a
 * null request or an empty metric-definition list. It then turns the definitions into MetricInfo
 * objects with the inherited getMetricInfos helper, resolves the node names and calls the service.
 * Real-time queries get back a list of maps that convertDataListToMap folds into one, while
 * history queries get a single map that is returned as is. Report queries are forwarded unchanged
 * to MonitorQueryDataManager.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.query;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ReportResourceReportQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.intf.IMonitorQueryDataDefault;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.ReportMetricInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorQueryOriginalData extends BaseMonitorQueryData implements IMonitorQueryDataDefault {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryOriginalData.class);

    /**
     * Returns a new empty HashMap, never null, when the request is invalid or the service finds
     * nothing. Callers can therefore iterate the result without a null check.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryDataRequest request,
        List<String> packNameList) {
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return resultMapData;
        }
        LOG.debug("Enter to queryRealTimeMonitorData, request is {}.", request);
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());
        // getNodeNameList derives the exact node list from the node name together with the query
        // type. The fuzzy variant below skips this step.
        List<String> nodeNameList = getNodeNameList(request.getNodeName(), request.getQueryType());
        List<Map<String, List<BaseMetricInfoBean>>> result =
            MonitorPmsService.getInstance().queryRealTimeBeanDataList(nodeNameList, metricInfos);
        if (CollectionUtils.isEmpty(result)) {
            LOG.warn("The query data result is empty, request is {}.", request);
            return resultMapData;
        }
        // The service answers with a list of maps, but the interface returns one map.
        // convertDataListToMap merges the list, so how it resolves keys that repeat across maps
        // decides what the caller sees.
        resultMapData = convertDataListToMap(result);
        return resultMapData;
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
        List<String> packNameList) {
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return resultMapData;
        }
        LOG.debug("Enter to queryRealTimeMonitorDataByFuzzyNode, request is {}.", request);
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());
        List<Map<String, List<BaseMetricInfoBean>>> result =
            MonitorPmsService.getInstance().queryRealTimeDataByFuzzyNode(convertStringsToList(request.getNodeName()),
                metricInfos);
        if (CollectionUtils.isEmpty(result)) {
            LOG.warn("The query data result is empty, request is {}.", request);
            return resultMapData;
        }
        resultMapData = convertDataListToMap(result);
        return resultMapData;
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryDataRequest request,
        List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }
        LOG.debug("Enter to queryHistoryMonitorData, request is {}.", request);
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());
        List<String> nodeNameList = getNodeNameList(request.getNodeName(), request.getQueryType());
        // request.getDataType() is dereferenced here without a null check, so a history request
        // must carry a data type. Its period is sent to the service together with the start and
        // end times from the request.
        Map<String, List<BaseMetricInfoBean>> result = MonitorPmsService.getInstance()
            .queryHistoryDataList(request.getDataType().getPeriod(), nodeNameList, metricInfos, request.getStartTime(),
                request.getEndTime());
        if (MapUtils.isEmpty(result)) {
            LOG.warn("The query data result is empty, request is {}.", request);
            return new HashMap<>();
        }
        return result;
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
        List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }
        LOG.debug("Enter to queryHistoryMonitorDataByFuzzyNode, request is {}.", request);
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());
        Map<String, List<BaseMetricInfoBean>> result = MonitorPmsService.getInstance()
            .queryHistoryDataByFuzzyHostName(request.getDataType().getPeriod(), request.getNodeName(), metricInfos,
                request.getStartTime(), request.getEndTime());
        if (MapUtils.isEmpty(result)) {
            LOG.warn("The query data result is empty, request is {}.", request);
            return new HashMap<>();
        }
        return result;
    }

    @Override
    public List<ReportMetricInfoBean> queryRealTimeReportMonitorData(
            ReportResourceReportQueryRequest request, List<String> packNameList) {
        // This method does no validation and no empty-result handling. Whatever
        // MonitorQueryDataManager returns reaches the caller directly.
        LOG.info("Enter Original queryRealTimeAccurateMonitorData request = {}", request);
        return MonitorQueryDataManager.queryResourceRealTimeMonitorData(request);
    }

    @Override
    public List<ReportMetricInfoBean> queryHistoryReportMonitorData(
            ReportResourceReportQueryRequest request, List<String> packNameList) {
        // Same pass-through as the real-time report query, but it uses the manager's history entry
        // point.
        LOG.info("Enter Original queryRealTimeAccurateMonitorData request = {}", request);
        return MonitorQueryDataManager.queryResourceHistoryMonitorData(request);
    }
}
