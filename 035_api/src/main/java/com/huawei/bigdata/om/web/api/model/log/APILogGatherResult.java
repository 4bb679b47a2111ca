/*
 * Lombok-generated bean for a log collection result: the produced file name and the per-host
 * errors, both empty by default.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogGatherResult {
    @ApiModelProperty("日志文件名称")
    private String fileName = "";

    @ApiModelProperty("日志错误主机及错误信息列表")
    private List<APILogError> apiLogErrors = new ArrayList<>();

}
