/*
 * Holds the jstack and jmap-histo collection settings with defaults already filled in, so a new
 * instance has 10 MB files, 10 archives, the live option on, a save directory and a 60-second
 * timeout.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * jstack、jmap日志配置
 */
@Data
public class APIStackCollectConfResponse {
    @ApiModelProperty("jstack和jmap-histo打印文件大小上限，单位MB。")
    private int stackFileSizeLimit = 10;
    @ApiModelProperty("jstack和jmap-histo打印文件归档数量")
    private int stackFileCount = 10;
    @ApiModelProperty("是否使用live选项")
    private boolean useLive = true;
    @ApiModelProperty("采集结果保存目录")
    private String stackFileSavePath = "/var/log/Bigdata/stackcollect";
    @ApiModelProperty("采集超时时间，单位s")
    private int collectTimeout = 60;
}
