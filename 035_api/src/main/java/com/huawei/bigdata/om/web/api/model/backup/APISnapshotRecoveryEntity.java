package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.ToString;

/**
 * 快照恢复实体
 *
 */
@Data
@ToString
public class APISnapshotRecoveryEntity
{
    /**
     * 恢复实体名称
     */
    @ApiModelProperty(value = "恢复实体名称")
	private String name = "";
    
    /**
     * 恢复数据类型
     */
    @ApiModelProperty(value = "恢复数据类型")
    private APIBackupDataType dataType = APIBackupDataType.BUSINESS_DATA;
    
    /**
     * 备份路径类型
     */
    @ApiModelProperty(value = "备份路径类型")
    private APIBackupDirType dirType = APIBackupDirType.DistCp;

    /**
     * nameService名称
     */
    @ApiModelProperty(value = "nameService名称")
    private String nameService = "";
    
    /**
     * 恢复点名称
     */
    @ApiModelProperty(value = "恢复点名称")
	private String recoveryPoint = "";
    
    /**
     * 队列名称
     */
    @ApiModelProperty(value = "队列名称")
	private String queueName = "";
    
    /**
     * 是否强制覆盖
     */
    @ApiModelProperty(value = "是否强制覆盖")
	private boolean forceRecovery;
	
    /**
     * 数据配置
     */
    @ApiModelProperty(value = "数据配置")
	private APIRecoveryDataConfig dataConfig = new APIRecoveryDataConfig();
}
