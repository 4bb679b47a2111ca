/*
 * Request body listing the service pairs whose configuration is to be updated; the list starts
 * empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterUpdatePairConfigRequest {
    @ApiModelProperty(value = "服务配对列表")
    private List<APIDisasterServicePeer> services = new ArrayList<>();
}
