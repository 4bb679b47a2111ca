/*
 * Lombok-generated bean for one page of browsed log text: the line range it covers and the lines
 * themselves, which start as an empty list.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogBrowseResult {
    @ApiModelProperty("起始行号")
    private int startLineNo;

    @ApiModelProperty("结束行号")
    private int endLineNo;

    @ApiModelProperty(value = "日志内容列表", required = true)
    private List<APILogContent> contentList = new ArrayList<>();
}
