/*
 * One line of log content with its integer line number.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogContent {
    @ApiModelProperty("log line no")
    private int logLineNo;

    @ApiModelProperty("content")
    private String content;
}
