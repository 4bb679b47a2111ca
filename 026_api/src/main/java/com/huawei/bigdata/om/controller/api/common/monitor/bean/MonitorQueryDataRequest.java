package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates equals and hashCode over all six fields, including the metric list, so two
 * requests are equal only when their lists also compare equal element by element.
 */
@NoArgsConstructor
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MonitorQueryDataRequest {
    /**
     * 请求时间起始点和结束点
     */
    private long startTime;
    private long endTime;
    /**
     * 请求的默认监控数据类型
     */
    private MonitorMetricType dataType;
    /**
     * 请求的默认监控查询类型
     */
    private MonitorQueryType queryType;
    /**
     * 请求的监控指标列表
     */
    private List<MetricDefinitionBean> metricDefinitionBeanList;
    /**
     * 节点名称(xxx-xxx-xxx-x)
     */
    private String nodeName;
    /**
     * 构造函数
     *
     * @param dataType 监控数据类型
     * @param nodeName 节点名称
     * @param metricDefinitionBeanList 指标列表
     */
    public MonitorQueryDataRequest(MonitorMetricType dataType, String nodeName,
            List<MetricDefinitionBean> metricDefinitionBeanList) {
        // This constructor leaves startTime and endTime at 0 and queryType null; callers that need
        // a time window or query type must set them afterwards.
        this.dataType = dataType;
        this.nodeName = nodeName;
        this.metricDefinitionBeanList = metricDefinitionBeanList;
    }
    /**
     * 构造函数
     *
     * @param dataType 监控数据类型
     * @param queryType 监控查询类型
     * @param nodeName 节点名称
     * @param metricDefinitionBeanList 指标列表
     */
    public MonitorQueryDataRequest(MonitorMetricType dataType, MonitorQueryType queryType, String nodeName,
            List<MetricDefinitionBean> metricDefinitionBeanList) {
        this.dataType = dataType;
        this.queryType = queryType;
        this.nodeName = nodeName;
        this.metricDefinitionBeanList = metricDefinitionBeanList;
    }

    /**
     * 构造函数
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param dataType 监控数据类型
     * @param queryType 监控查询类型
     * @param nodeName 节点名称
     * @param metricDefinitionBeanList 指标列表
     */
    public MonitorQueryDataRequest(long startTime, long endTime, MonitorMetricType dataType, MonitorQueryType queryType,
            String nodeName, List<MetricDefinitionBean> metricDefinitionBeanList) {
        // The list is stored as passed, not copied, so later changes made by the caller show
        // through in this request.
        this.startTime = startTime;
        this.endTime = endTime;
        this.dataType = dataType;
        this.queryType = queryType;
        this.nodeName = nodeName;
        this.metricDefinitionBeanList = metricDefinitionBeanList;
    }
}
