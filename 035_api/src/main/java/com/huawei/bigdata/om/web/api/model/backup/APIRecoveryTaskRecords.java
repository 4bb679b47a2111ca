package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * 恢复任务记录集合API
 */
@Data
@ToString
public class APIRecoveryTaskRecords
{
    /**
     * 记录列表
     */
    @ApiModelProperty(value = "记录列表")
	private List<APIRecoveryTaskRecord> taskRecords = new ArrayList<APIRecoveryTaskRecord>();
	
    /**
     * 总个数
     */
    @ApiModelProperty(value = "总个数")
	private int totalCount;
}
