/*
 * Holds a name and a priority, the priority kept as a string, not a number.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIHostAz {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("priority")
    private String priority;
}
