/*
 * Identifies one service in a data check by name, component name, display name and name service,
 * with an error message for that service.
 */
package com.huawei.bigdata.om.web.api.model.disaster.datacheck;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterDataCheckServiceInfo {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("display name")
    private String displayName;

    @ApiModelProperty("name service")
    private String nameService;

    @ApiModelProperty("error msg")
    private String errorMsg;
}
