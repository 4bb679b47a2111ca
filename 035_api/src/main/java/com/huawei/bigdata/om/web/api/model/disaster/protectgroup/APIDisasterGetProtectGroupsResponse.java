/*
 * Response listing basic protect group summaries together with a total count; Lombok @Data
 * supplies the accessors.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterGetProtectGroupsResponse {

    @ApiModelProperty("总数量")
    private int totalCount;

    /**
     * Starts empty, so the getter is non-null until replaced.
     */
    @ApiModelProperty("保护组列表")
    private List<APIDisasterProtectGroupBasic> protectGroups = new ArrayList<>();
}
