/*
 * Routes metric definitions to query handlers. partitionMetricName sorts a list of metric
 * definitions into five categories, and createMethod returns a new handler for a category.
 * MonitorQueryDataManager calls partitionMetricName first and then createMethod once per non-empty
 * category, so both methods work over the same MonitorQueryMetricType values.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.query;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.huawei.bigdata.om.controller.api.common.monitor.intf.IMonitorQueryDataDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorQueryHandlerFactory {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryHandlerFactory.class);
    /**
     * A new handler is built on every call, so no handler instance is shared between calls. An
     * unlisted category falls back to the original-metric handler, and a null type throws
     * NullPointerException from the switch.
     */
    public static IMonitorQueryDataDefault createMethod(MonitorQueryMetricType type) {
        IMonitorQueryDataDefault monitorQueryDataMethod;
        switch (type) {
            case COMPLEX_METRIC:
                monitorQueryDataMethod = new MonitorQueryComplexData();
                break;
            case CALCULATE_METRIC:
                monitorQueryDataMethod = new MonitorQueryCalculateData();
                break;
            case STATISTICS_METRIC:
                monitorQueryDataMethod = new MonitorQueryStatisticsData();
                break;
            case ORIGINAL_METRIC:
                monitorQueryDataMethod = new MonitorQueryOriginalData();
                break;
            case ALL_HOST_METRIC:
                monitorQueryDataMethod = new MonitorQueryAllHostData();
                break;
            default :
                monitorQueryDataMethod = new MonitorQueryOriginalData();
                break;
        }
        return monitorQueryDataMethod;
    }

    /**
     * 将指标按照类型划分为不同的map
     *
     * @param metricDefinitionBeanList 指标列表
     * @param includeStatistics 是否包含统计类
     * @return Map
     */
    public static Map<MonitorQueryMetricType, List<MetricDefinitionBean>> partitionMetricName(
            List<MetricDefinitionBean> metricDefinitionBeanList, boolean includeStatistics) {
        List<MetricDefinitionBean> metricsForOriginalMetric = new ArrayList<>();
        List<MetricDefinitionBean> metricsWithSubMetric = new ArrayList<>();
        List<MetricDefinitionBean> metricWithCalculate = new ArrayList<>();
        List<MetricDefinitionBean> metricWithStatistics = new ArrayList<>();
        List<MetricDefinitionBean> metricWithAllHost = new ArrayList<>();
        Map<MonitorQueryMetricType, List<MetricDefinitionBean>> metricPartitionMap = new HashMap<>();

        // Each bean lands in exactly one category, tested in this order: statistics (only when
        // includeStatistics is true and its top type is not NA), names containing "calculate",
        // multi-object beans, names containing "_allhost", and otherwise original. For example, a
        // multi-object bean named "x_calculate" goes to the calculate list. The input list must
        // not be null.
        for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeanList) {
            if (includeStatistics && metricDefinitionBean.getTopType() != MetricStatisticsType.NA) {
                // contains relies on MetricDefinitionBean.equals, so beans equal under it are kept
                // once, in first-seen order; the same check guards every category.
                if (!metricWithStatistics.contains(metricDefinitionBean)) {
                    metricWithStatistics.add(metricDefinitionBean);
                }
                continue;
            }
            if (metricDefinitionBean.getName().contains("calculate")) {
                if (!metricWithCalculate.contains(metricDefinitionBean)) {
                    metricWithCalculate.add(metricDefinitionBean);
                }
                continue;
            }
            if (metricDefinitionBean.isMultiObject()) {
                if (!metricsWithSubMetric.contains(metricDefinitionBean)) {
                    metricsWithSubMetric.add(metricDefinitionBean);
                }
                continue;
            }
            if (metricDefinitionBean.getName().contains("_allhost")) {
                if (!metricWithAllHost.contains(metricDefinitionBean)) {
                    metricWithAllHost.add(metricDefinitionBean);
                }
                continue;
            }
            if (!metricsForOriginalMetric.contains(metricDefinitionBean)) {
                metricsForOriginalMetric.add(metricDefinitionBean);
            }
        }
        // All five keys are always put, even with empty lists, so callers must skip empty entries.
        metricPartitionMap.put(MonitorQueryMetricType.ORIGINAL_METRIC, metricsForOriginalMetric);
        metricPartitionMap.put(MonitorQueryMetricType.COMPLEX_METRIC, metricsWithSubMetric);
        metricPartitionMap.put(MonitorQueryMetricType.CALCULATE_METRIC, metricWithCalculate);
        metricPartitionMap.put(MonitorQueryMetricType.STATISTICS_METRIC, metricWithStatistics);
        metricPartitionMap.put(MonitorQueryMetricType.ALL_HOST_METRIC, metricWithAllHost);
        LOG.debug("The metric partition map is {}.", metricPartitionMap);
        return metricPartitionMap;
    }
}
