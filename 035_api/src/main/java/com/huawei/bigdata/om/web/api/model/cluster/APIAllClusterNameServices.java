/*
 * Lombok @Data model wrapping a list of APIAllClusterNameService records, one per cluster service.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAllClusterNameServices
{
    /**
     * Initialized empty rather than null until a setter replaces it.
     */
    @ApiModelProperty("NameService列表")
    private List<APIAllClusterNameService> nameServiceList = new ArrayList<>();
}
