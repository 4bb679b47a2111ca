/*
 * Adds a role name, instance groups and instances to the fields inherited from
 * APIConfigurationModel. Lombok generates only getters, setters and a toString that also prints
 * the superclass fields; equals and hashCode are inherited, not generated.
 */
package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@ToString(callSuper = true)
public class APIRoleModel extends APIConfigurationModel{
    /**
     * Null until set, unlike the two lists, which start empty.
     */
    @ApiModelProperty(value = "角色名称", required = true)
    private String name;

    @ApiModelProperty(value = "实例组列表", required = true)
    private List<APIInstanceGroupModel> instanceGroups = new ArrayList<>();

    @ApiModelProperty(value = "实例列表", required = true)
    private List<APIInstanceModel> instances = new ArrayList<>();
}
