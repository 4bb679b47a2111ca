/*
 * Describes one service under protection: a numeric service id, its name, component and display
 * names, name service, and the protected data entries.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterProtectData;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectService {
    @ApiModelProperty("service id")
    private long serviceId;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("display name")
    private String displayName;

    @ApiModelProperty("name service")
    private String nameService;

    /**
     * Starts as an empty list, so a new service has no data entries rather than null.
     */
    @ApiModelProperty("data")
    private List<APIDisasterProtectData> data = new ArrayList<>();
}
