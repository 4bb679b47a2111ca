/*
 * Groups a role name with its instance groups; @Data supplies accessors and value equality.
 */
package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIRoleInstanceGroup {
    /**
     * Null until set; the list below starts empty.
     */
    @ApiModelProperty(value = "角色名称")
    private String roleName;

    @ApiModelProperty(value = "实例组列表")
    private List<APIInstanceGroup> instanceGroups = new ArrayList<>();
}
