/*
 * Request body listing host strings to de-isolate, empty until set.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHostDeIsolateRequest {
    @ApiModelProperty("hosts")
    private List<String> hosts = new ArrayList<>();
}
