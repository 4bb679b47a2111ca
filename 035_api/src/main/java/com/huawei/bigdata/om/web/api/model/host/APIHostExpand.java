/*
 * Request body for expanding hosts, holding the new host models and a list of host names.
 */
package com.huawei.bigdata.om.web.api.model.host;

import com.huawei.bigdata.om.web.api.model.cluster.APIExpandHostModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩容主机请求实体类
 */
@Data
public class APIHostExpand {
    @ApiModelProperty(value = "新扩容的主机列表", required = true)
    private List<APIExpandHostModel> expandHosts = new ArrayList<>();

    @ApiModelProperty(value = "主机名列表", required = true)
    private List<String> hosts = new ArrayList<>();
}
