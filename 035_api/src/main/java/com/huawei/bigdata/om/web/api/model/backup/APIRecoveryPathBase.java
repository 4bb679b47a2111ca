/*
 * Base type for recovery path settings, carrying only a source path that is empty by default.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class APIRecoveryPathBase {
    @ApiModelProperty("源端路径")
    private String sourcePath = "";
}
