/*
 * Describes one entity to restore: its names, data type, recovery point and recovery type, plus
 * nested path and data configurations. Because every field starts with a value (metadata, file
 * recovery, empty strings and new config objects), a freshly built instance returns no null from
 * its getters.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIRecoveryEntity {
    @ApiModelProperty(value = "恢复实体名称", required = true)
    private String name = "";

    @ApiModelProperty("恢复实体组件名称")
    private String componentName = "";

    @ApiModelProperty("恢复实体显示名称")
    private String displayName = "";

    @ApiModelProperty(value = "恢复数据类型", required = true)
    private APIBackupDataType dataType = APIBackupDataType.META_DATA;

    @ApiModelProperty("恢复点名称")
    private String recoveryPoint = "";

    @ApiModelProperty("恢复类型")
    private APIRecoveryType recoveryType = APIRecoveryType.FILE_RECOVERY;

    @ApiModelProperty("路径配置")
    private APIRecoveryPathConfig pathConfig = new APIRecoveryPathConfig();

    @ApiModelProperty("数据配置")
    private APIRecoveryDataConfig dataConfig = new APIRecoveryDataConfig();
}
