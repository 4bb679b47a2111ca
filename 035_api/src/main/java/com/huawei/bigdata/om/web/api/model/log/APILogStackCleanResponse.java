/*
 * Lombok response body reporting a stack-clean task's state and the instances that failed.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogStackCleanResponse {
    @ApiModelProperty(value = "堆栈清理任务状态")
    private APILogStackTaskState taskState = APILogStackTaskState.INPROGRESS;

    @ApiModelProperty(value = "失败的实例列表")
    private List<APIStackInstanceResult> failedInstances = new ArrayList<>();
}
