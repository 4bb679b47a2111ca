/*
 * Describes an instance group: int id, name, description, instance count, whether it is the
 * default group, and the source group name as a string.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIInstanceGroup {
    @ApiModelProperty("id")
    private int id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("instance count")
    private int instanceCount;

    @ApiModelProperty("default group")
    private boolean defaultGroup;

    @ApiModelProperty("src instance group")
    private String srcInstanceGroup;
}
