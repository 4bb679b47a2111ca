/*
 * Names one classification and holds its alarm metrics; Lombok generates the accessors, equality
 * and string form.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Data
@EqualsAndHashCode
@ToString
public class APIAlarmMetricClassification {
    @ApiModelProperty("分类名称")
    private String name = "";

    /**
     * Starts as an empty list rather than null, so callers can append metrics at once.
     */
    @ApiModelProperty("告警监控指标列表，支持设置阈值")
    private List<APIAlarmMetric> alarmMetrics = new ArrayList<>();
}
