/*
 * One named series in a chart, pairing a metric with its statistic attribute and its data points,
 * with accessors generated by Lombok's @Data.
 */
package com.huawei.bigdata.om.web.api.model.chart;

import com.huawei.bigdata.om.web.api.model.monitor.APIMetricStatAttribute;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIChartSeries {
    @ApiModelProperty(value = "指标名称", required = true)
    private String name = "";

    @ApiModelProperty(value = "复合指标主体")
    private String object = "";

    /**
     * Defaults to NA, the value the annotation gives for LINE and BAR charts.
     */
    @ApiModelProperty(value = "统计属性，当该图表是AVG_LINE类型时，图表的指标数据统计类型为TOP、BOTTOM和AVG，" +
            "当该图表是SUM_LINE类型时，图表的指标数据统计类型为TOP1、TOP2、TOP3和SUM, " +
            "如果图表类型为LINE、BAR时指标数据统计类型为NA",
            allowableValues = "TOP,BOTTOM,AVG,TOP1,TOP2,TOP3,SUM,NA")
    private APIMetricStatAttribute statAttribute = APIMetricStatAttribute.NA;

    /**
     * Starts as an empty list, so points can be added without a null check.
     */
    @ApiModelProperty(value = "数据值列表")
    private List<APISeriesData> datas = new ArrayList<>();
}
