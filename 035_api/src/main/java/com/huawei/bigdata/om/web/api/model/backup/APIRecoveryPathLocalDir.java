/*
 * Local-directory recovery path that adds a target NameService to the inherited source path.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class APIRecoveryPathLocalDir extends APIRecoveryPathBase {
    @ApiModelProperty("目标NameService名称")
    private String targetNameService = "";
}
