/*
 * Status of a database password for one user: current state, start and end time strings and a
 * description.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIOMSDbPasswordInfo {
    @ApiModelProperty("user name")
    private String userName;

    @ApiModelProperty("current state")
    private APIOMSDbPasswordStatus currentState;

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("description")
    private String description;
}
