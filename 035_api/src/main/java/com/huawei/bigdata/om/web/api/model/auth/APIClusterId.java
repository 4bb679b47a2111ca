/*
 * Carries a single integer cluster ID, which defaults to zero when unset.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIClusterId {

    @ApiModelProperty("集群ID")
    private int clusterId;
}
