/*
 * Request to gather logs: hosts as one string, a list of source requests, and start and end time
 * strings bounding the range.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogGatherRequest {
    @ApiModelProperty("hosts")
    private String hosts;

    @ApiModelProperty("sources")
    private List<APILogSourceRequest> sources = new ArrayList<>();

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;
}
