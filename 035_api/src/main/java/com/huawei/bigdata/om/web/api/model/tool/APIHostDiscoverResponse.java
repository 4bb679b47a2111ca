/*
 * Lombok bean that reports a discovery command's state with flat lists of discovered and
 * undiscovered hosts, unlike the AZ response, which groups found hosts by AZ.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import com.huawei.bigdata.om.web.api.model.host.APIHost;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHostDiscoverResponse {

    @ApiModelProperty("命令Id")
    private long commandId;

    @ApiModelProperty("节点发现状态")
    private APIHostDiscoverState state = APIHostDiscoverState.INPROGRESS;

    /**
     * Empty rather than null by default.
     */
    @ApiModelProperty("已发现的主机列表")
    private List<APIHost> hosts = new ArrayList<>();

    @ApiModelProperty("未发现的主机列表")
    private List<APIHostDiscoverFailed> failedHosts = new ArrayList<>();

}
