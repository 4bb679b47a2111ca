/*
 * Defines one threshold rule for an alarm metric: its alarm level, whether and when it applies,
 * whether the threshold is an upper or lower bound, and threshold values that can differ by time
 * range.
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
public class APIAlarmMetricRule {
    @ApiModelProperty(value = "规则名称", required = true)
    private String name = "";

    /**
     * By default a new rule is Major level, not applied, applies every day and uses MAX.
     */
    @ApiModelProperty(value = "告警级别", required = true)
    private APIAlarmLevel alarmLevel = APIAlarmLevel.Major;

    @ApiModelProperty(value = "规则是否应用", required = true)
    private boolean apply = false;

    @ApiModelProperty(value = "应用时间类型", required = true)
    private ThresholdApplyDateType applyDateType = ThresholdApplyDateType.EVERY_DAY;

    @ApiModelProperty(value = "应用时间", required = true)
    private String applyDate = "";

    @ApiModelProperty(value = "阈值类型，最大值或最小值", required = true)
    private ThresholdType thresholdType = ThresholdType.MAX;

    @ApiModelProperty(value = "阈值，支持按时间范围定义不同的阈值", required = true)
    private List<APIAlarmThresholdValue> thresholdValues = new ArrayList<>();

    /**
     * Per its description, the threshold is either a maximum or a minimum value.
     */
    public enum ThresholdType {
        MAX,
        MIN
    }

    /**
     * Selects how applyDate is read. EVERY_DAY is the default.
     */
    public enum ThresholdApplyDateType {
        EVERY_DAY,
        EVERY_WEEK,
        CUNSTOM
    }

}
