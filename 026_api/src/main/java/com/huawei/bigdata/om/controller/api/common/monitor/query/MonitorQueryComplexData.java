/*
 * Answers metric queries whose target nodes are chosen by a node-name pattern rather than exact
 * names, fetching real-time and history data through the MonitorPmsService singleton. Each
 * non-fuzzy entry point first rewrites the request's node name into a pattern with
 * getFuzzyNodeName, then delegates to its ...ByFuzzyNode counterpart, which converts the metric
 * definitions into MetricInfo objects and calls the service. A null request or an empty metric
 * list, and an empty service reply, all end in an empty map rather than null.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.query;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ReportResourceReportQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.intf.IMonitorQueryDataDefault;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.ReportMetricInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 复杂场景指标查询处理类
 * 用于以下场景:
 *
 * 通过模糊匹配查询 - 直接调用PMS
 */
public class MonitorQueryComplexData extends BaseMonitorQueryData implements IMonitorQueryDataDefault {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryComplexData.class);

    /**
     * The request must not be null here, because its node name is read and overwritten before the
     * delegate's null check runs; the caller's request object is changed in place.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(
            MonitorQueryDataRequest request, List<String> packNameList) {
        String fuzzyNodeName = getFuzzyNodeName(request.getNodeName(), request.getQueryType());
        request.setNodeName(fuzzyNodeName);
        return queryRealTimeMonitorDataByFuzzyNode(request, packNameList);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
            List<String> packNameList) {
        Map<String, List<BaseMetricInfoBean>> realtimeResultMapData = new HashMap<>();
        // This guard yields an empty map when the request is null or has no metric definitions, so
        // the service is never called without metrics.
        if (request != null && !CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.debug("Enter to {}, request is {}.", "queryRealTimeMonitorDataByFuzzyNode", request);
            List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());
            // The real-time call takes a list of node names, so the single pattern string is
            // passed through convertStringsToList; the reply is a list of maps that
            // convertDataListToMap merges into one map.
            List<Map<String, List<BaseMetricInfoBean>>> result = MonitorPmsService.getInstance()
                    .queryRealTimeDataByFuzzyNode(convertStringsToList(request.getNodeName()),
                            metricInfos);
            // A null or empty reply becomes a fresh empty map, so callers can merge the result
            // without checking for null.
            if (CollectionUtils.isEmpty(result)) {
                LOG.warn("{}.", "The query data result is empty");
                return new HashMap<>();
            }
            realtimeResultMapData = convertDataListToMap(result);
            return realtimeResultMapData;
        } else {
            LOG.error("{}.", "The request is null or metric list is empty");
            return realtimeResultMapData;
        }
    }

    /**
     * Same rewrite-then-delegate flow as the real-time path; the request's node name is replaced
     * by the pattern before the history query.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryDataRequest request,
            List<String> packNameList) {
        String fuzzyNodeName = getFuzzyNodeName(request.getNodeName(), request.getQueryType());
        request.setNodeName(fuzzyNodeName);
        return queryHistoryMonitorDataByFuzzyNode(request, packNameList);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
            List<String> packNameList) {
        if (request != null && !CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.debug("Enter {}, request is {}.", "queryHistoryMonitorDataByFuzzyNode", request);
            List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());
            // Unlike the real-time path, the history call takes the pattern as a single string,
            // and the sampling period comes from the request's data type together with its start
            // and end times.
            Map<String, List<BaseMetricInfoBean>> historyMonitorResult = MonitorPmsService.getInstance()
                    .queryHistoryDataByFuzzyHostName(request.getDataType().getPeriod(), request.getNodeName(), metricInfos,
                            request.getStartTime(), request.getEndTime());
            if (MapUtils.isEmpty(historyMonitorResult)) {
                LOG.warn("{}.", "The query data result is empty");
                return new HashMap<>();
            }
            return historyMonitorResult;
        } else {
            LOG.error("{}.", "The request is null or metric list is empty");
            return new HashMap<>();
        }
    }

    @Override
    public List<ReportMetricInfoBean> queryRealTimeReportMonitorData(
            ReportResourceReportQueryRequest request, List<String> packNameList) {
        return null;
    }

    @Override
    public List<ReportMetricInfoBean> queryHistoryReportMonitorData(
            ReportResourceReportQueryRequest reportQueryRequest, List<String> packNameList) {
        return null;
    }

    private String getFuzzyNodeName(String hostName, MonitorQueryType queryType) {
        LOG.debug("Enter getFuzzyNodeName, hostName is {}, queryType is {}.", hostName, queryType);
        String fuzzyNodeName;
        switch (queryType) {
            case QUERY_DASHBOARD:
            case QUERY_CLUSTER:
            case QUERY_SERVICE:
                fuzzyNodeName = "_active";
                break;
            case QUERY_HOST:
            case QUERY_INSTANCE:
                fuzzyNodeName = hostName + "@m@";
                break;
            default:
                LOG.info("Request type is {}, get default fuzzy nodeName.", queryType);
                fuzzyNodeName = hostName;
        }
        LOG.debug("Leave getFuzzyNodeName, fuzzy nodeName is {}.", fuzzyNodeName);
        return fuzzyNodeName;
    }
}
