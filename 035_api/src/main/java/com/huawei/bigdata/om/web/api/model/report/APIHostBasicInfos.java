/*
 * Pairs a total count with a list of host entries; the count is set independently and is never
 * derived from the list size.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHostBasicInfos {
    @ApiModelProperty("total count")
    private int totalCount;

    @ApiModelProperty("hosts")
    private List<APIHostBasicInfo> hosts = new ArrayList<>();
}
