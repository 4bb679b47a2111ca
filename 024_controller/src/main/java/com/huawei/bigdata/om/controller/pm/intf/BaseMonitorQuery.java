/*
 * Base for monitor queries that split a long metric list into slices, so that each pms service
 * call covers at most about 20000 host-metric pairs. Both query methods size a slice with
 * getEachQueryNumber, cut the metric names into MetricInfo batches, call the service once per
 * slice and gather the results. When no host list is given, the node count of the current cluster
 * sizes the slices, while the host list itself still goes to the service unchanged.
 */
package com.huawei.bigdata.om.controller.pm.intf;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseMonitorQuery {
    private static final Logger LOG = LoggerFactory.getLogger(BaseMonitorQuery.class);

    /**
     * Passed as the first argument of every history query, whatever interval the caller gives.
     */
    protected static final int HISTORY_METRIC_POSTFIX = 300; // 历史数据的指标后台默认有"_300"后缀
    protected static final int CURRENT_CLUSTER = 0; // 获取当前集群

    /**
     * Upper bound on hosts times metrics for one service call.
     */
    private static final int QUERY_BASE_NUMBER = 20000; // 查询基准值
    private static final int INVALID_SLICE_NUMBER = -1; // 非法的分片次数
    private static final int DEFAULT_VALUE = 0; // 默认值

    /**
     * Used only to count the nodes of cluster 0 when no host list is given.
     */
    @Autowired
    protected ClusterUtil clusterUtil;
    protected MonitorPmsService monitorPmsService = MonitorPmsService.getInstance();

    /**
     * 根据查询总指标数 = 节点数*指标数，根据QUERY_BASE_NUMBER，判断是否需要分多次查询指标
     */
    protected List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeDataBySlice(List<String> hostNameList,
            List<String> metricList) {

        if (CollectionUtils.isEmpty(metricList)) {
            LOG.error("Failed to query realTime data slice, metricList is empty.");
            return null;
        }

        int metricNum = metricList.size();
        int hostsNum = CollectionUtils.isEmpty(hostNameList) ? clusterUtil.getAllNodes(CURRENT_CLUSTER, false).size()
                : hostNameList.size();
        int eachMetricNum = getEachQueryNumber(hostsNum, metricNum);
        // A slice size of zero must be rejected, because startQueryNum would never advance and the
        // loop would not end.
        if (eachMetricNum == INVALID_SLICE_NUMBER || eachMetricNum == DEFAULT_VALUE) {
            LOG.error("Query realtime data parameter error, eachMetricNum = -1 or eachMetricNum = 0.");
            return null;
        }

        int startQueryNum = 0;
        int sliceNum = 0; // 一次查询涉及的指标，查询的次数，用于调试
        List<Map<String, List<BaseMetricInfoBean>>> resultDatas = new ArrayList<>();
        // Example: 100 hosts and 500 metrics give 50000 pairs, above the limit. Each slice then
        // holds 20000 / 100 = 200 metrics, and the loop runs three times over [0,200), [200,400)
        // and [400,500).
        while (startQueryNum < metricNum) {
            int endQueryNum = Math.min(startQueryNum + eachMetricNum, metricNum);

            List<MetricInfo> currentQueryMetrics = getQueryMetricInfos(metricList, startQueryNum, endQueryNum);

            List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeResult = monitorPmsService.queryRealTimeBeanDataList(
                    hostNameList, currentQueryMetrics);
            // An empty slice result is logged and skipped, so the returned list can be empty
            // without any error being signalled.
            if (CollectionUtils.isEmpty(queryRealTimeResult)) {
                LOG.warn("queryRealTimeDataBySlice return null,The param is metricList={}, hostNames's={},",
                        currentQueryMetrics, hostsNum);
            } else {
                resultDatas.addAll(queryRealTimeResult);
            }

            startQueryNum += eachMetricNum;
            sliceNum++;
        }
        LOG.debug("Leave queryRealTimeDataBySlice, sliceNum = {}", sliceNum);
        return resultDatas;
    }

    /**
     * 根据查询总指标数 = 节点数*指标数，根据QUERY_BASE_NUMBER，判断是否需要分多次查询指标
     */
    protected Map<String, List<BaseMetricInfoBean>> queryHistoryDataBySlice(int interval, List<String> hostNameList,
            List<String> metricList, long startTime, long endTime) {

        if (CollectionUtils.isEmpty(metricList)) {
            LOG.error("queryHistoryDataBySlice fail for parameters is null. hostNameList = {}, metricList = {}.",
                    hostNameList, metricList);
            return null;
        }

        LOG.debug("Enter queryHistoryDataList, interval = {}, hostNameList = {},"
                        + " metricList.size = {}, starttime = {}, endtime = {}.", interval, hostNameList,
                metricList.size(), startTime, endTime);

        int metricNum = metricList.size();
        int hostsNum = CollectionUtils.isEmpty(hostNameList) ? clusterUtil.getAllNodes(CURRENT_CLUSTER, false).size()
                : hostNameList.size();
        int eachMetricNum = getEachQueryNumber(hostsNum, metricNum);
        if (eachMetricNum == INVALID_SLICE_NUMBER || eachMetricNum == DEFAULT_VALUE) {
            LOG.error("Query history data parameter error, eachMetricNum = -1 or eachMetricNum = 0.");
            return null;
        }

        int startQueryNum = 0;
        int sliceNum = 0; // 一次查询涉及的指标，查询的次数，用于调试
        Map<String, List<BaseMetricInfoBean>> resultDataMap = new HashMap<>();
        while (startQueryNum < metricNum) {
            int endQueryNum = Math.min(startQueryNum + eachMetricNum, metricNum);
            List<MetricInfo> metricInfos = getQueryMetricInfos(metricList, startQueryNum, endQueryNum);
            // interval reaches only the log messages; the service always receives
            // HISTORY_METRIC_POSTFIX.
            Map<String, List<BaseMetricInfoBean>> queryHistoryDataResult = monitorPmsService.queryHistoryDataList(
                    HISTORY_METRIC_POSTFIX, hostNameList, metricInfos, startTime, endTime);
            if (MapUtils.isEmpty(queryHistoryDataResult)) {
                LOG.warn("queryHistoryDataBySlice return null, interval = {}, hostNameList = {},"
                                + " metricList.size = {}, startTime = {}, endtime = {}.", interval, hostNameList,
                        metricInfos.size(), startTime, endTime);
            } else {
                // Maps from later slices overwrite equal keys from earlier ones.
                resultDataMap.putAll(queryHistoryDataResult);
            }

            startQueryNum += eachMetricNum;
            sliceNum++;
        }
        LOG.debug("Leave queryHistoryDataBySlice, sliceNum = {}", sliceNum);
        return resultDataMap;
    }

    /**
     * Returns -1 when either count is not positive, and the full metric count when all pairs fit
     * within QUERY_BASE_NUMBER. Otherwise it returns QUERY_BASE_NUMBER / hostsNum, so 300 hosts
     * give 66 metrics per slice.
     */
    private int getEachQueryNumber(int hostsNum, int metricNum) {
        if (hostsNum <= 0 || metricNum <= 0) {
            LOG.error("Query parameters are invalid, hostsNum is {}, metricNum is {}.", hostsNum, metricNum);
            return INVALID_SLICE_NUMBER;
        }

        int eachMetricNum;
        int totalMetricNum = hostsNum * metricNum;
        if (totalMetricNum <= QUERY_BASE_NUMBER) {
            eachMetricNum = metricNum;
        } else {
            // 向下取整，节点数超过QUERY_BASE_NUMBER时结果为0
            eachMetricNum = QUERY_BASE_NUMBER / hostsNum;
        }
        return eachMetricNum;
    }

    /**
     * Wraps the half-open range [start, end) of metric names in new MetricInfo objects; callers
     * keep end within the list size through Math.min.
     */
    private List<MetricInfo> getQueryMetricInfos(List<String> metricList, int start, int end) {
        List<MetricInfo> metricInfos = new ArrayList<>();
        for (String metric : metricList.subList(start, end)) {
            metricInfos.add(new MetricInfo(metric));
        }
        return metricInfos;
    }
}
