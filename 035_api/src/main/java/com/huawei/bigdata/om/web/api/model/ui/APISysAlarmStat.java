/*
 * Alarm statistics keyed by a string, each key mapped to an APIAlarmLevel.
 */
package com.huawei.bigdata.om.web.api.model.ui;

import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmLevel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.HashMap;
import java.util.Map;

@Data
public class APISysAlarmStat {
    @ApiModelProperty("告警统计信息")
    private Map<String, APIAlarmLevel> alarmStat = new HashMap<String, APIAlarmLevel>();
}
