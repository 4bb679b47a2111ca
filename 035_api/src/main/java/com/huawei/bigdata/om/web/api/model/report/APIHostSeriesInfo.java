/*
 * Holds host trend chart series plus a total count, both starting non-null.
 */
package com.huawei.bigdata.om.web.api.model.report;

import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHostSeriesInfo {
    /**
     * Starts as an empty list and the count starts at zero, so an unfilled result reads as empty
     * rather than null.
     */
    @ApiModelProperty("主机趋势数据列表")
    private List<APIChartSeries> chartSeriesList = new ArrayList<>();
    @ApiModelProperty("总条数")
    private Integer totalCount = 0;
}
