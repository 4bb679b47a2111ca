/*
 * Request body holding one HDFS rule expression, which starts as an empty string rather than null.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * HDFS规则表达式请求
 *
 */
@Data
public class APIAzPloyExpressionRequest {
    @ApiModelProperty(value = "HDFS规则表达式")
    private String directoryPloyExpression = "";
}
