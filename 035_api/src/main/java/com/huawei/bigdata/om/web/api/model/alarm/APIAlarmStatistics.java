/*
 * Statistics entry that ties an alarm id and name to its level and to an integer stat value.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAlarmStatistics {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("level")
    private APIAlarmLevel level;

    /**
     * Defaults to 0 when unset.
     */
    @ApiModelProperty("stat")
    private int stat;
}
