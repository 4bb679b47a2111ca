/*
 * Request body for isolating hosts, holding a cause and the host names, with the name list
 * starting empty.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 隔离主机请求实体类
 */
@Data
public class APIHostIsolateRequest {
    /**
     * The three causes are listed only in the Swagger metadata; the String field itself takes any
     * text.
     */
    @ApiModelProperty(value = "隔离原因", allowableValues = "UPGRADE_FAILED,PATCH_FAILED,MANUAL_ISOLATION", required = true)
    private String cause;

    @ApiModelProperty(value = "主机名列表", required = true)
    private List<String> hosts = new ArrayList<>();
}
