/*
 * Holds a list of NameService entries for the API model, starting as an empty list rather than
 * null.
 */
package com.huawei.bigdata.om.web.api.model.role;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Lombok generates the getter, setter, equals, hashCode and toString for the list.
 */
@Data
public class APINameServicesInfos {
    /**
     * nameService情况
     */
    @ApiModelProperty("NameService列表")
    private List<APINameServicesInfo> nameServiceList = new ArrayList<>();
}
