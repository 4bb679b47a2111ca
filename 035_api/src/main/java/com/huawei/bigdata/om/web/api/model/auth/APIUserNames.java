/*
 * Names the users one request acts on, with an optional cluster ID.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@NoArgsConstructor
@Data
public class APIUserNames {
    /**
     * Because it is a primitive int, it reads 0 when the caller leaves it out.
     */
    @ApiModelProperty("集群ID，删除用户时不使用，批量导出时使用")
    private int clusterId;

    @ApiModelProperty(value = "用户列表", required = true)
    private List<String> userNames = new ArrayList<>();
}
