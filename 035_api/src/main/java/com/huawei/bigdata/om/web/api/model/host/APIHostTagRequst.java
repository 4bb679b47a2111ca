/*
 * Request body for manually tagging the listed hosts with a status.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHostTagRequst {
    @ApiModelProperty(value = "主机名列表", required = true)
    private List<String> hosts = new ArrayList<>();

    /**
     * Defaults to BAD, so a request that names only hosts marks them faulty until their next
     * successful registration.
     */
    @ApiModelProperty(value = "标记节点状态为故障，直至下次节点注册成功", required = true)
    private APIHostTagStatus apiHostTagStatus = APIHostTagStatus.BAD;
}
