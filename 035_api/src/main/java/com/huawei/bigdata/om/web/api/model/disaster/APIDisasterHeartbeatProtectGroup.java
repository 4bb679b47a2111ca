/*
 * Holds one protection group's state in a disaster-recovery heartbeat; Lombok's @Data generates
 * the accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.disaster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterHeartbeatProtectGroup {
    /**
     * 保护组ID
     */
    @ApiModelProperty(value = "保护组ID")
    private long groupId;

    /**
     * 启用状态
     */
    @ApiModelProperty(value = "启用状态")
    private boolean enable;

    /**
     * 状态时间戳
     */
    @ApiModelProperty(value = "保护组状态时间戳")
    private long stateTimestamp;
}
