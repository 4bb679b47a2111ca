/*
 * Lombok-generated bean that returns the id of an asynchronously started log search, empty by
 * default.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAsyncLogSearchResponse {
    @ApiModelProperty("异步查询id，可以根据次id查询后台日志搜索进度")
    private String searchId = "";


}
