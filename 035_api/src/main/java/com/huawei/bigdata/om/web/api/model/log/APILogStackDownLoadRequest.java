/*
 * Lombok request body choosing the roles, instances and stack types to download from a directory.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogStackDownLoadRequest {
    @ApiModelProperty(value = "角色列表")
    private List<String> roles = new ArrayList<>();

    @ApiModelProperty(value = "实例ID列表")
    private List<Integer> instances = new ArrayList<>();

    /**
     * Marked required yet defaults to an empty list, so an object built without it holds no types
     * rather than null.
     */
    @ApiModelProperty(value = "下载堆栈类型", required = true)
    private List<APIEntityStackType> stackTypes = new ArrayList<>();

    @ApiModelProperty(value = "待下载的stack文件所在目录", required = true)
    private String downloadStackFilePath;
}
