/*
 * Describes one alarm definition: its id, name, owning service, help file, numeric level and
 * shield flag.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAlarmDefinition {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("service name")
    private String serviceName;

    /**
     * A primitive int, so an unset level reads as 0, not null.
     */
    @ApiModelProperty("level")
    private int level;

    /**
     * Defaults to false when the field is not set.
     */
    @ApiModelProperty("shield")
    private boolean shield;

    @ApiModelProperty("web help file")
    private String webHelpFile;
}
