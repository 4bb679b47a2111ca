/*
 * Response body for a client listing query, with a total count that starts at zero and the
 * matching client records.
 */
package com.huawei.bigdata.om.web.api.model.client;

import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

@Data
public class APIClientAdminResponse
{
    @ApiModelProperty("客户端总数")
    private int totalCount = 0;

    @ApiModelProperty("查询到的客户端信息")
    private List<APIClusterClientInfo> clients;

}
