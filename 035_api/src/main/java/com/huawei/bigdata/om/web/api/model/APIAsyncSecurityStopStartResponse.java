/*
 * Adds an estimated timeout in seconds to the async command id; equals and hashCode ignore the
 * inherited commandId because callSuper is false.
 */
package com.huawei.bigdata.om.web.api.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class APIAsyncSecurityStopStartResponse extends APIAsyncResponse {
    @ApiModelProperty("操作预估超时时长，单位秒")
    private long timeout;
}
