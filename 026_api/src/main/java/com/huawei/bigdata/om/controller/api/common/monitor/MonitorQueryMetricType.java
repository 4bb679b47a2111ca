package com.huawei.bigdata.om.controller.api.common.monitor;

/***
 * 监控指标类型
 */
public enum MonitorQueryMetricType {
    /**
     * Declaration order fixes each kind's ordinal() and compareTo() order.
     */
    ORIGINAL_METRIC, // 原始指标
    
    CALCULATE_METRIC, // 二级指标
    
    COMPLEX_METRIC, // 三级指标（衍生指标）
    
    STATISTICS_METRIC, // 统计指标
    
    REPORT_METRIC,  // 上报指标自身
    
    ALL_HOST_METRIC // 所有主机指标（上报指标集合）
}
