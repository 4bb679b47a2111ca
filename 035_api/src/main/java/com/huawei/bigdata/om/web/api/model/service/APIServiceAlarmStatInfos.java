/*
 * Collects alarm statistics for one service, identified by name, component name and display name.
 * The statistics list starts empty, and its element type comes from the alarm model package.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIServiceAlarmStatInfos {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("display name")
    private String displayName;

    @ApiModelProperty("alarm stats")
    private List<APIAlarmStatInfo> alarmStats = new ArrayList<>();
}
