/*
 * Lombok-generated data holder pairing a role name with its log categories, both defaulting to
 * non-null empty values.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogSearchSupportRole {
    @ApiModelProperty(value = "角色名称")
    private String name = "";

    @ApiModelProperty(value = "日志列表")
    private List<APILogSearchSupportCategory> categorys = new ArrayList<>();
}
