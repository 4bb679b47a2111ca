/*
 * Host list response: the hosts, their total count, and the count before any filter condition is
 * applied.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHosts {
    @ApiModelProperty("主机列表")
    private List<APIHost> hosts = new ArrayList<>();

    @ApiModelProperty("总个数")
    private int totalCount;

    /**
     * Filled separately from totalCount.
     */
    @ApiModelProperty("没任何条件过滤的总个数")
    private int originCount;
}
