/*
 * Racks grouped under one availability zone, together with the zone's total host count.
 */
package com.huawei.bigdata.om.web.api.model.az;

import com.huawei.bigdata.om.web.api.model.host.APIRack;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * AZ中机架信息
 */
@Data
public class APIAzRack {
    @ApiModelProperty(value = "AZ名称", required = true)
    private String azName = "";
    @ApiModelProperty(value = "AZ主机总数", required = true)
    private int hostAzNum = 0;
    /**
     * Starts as an empty mutable list, so callers can add racks without a null check.
     */
    @ApiModelProperty(value = "AZ下机架列表", required = true)
    private List<APIRack> azRackList = new ArrayList<>();
}
