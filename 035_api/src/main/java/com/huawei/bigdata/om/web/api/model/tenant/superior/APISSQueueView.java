/*
 * Describes one queue as a tree node: identity strings, status, flags, its config and nested child
 * views of the same type, so one object can carry a whole queue hierarchy.
 */
package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APISSQueueView {

    @ApiModelProperty(value = "租户Id")
    private String tenantId = "";

    @ApiModelProperty(value = "租户名称")
    private String tenantName = "";

    @ApiModelProperty(value = "队列名称")
    private String queueName = "";

    @ApiModelProperty(value = "权限状态")
    private String status = "";

    @ApiModelProperty(value = "是否可配置")
    private boolean configurable = true;

    /**
     * Nothing here ties child and hasChildren to each other or to the children list; whoever fills
     * the view must keep them consistent.
     */
    @ApiModelProperty(value = "是否叶子队列")
    private boolean child = false;

    @ApiModelProperty(value = "是否有子队列")
    private boolean hasChildren;

    @ApiModelProperty(value = "队列配置")
    private APISSQueueConfig queueConfigs;

    @ApiModelProperty(value = "子队列配置")
    private List<APISSQueueView> children = new ArrayList<>();
}
