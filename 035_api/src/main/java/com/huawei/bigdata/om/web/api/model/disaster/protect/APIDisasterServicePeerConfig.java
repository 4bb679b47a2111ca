/*
 * Holds the configuration entries for a service peer, in a list that starts empty rather than
 * null.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterServicePeerConfig {
    @ApiModelProperty(value = "配置列表")
    private List<APIDisasterServiceConfig> peerConfigs = new ArrayList<>();
}
