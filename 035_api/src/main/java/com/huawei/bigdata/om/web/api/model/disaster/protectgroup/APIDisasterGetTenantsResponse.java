/*
 * Response listing tenants together with a total count; Lombok @Data supplies the accessors.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterGetTenantsResponse {

    @ApiModelProperty("总数量")
    private int totalCount;

    /**
     * Starts empty, so getTenants is non-null until replaced.
     */
    @ApiModelProperty("租户列表")
    private List<APIDisasterTenant> tenants = new ArrayList<>();
}
