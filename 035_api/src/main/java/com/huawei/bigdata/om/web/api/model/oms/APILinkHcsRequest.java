/*
 * Request body that selects a link, unlink or query operation for HCS; a new instance defaults to
 * QUERY when no type is set.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * HCS联动请求Java Bean
 */
@Data
public class APILinkHcsRequest {

    @ApiModelProperty(value = "操作类型", allowableValues = "LINK, UNLINK, QUERY")
    private LinkHcsOperationType operationType = LinkHcsOperationType.QUERY;

    public enum LinkHcsOperationType {
        LINK,
        UNLINK,
        QUERY
    }
}
