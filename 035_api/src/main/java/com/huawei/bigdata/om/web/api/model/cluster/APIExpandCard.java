/*
 * Describes one expansion card as six free-form strings: type, model, position, state, and driver
 * and cuda versions; nothing here checks their format.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIExpandCard {
    @ApiModelProperty("type")
    private String type;

    @ApiModelProperty("model")
    private String model;

    @ApiModelProperty("position")
    private String position;

    @ApiModelProperty("state")
    private String state;

    @ApiModelProperty("driver version")
    private String driverVersion;

    @ApiModelProperty("cuda version")
    private String cudaVersion;
}
