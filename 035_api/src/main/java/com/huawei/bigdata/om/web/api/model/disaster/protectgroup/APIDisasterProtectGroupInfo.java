/*
 * Identifies a protection group by numeric id and name only.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterProtectGroupInfo {
    @ApiModelProperty("group id")
    private long groupId;

    @ApiModelProperty("name")
    private String name;
}
