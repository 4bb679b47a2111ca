/*
 * A named instance group model with description and the configuration items it sets, each an
 * APIConfiguration; the list starts empty.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIInstanceGroupModel {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("configurations")
    private List<APIConfiguration> configurations = new ArrayList<>();
}
