/*
 * Outcome of checking one named role-topology rule, using a three-valued result.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 角色拓扑校验结果
 */
@Data
public class APIAzRoleTopoCheckResult {
    @ApiModelProperty(value = "角色拓扑校验规则名称", required = true)
    private String ruleName = "";
    /**
     * Holds UNKNOWN until a check sets TRUE or FALSE.
     */
    @ApiModelProperty(value = "角色拓扑校验结果", required = true)
    private APITopoCheckResult roleRuleTopoCheckResult = APITopoCheckResult.UNKNOWN;

    /**
     * 角色拓扑结果状态
     *
     */
    public enum APITopoCheckResult {
        TRUE, FALSE, UNKNOWN
    }
}
