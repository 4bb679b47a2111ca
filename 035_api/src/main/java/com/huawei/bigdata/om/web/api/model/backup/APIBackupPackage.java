/*
 * Holds the name of a backup package.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIBackupPackage {
    @ApiModelProperty("package name")
    private String packageName;
}
