/*
 * Lombok bean returning the id of an asynchronous command for progress polling.
 */
package com.huawei.bigdata.om.web.api.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAsyncResponse {

    @ApiModelProperty("异步命令id，可以根据次id查询后台执行进度")
    private long commandId;
}
