/*
 * Carries queue views and a total count; the list starts empty rather than null, and the count is
 * set separately from the list size.
 */
package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APISSQueueResponse {

    @ApiModelProperty(value = "总数")
    private int totalCount;

    @ApiModelProperty(value = "队列配置")
    private List<APISSQueueView> queues = new ArrayList<>();
}
