/*
 * Request body that carries the enable or disable target for the authorization plugin, and asks
 * for ENABLE when none is given.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIRangerPluginRequst {
    @ApiModelProperty(value = "启用或停止Ranger")
    APIRangerAuthStatus targetStatus = APIRangerAuthStatus.ENABLE;
}
