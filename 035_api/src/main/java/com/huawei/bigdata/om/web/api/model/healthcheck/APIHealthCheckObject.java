/*
 * One checked object: cluster id, object and service name, check type and status, float progress,
 * its items and sub objects. Both lists start empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.healthcheck;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHealthCheckObject {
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

    @ApiModelProperty("progress")
    private float progress;

    @ApiModelProperty("items")
    private List<APIHealthCheckItem> items = new ArrayList<>();

    /**
     * Holds APIsubHealthCheckObject entries, which carry items but no sub object list, so nesting
     * stops at this level.
     */
    @ApiModelProperty("sub object")
    private List<APIsubHealthCheckObject> subObject = new ArrayList<>();
}
