package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * 恢复任务集合API
 */
@Data
@ToString
public class APIRecoveryTasks
{
    /**
     * 任务列表
     */
    @ApiModelProperty(value = "任务列表")
	private List<APIRecoveryTask> tasks = new ArrayList<APIRecoveryTask>();
	
    /**
     * 总个数
     */
    @ApiModelProperty(value = "总个数")
	private int totalCount;
}
