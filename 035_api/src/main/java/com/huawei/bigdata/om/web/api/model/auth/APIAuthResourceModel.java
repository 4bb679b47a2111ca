/*
 * Groups the authorization resources of one service and source.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuthResourceModel {
    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("source")
    private String source;

    /**
     * Initialised empty, so a model with no resources returns an empty list.
     */
    @ApiModelProperty("resources")
    private List<APIAuthResource> resources = new ArrayList<>();
}
