/*
 * Derives computed monitor metrics from raw ones. Each requested metric is looked up in the metric
 * config, which names either two operand metrics or a list of metrics to add together. Both query
 * paths first expand the requested metrics into raw metric names (operand name with the query type
 * appended), fetch those raw series, then compute each requested metric from them and collect the
 * results. Realtime data is fetched slice by slice over the resolved hosts through the base class.
 * History data is fetched through the handler the factory returns for original metrics.
 * Two-operand metrics are only computed when both operands share the same collection interval.
 */
package com.huawei.bigdata.om.controller.pm.query;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.DataProcessType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricConfigReader;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MultiOperandCalculateTool;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.pm.intf.BaseMonitorQuery;
import com.huawei.bigdata.om.controller.pm.intf.IMonitorQueryData;
import com.huawei.bigdata.om.controller.pm.util.PMCommonUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorQueryCalculateData extends BaseMonitorQuery implements IMonitorQueryData {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryCalculateData.class);

    /**
     * Supplies the original-metric handler that getHistoryMetrics uses to fetch raw history
     * series.
     */
    @Autowired
    MonitorQueryTypeFactory monitorQueryTypeFactory;

    @Override
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealtimeData(List<String> metricList, String hostName, String queryType) {
        // Returned unchanged on invalid input or when no raw data comes back, so this method gives
        // an empty list rather than null.
        List<Map<String, List<BaseMetricInfoBean>>> monitorData = new ArrayList<>();
        if(CollectionUtils.isEmpty(metricList) || ValidateUtil.isNull(hostName,queryType)) {
            LOG.error("Failed to query calculate realTime data, metricList ,hostName or queryType is empty.");
            return monitorData;
        }
        LOG.debug("Enter query calculate realTime data, metricList = {}, hostName = {}, queryType = {}.", metricList, hostName, queryType);
        // All cluster nodes are passed on so the given host name can be resolved against them.
        List<Node> allocatedNodes = clusterUtil.getAllNodes(0,false);
        // Raw series come back as one map per slice; this per-slice list is also searched below
        // for two-operand metrics.
        List<Map<String, List<BaseMetricInfoBean>>> originalMetrics = getRealTimeMetrics(metricList, hostName, allocatedNodes, queryType);
        if (CollectionUtils.isEmpty(originalMetrics)) {
            LOG.error("Failed to get original metrics for calculation, originalMetrics is empty.");
            return monitorData;
        }
        //将原始指标合并到一张原始指标Map里面
        Map<String, List<BaseMetricInfoBean>> originalMetricsMap = MonitorQueryUtils.mergerMonitorHistoryDataList(originalMetrics);
        // Each requested metric is computed on its own; a metric with no config, mismatched
        // operand intervals or missing operand data is skipped, and the others still produce
        // results.
        for (String metric : metricList) {
            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance().getRelatedMetricNames(metric);
            if(dataBean==null) {
                LOG.error("The dataBean is null, key = {}",metric);
                continue;
            }
            // Additive metrics read from the merged map, because their operands may arrive in
            // different slice maps.
            if(dataBean.getType() == DataProcessType.MULTI_ADD) {
                Map<String, List<BaseMetricInfoBean>> monitorDataForHost = getMultiMetricData(dataBean, metric, queryType, originalMetricsMap);
                if (MapUtils.isEmpty(monitorDataForHost)) continue;
                monitorData.add(monitorDataForHost);
                continue;
            }
            //第一个指标名称
            String firstMetric = dataBean.getFirstMetric();
            //第二个指标名称
            String secondMetric = dataBean.getSecondMetric();
            // Only the emptiness of this list is used here: with first "a" every 30 s and second
            // "b" every 60 s it is empty and the metric is skipped; with equal intervals and query
            // type "X" it is ["aX", "bX"].
            List<String> calculateMetricList = getCalculateMetricList(firstMetric, secondMetric, queryType);
            if (CollectionUtils.isEmpty(calculateMetricList)) {
                LOG.error("getCalculateMetricList is empty.");
                continue;
            }
            // Operand series are looked up by name plus query type, taking the first slice map
            // that holds a non-empty series for that key.
            List<BaseMetricInfoBean> firstList = getBaseMetricInfoByMetricName(firstMetric + queryType, originalMetrics);
            List<BaseMetricInfoBean> secondList = getBaseMetricInfoByMetricName(secondMetric + queryType, originalMetrics);
            if(ValidateUtil.isNull(firstList,secondList) || firstList.isEmpty() || secondList.isEmpty()){
                LOG.error("Caculate metric failed for originalMetric result is empty.");
                continue;
            }
            // The check above makes this equal to the second operand's interval; it is passed to
            // the calculation.
            int period = monitorPmsService.getIntervalByMetric(firstMetric);
            //对两个指标Map按照计算规则通过实时PMS返回的原始指标生成原始指标结果集，处理获取的原始指标List，获取计算之后的指标
            Map<String, List<BaseMetricInfoBean>> monitorDataForCalculate = PMCommonUtil.getBaseValueMapBetweenDifferMap(firstList, secondList, metric, period, dataBean, queryType);
            monitorData.add(monitorDataForCalculate);
        }
        LOG.info("succeed to query calculate metric realtime data, query result size = {}.", monitorData.size());
        return monitorData;
    }
    /**
     * Expands the requested metrics into raw names, resolves the host list from the given host
     * name and those names, then runs the sliced realtime query.
     */
    private List<Map<String, List<BaseMetricInfoBean>>> getRealTimeMetrics(List<String> metricList, String hostName, List<Node> allocatedNodes, String queryType) {
        List<String> queryMetris = getOriginalMetrics(metricList,queryType);
        //根据主机名或主机IP获取需要查询指标的主机列表
        List<String> hostNameList = MonitorQueryUtils.getHostNames(hostName, queryMetris, allocatedNodes);
        //获取原始指标
        return queryRealTimeDataBySlice(hostNameList,queryMetris);
    }

    /**
     * For each configured metric, adds both operand names with the query type appended when their
     * intervals match, plus every entry of its metric list with the query type appended;
     * unconfigured metrics add nothing. Duplicates are kept, so two requested metrics sharing an
     * operand add its name twice.
     */
    private List<String> getOriginalMetrics(List<String> metricList, String queryType) {
        List<String> queryMetris = new ArrayList<>();
        for (String metric : metricList) {
            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance().getRelatedMetricNames(metric);
            if (dataBean == null) {
                LOG.error("The dataBean is null, key = {}", metric);
                continue;
            }
            //第一个指标名称
            String firstMetric = dataBean.getFirstMetric();
            //第二个指标名称
            String secondMetric = dataBean.getSecondMetric();
            List<String> calculateMetricList = getCalculateMetricList(firstMetric, secondMetric, queryType);
            if (CollectionUtils.isNotEmpty(calculateMetricList)) {
                queryMetris.addAll(calculateMetricList);
            }
            List<String> multiMetrics = dataBean.getMetricList();
            if (CollectionUtils.isNotEmpty(multiMetrics)) {
                for (String metricName : multiMetrics) {
                    queryMetris.add(String.format(Locale.ENGLISH, "%s%s", metricName, queryType));
                }
            }
        }
        return queryMetris;
    }

    /**
     * Returns the first non-empty series for the key across the slice maps, or null when none has
     * data; the caller treats null the same as an empty list.
     */
    private List<BaseMetricInfoBean> getBaseMetricInfoByMetricName(String metricName,List<Map<String, List<BaseMetricInfoBean>>> monitorQueryResult) {
        for(Map<String, List<BaseMetricInfoBean>> tmpMap :monitorQueryResult){
            List<BaseMetricInfoBean> metricBaseMetricList = tmpMap.get(metricName);
            if(metricBaseMetricList!=null && !metricBaseMetricList.isEmpty()){
                return metricBaseMetricList;
            }
        }
        return null;
    }

    /**
     * Returns [first + queryType, second + queryType] only when all three arguments are set and
     * both operands have the same collection interval; otherwise it returns an empty list, never
     * null. This also decides which operand names getOriginalMetrics requests.
     */
    private List<String> getCalculateMetricList(String firstMetric, String secondMetric, String queryType) {
        List<String> calculateMetricList = new ArrayList<>();
        if (ValidateUtil.isNull(firstMetric,secondMetric,queryType)) {
            LOG.error("getCalculateMetricList failed for parameters is null.");
            return calculateMetricList;
        }
        int firstMetricPeriod = monitorPmsService.getIntervalByMetric(firstMetric);
        int secondMetricPeriod = monitorPmsService.getIntervalByMetric(secondMetric);
        if (firstMetricPeriod != secondMetricPeriod) {
            LOG.error("Can't caculate because the two metric's period is not same, firstMetricPeriod = {}, secondMetricPeriod = {}.", firstMetricPeriod, secondMetricPeriod);
            return calculateMetricList;
        }
        calculateMetricList.add(firstMetric + queryType);
        calculateMetricList.add(secondMetric + queryType);
        return calculateMetricList;
    }

    /**
     * 历史数据查询入口
     * 根据原始指标名称调用历史查询接口获取原始数据
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryData(List<String> metricList,long startTime, long endTime, String hostName, String monitorDataType) {
        Map<String, List<BaseMetricInfoBean>> monitorData = new HashMap<>();
        if(CollectionUtils.isEmpty(metricList) || ValidateUtil.isNull(hostName,monitorDataType)) {
            LOG.error("Failed to query history data for calculation, metricList ,hostName or queryType is empty.");
            return monitorData;
        }
        LOG.debug("enter calculate metric history data query: parameter is keys = {}, startTime = {}, endTime={},hostName = {}, monitorDataType = {}.",metricList,startTime,endTime,hostName,monitorDataType);
        // Fetches raw history for every operand name in one call, keyed by raw name.
        Map<String, List<BaseMetricInfoBean>> originalMetrics = getHistoryMetrics(metricList, hostName, startTime, endTime, monitorDataType);
        if (MapUtils.isEmpty(originalMetrics)) {
            LOG.error("Failed to get original metrics for calculation, original metrics is empty.");
            // Hands back the raw result itself, so the caller gets null or an empty map, whichever
            // the handler returned.
            return originalMetrics;
        }
        for (String key : metricList) {
            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance().getRelatedMetricNames(key);
            // Unlike the realtime path, one unconfigured metric ends the whole query with a new
            // empty map, dropping results already collected for earlier metrics.
            if(dataBean==null) {
                LOG.error("The dataBean is null, key = {}",key);
                return new HashMap<>();
            }
            if(dataBean.getType() == DataProcessType.MULTI_ADD) {
                Map<String, List<BaseMetricInfoBean>> monitorDataForHost = getMultiMetricData(dataBean, key, monitorDataType, originalMetrics);
                if (MapUtils.isEmpty(monitorDataForHost)) continue;
                // Results of all metrics are merged into one map; a key already present from an
                // earlier metric is overwritten.
                monitorData.putAll(monitorDataForHost);
                continue;
            }
            //第一个指标名称
            String firstMetric = dataBean.getFirstMetric();
            //第二个指标名称
            String secondMetric = dataBean.getSecondMetric();
            // Same interval rule as getCalculateMetricList, checked inline because the history map
            // is keyed directly by raw name.
            int firstMetricPeriod = monitorPmsService.getIntervalByMetric(firstMetric);
            int secondMetricPeriod = monitorPmsService.getIntervalByMetric(secondMetric);
            if (firstMetricPeriod != secondMetricPeriod) {
                LOG.error("Can't caculate because the two metric's period is not same.");
                continue;
            }
            // Operands are read straight from the merged history map; a key absent from it is
            // passed as null.
            Map<String, List<BaseMetricInfoBean>> monitorDataForHost = PMCommonUtil.getBaseValueMapBetweenDifferMap(originalMetrics.get(firstMetric + monitorDataType),originalMetrics.get(secondMetric + monitorDataType), key, secondMetricPeriod, dataBean,monitorDataType);
            monitorData.putAll(monitorDataForHost);
        }
        LOG.debug("leave getHistoryDataforCalculateMetric, monitorData size = {}.", monitorData.size());
        return monitorData;
    }
    /**
     * Expands the requested names as the realtime path does, then fetches them over the time range
     * through the factory's ORIGINAL_METRIC handler, passing the query type through unchanged.
     */
    private Map<String, List<BaseMetricInfoBean>> getHistoryMetrics(List<String> metricList, String hostName, long startTime, long endTime, String queryType) {
        List<String> queryMetris = getOriginalMetrics(metricList,queryType);
        IMonitorQueryData queryDataHandler = monitorQueryTypeFactory.getMonitorQueryType(MonitorQueryMetricType.ORIGINAL_METRIC);
        return queryDataHandler.queryHistoryData(queryMetris, startTime, endTime, hostName, queryType);
    }

    /**
     * Adds up the series named in the bean's metric list to produce the given metric. Builds a
     * sub-map holding only those raw keys (name plus data type); a key missing from
     * originalMetrics is stored with a null value. The interval comes from the bean's first
     * metric. Returns null when the bean lists no metrics, and callers skip that result.
     */
    private Map<String, List<BaseMetricInfoBean>> getMultiMetricData(DataProcessBean dataBean, String metric, String monitorDataType,
                                                                     Map<String, List<BaseMetricInfoBean>> originalMetrics){
        int period = monitorPmsService.getIntervalByMetric(dataBean.getFirstMetric());
        List<String> multiMetrics = dataBean.getMetricList();
        if(CollectionUtils.isEmpty(multiMetrics)) return null;
        Map<String, List<BaseMetricInfoBean>> tmpOriginalMetrics = new HashMap<>();
        for (String metricName : multiMetrics) {
            String metricKey = String.format(Locale.ENGLISH, "%s%s", metricName, monitorDataType);
            tmpOriginalMetrics.put(metricKey, originalMetrics.get(metricKey));
        }
        Map<String, List<BaseMetricInfoBean>> monitorDataForHost = MultiOperandCalculateTool.
                calMultiAddForMetric(tmpOriginalMetrics,DataProcessType.MULTI_ADD, metric, period, "");
        return monitorDataForHost;
    }

}
