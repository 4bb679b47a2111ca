/*
 * Request listing the files to distribute; targets has no initializer, so it stays null until it
 * is set.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

@Data
public class APIOMSDeployTargets {
    @ApiModelProperty(value = "要分发的目标文件", required = true)
    private List<APIOMSDeployFile> targets;
}
