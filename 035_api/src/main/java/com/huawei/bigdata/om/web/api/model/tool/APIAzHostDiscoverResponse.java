/*
 * Lombok bean that reports a discovery command's progress. Discovered hosts are grouped under AZ
 * name keys, and hosts that were not discovered are listed separately.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import com.huawei.bigdata.om.web.api.model.host.APIHost;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
public class APIAzHostDiscoverResponse {

    @ApiModelProperty("命令Id")
    private long commandId;

    /**
     * Starts as INPROGRESS until a caller sets another state.
     */
    @ApiModelProperty("节点发现状态")
    private APIHostDiscoverState state = APIHostDiscoverState.INPROGRESS;

    @ApiModelProperty("按照AZ发现的主机列表")
    private Map<String, List<APIHost>> azHostsMap = new HashMap<>();

    @ApiModelProperty("未发现的主机列表")
    private List<APIHostDiscoverFailed> failedHosts = new ArrayList<>();

}
