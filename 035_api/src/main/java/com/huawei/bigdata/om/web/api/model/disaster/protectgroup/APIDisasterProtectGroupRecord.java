/*
 * One run record of a protection group: id, start and end time strings, integer running time, a
 * result and the run's logs.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectGroupRecord {
    @ApiModelProperty("id")
    private long id;

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("running time")
    private int runningTime;

    @ApiModelProperty("result")
    private APIDisasterProtectGroupRecordResult result;

    /**
     * Empty list by default, so it is not null on a new record.
     */
    @ApiModelProperty("logs")
    private List<APIDisasterProtectGroupRecordLog> logs = new ArrayList<>();
}
