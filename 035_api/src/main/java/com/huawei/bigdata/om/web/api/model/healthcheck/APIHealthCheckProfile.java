/*
 * Summarises one health check report: report id, cluster, object and service name, type, status, a
 * manual flag, float progress, start and end time strings, and its items and sub objects. Nesting
 * runs profile to APIHealthCheckObject to APIsubHealthCheckObject, each level carrying its own
 * items.
 */
package com.huawei.bigdata.om.web.api.model.healthcheck;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHealthCheckProfile {
    @ApiModelProperty("report id")
    private long reportId;

    @ApiModelProperty("cluster id")
    private String clusterId;

    @ApiModelProperty("object")
    private String object;

    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("type")
    private APIHealthCheckType type;

    @ApiModelProperty("status")
    private APIHealthCheckStatus status;

    /**
     * Primitive flag, false unless set.
     */
    @ApiModelProperty("manual")
    private boolean manual;

    @ApiModelProperty("progress")
    private float progress;

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("sub object")
    private List<APIHealthCheckObject> subObject = new ArrayList<>();

    @ApiModelProperty("items")
    private List<APIHealthCheckItem> items = new ArrayList<>();
}
