/*
 * Lombok-generated accessors expose one device serial number string as a Swagger-documented API
 * model.
 */
package com.huawei.bigdata.om.web.api.model.license;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
@ApiModel
public class APILicESN {
    @ApiModelProperty(value = "设备序列号")
    private String licenseESN;
}
