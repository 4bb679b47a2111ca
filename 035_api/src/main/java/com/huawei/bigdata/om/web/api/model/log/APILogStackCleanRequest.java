/*
 * Lombok request body naming the roles, instance IDs and stack types to clean, with the target
 * directory and a continuous-collection flag.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogStackCleanRequest {
    @ApiModelProperty(value = "角色列表")
    private List<String> roles = new ArrayList<>();

    @ApiModelProperty(value = "实例ID列表")
    private List<Integer> instances = new ArrayList<>();

    @ApiModelProperty(value = "清理的堆栈类型")
    private List<APIEntityStackType> stackTypes = new ArrayList<>();

    /**
     * A primitive boolean, so it reads false when never set even though it is marked required.
     */
    @ApiModelProperty(value = "是否清理连续采集任务", required = true)
    private boolean cleanContinueCollect;

    @ApiModelProperty(value = "待清理的stack文件目录", required = true)
    private String cleanStackFilePath;
}
