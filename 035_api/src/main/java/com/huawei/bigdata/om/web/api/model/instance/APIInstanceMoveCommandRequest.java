/*
 * Requests moving instances of one role from a source instance group to a target group, listing
 * the IDs of the instances to move. All four fields are marked required, and the ID list starts
 * empty.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIInstanceMoveCommandRequest {
    
    @ApiModelProperty(value = "角色名称", required = true)
    private String roleName;
    
    @ApiModelProperty(value = "源实例组名称", required = true)
    private String fromGroupName;
    
    @ApiModelProperty(value = "被移动的实例ID列表", required = true)
    private List<Integer> fromInstanceIds = new ArrayList<>();
    
    @ApiModelProperty(value = "目标实例组名称", required = true)
    private String toGroupName;

}
