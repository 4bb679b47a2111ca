/*
 * One item in a backup task's entity list, pairing its name and data type with path and data
 * settings, with accessors from Lombok @Data. The nested configs start as new instances, so they
 * are non-null unless a setter replaces them.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIBackupEntity {

    @ApiModelProperty(value = "备份实体名称", required = true)
    private String name = "";

    @ApiModelProperty(value = "备份实体组件名称", required = false)
    private String componentName = "";

    @ApiModelProperty(value = "备份实体显示名称", required = false)
    private String displayName = "";

    @ApiModelProperty(value = "备份数据类型", required = true)
    private APIBackupDataType dataType = APIBackupDataType.META_DATA;

    @ApiModelProperty(value = "备份路径配置")
    private APIBackupPathConfig pathConfig = new APIBackupPathConfig();

    @ApiModelProperty(value = "备份数据配置")
    private APIBackupDataConfig dataConfig = new APIBackupDataConfig();
}
