/*
 * Names one service for synchronization by internal name and display name.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterSyncServiceInfo {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("display name")
    private String displayName;
}
