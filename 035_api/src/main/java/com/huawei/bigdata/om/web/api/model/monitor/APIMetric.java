/*
 * Holds one metric series in a monitoring reply: its name, subject, unit, data points and
 * statistic label. Every field starts non-null, as empty strings, an empty list and NA, so an
 * unset field never reads null unless a setter stores null. Lombok @Data adds the accessors,
 * equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIMetric
{
    @ApiModelProperty(value = "指标名称", required = true)
    private String name = "";
    
    @ApiModelProperty("指标主体")
    private String object = "";
    
    @ApiModelProperty("指标单位")
    private String unit = "";
    
    @ApiModelProperty(value = "指标数据", reference = "对于统计类型指标，指标数据返回")
    private List<APIMetricData> datas = new ArrayList<APIMetricData>();
    
    @ApiModelProperty(value = "统计属性，当该图表是AVG_DISTRIBUTION类型时，图表的指标数据统计类型为TOP、BOTTOM和AVG，当该图表是SUM_TOP类型时，图表的指标数据统计类型为TOP1、TOP2、TOP3和SUM,如果图表类型为LINE、BAR时指标数据统计类型为NA", allowableValues = "TOP,BOTTOM,AVG,TOP1,TOP2,TOP3,SUM,NA")
    private APIMetricStatAttribute statAttribute = APIMetricStatAttribute.NA;
}
