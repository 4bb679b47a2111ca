/*
 * A request that bundles the parameters of a metric report query: a time range, a single metric or
 * a list of metrics, nodes, limit, offset, interval, filter and cache conditions, host count,
 * service and cluster. Lombok @Data generates its getters, setters, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.model.Node;

import java.util.List;

import lombok.Data;

@Data
public class ReportResourceReportQueryRequest {
    //获取指标数据起始时间点
    private long startTime;
    private long endTime;

    //指标名称
    private MetricDefinitionBean metricDefinitionBean;
    private List<MetricDefinitionBean> metricList;
    private int limit;
    private List<Node> nodeList;

    //用于过滤查询等
    private String filterMetric;

    private boolean includeStatistics = false;
    private String condition;

    //查询间隔
    private int interval;

    //记录读取到的第几条数据
    private int offset;

    //获取实例数
    private int hostNum;

    private String cacheCondition;

    private String serviceName;
    private int clusterId;

    /**
     * Because the field name already starts with "is", Lombok names the accessors
     * isComprehensiveChart() and setComprehensiveChart(...).
     */
    private boolean isComprehensiveChart;

}
