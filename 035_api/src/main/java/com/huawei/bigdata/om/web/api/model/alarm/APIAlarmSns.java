/*
 * Carries a required list of alarm serial numbers as Long values, empty by default, with
 * Lombok-generated accessors.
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
public class APIAlarmSns {
    @ApiModelProperty(value = "告警流水号列表", required = true)
    private List<Long> snList = new ArrayList<>();
}
