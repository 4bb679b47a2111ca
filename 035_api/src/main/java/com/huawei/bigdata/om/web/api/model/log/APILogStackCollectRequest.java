/*
 * Lombok request body for stack collection: targets are roles for service-wide collection or
 * instance IDs for single instances, plus stack types, repetition settings and output limits.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogStackCollectRequest {
    @ApiModelProperty(value = "角色名称列表：如果采集服务的堆栈日志，请填写该参数")
    private List<String> roles = new ArrayList<>();

    @ApiModelProperty(value = "实例ID列表：如果采集实例的堆栈日志，请填写该参数")
    private List<Integer> instances = new ArrayList<>();

    @ApiModelProperty(value = "采集堆栈类型")
    private List<APIEntityStackType> stackTypes = new ArrayList<>();

    @ApiModelProperty(value = "是否连续采集")
    private boolean continueCollect = false;

    @ApiModelProperty(value = "间隔时间，单位s")
    private int collectInterval;

    @ApiModelProperty(value = "持续时长，单位s")
    private int runTime;

    /**
     * Primitive ints default to 0 when never set, despite required = true, since the Swagger
     * annotation only documents the API.
     */
    @ApiModelProperty(value = "jstack和jmap-histo打印文件大小上限，单位MB。", required = true)
    private int stackFileSizeLimit;

    @ApiModelProperty(value = "jstack和jmap-histo打印文件归档数量", required = true)
    private int stackFileCount;

    @ApiModelProperty(value = "是否使用live选项", required = true)
    private boolean useLive = false;

    @ApiModelProperty(value = "采集结果保存目录", required = true)
    private String stackFileSavePath;

    /**
     * Timeout is in seconds, like the interval and run time.
     */
    @ApiModelProperty(value = "采集超时时间，单位s", required = true)
    private int collectTimeout;
}
