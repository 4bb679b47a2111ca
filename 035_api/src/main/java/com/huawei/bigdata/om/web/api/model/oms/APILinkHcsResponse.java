/*
 * Response reporting the current HCS link status; there are six states, covering done, in progress
 * and failed for both linking and unlinking, and a new instance defaults to UNLINKED.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APILinkHcsResponse {
    @ApiModelProperty(value = "当前集群纳管状态", allowableValues = "LINKED, LINKING, LINK_FAILED, UNLINKED, UNLINKING, UNLINK_FAILED")
    private LinkHcsStatus linkHcsStatus = LinkHcsStatus.UNLINKED;

    public enum LinkHcsStatus {
        LINKED,
        LINKING,
        LINK_FAILED,
        UNLINKED,
        UNLINKING,
        UNLINK_FAILED
    }
}
