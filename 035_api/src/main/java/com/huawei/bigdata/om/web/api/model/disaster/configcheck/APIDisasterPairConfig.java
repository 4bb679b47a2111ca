/*
 * Same shape as the key config model: a name, a name service and a list of key/value service
 * configs.
 */
package com.huawei.bigdata.om.web.api.model.disaster.configcheck;

import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterServiceConfig;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterPairConfig {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("name service")
    private String nameService;

    /**
     * Starts as an empty list, not null.
     */
    @ApiModelProperty("config")
    private List<APIDisasterServiceConfig> config = new ArrayList<>();
}
