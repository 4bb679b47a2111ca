/*
 * Reports one instance group's configuration value, whether it differs from the level above, and
 * how many of its instances hold differing values.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 功能描述实例组配置差异
 *
 */

@Data
public class APIInstanceGroupNonuniformConfig {

    @ApiModelProperty("实例组名称")
    private String instanceGroupName;

    @ApiModelProperty("实例组差异化配置值")
    private String value;

    @ApiModelProperty("是否和上级值存在差异")
    private boolean nouniform;

    @ApiModelProperty("实例组中包含的实例差异化总个数")
    private int totalCount;
}
