/*
 * One page of health check reports plus a total count.
 */
package com.huawei.bigdata.om.web.api.model.healthcheck;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHealthCheckProfiles {
    @ApiModelProperty("健康检查报告列表")
    private List<APIHealthCheckProfile> profiles = new ArrayList<>();

    /**
     * Set separately from the list, so nothing keeps it equal to profiles.size().
     */
    @ApiModelProperty("总记录数")
    private int totalCount;
}
