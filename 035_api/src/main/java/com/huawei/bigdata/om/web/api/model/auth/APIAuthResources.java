/*
 * Bundles permission resources, their metadata and a total count; Lombok's @Data generates the
 * accessors.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuthResources {

    @ApiModelProperty("权限资源列表")
    private List<APIAuthResource> authResources = new ArrayList<>();

    @ApiModelProperty("权限元信息")
    private List<APIAuthMeta> authMeta = new ArrayList<>();

    /**
     * Not derived from either list, so callers must set it themselves.
     */
    @ApiModelProperty("总个数")
    private int totalCount;
}
