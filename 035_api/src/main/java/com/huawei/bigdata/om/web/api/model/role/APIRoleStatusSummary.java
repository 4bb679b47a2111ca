/*
 * Counts a role's instances in one running status; @Data supplies accessors and value equality.
 */
package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.instance.APIInstanceStatus;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIRoleStatusSummary {
    /**
     * Null until set, while count defaults to 0.
     */
    @ApiModelProperty(value = "运行状态")
    private APIInstanceStatus runningStatus;

    @ApiModelProperty(value = "实例个数")
    private int count;
}
