/*
 * Single-field data holder carrying a product string, with Lombok-generated accessors.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIProduct {
    @ApiModelProperty("product")
    private String product;
}
