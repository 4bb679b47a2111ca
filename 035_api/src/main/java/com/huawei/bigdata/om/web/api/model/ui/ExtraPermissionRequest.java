/*
 * Names a permission type and carries string parameters in a map that starts empty; the field is
 * declared as HashMap, not Map.
 */
package com.huawei.bigdata.om.web.api.model.ui;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.HashMap;

@Data
public class ExtraPermissionRequest {
    @ApiModelProperty("permission type")
    private String permissionType;

    @ApiModelProperty("params")
    private HashMap<String, String> params = new HashMap<>();
}
