/*
 * Queue query result pairing a total count with a list of queue views that starts empty; nothing
 * here ties the count to the list size.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 队列查询结果
 */
@Data
public class APICSQueueResponse {
    @ApiModelProperty("总数")
    private int totalCount;

    @ApiModelProperty("队列配置")
    private List<APICSQueueView> queues = new ArrayList<>();
}
