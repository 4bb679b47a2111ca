/*
 * Lombok bean pairing alarm definitions with a total count; the list starts empty, and totalCount
 * is set on its own, so it need not equal the list size.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAlarmDefinitions {
    @ApiModelProperty("告警定义列表")
    private List<APIAlarmDefinition> alarmDefinitions = new ArrayList<>();

    @ApiModelProperty("总告警数")
    private int totalCount;

}
