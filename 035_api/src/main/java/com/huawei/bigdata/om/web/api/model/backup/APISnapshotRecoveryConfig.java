package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * 快照恢复任务配置
 *
 */
@Data
@ToString
public class APISnapshotRecoveryConfig
{
    /**
     * 任务名称
     */
    @ApiModelProperty(value = "任务名称")
	private String taskName = "";
	
    /**
     * 恢复实体列表
     */
    @ApiModelProperty(value = "任务名称")
	private List<APISnapshotRecoveryEntity> recoveryEntities = new ArrayList<APISnapshotRecoveryEntity>(); 
}
