/*
 * Maps one piece of backup source data to a target path and namespace, each an empty string by
 * default.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIRecoveryData {
    @ApiModelProperty("备份数据")
    private String sourceData = "";

    @ApiModelProperty("目标路径")
    private String targetPath = "";

    @ApiModelProperty("名称空间")
    private String targetNamespace = "";

}
