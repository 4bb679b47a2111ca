/*
 * Serves monitoring queries for multi-object metrics, which MonitorQueryHandlerFactory routes to
 * this class as COMPLEX_METRIC. Before asking the monitoring data service, it turns the requested
 * host name into a fuzzy node pattern. The plain real-time and history entry points rewrite the
 * request's node name through getFuzzyNodeName and then delegate to their ByFuzzyNode
 * counterparts. Those counterparts validate the request, build metric descriptors with the base
 * class helper and call MonitorPmsService. Both query paths give back an empty map rather than
 * null when the request or the result is empty, while the two report queries return null.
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 复合数据展示类
 */
public class MonitorQueryComplexData extends BaseMonitorQueryData implements IMonitorQueryDataDefault {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryComplexData.class);

    /**
     * 查询实时复合数据展示类
     *
     * @param request 请求消息
     * @return 查询结果 [指标名 -> 指标信息列表]
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryDataRequest request, List<String> packNameList) {
        // The rewritten name is stored back into the caller's request, so the request afterwards
        // carries the fuzzy name. Passing the same request through this method again applies the
        // pattern twice, e.g. for a host query "node1" becomes "node1@m@" and then "node1@m@@m@".
        String fuzzyNodeName = getFuzzyNodeName(request.getNodeName(), request.getQueryType());
        request.setNodeName(fuzzyNodeName);
        return queryRealTimeMonitorDataByFuzzyNode(request, packNameList);
    }

    /**
     * 查询实时复合数据展示类
     *
     * @param request 请求消息
     * @return 查询结果 [指标名 -> 指标信息列表]
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(MonitorQueryDataRequest request, List<String> packNameList) {
        // Starts as an empty map so the early-return branch hands back an empty map rather than
        // null.
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<String, List<BaseMetricInfoBean>>();
        if ((request == null) || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return resultMapData;
        }
        LOG.debug("Enter to queryRealTimeMonitorDataByFuzzyNode, request is {}.", request);

        // 获取指标名称列表
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());

        // 获取pms上的数据
        List<Map<String, List<BaseMetricInfoBean>>> result = MonitorPmsService.getInstance()
                .queryRealTimeDataByFuzzyNode(convertStringsToList(request.getNodeName()), metricInfos);

        // The service answers with a list of maps; null or empty means no data, and a fresh empty
        // map is returned.
        if (CollectionUtils.isEmpty(result)) {
            LOG.warn("The query data result is empty, request is {}.", request);
            return new HashMap<String, List<BaseMetricInfoBean>>();
        }

        // The list of per-call maps is merged into one map keyed by metric name by the base class
        // helper convertDataListToMap.
        resultMapData = convertDataListToMap(result);
        return resultMapData;
    }

    /**
     * 查询历史复合数据展示类
     *
     * @param request 请求消息
     * @return 查询结果 [指标名 -> 指标信息列表]
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryDataRequest request, List<String> packNameList) {
        String fuzzyNodeName = getFuzzyNodeName(request.getNodeName(), request.getQueryType());
        request.setNodeName(fuzzyNodeName);
        return queryHistoryMonitorDataByFuzzyNode(request, packNameList);
    }

    /**
     * 查询历史复合数据展示类
     *
     * @param request 请求消息
     * @return 查询结果 [指标名 -> 指标信息列表]
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(MonitorQueryDataRequest request, List<String> packNameList) {
        // An absent request or an empty metric list yields an empty map, never null, and the
        // service is not called.
        if ((request == null) || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<String, List<BaseMetricInfoBean>>();
        }

        LOG.debug("Enter to queryHistoryMonitorDataByFuzzyNode, request is {}.", request);

        // 获取指标名称列表
        List<MetricInfo> metricInfos = getMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType());

        // 获取历史数据
        Map<String, List<BaseMetricInfoBean>> result = MonitorPmsService.getInstance()
                .queryHistoryDataByFuzzyHostName(request.getDataType().getPeriod(), request.getNodeName(), metricInfos,
                        request.getStartTime(), request.getEndTime());

        // Unlike the real-time path, the history service already returns a map keyed by metric
        // name, so a non-empty result is returned as-is with no conversion.
        if (MapUtils.isEmpty(result)) {
            LOG.warn("The query data result is empty, request is {}.", request);
            return new HashMap<String, List<BaseMetricInfoBean>>();
        }
        return result;
    }

    /**
     * 查询实时复合上报展示类，没有复合资源类的报表接口
     *
     * @param request 请求消息
     * @return 查询结果 [指标名 -> 指标信息列表]
     */
    @Override
    public List<ReportMetricInfoBean> queryRealTimeReportMonitorData(ReportResourceReportQueryRequest request, List<String> packNameList) {
        // There is no report query for composite resources, so callers receive null here, not an
        // empty list.
        return null;
    }

    /**
     * 查询历史复合上报展示类，没有复合资源类的报表接口
     *
     * @param request 请求消息
     * @return 查询结果 [指标名 -> 指标信息列表]
     */
    @Override
    public List<ReportMetricInfoBean> queryHistoryReportMonitorData(ReportResourceReportQueryRequest request, List<String> packNameList) {
        return null;
    }

    /**
     * 根据不同的查询类型返回模糊的节点名称
     *
     * @param hostName  节点名称
     * @param queryType 查询类型
     * @return 模糊后的节点名称
     */
    private String getFuzzyNodeName(String hostName, MonitorQueryType queryType) {
        LOG.debug("Enter getFuzzyNodeName, hostName is {}, queryType is {}.", hostName, queryType);
        String fuzzyNodeName;

        // Dashboard, cluster and service queries ignore hostName and use the fixed "_active"
        // pattern. Host and instance queries append "@m@", e.g. "node1" becomes "node1@m@". Any
        // other type keeps the name unchanged, and a null queryType throws NullPointerException
        // from the switch.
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
                break;
        }

        LOG.debug("Leave getFuzzyNodeName, fuzzy nodeName is {}.", fuzzyNodeName);
        return fuzzyNodeName;
    }

}
