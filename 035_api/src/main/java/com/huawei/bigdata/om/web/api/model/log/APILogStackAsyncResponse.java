/*
 * Lombok data holder carrying a single task ID string, left null until set.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogStackAsyncResponse {
    @ApiModelProperty(value = "采集任务ID")
    private String taskID;
}
