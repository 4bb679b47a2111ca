/*
 * Describes an additional command by name and title, along with a confirmation message string.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIServiceExtraCommand {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("title")
    private String title;

    @ApiModelProperty("confirm message")
    private String confirmMessage;
}
