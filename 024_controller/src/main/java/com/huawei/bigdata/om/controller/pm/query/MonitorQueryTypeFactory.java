/*
 * Picks the query implementation for a metric type from four injected Spring beans. COMPLEX_METRIC
 * is served by the sub-metric query; any unmatched type, including null, falls back to the
 * original-data query.
 */
package com.huawei.bigdata.om.controller.pm.query;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.pm.intf.IMonitorQueryData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorQueryTypeFactory {
    @Autowired
    MonitorQueryOriginalData queryOriginalData;
    @Autowired
    MonitorQueryCalculateData queryCalculateData;
    @Autowired
    MonitorQuerySubMetricData querySubMetricData;
    @Autowired
    MonitorQueryAllHostData queryAllHostData;

    /**
     * get query type
     *
     * @param metricType query type
     */
    public IMonitorQueryData getMonitorQueryType(MonitorQueryMetricType metricType) {
        // The comparisons are written as constant.equals(metricType), so a null type reaches the
        // default return instead of throwing.
        if (MonitorQueryMetricType.ORIGINAL_METRIC.equals(metricType)) {
            return queryOriginalData;
        }

        if (MonitorQueryMetricType.CALCULATE_METRIC.equals(metricType)) {
            return queryCalculateData;
        }

        if (MonitorQueryMetricType.COMPLEX_METRIC.equals(metricType)) {
            return querySubMetricData;
        }

        if (MonitorQueryMetricType.ALL_HOST_METRIC.equals(metricType)) {
            return queryAllHostData;
        }
        return queryOriginalData;
    }
}
