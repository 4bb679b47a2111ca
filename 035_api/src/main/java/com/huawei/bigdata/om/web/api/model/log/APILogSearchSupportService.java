/*
 * A service offering log search, named by name, component name and display name, with the roles it
 * supports; the role list starts empty.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogSearchSupportService {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("display name")
    private String displayName;

    @ApiModelProperty("roles")
    private List<APILogSearchSupportRole> roles = new ArrayList<>();
}
