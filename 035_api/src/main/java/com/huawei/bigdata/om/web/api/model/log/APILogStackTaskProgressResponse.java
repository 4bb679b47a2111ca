/*
 * Response body for a stack collection task, giving its state, a 0–100 progress value, instance
 * counts and the list of failed instances. Lombok @Data supplies the getters, setters, equals,
 * hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogStackTaskProgressResponse {
    @ApiModelProperty("堆栈任务状态")
    private APILogStackTaskState taskState = APILogStackTaskState.INPROGRESS;

    @ApiModelProperty("当前进度，取值范围[0~100]")
    private int progress;

    @ApiModelProperty("总实例数")
    private int totalInstanceNum;

    @ApiModelProperty("成功的实例数")
    private int successInstanceNum;

    @ApiModelProperty("失败的实例数")
    private int failedInstanceNum;

    @ApiModelProperty("失败的实例列表")
    private List<APIStackInstanceResult> failedInstances = new ArrayList<APIStackInstanceResult>();
}
