/*
 * Reports one instance's configuration value by host IP and whether it differs from the level
 * above. Lombok generates its accessors.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 功能描述实例 配置差异
 */

@Data
public class APIInstanceNonuniformConfig {

    @ApiModelProperty("主机IP")
    private String ip;

    @ApiModelProperty("实例差异化配置值")
    private String value;

    @ApiModelProperty("是否和上级值存在差异")
    private boolean nouniform;
}
