/*
 * Lists one saved configuration entry by numeric id, task name and time string, with the services
 * it covers.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIClusterfHistoryConfiguration {
    @ApiModelProperty("history configuration id")
    private int historyConfigurationId;

    @ApiModelProperty("task name")
    private String taskName;

    @ApiModelProperty("time")
    private String time;

    /**
     * Empty list by default, so it is not null on a new instance.
     */
    @ApiModelProperty("services")
    private List<String> services = new ArrayList<>();
}
