/*
 * Lombok response body giving the downloaded file's name and the instances that failed, the latter
 * defaulting to an empty list.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogStackDownloadResponse {
    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty(value = "失败的实例列表")
    private List<APIStackInstanceResult> failedInstances = new ArrayList<>();
}
