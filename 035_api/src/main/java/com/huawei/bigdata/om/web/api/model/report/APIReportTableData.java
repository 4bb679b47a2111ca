package com.huawei.bigdata.om.web.api.model.report;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格数据类，用于表格展示
 */
@Data
public class APIReportTableData {
    /**
     * 主机名
     */
    @ApiModelProperty("主机名")
    private String hostName = "";

    /**
     * 集群名
     */
    @ApiModelProperty("所属集群")
    private String clusterName = "";

    /**
     * 指标最小值
     */
    @ApiModelProperty("最小值")
    private String min = "";

    /**
     * 指标最小值的时间
     */
    @ApiModelProperty("最小值时间")
    private String minTime = "";

    /**
     * 指标最大值
     */
    @ApiModelProperty("最大值")
    private String max = "";

    /**
     * 指标最大值的时间
     */
    @ApiModelProperty("最大值时间")
    private String maxTime = "";

    /**
     * 指标平均值
     */
    @ApiModelProperty("平均值")
    private String avg = "";

    /**
     * 指标名称，不参与JSON序列化
     */
    @JsonIgnore
    private String metricName = "";

    /**
     * 综合图表的指标值
     */
    @ApiModelProperty("综合图表的指标值")
    private List<APIReportMetricValues> metricValues = new ArrayList<>();
}
