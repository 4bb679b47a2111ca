/*
 * Extends the general tenant resource with a list of catalog resources, which starts empty rather
 * than null.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 租户存储资源模型
 */
@Data
public class APITenantStorResource extends APITenantResource {

    @ApiModelProperty(value = "目录列表")
    private List<APICatalogResource> catalogResources = new ArrayList<>();
}
