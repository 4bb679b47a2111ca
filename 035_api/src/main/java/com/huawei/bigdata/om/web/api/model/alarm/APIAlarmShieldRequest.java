/*
 * Carries one shield request: the alarm ids to shield and the service they belong to. Swagger
 * marks both as required.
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
public class APIAlarmShieldRequest {
    /**
     * The ids are strings here, while metric info holds alarmId as an int.
     */
    @ApiModelProperty(value = "待屏蔽的告警id列表", required = true)
    private List<String> alarms = new ArrayList<>();

    @ApiModelProperty(value = "服务名称", required = true)
    private String serviceName = "";
}
